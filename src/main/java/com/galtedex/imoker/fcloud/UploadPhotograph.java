/*
 * Shows one photo named by the photoUrl extra and uploads it to the cloud group given by the
 * groupId extra, then closes. onCreate decodes and displays the image, and onResume shows a
 * spinner and starts the upload on a worker thread. The worker stores the outcome in
 * uploadSucceeded and signals the handler, which dismisses the spinner, sets result code 11 on
 * success, shows a toast and finishes.
 */
package com.galtedex.imoker.fcloud;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.galtedex.easybus.util.StringUtil;
import com.galtedex.imoker.R;

import org.json.JSONObject;

import unnamed.CloudHttpClient;
import unnamed.HttpUtils;

public class UploadPhotograph extends FragmentActivity {

	private final static String TAG = "UploadPhotograph";
	
	private ImageView imageView;
	private ProgressDialog progressDialog;
	
	private String groupId;
	private String photoUrl;
	private Thread uploadThread;
	/**
	 * Written by the worker before it sends its message and read by the handler only when that
	 * message arrives.
	 */
	private boolean uploadSucceeded;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_photograph);
		
		Intent intent = getIntent();
		groupId = intent.getStringExtra("groupId");
		photoUrl = intent.getStringExtra("photoUrl");
		
		showPhoto(photoUrl);
	}

	private void showPhoto(String photoUrl) {
		imageView = (ImageView)findViewById(R.id.upload_photo);
		Bitmap bitmap = HttpUtils.decodeSampledBitmap(photoUrl, 1920, 1080);
		imageView.setImageBitmap(bitmap);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// The spinner is shown on every resume but dismissed only by the handler when the upload
		// ends.
		showProgressDialog();
		
		// The upload thread starts on the first resume only.
		if (uploadThread == null) {
			uploadThread = new Thread(uploadRunnable);
			uploadThread.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		StatService.onPause(this);
	}
	
	private void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.cloud_photo_uploading));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		progressDialog.show();
	}

	private Runnable uploadRunnable = new Runnable() {
		
		@Override
		public void run() {
			uploadSucceeded = uploadPhoto(groupId, photoUrl);
			
			// Message content is ignored; the handler treats any message as the end of the upload.
			handler.sendEmptyMessage(0);
		}
	};
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "upload end...");
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			
			if (uploadSucceeded) {
				// Result code 11 is set only on success; on failure no result is set, so the
				// caller receives RESULT_CANCELED.
				setResult(11);
				Toast.makeText(UploadPhotograph.this, "照片上传成功！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(UploadPhotograph.this, "照片上传失败！", Toast.LENGTH_SHORT).show();
			}
			
			finish();
		}
	};
	
    /**
     * Uploads with 2 as both the file type and the picture type, the same pair UploadPhotoActivity
     * uses for folder images. It returns true only when retInfo equals the success text, and any
     * exception, including a non-numeric groupId, gives false.
     */
    private boolean uploadPhoto(String groupId, String fileUrl) {
		boolean result = false;
		Log.d(TAG, "[uploadFile] groupId ---> " + groupId);
		Log.d(TAG, "[uploadFile] fileUrl ---> " + fileUrl);
		try {
			int groupJd = Integer.valueOf(groupId);
			Log.d(TAG, "[uploadFile] groupId ---> " + groupJd);
			String re = CloudHttpClient.uploadFile(Integer.valueOf(groupJd),
					fileUrl, 2, 2);
			if (StringUtil.isEmpty(re)) {
				Log.d(TAG, "[uploadFile] empty...");
			} else {
				Log.d(TAG, "[uploadFile] re = " + re);
				JSONObject json = new JSONObject(re);
				if (json.getString("retInfo").equals("成功")) {
					Log.d(TAG, "[uploadFile] successful");
					result =  true;
				} else {
					Log.d(TAG, "[uploadFile] failed");
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "文件上传失败" + e.getMessage());
		}
		return result;
	}
}
