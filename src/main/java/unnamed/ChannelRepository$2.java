/*
 * Gson TypeToken for ListItem, keeping the ChannelRepository it was made in.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

class ChannelRepository$2 extends TypeToken<ListItem> {
	final ChannelRepository this$0;

	ChannelRepository$2(ChannelRepository this$0) {
		this.this$0 = this$0;
	}
}
