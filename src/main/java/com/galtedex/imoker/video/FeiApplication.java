/*
 * Application class that, after the WifiConnectApplication setup, records an app-private image
 * cache directory in AppConfig3, configures the global ImageLoader singleton, and starts then
 * stops a bundled sound with MediaPlayer. It also offers getSystemProperty, which reads an Android
 * system property through reflection because android.os.SystemProperties is not public API.
 */
package com.galtedex.imoker.video;

import com.galtedex.dms.WifiConnectApplication;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.galtedex.imoker.R;
import com.galtedex.imoker.video.data.Catalog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

import unnamed.AppConfig3;

public class FeiApplication extends WifiConnectApplication { 
	private String cacheDirPath = null;
	
    private ArrayList<Catalog> catalogs = new ArrayList<Catalog>();
    
    private ArrayList<Catalog> favoriteCatalogs = null;
    
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// getDir creates the directory when it does not exist; its path is what AppConfig3.dataDir
		// holds for other code.
		File dir = getDir("imgCache", MODE_PRIVATE);
		AppConfig3.dataDir = dir.getPath();
		// The ImageLoader singleton must be initialised before any use, so this runs in the
		// application's onCreate.
		initImageLoader(getApplicationContext());
      primeMediaPlayer();
	}
	private void initImageLoader(Context context) {
		// The same default drawable is shown while loading and on failure; loaded images are
		// cached in memory and on disk.
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()  
	    .showImageOnFail(R.drawable.recommand_video_default)  
	    .cacheOnDisc()//是否缓存到硬盘  
	    .cacheInMemory()//是否缓存到内存  
	    .showStubImage(R.drawable.recommand_video_default)//设置图片下载期间显示的图片    
	    .build();  
	// Five loader threads at priority 2; LIFO means the newest queued request is processed first.
	ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)  
	      .defaultDisplayImageOptions(displayImageOptions)  
	      .threadPriority(2)  
	      .threadPoolSize(5)  
	      .tasksProcessingOrder(QueueProcessingType.LIFO)  
	      .build();  
	ImageLoader.getInstance().init(configuration);   //所有的设置全部完毕.
		   
	}
	
	private void primeMediaPlayer() {
		MediaPlayer mp = null;
		try {
			// create returns null when the resource cannot be prepared, and then nothing plays;
			// release in finally frees the player on every path, including the early return.
			mp = MediaPlayer.create(this, R.raw.music);
			if (mp == null) {
				return;
			}
			mp.start();
			mp.stop();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} finally {
			if (mp != null) {
				mp.release();
			}
		}
	}

	/**
	 * SystemProperties.get is static, so reflection ignores the object argument; returns the
	 * property value or def, or null when the class, method or call fails.
	 */
	public static String getSystemProperty(Object object,String key,String def){
		String ret = null;
		Class<?> SystemPropertiesClass;
			
		try {

			SystemPropertiesClass = Class
			.forName("android.os.SystemProperties");

			Log.i("FeiApplication", "SystemPropertiesClass:"+SystemPropertiesClass);

			Method method = SystemPropertiesClass.getMethod(
			"get", new Class<?>[]{String.class,String.class});

			Log.w("FeiApplication", "~~~~~~~~~~~~~~~~~~~~~~method:"+method);

			Object returnV = method.invoke(object, new Object[] { key ,def});

			Log.w("FeiApplication", "~~~~~~~~~~~~~~~~~~~~~~returnvalue:"+returnV);

			ret = (String) returnV;
		}catch (Exception e) { e.printStackTrace(); 
		
		   Log.w("FeiApplication", "~~~~~~~~~~~~~~~~~~~~~~Can not find class~~~~~~~~~~~~~~~~~~~~");
		   ret = null;
		}
		return ret;
	}
	
 
}
