/*
 * Shows a device benchmark screen that scores four things: screen resolution, CPU core count,
 * Android version and free memory. onCreate adds the four scores and uses a quarter of the sum,
 * their average, to choose pass or fail styling. Each score row is slid into view by a delayed
 * handler message and then counted up from zero by a background thread that posts one message
 * every 30 ms. A separate thread counts up the average at the top in the same way. Only uiHandler
 * touches views; the worker threads just post messages to it. The start button opens
 * ImokerMainActivity and closes this screen.
 */
package com.galtedex.imoker;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

import unnamed.DeviceCommon;

public class CaculateActivity extends Activity implements View.OnClickListener {

	private RelativeLayout recordBg,contentLayout;
	private TextView recordText,conclusionText, conclusionTipText,advertiseText, linkAddressText;
	private TextView para1Text, number1Text, para2Text, number2Text, para3Text, number3Text, para4Text, number4Text;
	private Button startButton;
	private ProgressBar progressBar1, progressBar2, progressBar3, progressBar4;
	private SystemInfo systemInfo;
	private int totalScore;
	private int screenWidth, screenHeight;
	/**
	 * Set to true only once onCreate has loaded preferences and applied the styling; showCpuScore
	 * saves the core count only when this is true.
	 */
	private boolean initialized;
	private SharedPreferences preferences;
	/**
	 * Codes 1 to 4 slide rows 1 to 4 into view. Codes 5 to 8 set the progress and number of rows 1
	 * to 4. Code 9 sets the average score at the top.
	 */
	private final int firstCode = 1;
	private final int secondCode = 2;
	private final int thirdCode = 3;
	private final int fourthCode = 4;
	
	private final int fifthCode = 5;
	private final int sixthCode = 6;
	private final int twentyCode = 20;
	private final int seventhCode = 7;
	private final int eighthCode = 8;
	
