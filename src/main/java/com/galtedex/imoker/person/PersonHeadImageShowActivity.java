/*
 * Full-screen viewer for one head image that closes on any touch. onCreate puts the
 * "person_head_url" extra into a one-element list, which the anonymous adapter exposes to the
 * image library. initImageFetcher must run before loadImage(0): it builds the ImageFetcher,
 * attaches that adapter and a cache named "person_head_image_cache", and sets an onSub hook. The
 * hook cuts a URL containing "Signature" at its '?' and returns any other URL unchanged.
 * loadImage(0) then asks the fetcher for position 0, the only URL, and puts the result in the
 * image view.
 */
package com.galtedex.imoker.person;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.galtedex.imoker.R;
import com.solide.imagelibs.ImageCache;
import com.solide.imagelibs.ImageFetcher;
import com.solide.imagelibs.ImageResizer;
import com.solide.imagelibs.ImageWorker;
import com.solide.imagelibs.OnSubString;

import java.util.ArrayList;

public class PersonHeadImageShowActivity extends FragmentActivity{
    private ArrayList<String> urls;
    private ImageResizer imageResizer;
    /**
     * Reads urls directly, so the list must be filled before the fetcher asks for items.
     */
    private ImageWorker.ImageWorkerAdapter adapter = new ImageWorker.ImageWorkerAdapter() {
        @Override
        public Object getItem(int position) {
            return urls.get(position);
        }

        @Override
        public int getSize() {
            return urls.size();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_header_image_shower);

        urls = new ArrayList<String>(1);
        Intent intent = getIntent();
        urls.add(intent.getStringExtra("person_head_url"));

        initImageFetcher();
        ImageView imageView = (ImageView ) findViewById(R.id.person_header_image);
        imageResizer.loadImage(0,imageView );
    }

    public void initImageFetcher(){
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("person_head_image_cache");
        imageResizer = new ImageFetcher(this, 360);
        imageResizer.setAdapter(adapter);
        imageResizer.setImageCache(ImageCache.findOrCreateCache(this, cacheParams));
        imageResizer.setOnSubString(new OnSubString() {

            @Override
            public String onSub(String url) {
                // For a URL such as "h/a.jpg?Signature=x", onSub returns "h/a.jpg"; a URL without
                // "Signature" is returned as it is.
                if(url.contains("Signature")){
                    return url.substring(0, url.indexOf("?"));
                }
                return url;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch event closes the screen and is reported as handled.
        finish();//点击任意地方，关闭页面
        return true;
    }
}
