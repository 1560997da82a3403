/*
 * Device-selection screen with two tabs, chosen through a RadioGroup, that swap the
 * ErWeiMaScanActivity and PersonDeviceActivity fragments into one content container. The scan
 * fragment is shown first; the device fragment is created the first time its tab is selected. An
 * "eventbus_type_erweima_end" event closes the screen through onBackPressed, and event-bus
 * registration lasts from onCreate to onDestroy.
 */
package com.galtedex.imoker.person;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.R;

import unnamed.DeviceCommon;

public class SelectDeviceActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener{
	
	private RadioGroup tabGroup;
	/**
	 * Each fragment instance is kept here so switching back to a tab reuses it instead of building
	 * a new one.
	 */
	private ErWeiMaScanActivity scanFragment;
	private PersonDeviceActivity deviceFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectdevice);
		tabGroup = (RadioGroup) this.findViewById(R.id.selectdevice_tab_group);
		tabGroup.setOnCheckedChangeListener(this);
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		// Only a fresh start adds the scan fragment; after recreation the fragment manager
		// restores it, and it is found by its tag so no second copy is added.
		if (savedInstanceState == null) {
			scanFragment = new ErWeiMaScanActivity();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.add(R.id.selectdevice_tab_content, scanFragment,"ErWeiMaScanActivity");
			fragmentTransaction.commitAllowingStateLoss();
		} else {
			// May be null if no fragment with this tag exists; onCheckedChanged then creates one.
			scanFragment = (ErWeiMaScanActivity) fragmentManager.findFragmentByTag("ErWeiMaScanActivity");
		}
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.selectdevice);
		DeviceCommon.applyWallpaper(this, rl);
		Button controlBtn = (Button)findViewById(R.id.control_btn);
		// The control button is visible only in debug mode.
		if(MyApplication.debugMode){
			controlBtn.setVisibility(View.VISIBLE);
		}else{
			controlBtn.setVisibility(View.GONE);
		}
		ImageButton backBtn = (ImageButton)findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		((TextView)findViewById(R.id.folder_name)).setText(R.string.set_select_device);
		
		MyApplication.eventBus.register(this);
	}
	public void onEvent(String eventType){
		if("eventbus_type_erweima_end".equals(eventType)){
			onBackPressed();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		MyApplication.eventBus.unregister(this);
		super.onDestroy();
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Reads the group's current selection; replace removes whichever fragment was in the
		// container before adding the chosen one.
		switch (group.getCheckedRadioButtonId()) {
		case R.id.selectdevice_erweima:
			FragmentManager fragmentManager1 = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction1 = fragmentManager1.beginTransaction();
			if (scanFragment == null) {
				scanFragment =  new ErWeiMaScanActivity();
			}
			fragmentTransaction1.replace(R.id.selectdevice_tab_content, scanFragment);
			fragmentTransaction1.commitAllowingStateLoss();
			break;
		case R.id.selectdevice_automatic:
			FragmentManager fragmentManager2 = this.getSupportFragmentManager();
			FragmentTransaction fragmentTransaction2 = fragmentManager2.beginTransaction();
			// Not tagged or looked up on recreation, so after a restart this field is null and a
			// new instance is made.
			if (deviceFragment == null) {
				deviceFragment = new PersonDeviceActivity();
			}
			fragmentTransaction2.replace(R.id.selectdevice_tab_content, deviceFragment);
			fragmentTransaction2.commitAllowingStateLoss();
			break;

		default:
			break;
		}		
	}
}
