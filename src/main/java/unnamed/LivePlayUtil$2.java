/*
 * Click listener: takes the item at the clicked position from the list reached through access$0
 * and passes its path and name to access$5.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

class LivePlayUtil$2 implements AdapterView.OnItemClickListener {
	final LivePlayUtil this$0;

	LivePlayUtil$2(LivePlayUtil this$0) {
		this.this$0 = this$0;
	}

	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
		LivePlayUtil.access$5(this$0, ((BaseItem) LivePlayUtil.access$0(this$0).get(paramInt)).getPath(), ((BaseItem) LivePlayUtil.access$0(this$0).get(paramInt)).getName());
	}
}
