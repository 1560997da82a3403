/*
 * Full-screen video player for a playlist set beforehand through the static setPlaylist. onCreate
 * starts at the "focusIndex" entry. Completion moves to the next url, and errors record the
 * failing url and skip on until every url has failed. Broadcasts can play, pause, stop or replace
 * the url, and a DlnaManager device event closes the window when its url prefixes filePath. On
 * finish, the result code is how many steps playback moved from the start index.
 */
package com.galtedex.mobiledlna;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.galtedex.imoker.R;

import java.util.ArrayList;

import unnamed.DlnaManager;

public class MovieWindow extends Activity {
	private MediaController mediaController;
	private VideoView videoView;
	private String filePath;
	/**
	 * True from onCreate until onDestroy; it is shared by every instance because it is static.
	 */
	public static boolean running = false;
	private Toast toast;
	private Handler completionHandler; 
	//用于该程序自己的播放列表的url集合
	private static ArrayList<String> playlistUrls;
	//用于提示用户当前正在播放的集合
	private static ArrayList<String> playlistNames;
	/**
	 * startIndex stays fixed while currentIndex moves, and finishWithResult reports their
	 * difference.
	 */
	private int startIndex;
	private int currentIndex;
	private MediaActionReceiver actionReceiver;
	private DlnaManager.DlanListener deviceListener;
	private String currentUrl;
	//手机播放不了的文件集合
	private ArrayList<String> failedUrls;
	private Handler controlHandler;
	//Handler消息码
	private final int firstValue=1;
	private final int secondValue=2;
	/**
	 * thirdValue has the same value as firstValue, 1, so a message sent with it is handled as
	 * firstValue.
	 */
	private final int thirdValue=firstValue;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moviewindow);
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		actionReceiver = new MediaActionReceiver(this);
		running = true;
		Bundle extras = getIntent().getExtras();
		// getExtras is read outside the try, so the launching intent must carry extras.
		startIndex = extras.getInt("focusIndex");
		currentIndex = startIndex;
		filePath = extras.getString("filePath");
		completionHandler = new PlaybackHandler();
		failedUrls = new ArrayList<String>();
		try {
			videoView = (VideoView)findViewById(R.id.MovieSurfaceView);
			Log.d("HomePlayer", "createMediaPlayer is " + videoView);
			// The playlist must have been set through setPlaylist before launch. Any exception
			// here is caught below and only logged, so no video plays.
			currentUrl = playlistUrls.get(currentIndex);
			Uri uri = Uri.parse(currentUrl);
			videoView.setVideoURI(uri);
			Log.d("MediaPlayer", "duration is " + videoView.getDuration());
			/**
			 * 实现视频控制 
			 */
			mediaController = new MediaController(this);
			videoView.setMediaController(mediaController);
			// Completion only posts message 1 to PlaybackHandler, which advances on the main
			// thread.
			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
				@Override
				public void onCompletion(MediaPlayer mp) {
					Log.d("HomePlayer","onCompletion");
					if (!videoView.isPlaying()) {
						completionHandler.sendEmptyMessage(firstValue);
					} 
				}
			});
			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener(){
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Log.d("HomePlayer", "MediaPlayer is  " + mp +",what is " + what + ",extra is " + extra);
					videoView.stopPlayback();
					showCannotPlay();
					boolean flag=false;
					// Duplicate check, so retrying a url that already failed does not count it
					// twice.
					for(int i=0;i<failedUrls.size();i++){
						if(playlistUrls.get(currentIndex).equals(failedUrls.get(i))){
							flag=true;
						}
					}
					if(flag==false){
						failedUrls.add(playlistUrls.get(currentIndex));
					}
					// With 3 urls that all fail, the third distinct failure makes the sizes equal
					// and closes the window. Returning true marks the error handled, so
					// MediaPlayer does not go on to call the completion listener.
					if(failedUrls.size()!=playlistUrls.size()){
						playNext2();
					}
					else{
						finishWithResult();
					}
					return true;
				}
			});
			videoView.requestFocus();
			/*** 使用一个线程来控制view的状态改变!!!*/
			new LooperThread().start();
			videoView.start();
			// An empty name, as broadcasts store, shows no toast here.
			if(!playlistNames.get(currentIndex).equals(""))
			{
				showNowPlaying();
			}
		} catch (Exception e) {
			Log.e("HomePlayer", "error is " + e.toString());
		}
		
		deviceListener = new DlnaManager.DlanListener(){
			@Override
			public void onDeviceEvent(int msg, String url){
				Log.v("HomePlayer", "DEVICE_REMOVE msg,url is " + url);
				// filePath must be non-null; message 1 with a matching url prefix ends playback.
				if (filePath.startsWith(url))
				{
					// 1: 设备已移除
					if (msg == 1){
						finishWithResult();
					}
				}
			}
		}; 
		DlnaManager.getInstance().addListener(deviceListener);
	}
	private final void showNowPlaying() {
		toast.cancel();
		toast.setText(this.getResources().getString(R.string.current_play_is)
				+ playlistNames.get(currentIndex));
		toast.show();
	}
	private final void showCannotPlay() {
		toast.cancel();
		toast.setText(R.string.video_cannot_play);
		toast.show();
	}
	/**
	 * Advances with wrap-around and always returns true. For example, with 3 urls, index 2 goes to
	 * 0.
	 */
	private boolean playNext2(){
		currentIndex++;
		if(currentIndex>=playlistUrls.size()){
			currentIndex=0;
		}
		Log.v("HomePlayer", "next will call videoView.setVideoPath(),url is " + playlistUrls.get(currentIndex));
		videoView.stopPlayback();
		videoView.setVideoPath(playlistUrls.get(currentIndex));
		Log.v("HomePlayer", "in playNext(), called videoView.setVideoPath()");
		videoView.start();
		showNowPlaying();
		Log.v("HomePlayer", "in playNext(),called videoView.start()!");
		return true;
	}

	/**
	 * Clearing the static playlist means the next launch needs setPlaylist again. The receiver
	 * registered in the MediaActionReceiver constructor is unregistered here.
	 */
	@Override
	protected void onDestroy() {
		playlistUrls = null;
		playlistNames = null;
		if(controlHandler!=null){
			controlHandler.removeMessages(firstValue);
			controlHandler.getLooper().quit();
		}
		DlnaManager.getInstance().removeListener(deviceListener);
		unregisterReceiver(actionReceiver);
		running = false;
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		Log.d("HomePlayer", "onKeyDown called " + keyCode + event);
		boolean result = false;
		switch(keyCode){
			case KeyEvent.KEYCODE_BACK:
				// Back is consumed so that the result code is set before finishing.
				finishWithResult();
				result = true;
				break;
			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}
		return result;
	}
	@Override  
	protected void onPause() {
		// Every pause stops playback and ends the window through finishWithResult.
		videoView.stopPlayback();
		ActivityManager manager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo info = manager.getRunningTasks(1).get(0);
		ComponentName componentName = info.topActivity;
		super.onPause();
		//判断该Activity是否仍然在顶部
	    if(!componentName.getPackageName().equals(getApplication().getPackageName())){
	    }
	    finishWithResult();
	}

	private void finishWithResult(){
		// Example: start 2, current 4 gives 2; after wrapping from 2 to 0 in a 3-url list it gives
		// -2.
		setResult(currentIndex-startIndex);
		toast.cancel();
		finish();
	}
	class MediaActionReceiver extends BroadcastReceiver{
		/**
		 * The receiver registers itself when constructed, which pairs it with the
		 * unregisterReceiver call in onDestroy.
		 */
		MediaActionReceiver(Context context){
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.galtedex.homeplayer.movie.play");
			intentFilter.addAction("com.galtedex.homeplayer.movie.pause");
			intentFilter.addAction("com.galtedex.homeplayer.movie.stop");
			intentFilter.addAction("com.galtedex.homeplayer.movie.setUri");
			context.registerReceiver(this, intentFilter);
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String uri = null;
			Bundle extras = intent.getExtras();
			if(extras != null){
				// The "uri" extra is optional; without it, play resumes the current video.
				uri = extras.getString("uri");
			}
			Log.d("HomePlayer", "broadcaster received action is " + action);
			if(action.equals("com.galtedex.homeplayer.movie.play")){
				// A missing uri or the current one resumes playback. Any other uri replaces the
				// static playlist with that single url under an empty name and plays it.
				if(uri == null || uri.equals(currentUrl)){
					if(!videoView.isPlaying()) {
						videoView.start();
					}
				}else{
					videoView.stopPlayback();
					ArrayList<String> playListArray = new ArrayList<String>();
					playListArray.add("");
					ArrayList<String> playUrlArray = new ArrayList<String>();
					playUrlArray.add(uri);
					MovieWindow.setPlaylist(playUrlArray, playListArray);
					currentUrl = uri;
					videoView.setVideoURI(Uri.parse(uri));
					videoView.start();
				}
			}else if(action.equals("com.galtedex.homeplayer.movie.pause")){
				videoView.pause();
			}
			else if( action.equals("com.galtedex.homeplayer.movie.stop")){
				videoView.stopPlayback();
				finishWithResult();
			}
			//this is equals to stop and start!!!
			else if(action.equals("com.galtedex.homeplayer.movie.setUri")){
				videoView.stopPlayback();
				ArrayList<String> playListArray = new ArrayList<String>();
				playListArray.add("");
				ArrayList<String> playUrlArray = new ArrayList<String>();
				playUrlArray.add(uri);
				MovieWindow.setPlaylist(playUrlArray, playListArray);
				currentUrl = uri;
				videoView.setVideoURI(Uri.parse(uri));
				videoView.start();
			}else {
				Log.w("HomePlayer", "receive action not implement ");
			}
		}
		
	}
	/**
	 * Created in onCreate, so it handles messages on the main thread; message 1 moves to the next
	 * url.
	 */
	class PlaybackHandler extends Handler {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 1:
				boolean isPlaying = playNext2();
				if (isPlaying == false) {
					finishWithResult();
				}
				break;
			default:
				Log.w("HomePlayer", "do default in switch-case in MovieWindow's handleMessage!");
				break;
			}
		}
	}
	/**
	 * Stores the two list references as they are; they are parallel, so the name at an index
	 * belongs to the url at the same index.
	 */
	public static void setPlaylist(ArrayList<String> playUrlArray, ArrayList<String> playListArray) {
		playlistUrls = playUrlArray;
		playlistNames = playListArray;
	}
	/**
	 * Looper.prepare must run before the Handler is built so that it binds to this thread. loop
	 * then blocks until onDestroy quits it. Message 1 starts playback and shows the title; message
	 * 2 pauses and stops, and any exception is only logged.
	 */
	class LooperThread extends Thread{
		@Override
		public void run(){
			Looper.prepare();
			controlHandler = new Handler(){
				@Override
				public void handleMessage(final Message msg){
					switch(msg.what){
						//do start!!!
						case firstValue:
							videoView.start();
							showNowPlaying();
							break;
						//do stop!!
						case secondValue:
							try{							
								Log.d("HomePlayer", "ViewoView stop begin");
								videoView.pause();
								videoView.stopPlayback();
								Log.d("HomePlayer", "ViewoView stop end" + videoView);
							}
							catch(Exception e){
								Log.e("HomePlayer", "error is " + e.toString());
							}
							break;
						default:
							Log.w("HomePlayer", "do default in switch-case!");
							break;
					}
				}
			};
			Looper.loop();
		}
	}
}
