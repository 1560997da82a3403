/*
 * Image variant of DMSGridWindow. It sets baseUrl to "image", takes the superclass's type2Urls as
 * its URI list, and wires an ImageFetcher over that list with its own "remote_image_cache" cache.
 */
package com.galtedex.imoker.image;

import android.os.Bundle;

import com.galtedex.imoker.R;
import com.galtedex.mobiledlna.DMSGridWindow;
import com.solide.imagelibs.ImageCache;
import com.solide.imagelibs.ImageFetcher;
import com.solide.imagelibs.ImageResizer;
import com.solide.imagelibs.ImageWorker;

import java.util.List;

public class ImageRenderShow extends DMSGridWindow {
	
	private List<String> uris;
	private ImageResizer imageFetcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseUrl = "image";
		// Keeps the list object that type2Urls refers to after super.onCreate; the adapter below
		// reads from that object on every call.
		uris = type2Urls;
		
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("remote_image_cache");
		
		imageFetcher = new ImageFetcher(this, 99);
		imageFetcher.setAdapter(adapter);
		imageFetcher.setLoadingImage(R.drawable.empty_photo);
		imageFetcher.setImageCache(ImageCache.findOrCreateCache(this, cacheParams));
		
	}
	/**
	 * 自定义Adapter
	 */
	private ImageWorker.ImageWorkerAdapter adapter = new ImageWorker.ImageWorkerAdapter() {
		
		@Override
		public Object getItem(int num) {
			return uris.get(num);
		}
		
		@Override
		public int getSize() {
			return uris.size();
		}
	};

}
