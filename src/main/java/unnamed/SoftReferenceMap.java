/*
 * LinkedHashMap of string keys to softly held bitmaps, capped at 15 entries. With accessOrder
 * true, the least recently accessed entry is evicted first.
 */
package unnamed;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

class SoftReferenceMap extends LinkedHashMap<String,SoftReference<Bitmap>>{

    final ApiEndpoints endpoints;
    private static final long serialVersionUID = 6040103833179403725L;

    SoftReferenceMap(ApiEndpoints endpoints,int initialCapacity, float loadFactor, boolean accessOrder){
        super(initialCapacity ,loadFactor ,accessOrder);
        this.endpoints = endpoints;
    }

    protected boolean removeEldestEntry(Map.Entry < String ,SoftReference<Bitmap>>entry){
        // A put that brings the size to 16 drops the eldest entry.
        return size() > 15;
    }
}
