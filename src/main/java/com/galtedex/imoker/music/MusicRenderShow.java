package com.galtedex.imoker.music;

import android.os.Bundle;

import com.galtedex.mobiledlna.DMSGridWindow;

/**
 * Same grid window base, but for the "music" base, with empty refresh and open handlers.
 */
public class MusicRenderShow extends DMSGridWindow {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseUrl = "music";
	}
	
	@Override
	protected void refreshAdapter() {

	}

	@Override
	protected void openUrl(String url, int type) {
	}
}
