/*
 * Gson TypeToken for ChannelInfo, keeping the ChannelRepository it was made in.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

class ChannelRepository$1 extends TypeToken<ChannelInfo> {
	final ChannelRepository this$0;

	ChannelRepository$1(ChannelRepository this$0) {
		this.this$0 = this$0;
	}
}