	private final int ninthCode = 9;
	/**
	 * Created with no Looper argument, so it handles messages on the thread that built the
	 * activity; the counting threads change views only by sending messages here.
	 */
	Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case firstCode:
				progressBar1.setVisibility(View.VISIBLE);
				number1Text.setVisibility(View.VISIBLE);
				// Starts one screen width to the right and ends at the view's own place, using the
				// screenWidth last measured in onResume. One animation object drives both the bar
				// and its number, so they move together, and fill-after keeps them at the end
				// position.
				TranslateAnimation translateAnimation1 = new TranslateAnimation(screenWidth, 0, 0, 0);
				translateAnimation1.setFillAfter(true);
				translateAnimation1.setDuration(1000);
				progressBar1.startAnimation(translateAnimation1);
				number1Text.startAnimation(translateAnimation1);
				break;
			case secondCode:
				progressBar2.setVisibility(View.VISIBLE);
				number2Text.setVisibility(View.VISIBLE);
				TranslateAnimation translateAnimation2 = new TranslateAnimation(screenWidth, 0, 0, 0);
				translateAnimation2.setFillAfter(true);
				translateAnimation2.setDuration(1000);
				progressBar2.startAnimation(translateAnimation2);
				number2Text.startAnimation(translateAnimation2);
				break;
			case thirdCode:
				progressBar3.setVisibility(View.VISIBLE);
				number3Text.setVisibility(View.VISIBLE);
				TranslateAnimation translateAnimation3 = new TranslateAnimation(screenWidth, 0, 0, 0);
				translateAnimation3.setFillAfter(true);
				translateAnimation3.setDuration(1000);
				progressBar3.startAnimation(translateAnimation3);
				number3Text.startAnimation(translateAnimation3);
				break;
			case fourthCode:
				progressBar4.setVisibility(View.VISIBLE);
				number4Text.setVisibility(View.VISIBLE);
				TranslateAnimation translateAnimation4 = new TranslateAnimation(screenWidth, 0, 0, 0);
				translateAnimation4.setFillAfter(true);
				translateAnimation4.setDuration(1000);
				progressBar4.startAnimation(translateAnimation4);
				number4Text.startAnimation(translateAnimation4);
				break;
			case fifthCode:
				// arg1 becomes the bar's progress against the maximum of 100 set in onCreate, and
				// arg2 becomes the shown number; the counting threads always send the same value
				// in both.
				progressBar1.setProgress(msg.arg1);
				number1Text.setText("" +msg.arg2);
				break;
			case sixthCode:
				progressBar2.setProgress(msg.arg1);
				number2Text.setText("" +msg.arg2);
				break;
			case seventhCode:
				progressBar3.setProgress(msg.arg1);
				number3Text.setText("" +msg.arg2);
				break;
			case eighthCode:
				progressBar4.setProgress(msg.arg1);
				number4Text.setText("" +msg.arg2);
				break;
			case ninthCode:
				recordText.setText("" +msg.arg1);
				break;
			}

			super.handleMessage(msg);
		}

	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_list);
		initialized = false;
		contentLayout = (RelativeLayout) findViewById(R.id.bg_content);
		recordBg = (RelativeLayout) findViewById(R.id.record_bg);
		recordText = (TextView) findViewById(R.id.record);
		startButton = (Button) findViewById(R.id.star_btn);
		startButton.setOnClickListener(this);
		conclusionText = (TextView) findViewById(R.id.conclude);
		conclusionTipText = (TextView) findViewById(R.id.conclude_tip);
		advertiseText = (TextView) findViewById(R.id.advertise);
		linkAddressText = (TextView) findViewById(R.id.link_adress);
		para1Text = (TextView) findViewById(R.id.para1);
		para2Text = (TextView) findViewById(R.id.para2);
		para3Text = (TextView) findViewById(R.id.para3);
		para4Text = (TextView) findViewById(R.id.para4);
		number4Text = (TextView) findViewById(R.id.number4);
		number3Text = (TextView) findViewById(R.id.number3);
		number2Text = (TextView) findViewById(R.id.number2);
		number1Text = (TextView) findViewById(R.id.number1);
		progressBar1 = (ProgressBar) findViewById(R.id.progress1);
		progressBar1.setMax(100);
		progressBar2 = (ProgressBar) findViewById(R.id.progress2);
		progressBar2.setMax(100);
		progressBar3 = (ProgressBar) findViewById(R.id.progress3);
		progressBar3.setMax(100);
		progressBar4 = (ProgressBar) findViewById(R.id.progress4);
		progressBar4.setMax(100);
		systemInfo = new SystemInfo();
		// Adds the four scores; getCpuInfo returns an int and the other three return strings that
		// are parsed. For example, 100 for screen, 100 for CPU, 80 for memory and 100 for OS give
		// 380, so quarter is 95.
		totalScore = Integer.valueOf(systemInfo.getScreenInfo(this)[1]) + systemInfo.getCpuInfo()[1] + Integer.valueOf(systemInfo.getMemoryInfo()[1]) + Integer.valueOf(systemInfo.getOsVersionInfo()[1]);
		final int quarter = totalScore/4;
		
		//屏幕上端动态显示测试分数
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(4000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The loop is inclusive: for a quarter of 95 it sends 96 messages, 0 to 95, one
				// every 30 ms after the 4 s pause, so the top number counts up over about 2.9 s.
				for(int m = 0; m <= quarter; m++) {
					try {
						Thread.sleep(30);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Message msg = uiHandler.obtainMessage();
					msg.what = ninthCode;
					msg.arg1 = m;
					msg.sendToTarget();
				}
			}
		}).start();

		// An average below 60 selects the fail styling and shows the advertisement texts; 60 or
		// more selects the pass styling and hides them.
		if(quarter < 60) {
			recordBg.setBackgroundResource(R.drawable.unpass_bg);
			startButton.setBackgroundResource(R.drawable.unpass_btn);
			startButton.setWidth(150);
			conclusionText.setText(R.string.sorry_request);
			conclusionTipText.setText(R.string.bad_result);
			startButton.setText(R.string.go_continue);
			advertiseText.setVisibility(View.VISIBLE);
			linkAddressText.setVisibility(View.VISIBLE);
		} else {
			recordBg.setBackgroundResource(R.drawable.pass_bg);
			startButton.setBackgroundResource(R.drawable.pass_btn);
			conclusionText.setText(R.string.good_notice);
			conclusionTipText.setText(R.string.good_result);
			startButton.setText(R.string.start_imok);
			advertiseText.setVisibility(View.GONE);
			linkAddressText.setVisibility(View.GONE);
		}
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Marks that this screen has run; the flag is written only while it is still false.
		boolean isCaculateFirst = preferences.getBoolean("isCaculateFirst", false);
		if(!isCaculateFirst) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("isCaculateFirst", true);
			editor.commit();
		}
		boolean isHWDecode = preferences.getBoolean("HWdecode", false);	
		if(!isHWDecode) {
		}
		// Must be set before showCpuScore runs, or the core count is not saved to preferences.
		initialized = true;
		Log.d("CaculateActivity", "---> SaveSoftDecodeConfig  true...");
		// Rows appear after 100, 500, 900 and 1500 ms, and each row starts counting 3 s after its
		// method runs. Each method calls SystemInfo again, so the free memory shown can differ
		// from the value used in totalScore.
		showOsScore();
		showCpuScore();
		showMemoryScore();
		showDisplayScore();
		DeviceCommon.applyWallpaper(this, contentLayout);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Measures the display on every resume; screenWidth sets where the slide-in animations
		// start.
		DisplayMetrics metric = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(metric);   
        screenWidth = metric.widthPixels;     // 屏幕宽度（像素）  
        screenHeight = metric.heightPixels;   // 屏幕高度（像素） 
	}

	protected void onPause() {
		StatService.onPause(this);		
		super.onPause();
	}

	private void showOsScore() {
		// Row 1 shows the screen resolution text and the screen score from getScreenInfo.
		final String[] screenInfo = systemInfo.getScreenInfo(this);
		if(screenInfo[0] != null)
			para1Text.setText("" +screenInfo[0]);
		if(screenInfo[1] != null) {
			// Scores of 60 or more are drawn green and lower ones red; every row follows the same
			// rule.
			if(Integer.valueOf(screenInfo[1]) >= 60) {
				number1Text.setTextColor(Color.parseColor("#24A041"));
			} else {
				number1Text.setTextColor(Color.parseColor("#FF4A2C"));
			}
			// Slides row 1 in after 100 ms. The thread below then counts the row's number and bar
			// from 0 up to the score, inclusive, once every 30 ms after a 3 s pause.
			uiHandler.sendEmptyMessageDelayed(firstCode, 100);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					for(int i = 0; i <= Integer.valueOf(screenInfo[1]); i++) {
						try {
							Thread.sleep(30);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Message msg = uiHandler.obtainMessage();
						msg.what = fifthCode;
						msg.arg1 = i;
						msg.arg2 = i;
						msg.sendToTarget();
					}
				}
			}).start();
			
		}
	}
	
	private void showCpuScore() {
		// Row 2 shows the core count and CPU score; getCpuInfo returns two values on every path,
		// so both length checks pass.
		final int[] cpuInfo = systemInfo.getCpuInfo();
		if(cpuInfo != null&&cpuInfo.length > 0) {
			para2Text.setText(cpuInfo[0] +getString(R.string.cpu_num));
			if(initialized) {
				SharedPreferences.Editor editor = preferences.edit();
				// Stores the core count under the key coreNum.
				editor.putInt("coreNum", cpuInfo[0]);
				editor.commit();
				Log.d("CaculateActivity", "Save core num = " +cpuInfo[0]);
			}
			
		}
	    if(cpuInfo != null&&cpuInfo.length > 1) {
			if(cpuInfo[1] >= 60) {
				number2Text.setTextColor(Color.parseColor("#24A041"));
			} else {
				number2Text.setTextColor(Color.parseColor("#FF4A2C"));
			}
			// Row 2 slides in after 500 ms and then counts up the same way as row 1.
			uiHandler.sendEmptyMessageDelayed(secondCode, 500);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					for(int i = 0; i <= cpuInfo[1]; i++) {
						try {
							Thread.sleep(30);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Message msg = uiHandler.obtainMessage();
						msg.what = sixthCode;
						msg.arg1 = i;
						msg.arg2 = i;
						msg.sendToTarget();
					}
				}
			}).start();
		}
	}
	
	private void showMemoryScore() {
		// Row 3 shows the Android version text and score from getOsVersionInfo, and slides in
		// after 900 ms.
		final String[] osInfo = systemInfo.getOsVersionInfo();
		if(osInfo[0] != null)
			para3Text.setText("" +osInfo[0]);
		if(osInfo[1] != null) {
			if(Integer.valueOf(osInfo[1]) >= 60) {
				number3Text.setTextColor(Color.parseColor("#24A041"));
			} else {
				number3Text.setTextColor(Color.parseColor("#FF4A2C"));
			}
			uiHandler.sendEmptyMessageDelayed(thirdCode, 900);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					for(int i = 0; i <= Integer.valueOf(osInfo[1]); i++) {
						try {
							Thread.sleep(30);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Message msg = uiHandler.obtainMessage();
						msg.what = seventhCode;
						msg.arg1 = i;
						msg.arg2 = i;
						msg.sendToTarget();
					}
				}
			}).start();
		}
	}
	
	private void showDisplayScore() {
		// Row 4 shows the free memory text and score from getMemoryInfo, and slides in after 1500
		// ms.
		final String[] memoryInfo = systemInfo.getMemoryInfo();
		if(memoryInfo[0] != null)
			para4Text.setText("" +memoryInfo[0]);
		if(memoryInfo[1] != null) {
			if(Integer.valueOf(memoryInfo[1]) >= 60) {
				number4Text.setTextColor(Color.parseColor("#24A041"));
			} else {
				number4Text.setTextColor(Color.parseColor("#FF4A2C"));
			}
			uiHandler.sendEmptyMessageDelayed(fourthCode, 1500);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					for(int i = 0; i <= Integer.valueOf(memoryInfo[1]); i++) {
						try {
							Thread.sleep(30);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Message msg = uiHandler.obtainMessage();
						msg.what = eighthCode;
						msg.arg1 = i;
						msg.arg2 = i;
						msg.sendToTarget();
					}
				}
			}).start();
		}
	}

	/**
	 * Opens ImokerMainActivity and finishes this activity, so pressing back does not return here.
	 */
	public void onClick(View v) {
		if(v.getId() == R.id.star_btn) {
			startActivity(new Intent(CaculateActivity.this, (ImokerMainActivity.class)));
			finish();
		}
	}

	/**
	 * An inner class so it can use the activity's context for system services and string
	 * resources. Each method returns a label and a score, with the score as a string except in
	 * getCpuInfo.
	 */
	class SystemInfo {

		// 获取内存信息
		private String[] getMemoryInfo() {
			ActivityManager am = (ActivityManager) CaculateActivity.this
					.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(mi);
			// Formatter turns the free byte count into a number followed by a unit; the number
			// before GB or MB is parsed and banded by toMemoryScore.
			String availMem = Formatter.formatFileSize(getBaseContext(),
					mi.availMem);
			int unitIndex = 0;
			// The score stays 50 when the text has neither unit or the unit sits at position 0.
			String memoryScore = "50";
			if (availMem.contains("GB")) {
				unitIndex = availMem.indexOf("GB");
			} else if (availMem.contains("MB")) {
				unitIndex = availMem.indexOf("MB");
			}
			if (unitIndex > 0) {
				// Commas become dots for locales that use a decimal comma, and non-breaking spaces
				// become plain spaces so Float.valueOf's trimming removes them; for example, the
				// text before GB in 1.50 GB parses to 1.5.
				Float availMemory = Float.valueOf(availMem
						.substring(0, unitIndex).replace(',', '.').replace('\u00a0', ' '));
				// A text whose unit is found but is not at the very end keeps the score of 50.
				if (availMem.endsWith("GB")) {
					memoryScore = toMemoryScore(availMemory, "GB");
				} else if (availMem.endsWith("MB")) {
					memoryScore = toMemoryScore(availMemory, "MB");
				}
			}
			return new String[] {
					getString(R.string.availMemory)
							+ Formatter.formatFileSize(getBaseContext(),
									mi.availMem), memoryScore };
		}

		// 根据可用内存大小换算成评分
		private String toMemoryScore(Float availMemory, String unit) {
			String memoryScore = null;
			// Megabytes are turned into gigabytes by dividing by 1000, so 750 MB becomes 0.75 and
			// scores 70.
			if (unit.equalsIgnoreCase("MB"))
				availMemory = availMemory / 1000;
			// Under 0.5 scores 50, 0.5 to under 1 scores 70, 1 to under 2 scores 80, and 2 or more
			// scores 100; for example, 1.5 GB scores 80.
			if (availMemory < (float) 0.5) {
				memoryScore = "50";
			} else if (availMemory >= (float) 0.5
					&& availMemory < (float) 1) {
				memoryScore = "70";
			} else if (availMemory >= (float) 1
					&& availMemory < (float) 2) {
				memoryScore = "80";
			} else if (availMemory >= (float) 2) {
				memoryScore = "100";
			}
			return memoryScore;
		}

		// 获取手机CPU信息
		public int[] getCpuInfo() {
			int score = 0;
			int coreNum;
			try {
				class CpuDirFilter implements FileFilter {

					public boolean accept(File pathname) {
						// Pattern.matches must match the whole name, so only cpu followed by
						// exactly one digit counts: cpu0 to cpu9 count, while names such as
						// cpufreq or cpu10 do not.
						if (Pattern.matches("cpu[0-9]", pathname.getName()))
							return true;
						return false;
					}
				}
				File dir = new File("/sys/devices/system/cpu/");
				// listFiles returns null when the path cannot be listed; reading its length then
				// throws, and the catch below returns one core with a score of 60.
				File[] files = dir.listFiles(new CpuDirFilter());
				// 指定机型上少于4个cpu目录时核心数加2
				if (!MyApplication.deviceModel.equals(MyApplication.f1Model)&&!MyApplication.deviceModel.equals(MyApplication.f1tdModel)
						&&!MyApplication.deviceModel.equals(MyApplication.pa20Model)&&!MyApplication.deviceModel.equals(MyApplication.m1Model)) {
					// For models outside the four listed, the directory count is taken as the core
					// count.
					coreNum = files.length;
				} else {
					// For the four listed models, fewer than 4 directories count as two more
					// cores, so 2 directories give 4.
					if (files.length < 4) {
						coreNum = files.length + 2;
					} else {
						coreNum = files.length;
					}
				}
				// Two cores score 90, more than two score 100, and zero or one core scores 50.
				if (coreNum == 2) {
					score = 90;
				} else if (coreNum > 2) {
					score = 100;
				} else {
					score = 50;
				}
				return new int[] { coreNum, score };
			} catch (Exception e) {
				e.printStackTrace();
				return new int[] { 1, 60 };
			}
		}

		// 返回屏幕分辨率
		public String[] getScreenInfo(Context context) {
			DisplayMetrics dm = new DisplayMetrics();
			dm = context.getResources().getDisplayMetrics();
			int height = dm.heightPixels;
			int width = dm.widthPixels;
			int score = 60;

			// The score is 60 only when the pixel count is below 1280*720, which is 921600; a 1280
			// by 720 screen or anything larger scores 100.
			if (width * height < 1280 * 720
					&& width * height < 1920 * 1080) {
				score = 60;
			} else {
				score = 100;
			}
			String screenInfo = getString(R.string.displayMetrics)
					+ String.valueOf(width);
			// The label shows the resolution as width*height, for example 720*1280 on a
			// 720-pixel-wide portrait screen.
			String[] info = new String[] { screenInfo + "*" + height + "", "" +score  };
			return info;
		}

		// 获取操作系统版本
		public String[] getOsVersionInfo() {
			int score;
			String OS_version = "Android version:" + Build.VERSION.RELEASE;
			String release = Build.VERSION.RELEASE;
			// Only the first three characters are parsed, so 4.1.2 becomes 4.1; a release of three
			// characters or fewer, such as 9 or 10, is parsed whole.
			double version = Double.parseDouble(release.length() > 3 ? release.substring(0, 3) : release);
			// Up to 4.0 scores 60, above 4.0 and below 4.2 scores 90, and 4.2 or later scores 100;
			// for example, a release of 10 is read as 10.0 and scores 100.
			if (version <= 4.0) {
				score = 60;
			} else if (version > 4.0 && version < 4.2) {
				score = 90;
			} else {
				score = 100;
			}
			return new String[] { OS_version, score+"" };
		}

	}
}
