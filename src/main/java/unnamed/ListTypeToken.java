/*
 * Gives Gson the type AssetListJson; the loader is only stored.
 */
package unnamed;

import com.galtedex.imoker.video.data.AssetListJson;
import com.google.gson.reflect.TypeToken;

class ListTypeToken extends TypeToken<AssetListJson> {
	final VodLoader loader;
	
	ListTypeToken(VodLoader loader){
		super();
		this.loader = loader;
	}
}
