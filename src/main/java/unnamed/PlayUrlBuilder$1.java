/*
 * Gson TypeToken for ListItem, keeping the PlayUrlBuilder it was made in.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

class PlayUrlBuilder$1 extends TypeToken<ListItem> {
	final PlayUrlBuilder this$0;

	PlayUrlBuilder$1(PlayUrlBuilder this$0) {
		this.this$0 = this$0;
	}
}
