/*
 * Click handler for the refresh button after a request timeout. It shows the fragment's loading
 * dialog, then has the fragment request the video data again through accessRequestVideoData.
 */
package com.galtedex.imoker.video;

import android.view.View;

class RecommandVideoFragment$9 implements View.OnClickListener
{
    final RecommandVideoFragment fragment;

    RecommandVideoFragment$9(final RecommandVideoFragment param) {
        fragment = param;
	}

    @Override
    public void onClick(final View v) {
        RecommandVideoFragment.getLoadingDialog(fragment).show();
        RecommandVideoFragment.accessRequestVideoData(fragment);
    }
}
