/*
 * Lets a user sign up for the cloud service with a phone number, password and SMS code, and can
 * request that code first. Each network call runs on its own worker thread, which reports back
 * only by sending numbered messages to `handler`. The handler runs on the main thread and drives
 * the shared progress dialog, the toasts and the exit from the screen. A successful registration
 * fills the app-wide `MyApplication.deviceHelper` and stores the user through `LocalDatabase`. It
 * then logs in with the same name and password and updates that stored row before reporting
 * success.
 */
package com.galtedex.imoker.fcloud;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.galtedex.easybus.util.StringUtil;
import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.R;

import java.util.HashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

import unnamed.DeviceCommon;
import unnamed.CloudHttpClient;
import unnamed.LocalDatabase;
import unnamed.UpgradeUtils;
import unnamed.UserSettings;

public class Register extends Activity implements View.OnClickListener {
	private String logTag = "Login";
	private LinearLayout contentLayout;
	private TextView titleView;
	private ImageButton backButton;
	private Button controlButton;
	private Button registerButton;
	private Button captchaButton;
	private EditText usernameEdit;
	private EditText passwordEdit;
	private EditText captchaEdit;
	private Button cameraButton;
	private ProgressDialog progressDialog;
	private Uri photoUri;

	/**
	 * Runs on the main thread, so it is the only place the worker threads' results reach views.
	 * Codes 1, 4 and 7 open the dialog, 3 and 6 close it with a failure toast, and 8 and 9 only
	 * close it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				if (progressDialog != null) {
					progressDialog.setMessage("");
					progressDialog.show();
				}
				break;
			case 2:
				if (progressDialog != null)
					progressDialog.dismiss();
				Toast.makeText(Register.this, R.string.cloud_login_success, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.setAction("UserSuccess");
				sendBroadcast(intent);
				onBackPressed();
				break;
			case 3:
				if (progressDialog != null)
					progressDialog.dismiss();
				Toast.makeText(Register.this, R.string.cloud_login_fail, Toast.LENGTH_SHORT).show();
				break;
			case 4:
				if (progressDialog != null) {
					progressDialog.setMessage("");
					progressDialog.show();
				}
				break;
			// Registration and login both succeeded. It broadcasts the "UserSuccess" action, then
			// returns result code 2 to the caller before finishing.
			case 5:
				if (progressDialog != null)
					progressDialog.dismiss();

				Toast.makeText(Register.this, R.string.cloud_regis_success, Toast.LENGTH_SHORT).show();
				intent = new Intent();
				intent.setAction("UserSuccess");
				sendBroadcast(intent);
				setResult(2);
				finish();
				break;
			case 6:
				if (progressDialog != null)
					progressDialog.dismiss();
				Toast.makeText(Register.this, R.string.cloud_regis_fail, Toast.LENGTH_SHORT).show();
				break;
			case 7:
				if (progressDialog != null) {
					progressDialog.setMessage(getString(R.string.cloud_send_captcha));
					progressDialog.show();
				}
				break;
			case 8:
				if (progressDialog != null)
					progressDialog.dismiss();
				break;
			case 9:
				if (progressDialog != null)
					progressDialog.dismiss();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		contentLayout = (LinearLayout) findViewById(R.id.login_content);
		usernameEdit = (EditText) findViewById(R.id.et_username);
		passwordEdit = (EditText) findViewById(R.id.et_userpassword);
		captchaEdit = (EditText) findViewById(R.id.et_captcha);
		titleView = (TextView) findViewById(R.id.folder_name);
		titleView.setText(R.string.cloud_register);
		backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		captchaButton = (Button) findViewById(R.id.bt_captcha);
		captchaButton.setOnClickListener(this);
		registerButton = (Button) findViewById(R.id.bt_register);
		registerButton.setOnClickListener(this);
		// Created once, here. Every handler case still checks it for null before showing or
		// dismissing it.
		progressDialog = new ProgressDialog(this);
		cameraButton = (Button) findViewById(R.id.bt_Camre);
		cameraButton.setOnClickListener(this);
		controlButton = (Button) findViewById(R.id.control_btn);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		StatService.onResume(this);
		super.onResume();
		DeviceCommon.applyWallpaper(this, contentLayout);
		// Checked on every resume, so the control button follows the debug flag each time the
		// screen returns.
		if (MyApplication.debugMode)
			controlButton.setVisibility(View.VISIBLE);
		else
			controlButton.setVisibility(View.GONE);
	}

	@Override
	protected void onPause() {
		StatService.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e(logTag, "resultCode= " + resultCode);
		Log.e(logTag, "data= " + data + " photoUri= " + photoUri);
		String imagePath;
		// On success it resolves `photoUri` through the media store's DATA column to a file path.
		// The path is only logged and is not kept.
		if (resultCode == RESULT_OK) {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(photoUri, proj, null, null, null);
			if (cursor != null) {
				int column_index = cursor.getColumnIndexOrThrow(proj[0]);
				cursor.moveToFirst();
				imagePath = cursor.getString(column_index);
				Log.e(logTag, "imagePath = " + imagePath);
				cursor.close();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.bt_register:
			register();
			break;
		case R.id.bt_captcha:
			requestCaptcha();
			break;
		}
	}

	/**
	 * Fields are checked in order: account, password, captcha. The first empty one shows its own
	 * toast and returns before any request is built or any thread starts.
	 */
	private void register() {
		String accountNo = usernameEdit.getText().toString();
		Log.d(logTag, "accountNo-->" + accountNo);
		if (StringUtil.isEmpty(accountNo)) {
			Toast.makeText(Register.this, R.string.cloud_name_null, Toast.LENGTH_SHORT).show();
			return;
		}

		String password = passwordEdit.getText().toString();
		if (StringUtil.isEmpty(password)) {
			Toast.makeText(Register.this, R.string.cloud_password_null, Toast.LENGTH_SHORT).show();
			return;
		}

		String captcha = captchaEdit.getText().toString();
		Log.d(logTag, "captcha-->" + captcha);
		if (StringUtil.isEmpty(captcha)) {
			Toast.makeText(Register.this, R.string.cloud_captcha_null, Toast.LENGTH_SHORT).show();
			return;
		}

		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("name", accountNo);
		params.put("password", password);
		// The account number is sent both as the user name and as the phone number.
		params.put("phone", accountNo);
		params.put("smsActCode", captcha);
		params.put("imei", UpgradeUtils.getImei(Register.this));

		Thread loginThread = new Thread(new Runnable() {
			public void run() {
				// Shows the dialog (code 4) before the first network call, so every later message
				// has a dialog to dismiss.
				handler.obtainMessage(4).sendToTarget();
				try {

					String ret_info = CloudHttpClient.postForString("http://cloud.example:80/fCloud/user_register", params);
					// A null or empty reply counts as failure, and so does `ret` equal to "-1".
					// Any other `ret` value is treated as success.
					if (StringUtil.isEmpty(ret_info)) {
						handler.obtainMessage(6).sendToTarget();
						return;
					}
					// `getString` and `getJSONObject` throw if a key is missing. That lands in the
					// catch below and reports code 6.
					JSONObject obj = new JSONObject(ret_info);
					String ret = obj.getString("ret");
					String retInfo = obj.getString("retInfo");
					Log.e(logTag, "ret= " + ret + " retInfo= " + retInfo);
					if (ret.equals("-1")) {
						handler.obtainMessage(6).sendToTarget();
						return;
					}

					// Reply fields are stored under these setters as they stand: id becomes the
					// login name, spaceSize the address, useSize the qq, name the mobile, and
					// phone the extra.
					JSONObject data = obj.getJSONObject("result");
					// The helper is static and shared app-wide, so a value left by an earlier
					// session is reused and overwritten field by field.
					if (MyApplication.deviceHelper == null)
						MyApplication.deviceHelper = new UserSettings();
					MyApplication.deviceHelper.setLoginName(data.getString("id"));
					MyApplication.deviceHelper.setAddress(data.getString("spaceSize"));
					MyApplication.deviceHelper.setQq(data.getString("useSize"));
					MyApplication.deviceHelper.setMobile(data.getString("name"));
					// The password comes from the form, because the reply does not supply it.
					MyApplication.deviceHelper.setPassword(params.get("password"));
					MyApplication.deviceHelper.setVersion("1984-1-1");
					MyApplication.deviceHelper.setAppName(getString(R.string.app_name));
					MyApplication.deviceHelper.setType("1");
					MyApplication.deviceHelper.setEmail(" ");
					MyApplication.deviceHelper.setImei(" ");
					MyApplication.deviceHelper.setBrandName(getString(R.string.app_name));
					MyApplication.deviceHelper.setExtra(data.getString("phone"));
					LocalDatabase localDB = new LocalDatabase(Register.this);
					// The row is inserted with status columns "1" and "0" before login is tried.
					// `updateUser` below rewrites them as "1" and "1" once login succeeds.
					localDB.setLoginState(1);
					localDB.insertUser(MyApplication.deviceHelper.getMobile(), MyApplication.deviceHelper.getPassword(), MyApplication.deviceHelper.getQq(), MyApplication.deviceHelper.getAddress(),
							MyApplication.deviceHelper.getLoginName(), "1", "0", MyApplication.deviceHelper.getVersion(), MyApplication.deviceHelper.getAppName(), MyApplication.deviceHelper.getType(),
							MyApplication.deviceHelper.getEmail(), MyApplication.deviceHelper.getImei(), MyApplication.deviceHelper.getBrandName(), MyApplication.deviceHelper.getResolution(),
							MyApplication.deviceHelper.getModel(), MyApplication.deviceHelper.getOsVersion(), MyApplication.deviceHelper.getExtra());

					// Login sends only name and password, taken from the registration parameters.
					final HashMap<String, String> map = new HashMap<String, String>();
					map.put("name", params.get("name"));
					map.put("password", params.get("password"));

					ret_info = CloudHttpClient.postForString("http://cloud.example:80/fCloud/user_login", map);
					// Code 3 here means registration went through but login did not. The row
					// inserted above keeps its pre-login values.
					if (StringUtil.isEmpty(ret_info)) {
						handler.obtainMessage(3).sendToTarget();
						return;
					}

					obj = new JSONObject(ret_info);
					ret = obj.getString("ret");
					if (ret.equals("-1")) {
						handler.obtainMessage(3).sendToTarget();
						return;
					}

					// The status is set to "1" in memory, and the stored row keyed by login name
					// is marked logged in and rewritten.
					MyApplication.deviceHelper.setStatus("1");
					localDB.markUserLoggedIn(MyApplication.deviceHelper.getLoginName());
					localDB.updateUser(MyApplication.deviceHelper.getLoginName(), MyApplication.deviceHelper.getMobile(), MyApplication.deviceHelper.getPassword(), MyApplication.deviceHelper.getQq(),
							MyApplication.deviceHelper.getAddress(), MyApplication.deviceHelper.getLoginName(), "1", "1", MyApplication.deviceHelper.getVersion(), MyApplication.deviceHelper.getAppName(),
							MyApplication.deviceHelper.getType(), MyApplication.deviceHelper.getEmail(), MyApplication.deviceHelper.getImei(), MyApplication.deviceHelper.getBrandName(),
							MyApplication.deviceHelper.getResolution(), MyApplication.deviceHelper.getModel(), MyApplication.deviceHelper.getOsVersion(), MyApplication.deviceHelper.getExtra());
					localDB.close();

					// Code 5 is sent only after both the register call and the login call pass.
					handler.obtainMessage(5).sendToTarget();
				} catch (Exception e) {
					handler.obtainMessage(6).sendToTarget();
					Log.e(logTag, "e.printStackTrace()= " + e);
				}
			}
		});
		loginThread.start();
	}

