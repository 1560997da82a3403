package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;

/**
 * LRU cache sized in kilobytes, so maxSize must also be given in KB.
 */
class BitmapMemoryCache extends LruCache<String,Bitmap>{

    final ApiEndpoints endpoints;

    BitmapMemoryCache(ApiEndpoints endpoints ,int maxSize){
        super(maxSize);
        this.endpoints = endpoints;
    }

    //LruCache 移除缓存对象时回调
    protected void entryRemoved(boolean evicted, String key, Bitmap oldValue,Bitmap newValue){
        cacheEvicted(evicted,key,oldValue,newValue);
    }
    //计算缓存对象大小
    protected int sizeOf(String key,Bitmap value){
        return sizeKb(key ,value);
    }
    @SuppressLint("NewApi")
    protected int sizeKb(String key,Bitmap value){
        return value.getByteCount() / 1024;
    }

    /**
     * A bitmap that is evicted or replaced moves to the soft cache, where it can still be found
     * until the garbage collector clears it.
     */
    protected void cacheEvicted(boolean evicted,String key,Bitmap oldValue ,Bitmap newValue){
        if(oldValue != null){
            ApiEndpoints.getSoftCache().put(key ,new SoftReference<Bitmap>(oldValue));
        }
    }
}
