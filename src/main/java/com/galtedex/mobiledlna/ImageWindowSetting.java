/*
 * Shows image preferences from R.xml.image_setting; the preferences name is set first so the
 * values go to that named file.
 */
package com.galtedex.mobiledlna;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.galtedex.imoker.R;

public class ImageWindowSetting extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPreferenceManager().setSharedPreferencesName("HomePlayer.Preferences");
		addPreferencesFromResource(R.xml.image_setting);
	}
}
