/*
 * Theme picker offering three wallpapers. The chosen name is kept under "wallpaper" in the default
 * shared preferences, defaulting to "wallpaper_one", and the chosen tile gets the focus image
 * while the other two are cleared. Each click posts an event-bus message and sends a
 * "WallpaperChange" broadcast carrying the name so other screens can update, then reapplies the
 * background to this screen through DeviceCommon.applyWallpaper.
 */
package com.galtedex.imoker.person;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.R;

import unnamed.DeviceCommon;

/**
 * 主题管理界面
 */
public class PerosnWallpapger extends Activity implements View.OnClickListener {
	private Context context;
	private ImageView wallpaperOne, wallpaperTwo, wallpaperThree;
	private ImageButton backButton;
	private Button controlButton;
	private TextView folderName;
	private SharedPreferences preferences;
	private RelativeLayout wallpaperLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_wallpaper);
		context = PerosnWallpapger.this;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		wallpaperOne = (ImageView) findViewById(R.id.wallpaper_one);
		wallpaperTwo = (ImageView) findViewById(R.id.wallpaper_two);
		wallpaperThree = (ImageView) findViewById(R.id.wallpaper_three);
		wallpaperOne.setOnClickListener(this);
		wallpaperTwo.setOnClickListener(this);
		wallpaperThree.setOnClickListener(this);

		backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		controlButton =(Button) findViewById(R.id.control_btn);
		folderName = (TextView) findViewById(R.id.folder_name);
		folderName.setText(R.string.set_theme);
		
		// A stored value other than the three known names matches no branch, so no tile is
		// highlighted.
		String wallpaperName=preferences.getString("wallpaper", "wallpaper_one");
		if(wallpaperName.equals("wallpaper_one")){
			wallpaperOne.setImageResource(R.drawable.wallpaper_focus);
			wallpaperTwo.setImageBitmap(null);
			wallpaperThree.setImageBitmap(null);
		}else if (wallpaperName.equals("wallpaper_two")){
			wallpaperTwo.setImageResource(R.drawable.wallpaper_focus);
			wallpaperOne.setImageBitmap(null);
			wallpaperThree.setImageBitmap(null);
		}else if (wallpaperName.equals("wallpaper_three")){
			wallpaperThree.setImageResource(R.drawable.wallpaper_focus);
			wallpaperOne.setImageBitmap(null);
			wallpaperTwo.setImageBitmap(null);
		}
		
		wallpaperLayout=(RelativeLayout) findViewById(R.id.person_wallpaper);
		// Runs after the layout is looked up so the current theme is drawn as this screen's
		// background.
		DeviceCommon.applyWallpaper(this, wallpaperLayout);
	}
	
	@Override
	protected void onResume() {
		StatService.onResume(this);
		super.onResume();
		// Checked on every resume, so a debugMode change made while this screen was paused takes
		// effect on return.
		if(MyApplication.debugMode==true){
			controlButton.setVisibility(View.VISIBLE);
		}else{
			controlButton.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onPause() {
		StatService.onPause(this);
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		// Stays empty for the back button and any other id, so the notification below then carries
		// an empty name.
		String wallpaperName = "";
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.wallpaper_one:
			wallpaperOne.setImageResource(R.drawable.wallpaper_focus);
			wallpaperTwo.setImageBitmap(null);
			wallpaperThree.setImageBitmap(null);
			// commit writes synchronously, so the new value is stored before the broadcast below
			// goes out.
			preferences.edit().putString("wallpaper", "wallpaper_one").commit();
			wallpaperName = "wallpaper_one";
			break;
		case R.id.wallpaper_two:
			wallpaperTwo.setImageResource(R.drawable.wallpaper_focus);
			wallpaperOne.setImageBitmap(null);
			wallpaperThree.setImageBitmap(null);
			preferences.edit().putString("wallpaper", "wallpaper_two").commit();
			wallpaperName = "wallpaper_two";
			break;
		case R.id.wallpaper_three:
			wallpaperThree.setImageResource(R.drawable.wallpaper_focus);
			wallpaperOne.setImageBitmap(null);
			wallpaperTwo.setImageBitmap(null);
			preferences.edit().putString("wallpaper", "wallpaper_three").commit();
			wallpaperName = "wallpaper_three";
			break;
		default:
			break;
		}
		// Sent for every click, including the back button.
		MyApplication.eventBus.post("eventbus_wallpapger_change");
		Intent it=new Intent();
		it.putExtra("wallpaper", wallpaperName);
		it.setAction("WallpaperChange");
		sendBroadcast(it);
		
		// Redraws this screen's background after the preference has been updated.
		DeviceCommon.applyWallpaper(this, wallpaperLayout);
	}
}
