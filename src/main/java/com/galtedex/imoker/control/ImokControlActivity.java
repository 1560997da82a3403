/*
 * Hosts two fragments on one screen. It always adds a MomokanFragment to the reflection frame. It
 * adds a ToutoukanFragment, built around that same MomokanFragment instance, to the second frame
 * only when isMiracastSupported returns true; otherwise it hides that frame. Key presses and
 * releases are passed to the parent activity, so this activity must run embedded in one.
 */
package com.galtedex.imoker.control;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.R;
import com.galtedex.imoker.control.momokan.MomokanFragment;
import com.galtedex.imoker.control.toutoukan.ToutoukanFragment;

import unnamed.AppConfig;

public class ImokControlActivity extends FragmentActivity {
	private static final String TAG = "ImokControlActivity";
	private MomokanFragment momokanFragment;
	private ToutoukanFragment toutoukanFragment;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "[onCreate]");
		setContentView(R.layout.activity_imok_control);
		FragmentManager manager = getSupportFragmentManager();
		momokanFragment = new MomokanFragment();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(R.id.reflection_frame, momokanFragment,
				"MomokanActivity");
		// commitAllowingStateLoss does not throw if the activity state was already saved, but such
		// a commit can be lost if the state is later restored.
		transaction.commitAllowingStateLoss();

		// momokanFragment must be created before this point because the second fragment takes it
		// in its constructor. When the check fails, GONE hides the miracast frame and also frees
		// its space in the layout.
		if (isMiracastSupported()) {
			toutoukanFragment = new ToutoukanFragment(momokanFragment);
			transaction = manager.beginTransaction();
			transaction.add(R.id.miracast_frame, toutoukanFragment,
					"ToutoukanActivity");
			transaction.commitAllowingStateLoss();
		} else {
			((FrameLayout) findViewById(R.id.miracast_frame))
					.setVisibility(View.GONE);
		}
	}

	/**
	 * getParent() must be non-null here; this activity does no key handling of its own.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return getParent().onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return getParent().onKeyUp(keyCode, event);
	}

	/**
	 * The config flag is checked first and passes regardless of model. Otherwise only the four
	 * listed model constants pass. MyApplication.deviceModel must be non-null because equals is
	 * called on it.
	 */
	private boolean isMiracastSupported() {
		if (AppConfig.isFeatureEnabled("wfdap")) {
			Log.d(TAG, "[isSuportMiracast] Suport miracast ap mode...");
			return true;
		}
		if (MyApplication.deviceModel.equals(MyApplication.f1Model)
				|| MyApplication.deviceModel.equals(MyApplication.f1tdModel)
				|| MyApplication.deviceModel.equals(MyApplication.m1Model)
				|| MyApplication.deviceModel.equals(MyApplication.pa20Model)) {
			Log.d(TAG, "[isSuportMiracast] Galtedex devices");
			return true;
		}
		Log.e(TAG, "[isSuportMiracast] No suport miracast...");
		return false;
	}
}
