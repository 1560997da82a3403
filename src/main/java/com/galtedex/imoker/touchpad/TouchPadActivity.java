/*
 * Touch pad screen that forwards touches and menu presses to the currently selected remote device.
 * onCreate inflates the layout, attaches a TouchPadListener built around the touch point image to
 * the body image, and adds a DynamicMenuBar whose items send the back, menu and home key codes or
 * close the screen. The static sendClick, sendMove and the private sendKey all go through
 * MyApplication.remoteDevice and its state, and do nothing while either is null. The display size
 * is also kept in public static fields.
 */
package com.galtedex.imoker.touchpad;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.R;
import com.galtedex.imoker.control.momokan.DynamicMenuBar;

import unnamed.Rect2;
import unnamed.TouchPadListener;

public class TouchPadActivity extends Activity {

	private RelativeLayout mainPage;
	/**
	 * Set in setupTouchPad from the default display's pixel metrics; they stay 0 until a
	 * TouchPadActivity has been created.
	 */
	public static int screenWidth;
	public static int screenHeight;
	private ImageView bodyImage;
	private ImageView touchPoint;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.touchpad_page);
		
		setupTouchPad();
		setupMenuBar();
	}
	
	private void setupTouchPad() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		
		//setup touch point
		touchPoint = (ImageView)findViewById(R.id.touch_point);
        bodyImage = (ImageView)findViewById(R.id.touchpad_body_image);
        TouchPadListener listener = new TouchPadListener(touchPoint);
        bodyImage.setOnTouchListener(listener);
	}
	
	private void setupMenuBar() {
		mainPage = (RelativeLayout)findViewById(R.id.touchpad_main_page);
		DynamicMenuBar menu = new DynamicMenuBar(this);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		menu.setScreenSize(metrics.widthPixels, metrics.heightPixels);
		menu.setCellSize(120, 80);
		menu.setDivider(getResources().getDrawable(R.drawable.momokan_line));
		menu.setDividerWidth(2);
		// Each arrow setter is called twice with opposite flag values, giving one image per flag.
		menu.setRightArrowImageResource(R.drawable.momokan_shrink_left, false);
		menu.setRightArrowImageResource(R.drawable.momokan_strech_left, true);
		menu.setLeftArrowImageResource(R.drawable.momokan_shrink_right, false);
		menu.setLeftArrowImageResource(R.drawable.momokan_strech_right, true);
		menu.setMenuBackgroundResource(R.drawable.momokan_menu_bg1);
		// The ids 0 to 3 given here are the values switched on in onMenuClick below, so changing
		// one means changing its case too; only the back item is added through addMenuItem with a
		// true flag.
		menu.addMenuItem(0, R.drawable.btn_momokan_back_sel, true);
		menu.addMenu(1, R.drawable.btn_menu_selector);
		menu.addMenu(2, R.drawable.btn_home_selector);
		menu.addMenu(3, R.drawable.btn_momokan_change_selector);
		menu.setOnMenuBarClickListener(new DynamicMenuBar.OnMenuBarClickListener() {

			@Override
			public void onMenuClick(int menuId) {
				switch (menuId) {
				case 0:
					Log.d("TouchPadActivity", "onMenuBarClick ---> MENUBAR_TYPE_BACK");
					sendKey(KeyEvent.KEYCODE_BACK);
					break;
				case 1:
					Log.d("TouchPadActivity", "onMenuBarClick ---> MENUBAR_TYPE_MENU");
					sendKey(KeyEvent.KEYCODE_MENU);
					break;
				case 2:
					Log.d("TouchPadActivity", "onMenuBarClick ---> MENUBAR_TYPE_HOME");
					sendKey(KeyEvent.KEYCODE_HOME);
					break;
				case 3:
					Log.d("TouchPadActivity", "onMenuBarClick ---> MENUBAR_TYPE_CHANGE");
					// The change item closes this screen instead of sending a key; ids other than
					// 0 to 3 match no case and do nothing.
					finish();
					break;
				}
			}
		});

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The menu bar wraps its content and is pinned to the parent's left edge.
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mainPage.addView(menu, params);
	}
	
	/**
	 * Sends a gesture whose rectangle has only left and top set, to 2 and 1; nothing is sent while
	 * no remote device or state is selected.
	 */
	public static void sendClick() {
		Rect2 rect = new Rect2();
		rect.setLeft(2);
		rect.setTop(1);
		
		if(MyApplication.remoteDevice !=null && MyApplication.remoteDevice.getState() !=null)
			MyApplication.remoteDevice.getState().sendGesture(MyApplication.remoteDevice, rect);
	}
	
	/**
	 * Puts x into the rectangle's top and y into its left, then passes width and height through
	 * setRightBottom before sending it as a gesture.
	 */
	public static void sendMove(int x, int y , int width, int height) {
		Rect2 rect = new Rect2();
		rect.setTop(x);
		rect.setLeft(y);
		rect.setRightBottom(width, height);
		
		if(MyApplication.remoteDevice !=null && MyApplication.remoteDevice.getState() !=null)
			MyApplication.remoteDevice.getState().sendGesture(MyApplication.remoteDevice, rect);
	}
	
	/**
	 * Returns true for every key without calling super, so no key reaches the default handling;
	 * back finishes the activity here instead.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}
	
	/**
	 * Forwards the Android key code to the remote device's state, or drops it when no device or
	 * state is selected.
	 */
	private void sendKey(int key) {
		if(MyApplication.remoteDevice !=null && MyApplication.remoteDevice.getState() !=null)
			MyApplication.remoteDevice.getState().sendKey(MyApplication.remoteDevice, key);
	}
}
