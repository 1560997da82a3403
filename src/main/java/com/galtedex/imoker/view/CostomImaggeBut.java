/*
 * Image button that shows a picture from a URL. It reads the picture from a per-session cache file
 * named by the MD5 of the URL when that file exists. Otherwise it downloads the picture on a new
 * thread and decodes the cached file on the UI handler once the download succeeds.
 */
package com.galtedex.imoker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageButton;

import java.io.File;

import unnamed.AppConfig2;
import unnamed.HttpUtils;

public class CostomImaggeBut extends ImageButton {

	public CostomImaggeBut(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	String imageUrl;
	String cachePath;
	String cacheFileName;

	public void setImageHttpUrl(String imageUrl) {
		this.imageUrl = imageUrl;
		//1.本地目录
		this.cacheFileName = AppConfig2.md5(imageUrl);
		this.cachePath = AppConfig2.sessionDirPath + File.separator
				+ cacheFileName;
		File cacheFile = new File(AppConfig2.sessionDirPath, cacheFileName);
		if (cacheFile.exists()) {
			this.setImageBitmap(BitmapFactory.decodeFile(cachePath));
		} else {
			Thread thd = new Thread(downloadTask);
			thd.start();
		}		
	}

	/**
	 * Built with the no-argument Handler constructor, so it runs on the thread that created the
	 * view. It decodes cachePath when the message arrives, so a newer setImageHttpUrl call decides
	 * which file is shown.
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bitmap bitmap = BitmapFactory.decodeFile(cachePath);
			CostomImaggeBut.this.setImageBitmap(bitmap);
		}
	};
	
	Runnable downloadTask = new Runnable() {

		@Override
		public void run() {
			boolean downloadSucc = HttpUtils.downloadFile(CostomImaggeBut.this.imageUrl,
					AppConfig2.sessionDirPath);
			if (downloadSucc) {
				// On failure no message is sent and the button keeps its current image.
				uiHandler.sendEmptyMessage(0);
			}
		}
	};

}
