/*
 * A DMSGridWindow whose onCreate sets the inherited baseUrl field to "movie" after the parent's
 * setup has run.
 */
package com.galtedex.easyshare.video.remote;

import android.os.Bundle;

import com.galtedex.mobiledlna.DMSGridWindow;

public class VideoRenderShow extends DMSGridWindow
{
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        baseUrl = "movie";
    }
}
