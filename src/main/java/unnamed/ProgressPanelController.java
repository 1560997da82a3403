/*
 * Shows and hides a progress control panel with slide animations loaded once from the panel's
 * context. show makes the panel visible before running the in-animation, and hide runs the
 * out-animation and then sets the panel invisible. All checks use only the panel's own visibility
 * flag.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.galtedex.imoker.R;
import com.galtedex.imoker.view.ProgressCtrlPanel;
import com.galtedex.imoker.view.RecommandImageView;

public class ProgressPanelController {

	private ProgressCtrlPanel panel;
	private Animation inAnimation;
	private Animation outAnimation;

	private Context context;

	public ProgressPanelController(ProgressCtrlPanel panel) {
		if (panel == null) {
			// A null panel fails fast here, since every other method dereferences it.
			throw new IllegalArgumentException("object can't be null !");
		}

		this.panel = panel;
		// The panel's context is kept so the animations can be loaded from resources right after.
		this.context = panel.getContext();

		loadAnimations();
	}

	private void loadAnimations() {
		inAnimation = AnimationUtils.loadAnimation(context, R.anim.down_in);
		outAnimation = AnimationUtils.loadAnimation(context, R.anim.down_out);
	}

	public void show() {
		if (!isShown()) {
			makeVisible();
			// The panel is made visible first so it is drawn while the in-animation runs.
			panel.startAnimation(inAnimation);
		}
	}

	public void hide() {
		if (isShown()) {
			panel.startAnimation(outAnimation);
			// INVISIBLE keeps the panel's layout space, unlike makeGone, which frees it.
			panel.setVisibility(View.INVISIBLE);
		}
	}

	public void makeVisible() {
		if (!isShown()) {
			panel.setVisibility(View.VISIBLE);
		}
	}

	public void makeGone() {
		if (isShown()) {
			panel.setVisibility(View.GONE);
		}
	}

	public boolean isShown() {
		// Only this view's own flag is checked; a hidden parent still counts as shown here, unlike
		// View.isShown.
		return panel.getVisibility() == View.VISIBLE;
	}

	public int getHeight() {
		return panel.getHeight();
	}

	class ProgressViewHolder {
		TextView title;
		RecommandImageView poster;
	}
}
