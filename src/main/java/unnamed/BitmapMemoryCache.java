/*
 * A process-wide two-level bitmap cache keyed by URL: a strong LruCache capped at an eighth of the
 * heap, measured in kilobytes, backed by an access-ordered map of at most 15 soft references that
 * receives whatever the LRU drops. getBitmap checks the strong level first, then moves a
 * still-live soft entry back into it; put writes only the strong level. Both levels are static
 * fields filled in by the private constructor that getInstance runs on first use. The nested stub
 * and proxy carry a two-int progress call over Binder as transaction code 1.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

public class BitmapMemoryCache {

	/**
	 * Created lazily by the first getInstance call and returned unchanged afterwards.
	 */
	private static BitmapMemoryCache instance;

	private static LruCache<String, Bitmap> memoryCache;

	private static LinkedHashMap<String, SoftReference<Bitmap>> softCache;

	public static BitmapMemoryCache getInstance() {
		if (null == instance) {
			instance = new BitmapMemoryCache();
		}
		return instance;
	}

	private BitmapMemoryCache() {
		// maxMemory is in bytes, and dividing by 1024 gives the same kilobyte unit that sizeOf
		// returns; with a 256 MB heap this is 262144 KB / 8 = 32768 KB of bitmaps before eviction
		// starts.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		final int cacheSize = maxMemory / 8;
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected void entryRemoved(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {
				onEntryEvicted(evicted, key, oldValue, newValue);
			}

			@Override
			protected int sizeOf(String key, Bitmap value) {
				return getBitmapSize(key, value);
			}

			@SuppressLint("NewApi")
			protected int getBitmapSize(String key, Bitmap value) {
				return value.getByteCount() / 1024;
			}

			protected void onEntryEvicted(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {
				if (oldValue != null) {
					// This callback runs inside memoryCache.put or remove, sometimes from
					// getBitmap while the same thread already holds softCache; Java monitors are
					// reentrant, so the nested lock does not block.
					synchronized (softCache) {
						softCache.put(key, new SoftReference<Bitmap>(oldValue));
					}
				}
			}
		};

		// With access order set by the third argument, get moves an entry to the tail, so
		// removeEldestEntry drops the least recently used reference once a 16th one is added.
		softCache = new LinkedHashMap<String, SoftReference<Bitmap>>(15, 0.75f,
				true) {
			private static final long serialVersionUID = 6040103833179403725L;

			@Override
			protected boolean removeEldestEntry(
					Map.Entry<String, SoftReference<Bitmap>> eldest) {
				return size() > 15;
			}
		};
	}

	public Bitmap getBitmap(String url) {

		Bitmap bitmap = null;

		// 1、先去一级缓存中找
		synchronized (memoryCache) {
			// Removing fires entryRemoved, so each hit also leaves a soft reference to the same
			// bitmap in softCache; the put that follows re-adds the bitmap as the newest entry.
			bitmap = memoryCache.get(url);
			// 2、如果找的到
			if (bitmap != null) {
				// 2.1从原位置删除并从新加入到队尾
				memoryCache.remove(url);
				memoryCache.put(url, bitmap);
				return bitmap;
			}
		}

		// 3、如果没有找到，去二级缓存中找
		synchronized (memoryCache) {
		// The locks are taken in the order memoryCache, then softCache, because promoting with put
		// can evict entries and call back into softCache.
		synchronized (softCache) {
			SoftReference<Bitmap> bitmapReference = softCache.get(url);
			if (bitmapReference != null) {
				// The referent may already have been cleared by the garbage collector, which is
				// why a null result is checked before promotion.
				bitmap = bitmapReference.get();
				// 4、如果找的到，放入一级缓存中，同时删除二级缓存中的该位图
				if (bitmap != null) {
					// The bitmap goes back to the strong level first and is then removed from the
					// soft map, so each URL ends up stored on only one level.
					memoryCache.put(url, bitmap);
					softCache.remove(url);
					return bitmap;
				} else {
					// 5、如果没有位图，删除该key
					softCache.remove(url);
				}
			}

			// 6、二级缓存都没有位图，返回null
			bitmap = null;
		}
		}

		// Reached only on a miss at both levels, so the result is always null here.
		return bitmap;
	}

	public void put(String url, Bitmap bitmap) {
		// A null bitmap is skipped; storing under an existing URL sends the previous bitmap to
		// softCache through entryRemoved.
		if (bitmap != null) {
			synchronized (memoryCache) {
				memoryCache.put(url, bitmap);
			}
		}
	}

    public void clear(){
        // evictAll fires entryRemoved for each entry and so fills softCache; clearing softCache
        // afterwards is what leaves both levels empty.
        memoryCache.evictAll();
        synchronized (softCache) {
            softCache.clear();
        }
    }

    public static abstract class BitmapMemoryCacheStub extends Binder implements ProgressCallBack {

    /**
     * Returns the local object when the binder offers a ProgressCallBack under the descriptor,
     * otherwise a proxy that forwards calls across processes; a null binder gives null.
     */
    public static ProgressCallBack asInterface (IBinder obj){
            if (obj == null) {
                    return null;
            }
            IInterface iin = obj.queryLocalInterface("com.galtedex.imoker.video.IServiceCallBack");
            if ((iin != null) && (iin instanceof ProgressCallBack)) {
                    return (ProgressCallBack) iin;
            }
            return new BitmapMemoryCacheProxy(obj);

    }

    public IBinder asBinder() {
            return this;
    }

    public boolean 	onTransact(int code, Parcel data, Parcel reply, int flags)
                    throws RemoteException {
            // INTERFACE_TRANSACTION replies with the descriptor. Code 1 reads two ints in the
            // order the proxy writes them, position then size, and any other code falls through to
            // Binder.
            switch (code) {
            case INTERFACE_TRANSACTION: {
                    reply.writeString("com.galtedex.imoker.video.IServiceCallBack");
                    return true;
        }
            case 1:{
        data.enforceInterface("com.galtedex.imoker.video.IServiceCallBack");
        this.onProgress(data.readInt(), data.readInt());
        reply.writeNoException();
        return true;
        }
            }
        return super.onTransact(code, data, reply, flags);
    }


    static class BitmapMemoryCacheProxy implements ProgressCallBack {
            private IBinder binder;

            BitmapMemoryCacheProxy(IBinder service) {
                this.binder = service;
            }
            public IBinder asBinder() {
                    return this.binder;
            }
		
        @Override
            public void onProgress(int playingPosition, int playingSize)throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                            data.writeInterfaceToken("com.galtedex.imoker.video.IServiceCallBack");
                            data.writeInt(playingPosition);
                            data.writeInt(playingSize);
                            binder.transact(1, data, reply, 0);
                            reply.readException();
                    } finally {
                            reply.recycle();
                            data.recycle();
                    }
            }
    }
}
}
