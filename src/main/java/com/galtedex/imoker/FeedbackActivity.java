/*
 * Gathers feedback text and a contact string, adds facts about the device, and posts them as a
 * form to a feedback endpoint on a background thread. A web view on the same screen shows a forum
 * page, and its links stay inside that view. onCreate reads the device facts and the saved server
 * address once. onClick later sends those stored values, so they describe the device as it was
 * when the screen opened. Pressing the menu key repeatedly opens a dialog that saves a new server
 * address, which the next onCreate picks up.
 */
package com.galtedex.imoker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.galtedex.easybus.util.StringUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

import unnamed.DeviceCommon;
import unnamed.UpgradeUtils;
import unnamed.HttpUtil;

/**
 * 意见反馈
 */
public class FeedbackActivity extends Activity implements View.OnClickListener {
    private static final String TAG = FeedbackActivity.class.getName();
    private EditText userConnectText;               //联系方式
    private EditText feedbackText;                  //反馈内容
    private Button submitButton;                    //提交按钮
    private TextView titleView;                     //标题
    private ImageButton backButton;                 //返回按钮
    private WebView webView;
    private Button  controlButton;
    /**
     * Default endpoint, replaced in onCreate when a server address has been saved. Being static, a
     * replaced value outlives this activity instance and is shared by every later one in the
     * process.
     */
    public static String feedbackUrl = "http://itms.example/itmss/userFeedback";
    private RelativeLayout contentLayout;
    
    private String userConnect;
    private String feedbackContent;
    private String clientSystem;                       //客户端系统版本
    private String clientScreen;                       //屏幕大小
    private String clientMode;                         //手机型号
    private String imokVersion;                       //应用版本
    private String connectType;                     //连接方式
    private String clientNumber;                    //客户端手机号码
    private Context context;       
    /**
     * Counts menu key presses for the hidden server dialog. It is an instance field, so the count
     * starts again at zero each time the activity is recreated.
     */
    private int menuPressCount;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        webView = (WebView) this.findViewById(R.id.web_view);
        feedbackText = (EditText) findViewById(R.id.feedback_text);
        userConnectText = (EditText) findViewById(R.id.user_connect);
        submitButton = (Button) findViewById(R.id.bt_submit);
        backButton = (ImageButton) findViewById(R.id.back_btn);
        titleView = (TextView) findViewById(R.id.folder_name);
        controlButton = (Button) findViewById(R.id.control_btn);
        contentLayout = (RelativeLayout) findViewById(R.id.bg_content);
        
        DeviceCommon.applyWallpaper(this, contentLayout);
        titleView.setText(R.string.setting_text_advice);
        
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        
        context = this;
        
        // Each value is read once here and only resent on submit, so a later change (for example
        // Wi-Fi to mobile) is not reflected until the activity is created again.
        clientMode = getDeviceModel();
        clientSystem = getSystemVersion();
        clientScreen = getScreenInfo(context);
        clientNumber = getPhoneNumber();
        connectType = getConnectionType();
        imokVersion = getAppVersion(context);
        
        // The same preferences file and "addr" key are written by showServerSettingDialog. An
        // empty default leaves feedbackUrl at its current value.
        SharedPreferences sharedPreferences = context.getSharedPreferences("server_config",Context.MODE_PRIVATE);
        String imok_server_addr = sharedPreferences.getString("addr", "");
        if (!StringUtil.isEmpty(imok_server_addr)) {
            // The saved address already ends with a slash (see showServerSettingDialog), so the
            // path is appended directly: host text H gives scheme, H, slash, then
            // "itmss/userFeedback".
            feedbackUrl = imok_server_addr + "itmss/userFeedback";
        }
        Log.i(TAG,"string -->URL-->" + feedbackUrl );
        
        WebSettings webSettings = webView.getSettings(); 
        //设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        // The forum page loads as soon as the screen opens, independent of any feedback being
        // sent.
        webView.loadUrl("http://forum.example/forum.php?mod=forumdisplay&fid=95&mobile=2");

