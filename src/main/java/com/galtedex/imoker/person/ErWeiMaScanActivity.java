/*
 * Screen with a scan button that opens the barcode capture activity and then connects to a device
 * from the scanned values. Tapping the button sets the shared erweimaType to 3 before starting the
 * capture screen. When the app event bus later delivers the start event while the type is still 3,
 * the eight shared erweimaArg values are passed to WifiConnectUtil.connectDeviceWithErweima.
 */
package com.galtedex.imoker.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.baidu.mobstat.StatService;
import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.R;
import com.google.zxing.client.android.CaptureActivity;

import unnamed.WifiConnectUtil;

/**
 * 二维码扫描界面
 *
 */
public class ErWeiMaScanActivity extends Fragment implements View.OnClickListener {
	private Context context;
	private Button scanButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {  
		context=getActivity();
		
		View view=inflater.inflate(R.layout.selectdevice_erweima, container,false);
		
		scanButton = (Button) view.findViewById(R.id.saoyisao);
		scanButton.setOnClickListener(this);
		
		// Registered here and unregistered in onDestroy.
		MyApplication.eventBus.register(this);
		return view;
	}

	public void onEvent(String event) {
		// Both checks must hold, so a start event posted while erweimaType holds another value
		// does not trigger a connection from this screen.
		if("eventbus_type_erweima_start".equals(event)&&MyApplication.erweimaType==3){
			WifiConnectUtil.connectDeviceWithErweima(context, MyApplication.erweimaArg1,  MyApplication.erweimaArg2, MyApplication.erweimaArg3, MyApplication.erweimaArg4, MyApplication.erweimaArg5, MyApplication.erweimaArg6, MyApplication.erweimaArg7, MyApplication.erweimaArg8);
		}
   }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.saoyisao:
			MyApplication.erweimaType=3;
			startActivity(new Intent(context, CaptureActivity.class));
			break;
		default:
			break;
		}

	}
	
	@Override
	public void onResume() {
		// StatService calls bracket the visible period for page statistics.
		StatService.onResume(this);
		super.onResume();
	}
	
	@Override
	public void onPause() {
		StatService.onPause(this);
		super.onPause();
	}
	@Override
	public void onDestroy() {
		MyApplication.eventBus.unregister(this);
		super.onDestroy();
	}
}
