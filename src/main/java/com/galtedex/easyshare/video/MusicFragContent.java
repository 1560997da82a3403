/*
 * A FragmentActivity that receives RadioGroup selection changes but does nothing with them.
 */
package com.galtedex.easyshare.video;

import android.support.v4.app.FragmentActivity;
import android.widget.RadioGroup;

public class MusicFragContent extends FragmentActivity implements
		RadioGroup.OnCheckedChangeListener {
	@Override
	public void onCheckedChanged(RadioGroup arg0, int checkedId) {
		
	}
}
