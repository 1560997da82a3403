/*
 * A page fragment that starts a handshake through HandshakeManager and shows its progress through
 * tip text, the open button, an arrow animation and error dialogs. A handshake starts from a
 * button click or from event-bus string events. It receives handshake messages in onMessage, and
 * on success it opens ReflectionActivity with the protocol string. It shares state with the other
 * page through MyApplication statics: wfdApState, handshakeState, remoteDevice and
 * toutoukanFragment. onAttach must set context before onCreate registers the receiver, and
 * onDestroy undoes the event bus, receiver and observer registrations.
 */
package com.galtedex.imoker.control.momokan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.R;

import unnamed.DeviceCommon;
import unnamed.HandshakeManager;
import unnamed.HandshakeObserver;
import unnamed.LogUtil2;
import unnamed.WifiConnectUtil;

/**
 * 陌陌看页面
 */
public class MomokanFragment extends Fragment implements HandshakeObserver, View.OnClickListener {

    private TextView tipsView;
    private TextView openButton;
    private ImageView arrowView;
    /**
     * Set in onAttach. Every string lookup, dialog, receiver registration and startActivity call
     * in this class goes through it.
     */
    private Context context;  
    private LinearLayout bgLayout;    
    /**
     * Holds the frame animation started by setConnectingAnimation(true) so the false branch can
     * stop it; it is null until the first start.
     */
    private AnimationDrawable animation;
    /**
     * The handshake source; onCreate adds this fragment as its observer and onDestroy removes it,
     * and its state messages arrive in onMessage.
     */
    private HandshakeManager connector;
    /**
     * One slot shared by the unsupported-device dialog and the error dialog; showing a new one
     * replaces the reference, and onDestroy dismisses whatever is still showing.
     */
    private Dialog dialog;

    /**
     * Lets the menu panel drive this page's onResume and onPause without a real lifecycle change;
     * other actions and any other "type" value are ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("VIEWPAGE_BROADCAST")) {// 操作處理，直接調用所需方法
                String mString = intent.getStringExtra("type");
                if ("onResume".equals(mString)) {
                    MomokanFragment.this.onResume();
                } else if ("onPause".equals(mString)) {
                    MomokanFragment.this.onPause();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Log.d("MomokanFragment", "[onCreate]");
    	// This registration is what routes the "eventbus_..." strings to onEvent; onDestroy undoes
    	// it.
    	MyApplication.eventBus.register(this);
        connector = new HandshakeManager(); 
        connector.addObserver(this);
        
        //广播的作用是：在菜单面板中的按钮切换页面时，传过来的参数是onResume，则调用onResume方法，
        //如果传过来的参数是onPause，则调用onPause方法。
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("VIEWPAGE_BROADCAST");
        // Uses the context stored by onAttach, which runs before onCreate.
        context.registerReceiver(this.receiver, intentFilter);
        super.onCreate(savedInstanceState);
    }
    
    @Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	Log.d("MomokanFragment", "[onCreateView]");
        View view =  inflater.inflate(R.layout.momokan, container, false);        
        openButton = (TextView) view.findViewById(R.id.tv_momokan_open);
        openButton.setOnClickListener(this);
        tipsView = (TextView)view.findViewById(R.id.tv_momokan_tips);        
        arrowView = (ImageView) view.findViewById(R.id.iv_momokan_arrow);        
        bgLayout = (LinearLayout) view.findViewById(R.id.momokan_bg);        
        return view;
    }
    
    @Override
    public void onResume() {
    	Log.d("MomokanFragment", "[onResume]");
    	// Each resume resets the tip and button text to their defaults, discarding any status
    	// written by setStatus.
    	tipsView.setText(R.string.momokan_tips); 
    	openButton.setText(getString(R.string.momokan_open));
    	// Only wfdApState 0 or 4 leaves the open button clickable; any other state shows it greyed
    	// and unclickable.
    	if (MyApplication.wfdApState ==0||MyApplication.wfdApState==4) {
    		 openButton.setBackgroundResource(R.drawable.momokan_start_large);  
             openButton.setClickable(true);
        } else {
            openButton.setBackgroundResource(R.drawable.about_shape_bg);            
            openButton.setClickable(false); 
        }    
    	// Resuming this page also re-enables the other page's open button, which toggleConnection
    	// disables while a handshake starts.
    	if(MyApplication.toutoukanFragment != null){
    		MyApplication.toutoukanFragment.setOpenEnabled(true);
    	}
    	
        super.onResume();
    }
    
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }
    
    @Override
    public void onDestroy() {
    	Log.d("MomokanFragment", "[onDestroy]");
    	MyApplication.eventBus.unregister(this);
    	// Unregisters with the same context the receiver was registered on in onCreate.
    	context.unregisterReceiver(this.receiver);
    	 connector.removeObserver(this); 
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        super.onDestroy();
    } 
        
    @Override
    public void onClick(View v) {
        switch (v.getId()) {            
            case R.id.tv_momokan_open:
                // The background swap happens before toggleConnection, so it applies even when the
                // click is refused.
                if(bgLayout != null){
                	bgLayout.setBackgroundResource(R.drawable.imok_control_bg);
                }                
                toggleConnection();
                break;
            default:
                break;
        }
    }
    
    /**
     * Reached through the event bus: "eventbus_momokan_start" starts the handshake directly,
     * skipping the device checks in toggleConnection.
     */
    public void onEvent(String event){
		if("eventbus_momokan_start".equals(event)){
			startMomokan();
		}
		else if("eventbus_type_erweima_start".equals(event)){
			// Only erweimaType 0 is acted on; any other type leaves this event without effect.
			if(MyApplication.erweimaType == 0){
				WifiConnectUtil.connectDeviceWithErweima(context, MyApplication.erweimaArg1, MyApplication.erweimaArg2, MyApplication.erweimaArg3, MyApplication.erweimaArg4, MyApplication.erweimaArg5, MyApplication.erweimaArg6, MyApplication.erweimaArg7 ,MyApplication.erweimaArg8);// 根据二维码连接
			}
		}
	}
      
