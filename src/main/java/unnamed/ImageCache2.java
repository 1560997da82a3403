package unnamed;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Two-tier bitmap cache: a strong map is checked first, then soft references. Both maps are static
 * and shared by every caller.
 */
public class ImageCache2
{
	private static ImageCache2 instance = new ImageCache2();
	public static ConcurrentHashMap<String, Bitmap> bitmaps;
	public static ConcurrentHashMap<String, SoftReference<Bitmap>> softBitmaps;
	{
		// This instance initializer reassigns the static maps; the static instance runs it once at
		// class load, and any further construction would replace the shared maps.
		softBitmaps = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
		bitmaps = new ConcurrentHashMap<String, Bitmap>();

	}

	/**
        * 获取缓存的位图
        * **/
	public Bitmap getBitmap(String strID)
	{
		if (strID == null)
		{
				return null;
		}
		Bitmap bitmap = bitmaps.get(strID);
		// A bitmap with zero width counts as a miss, so the soft tier is consulted.
		if ((bitmap == null) || (bitmap.getWidth() <= 0))
		{
			synchronized (this)
			{
				// The soft entry is removed whether or not it still holds a bitmap; a live one
				// with width moves back into the strong map.
				SoftReference<Bitmap> softReference = softBitmaps.remove(strID);
				if (softReference != null)
				{
					bitmap = softReference.get();
					if ((bitmap != null) && (!bitmap.isRecycled()))
					{
						if (bitmap.getWidth() > 0)
						{
							bitmaps.put(strID, bitmap);
						}
						else
						{
							bitmap.recycle();
							bitmap = null;
						}
					}
					else
					{
						bitmap = null;
					}
				}
				else
				{
					bitmap = null;
				}
			}
		}
			
		return bitmap;
		
	}
	/**
	 * Serializes storeBitmap on this instance; storeBitmap itself takes no lock.
	 */
	public void put(String strID, Bitmap bitmap)
	{
		synchronized (this)
		{
				this.storeBitmap(strID, bitmap);
		}
		
	}
	/**
	 * Null keys, null bitmaps and bitmaps under one pixel wide are ignored. An earlier bitmap
	 * under the same key in the soft map is recycled; one in the strong map is only dropped,
	 * since a view may still draw it, before the new one is stored.
	 */
	public void storeBitmap(String strID, Bitmap bitmap)
	{
		if ((strID == null) || (bitmap == null) || (bitmap.getWidth() < 1))
		{
			return;
		}
		if (softBitmaps.containsKey(strID))
		{
			SoftReference<Bitmap> softReference = softBitmaps.remove(strID);
			if (softReference != null)
			{
				Bitmap bmp = softReference.get();
				if ((bmp != null) && (!bmp.isRecycled()))
				{
					bmp.recycle();
				}
			}
		}
		if (bitmaps.containsKey(strID))
		{
			bitmaps.remove(strID);
		}
		bitmaps.put(strID, bitmap);
	}

}
