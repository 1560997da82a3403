/*
 * A ViewFlow passes itself through setViewFlow, then reports new and old scroll offsets and each
 * page it switches to or away from.
 */
package unnamed;

import android.view.View;

import com.galtedex.imoker.view.ViewFlow;

/**
 * An indicator that a ViewFlow keeps up to date with its scroll position and page switches.
 */
public interface FlowIndicator {

	void setViewFlow(ViewFlow viewFlow);

	void onScrolled(int h, int v, int oldh, int oldv);

	void onSwitched(View view, int position);

	void onSwitchedAway(View view, int position);
}
