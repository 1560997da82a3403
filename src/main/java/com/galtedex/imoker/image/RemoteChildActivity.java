/*
 * A FragmentActivity that only runs the base onCreate and sets no layout.
 */
package com.galtedex.imoker.image;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class RemoteChildActivity extends FragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

}
