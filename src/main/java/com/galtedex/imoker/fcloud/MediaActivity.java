/*
 * Shows the shared cloud-photo layout with the device wallpaper applied behind it; it has no grid
 * loading, menus or click handling.
 */
package com.galtedex.imoker.fcloud;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.galtedex.imoker.R;

import unnamed.DeviceCommon;

public class MediaActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_photo);
        DeviceCommon.applyWallpaper(this, (RelativeLayout)findViewById(R.id.image_list_wallpaper));
    }
}
