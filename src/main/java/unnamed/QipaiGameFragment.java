/*
 * Sets up the image fetcher and supplies the app list URL for one GameFragment subclass; context
 * and imageResizer come from GameFragment.
 */
package unnamed;

import com.galtedex.imoker.R;
import com.galtedex.imoker.game.GameFragment;
import com.solide.imagelibs.ImageCache;
import com.solide.imagelibs.ImageFetcher;

/**
 * 棋牌游戏
 */
public class QipaiGameFragment extends GameFragment {

    @Override
    public void initData() {

        // 设置缓存参数
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
                "GameQipaiCahce");
        // The cache name is the only setup value that differs from the sibling fragments, which
        // use the same 99 argument and the empty_photo placeholder.
        imageResizer = new ImageFetcher(context, 99);
        imageResizer.setLoadingImage(R.drawable.empty_photo);
        imageResizer.setImageCache(ImageCache.findOrCreateCache(getActivity(),
                cacheParams));
    }

    @Override
    public String getRequestUrl() {
        // A fixed URL in which only the typeId value differs among the four fragments.
        String url = "http://apps.example:80/appstore_service/appStore!getTypeAppInfoList.action?typeId=11006&start=0&limit=1000&orderBy=0&osVersion=14";
        return url;

    }

}