	/**
	 * Sends only the phone number. Code 7 opens the dialog with the captcha text, and codes 8
	 * (sent) and 9 (failed) are both handled by just dismissing it.
	 */
	private void requestCaptcha() {
		String accountNo = usernameEdit.getText().toString();
		Log.d(logTag, "accountNo-->" + accountNo);
		if (StringUtil.isEmpty(accountNo)) {
			Toast.makeText(Register.this, R.string.cloud_name_null, Toast.LENGTH_SHORT).show();
			return;
		}

		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", accountNo);

		Thread loginThread = new Thread(new Runnable() {
			public void run() {
				handler.obtainMessage(7).sendToTarget();
				try {
					String ret_info = CloudHttpClient.postForString("http://cloud.example:80/fCloud/user_getSMSActCode", params);
					// An empty reply, `ret` equal to "-1", a timeout or any other exception all
					// lead to code 9.
					if (StringUtil.isEmpty(ret_info))
						handler.obtainMessage(9).sendToTarget();
					else {
						JSONObject obj = new JSONObject(ret_info);
						String ret = obj.getString("ret");
						String retInfo = obj.getString("retInfo");
						if (ret.equals("-1"))
							handler.obtainMessage(9).sendToTarget();
						else {
							handler.obtainMessage(8).sendToTarget();
						}
					}
				} catch (ConnectTimeoutException e) {
					Log.e(logTag, "ConnectTimeoutException " + e);
					handler.obtainMessage(9).sendToTarget();
				} catch (Exception e) {
					Log.e(logTag, "e.printStackTrace()= " + e);
					handler.obtainMessage(9).sendToTarget();
				}
			}
		});
		loginThread.start();
	}

}
