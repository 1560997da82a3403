/*
 * Declares callbacks only: an implementation receives its ViewFlow through setViewFlow, then
 * scroll offsets and the switched view with its position.
 */
package unnamed;

import android.view.View;

import com.galtedex.imoker.view.ViewFlow;

/**
 * An indicator that follows a ViewFlow's scroll position and page switches.
 */
public interface ViewFlowListener {

	void setViewFlow(ViewFlow viewFlow);

	void onScrolled(int h, int v, int oldh, int oldv);

	void onSwitched(View view, int position);

	void onViewSwitched(View view, int position);
}
