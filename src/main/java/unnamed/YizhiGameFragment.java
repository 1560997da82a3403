/*
 * Sets up the image fetcher and supplies the app list URL for one GameFragment subclass, using
 * context and imageResizer inherited from GameFragment.
 */
package unnamed;

import com.galtedex.imoker.R;
import com.galtedex.imoker.game.GameFragment;
import com.solide.imagelibs.ImageCache;
import com.solide.imagelibs.ImageFetcher;

/**
 * 益智游戏
 */
public class YizhiGameFragment extends GameFragment {

    @Override
    public void initData() {

        // 设置缓存参数
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
                "GameYizhiCahce");
        // Same 99 argument and empty_photo placeholder as the sibling fragments; only the cache
        // name passed above differs.
        imageResizer = new ImageFetcher(context, 99);
        imageResizer.setLoadingImage(R.drawable.empty_photo);
        imageResizer.setImageCache(ImageCache.findOrCreateCache(getActivity(),
                cacheParams));

    }

    @Override
    public String getRequestUrl() {
        // A fixed URL that matches the siblings except for typeId, which here is a long string of
        // letters and digits rather than a short number.
        String url = "http://apps.example:80/appstore_service/appStore!getTypeAppInfoList.action?typeId=40288a914086088c01409ed18c0601ca&start=0&limit=1000&orderBy=0&osVersion=14";
        return url;

    }

}