        //点击链接不跳转到浏览器，直接在本程序的WebView中打开。
        webView.setWebViewClient(new FeedbackWebViewClient());
        
        
    }
    
    /**
     * 点击链接时不跳转到浏览器打开，在本WebView中加载
     */
    class FeedbackWebViewClient extends WebViewClient {
        /**
         * Loads every clicked URL into the same view and returns true, so the system browser is
         * never asked to handle it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_btn:
            // Hides the soft keyboard using the clicked button's window token, because the
            // keyboard may still be open for one of the text fields.
            onBackPressed();
            InputMethodManager imn = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imn.hideSoftInputFromWindow(v.getWindowToken(), 0);
            break;
        case R.id.bt_submit:
            // Only the feedback text is required. The contact field may be empty, and is read only
            // after this check passes.
            feedbackContent = feedbackText.getText().toString();
            if (StringUtil.isEmpty(feedbackContent)) {
                Toast.makeText(this, R.string.submit_fail, Toast.LENGTH_SHORT).show();
            } else {
                userConnect = userConnectText.getText().toString();
                // The post runs off the UI thread because network calls are not allowed on the
                // main thread. Its result comes back through runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String result = null;
                        try {
                            // Only the two user-typed fields are URL-encoded as UTF-8. The device
                            // values are passed as they are.
                            BasicNameValuePair userConnectPair = new BasicNameValuePair("userConnect", URLEncoder.encode(userConnect, "utf-8"));
                            BasicNameValuePair feedbackTextPair = new BasicNameValuePair("feedbackText", URLEncoder.encode(feedbackContent, "utf-8"));
                            BasicNameValuePair clientSystemPair = new BasicNameValuePair("clientSystem", clientSystem);
                            BasicNameValuePair clientScreenPair = new BasicNameValuePair("clientScreen", clientScreen);
                            BasicNameValuePair clientModePair = new BasicNameValuePair("clientMode", clientMode);
                            BasicNameValuePair imokVersionPair = new BasicNameValuePair("imokVersion", imokVersion);
                            BasicNameValuePair connectTypePair = new BasicNameValuePair("connectType", connectType); 
                            BasicNameValuePair clientNumberPair = new BasicNameValuePair("clientNumber", clientNumber);
                            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                            
                            params.add(userConnectPair);
                            params.add(feedbackTextPair);
                            params.add(clientSystemPair);
                            params.add(clientScreenPair);
                            params.add(clientModePair);
                            params.add(imokVersionPair);
                            params.add(connectTypePair);
                            params.add(clientNumberPair);
                            
                            // Any exception from building the pairs or from posting leaves result
                            // null, and the code below treats that as a failed send.
                            result = HttpUtil.postForm(params, feedbackUrl);
                        } catch (ClientProtocolException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // 提交成功才关闭页面，失败时留在本页，反馈内容不丢失
                        final boolean sent = result != null && !"fail".equals(result);
                        // Toasts and closing the activity have to run on the main thread, so the
                        // worker thread hands its outcome over here.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (sent) {
                                    Toast.makeText(FeedbackActivity.this, R.string.submit_success, Toast.LENGTH_SHORT).show();
                                    onBackPressed();
                                } else {
                                    Toast.makeText(FeedbackActivity.this, R.string.request_net_work_timeout, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }).start();
            }
            break;
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        // The control button appears only while MyApplication.debugMode is true. This is checked
        // on every resume, so changing the flag elsewhere takes effect the next time the screen
        // returns.
        if(MyApplication.debugMode){
            controlButton.setVisibility(View.VISIBLE);
        }else{
            controlButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        // Reports the pause to StatService before the superclass, matching the
        // StatService.onResume call in onResume.
        StatService.onPause(this);
        super.onPause();
    }

    /**
     * 连续按菜单键超过十次后弹出服务器地址设置框
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {    	
    	if( keyCode == KeyEvent.KEYCODE_MENU){
    		// The check runs before the increment. Presses 1 to 10 raise the count to 10, and the
    		// 11th press finds 9 < 10, resets the count, shows the dialog and then increments to
    		// 1. After that, each further 10 presses open the dialog again.
    		if( 9 < menuPressCount){
    			menuPressCount = 0;
    			showServerSettingDialog();    			
    		}
    		menuPressCount ++;
    	}
    	
    	// Always passes the key to the superclass, so the menu key keeps its normal behaviour as
    	// well.
    	return super.onKeyDown(keyCode, event);
    }
    
    private void showServerSettingDialog(){
    	final EditText editHostAddr = new EditText(this);
    	
    	editHostAddr.setHint(R.string.enter_server_adress);
    	// The field is pre-filled with a default host, so confirming without editing saves that
    	// host.
    	editHostAddr.setText("itms.example");
    	editHostAddr.setSingleLine();
    	editHostAddr.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
    	
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle(R.string.server_set);
    	builder.setIcon(android.R.drawable.ic_dialog_info);
    	builder.setView(editHostAddr);
    	
    	builder.setPositiveButton(R.string.server_adress_confirm,
                new DialogInterface.OnClickListener() {	                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	// The typed text is wrapped with a scheme prefix and a trailing slash, so
                    	// that onCreate can append the feedback path directly. The text is saved
                    	// without any check, including when it is empty.
                    	String tmpAddr = "http://" + editHostAddr.getText().toString() + "/";
                    	SharedPreferences sharedPreferences = getSharedPreferences("server_config",Context.MODE_PRIVATE);   
                    	SharedPreferences.Editor editor = sharedPreferences.edit();   
                    	editor.putString("addr", tmpAddr);
                    	// commit writes synchronously. feedbackUrl itself is not changed here, so
                    	// the new address is used only after onCreate runs again.
                    	editor.commit();  
                    }
                });
    	
    	builder.setNegativeButton(R.string.server_adress_cancle,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	dialog.dismiss();
                    }
                });
	    builder.create().show();
    }
    
    /**
     * 获取设备型号
     */
    private String getDeviceModel(){
        return android.os.Build.MODEL;
    }
    
    /**
     * 获取连接方式
     */
    private String getConnectionType(){
        ConnectivityManager conManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when no network is active, which becomes the literal "no network".
        // Otherwise the value is the platform's type name, such as "WIFI" or "MOBILE".
        NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
        if(networkInfo!=null){
            String networkType = networkInfo.getTypeName();
            return networkType;
        }else{
            return "no network";
        }
    }

    /**
     * 获取系统版本
     */
    private String getSystemVersion(){
        String phoneInfo = "Android version:" + android.os.Build.VERSION.RELEASE;  //系统版本 
        return phoneInfo;
    }
    
    /**
     * 获取APP版本
     */
    private String getAppVersion(Context context){
    	return UpgradeUtils.getLocalVersionName(context);
    }
    
    /**
     * 获取当前手机屏幕信息
     */
    private String getScreenInfo(Context context){
        DisplayMetrics dm = new DisplayMetrics();
        // The metrics come from the current resources, so width and height follow the current
        // orientation.
        dm = context.getResources().getDisplayMetrics();
        
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // For a 1080 by 1920 display this gives "screenInfo：1080*1920", with a full-width colon
        // after the label.
        String phoneInfo = "screenInfo：" + String.valueOf(screenWidth);
        phoneInfo += "*" + String.valueOf(screenHeight);
        return phoneInfo;
    }
    
    /**
     * 获取当前客户端的手机号
     */
    private String getPhoneNumber(){
        TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        // getLine1Number needs phone-state permission and may return null or an empty string when
        // the SIM does not expose the number. That value is sent unchanged as clientNumber.
        String tel = tm.getLine1Number();
        return tel;
    }
    
}
