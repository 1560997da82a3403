/*
 * The constructor builds a two-item list dialog once and show displays it. A pick calls the
 * listener with a flag and the position given at construction.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.galtedex.imoker.R;

/**
 * 头像操作对话框：设为默认头像，或删除
 */
public class HeadActionDialog {

    public interface HeadActionListener {
        void onHeadAction(Boolean isSetToDefalut, int position);
    }

    private final AlertDialog dialog;

    public HeadActionDialog(Context context, final int position, final HeadActionListener listener) {
        CharSequence[] actions = {context.getString(R.string.cloud_head_set_default),
                context.getString(R.string.cloud_head_delete)};
        dialog = new AlertDialog.Builder(context).setItems(actions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // The first item, set as default, gives true; the second, delete, gives false.
                listener.onHeadAction(which == 0, position);
            }
        }).create();
    }

    public void show() {
        dialog.show();
    }
}
