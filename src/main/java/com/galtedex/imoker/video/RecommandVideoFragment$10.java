/*
 * Click handler for the refresh button when no network was found. It shows the fragment's loading
 * dialog, then reruns showNetworkError, which checks connectivity again and sends message 6 to
 * dismiss the dialog.
 */
package com.galtedex.imoker.video;

import android.util.Log;
import android.view.View;

class RecommandVideoFragment$10 implements View.OnClickListener
{
	final RecommandVideoFragment fragment;

	RecommandVideoFragment$10(RecommandVideoFragment param)
	{
		fragment = param;
	}

	@Override
	public void onClick(View v)
	{
		RecommandVideoFragment.getLoadingDialog(fragment).show();
		Log.i(RecommandVideoFragment.getLogTag(), "no net work refresh-->1 ");
		fragment.showNetworkError();
		Log.i(RecommandVideoFragment.getLogTag(), "no net work refresh-->2 ");
	}
}
