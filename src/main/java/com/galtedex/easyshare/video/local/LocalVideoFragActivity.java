/*
 * Shows the video_remote layout with a wallpaper applied by DeviceCommon, then places a
 * VideoFragment into the activity's content area under the tag "VideoGridFragment".
 */
package com.galtedex.easyshare.video.local;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.galtedex.imoker.R;

import unnamed.DeviceCommon;
import unnamed.VideoFragment;

public class LocalVideoFragActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.video_remote);
    	DeviceCommon.applyWallpaper(this, findViewById(R.id.main_tab_content));       
               
        FragmentManager fm = getSupportFragmentManager();        
        // The tag check skips adding when the activity is recreated and the fragment manager has
        // already restored the fragment; without it, a second copy would be stacked on top.
        if (fm.findFragmentByTag("VideoGridFragment") == null)
        {
            final FragmentTransaction ft = fm.beginTransaction();            
            ft.add(android.R.id.content, new VideoFragment(), "VideoGridFragment");
            ft.commit();
            
        }
    }  
}
