/*
 * Gson TypeToken for BaseItem, keeping the PlayUrlBuilder it was made in.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

class PlayUrlBuilder$2 extends TypeToken<BaseItem> {
	final PlayUrlBuilder this$0;

	PlayUrlBuilder$2(PlayUrlBuilder this$0) {
		this.this$0 = this$0;
	}
}