    private void toggleConnection(){    	
		// Clicks are refused while wfdApState is 2; the log marks that state as a connection in
		// progress.
		if (MyApplication.wfdApState == 2) {
			Log.e("MomokanFragment", "[onClick] refuse! miracast connecting...");
		} else{
			// There are three outcomes. With no remote device, a device-type selection dialog
			// opens. With type "B" or "H", the handshake starts. With any other type, a dialog
			// explains the device is not supported.
			if (MyApplication.remoteDevice != null) {				
			    		if("B".equals(MyApplication.remoteDevice.getDevType())||"H".equals(MyApplication.remoteDevice.getDevType())){
				            // A wfdApState 1 session on the other page is stopped before this
				            // handshake begins.
				            if(MyApplication.wfdApState==1){
				                if(MyApplication.toutoukanFragment != null){
				                	MyApplication.toutoukanFragment.stop();
				                }
				                else{
				                	Log.e("MomokanFragment", "MyApplication.toutoukanManager is null");
				                }
			            	}
				            // The connecting look stays until setStatus receives one of its
				            // failure strings or the page resumes.
				            openButton.setText(getString(R.string.toutoukan_connecting));
				            openButton.setBackgroundResource(R.drawable.toutoukan_end_large);
				            if(MyApplication.toutoukanFragment != null){
				        		MyApplication.toutoukanFragment.setOpenEnabled(false);
				        	}
				            startMomokan();
				            return;
			    		}
				    	else{
				    		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setTitle(R.string.momokan_exit_tips);
							LayoutInflater layout= LayoutInflater.from(context);
							View contentView=layout.inflate(R.layout.momokan_dissupport_dialog_view, null);
							TextView tv_deviceName=(TextView) contentView.findViewById(R.id.tv_devicename);
							// The service name is shown in a coloured font tag, followed by the
							// resource text.
							tv_deviceName.setText(Html.fromHtml("<FONT COLOR=\"#009cff\">" + MyApplication.remoteDevice.getServiceName() + "</FONT> "+ context.getString(R.string.momokan_dissupport_choice)));
							tv_deviceName.setTextSize(16);
							builder.setView(contentView);/* 设置显示view */
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int which) {  
									// Refers to the fragment's dialog field, not the
									// dialogInterface parameter.
									MomokanFragment.this.dialog.dismiss();
								}
							};
							builder.setNegativeButton(R.string.momokan_iknow, listener);
							builder.setPositiveButton(R.string.momokan_guangguang, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
									Intent momokanIntent= new Intent(Intent.ACTION_VIEW);
									momokanIntent.setData(Uri.parse("http://www.store.example/"));
									// Wrapping in a chooser lets the user pick which app opens the
									// address.
									momokanIntent = Intent.createChooser(momokanIntent, null);
									startActivity(momokanIntent);
									 dialog.dismiss();
								} 
							}); 
							dialog = builder.create();
							dialog.show();
				    	}
			} else {
				DeviceCommon.showSelectDeviceTypeDialog(context,getActivity()
						.getFragmentManager(), 0);
			}
		}  
    }
    
    /**
     * The button path and the "eventbus_momokan_start" event both end here.
     */
    private void startMomokan() {	      
        if(connector == null){
        	connector = new HandshakeManager();
        }
        connector.connect();       
    }
    
    /** 点击连接按钮后，状态显示 */
    public void setStatus(String deviceName) {
        // Any status is shown, but only the four failure strings restore the open button and
        // re-enable the other page. For example, handleError("no_driver_insmod") sets
        // no_driver_install, which matches, so the button resets; handshake_success does not
        // match, so the button keeps its connecting look.
        tipsView.setText(deviceName);
        if (deviceName.equals(getString(R.string.not_work))
            || deviceName.equals(getString(R.string.failed)) 
            || deviceName.equals(getString(R.string.create_socket_failed))
            || deviceName.equals(getString(R.string.no_driver_install))) {
        	openButton.setText(getString(R.string.momokan_open));
            openButton.setBackgroundResource(R.drawable.momokan_start_large);  
            if(MyApplication.toutoukanFragment != null){
        		MyApplication.toutoukanFragment.setOpenEnabled(true);
        	}
        }       
    }
    
    /**  启动或停止连接动画  **/
    public void setConnectingAnimation(boolean flag){
        if(flag)
        {
        	// The animation resource is set as the background and read back as an
        	// AnimationDrawable, so momokan_conn_anim must be a frame animation or the cast fails.
        	arrowView.setBackgroundResource(R.anim.momokan_conn_anim);  
        	animation = (AnimationDrawable)arrowView.getBackground();  
            animation.start();  
        }
        else{
            // After stopping, a fixed frame drawable replaces the animated background.
            if (animation != null && animation.isRunning())
                animation.stop();  
            arrowView.setBackgroundResource(R.drawable.momokan_conn_anim6);  
        }
    }
    
    /**
     * Called from the other page. Before onCreateView assigns openButton this does nothing, and
     * disabling also clears bgLayout to colour 0.
     */
    public void setOpenEnabled(boolean enabled){
        if(openButton != null){
            if(enabled){
            	openButton.setBackgroundResource(R.drawable.momokan_start_large); 
                openButton.setClickable(true);
            }else{
                openButton.setBackgroundResource(R.drawable.about_shape_bg);            
                openButton.setClickable(false);
                if(bgLayout != null){
                	bgLayout.setBackgroundColor(0);
                }
            }            
        }
    }
    
    @Override  
    public void onMessage(Message msg) {            
        Log.d("MomokanFragment", "===> onHandshakeStateChanged : " + msg.what);
        switch (msg.what) {  
            // State -1 always stops the animation. arg1 2 shows not_work, and arg1 -1 shows an
            // error dialog built from obj; any other arg1 only stops the animation.
            case -1:  
                setConnectingAnimation(false);                
                MyApplication.handshakeState = -1;
                if(2 == msg.arg1){
                    setStatus(context.getString(R.string.not_work)); 
                } else if(-1 == msg.arg1){
                    handleError((String)msg.obj); 
                }
                break;  
            case 0:
                setConnectingAnimation(true);
                MyApplication.handshakeState = 0;
                break;  
            // arg1 is turned into a string and put into handshake_request, for example arg1 3
            // becomes "3" in its placeholder.
            case 1:  
                setStatus(formatResString(R.string.handshake_request, "" + msg.arg1));
                MyApplication.handshakeState = 1;
                break;  
            // obj carries the protocol string passed on to ReflectionActivity.
            case 2:
                setStatus(context.getString(R.string.handshake_success));
                setConnectingAnimation(false);
                MyApplication.handshakeState = 2;
                launchReflection((String)msg.obj);
                break;
            // Codes 10 to 12 leave MyApplication.handshakeState unchanged; 12 goes to the same
            // error handling as -1 with arg1 -1.
            case 10:  
                setStatus(context.getString(R.string.start_request));  
                break;  
            case 11:
                setStatus(context.getString(R.string.start_success));
                break;  
            case 12:
            	handleError((String)msg.obj);
                break;
        }
    }
    
    private void launchReflection(String protocol) {
    	Log.d("MomokanFragment", "[startMomokan] protocol = " + protocol);    	
    	// Started from the stored context.
    	Intent intent = new Intent(context, ReflectionActivity.class);
    	intent.putExtra("protocol", protocol);
    	context.startActivity(intent);	
	}
    
    /**
     * Uses the resource text as a String.format pattern with the single argument str.
     */
    private String formatResString(int resId, String str) {
        String format = context.getString(resId);
        String ret = String.format(format, str);
        return ret;
    }
    
	/**
	 * Maps error codes to string resources; null or an unknown code falls through to failed. Each
	 * branch passes a failure string to setStatus, so the open button is reset before the dialog
	 * appears.
	 */
	private void handleError(String error) {
		String message;
		if ("create_socket_failed".equals(error)) {
			setStatus(context.getString(R.string.create_socket_failed));
			message = context.getString(R.string.create_socket_failed);
		} else if ("no_driver_insmod".equals(error)) {
			setStatus(context.getString(R.string.no_driver_install));
			message = context.getString(R.string.no_driver_install);
		} else if ("failed".equals(error)) {
			setStatus(context.getString(R.string.failed));
			message = context.getString(R.string.failed);
		} else if ("not_work".equals(error)) {
			setStatus(context.getString(R.string.not_work));
			message = context.getString(R.string.not_work);

		} else {
			setStatus(context.getString(R.string.failed));
			message = context.getString(R.string.failed);
		}
		showErrorDialog(message);
	}
    
    private void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.momokan_exit_tips);
		builder.setMessage(message);
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {  
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// -2 is DialogInterface.BUTTON_NEGATIVE, the only button this dialog adds.
				if (which == -2) {
					LogUtil2.logDebug( "MomokanFragment", "dismiss()");
					MomokanFragment.this.dialog.dismiss();
				}
			}
		};
		builder.setNegativeButton(R.string.exit_sure, listener);
		dialog = builder.create();
		dialog.show();
		Log.d("MomokanFragment", "[showDialog]");
    }	
}
