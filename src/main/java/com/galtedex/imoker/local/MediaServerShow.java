/*
 * Opens the DMSGridWindow grid, setting baseUrl to "media" only after the base onCreate returns.
 */
package com.galtedex.imoker.local;

import android.os.Bundle;

import com.galtedex.mobiledlna.DMSGridWindow;

public class MediaServerShow extends DMSGridWindow {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseUrl = "media";
	}
}
