package com.galtedex.imoker.music;

import android.os.Bundle;

import com.galtedex.mobiledlna.DMSGridWindow;

/**
 * Same grid window base, but for the "music" base.
 */
public class MusicRenderShow extends DMSGridWindow {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseUrl = "music";
	}
}
