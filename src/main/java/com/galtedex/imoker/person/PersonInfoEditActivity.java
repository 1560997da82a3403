/*
 * Single-field text editor that returns the edited value to the activity that started it. Intent
 * extras set it up: "isLargeInfo" picks which of the two EditTexts is used, "currentValue" fills
 * it, and "title" sets the header. The complete button returns result code 4 with the text in
 * "changeValue" and finishes. The clear icon empties the field. The back button leaves through
 * onBackPressed without setting a result, so the caller gets Android's default canceled result,
 * and it also hides the soft keyboard.
 */
package com.galtedex.imoker.person;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtedex.imoker.R;

import unnamed.DeviceCommon;

public class PersonInfoEditActivity extends Activity implements View.OnClickListener{

    private Context context;
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.person_info_edit_layout);
        DeviceCommon.applyWallpaper(this, findViewById(R.id.person_info_edit_layout));
        //取得传递过来Intent对象
        Intent intent = getIntent();
        // Defaults to false, so without the extra the normal edit_info field is used.
        boolean isLargeInfo = intent.getBooleanExtra("isLargeInfo", false);

        // In large mode edit_large_info is shown and edit_info hidden; from here on editText is
        // whichever field is in use, and both click handlers read it.
        if(isLargeInfo){
            editText = (EditText) findViewById(R.id.edit_large_info);
            editText.setVisibility(View.VISIBLE);
            findViewById(R.id.edit_info).setVisibility(View.GONE);
        } else {
            editText = (EditText) findViewById(R.id.edit_info);
        }
        editText.setText(getIntent().getStringExtra("currentValue"));

        Button completeBtn = (Button) findViewById(R.id.complete_edit);
        completeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("changeValue", editText.getText().toString());
                // The caller must check for result code 4 rather than RESULT_OK to read
                // changeValue.
                PersonInfoEditActivity.this.setResult(4, resultIntent);
                finish();
            }
        });

        findViewById(R.id.back_btn).setOnClickListener(this);
        ((TextView)findViewById(R.id.folder_name)).setText(getIntent().getStringExtra("title"));

        ImageView clearContent = (ImageView)findViewById(R.id.clear_content);
        clearContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the text in place in the same Editable, without making a new one.
                editText.getEditableText().clear();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                // The keyboard is hidden through the back button's window token right after
                // onBackPressed is called.
                onBackPressed();
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            default:
                break;
        }
    }

}
