/*
 * Wraps NetImgFolderJson as a Gson type token and keeps the folder view holder passed in at
 * construction.
 */
package unnamed;

import com.galtedex.imoker.video.data.NetImgFolderJson;
import com.google.gson.reflect.TypeToken;

class FolderJsonTypeToken extends TypeToken<NetImgFolderJson> {
    final LocalImageFragment.LocalFolderViewHolder holder;

    FolderJsonTypeToken(LocalImageFragment.LocalFolderViewHolder holder) {
        this.holder = holder;
    }
}
