/*
 * Image view that decodes a picture from imagePath at a target width and height, stores it in the
 * memory cache under its url when a cache is set, and shows it. A download runnable can fetch the
 * url first and then hand control to setImage through a Handler.
 */
package com.galtedex.imoker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import unnamed.AppConfig2;
import unnamed.BitmapMemoryCache;
import unnamed.HttpUtils;

public class RecommandImageView extends ImageView {
	
	private Context context;
	
	//图片网址
	private String url;
	//图片路径
	private String imagePath;
	//位图
	private Bitmap bitmap;
	//位图内存缓存
	private BitmapMemoryCache imageCache;
	private int width=0;
	private int height=0;
	
	public RecommandImageView(Context context) {
		super(context);
		this.context=context;
		
	}
	
	public RecommandImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}
	
	public RecommandImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
	}
	/**
	 * This Handler is built with no Looper argument, so it binds to the thread that creates the
	 * view. setImage and setImageBitmap therefore run on that thread rather than on the download
	 * thread.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			setImage();
		}
	};
	Runnable downloadRunnable=new Runnable(){
		@Override
		public void run() {
			if (HttpUtils.downloadFile(url, AppConfig2.sessionDirPathB)) {  
				handler.sendEmptyMessage(0);
			}
		}
	};
	public void setImage()
	{
		//把图片读入位图中
		bitmap=HttpUtils.decodeSampledBitmap(imagePath, width, height);
		//加入内存
		if(imageCache!=null)
		{
			imageCache.put(url, bitmap);
		}
		if(bitmap!=null)
		{
			Log.i("RecommandImageView", "download image successfully");
			setImageBitmap(bitmap);
		}
	}

}
