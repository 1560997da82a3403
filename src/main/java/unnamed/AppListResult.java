/*
 * Carries a list of AlbumInfo items alongside whatever BaseJsonBean supplies; getItems hands back
 * that stored list itself, not a copy.
 */
package unnamed;

import com.galtedex.imoker.video.data.BaseJsonBean;

import java.util.ArrayList;

public class AppListResult extends BaseJsonBean {

    private ArrayList<AlbumInfo> items;

    public ArrayList<AlbumInfo> getItems() {
        return items;
    }


}
