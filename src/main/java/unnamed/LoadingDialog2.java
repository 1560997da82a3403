/*
 * A dialog with no title whose only content is a spinner ImageView. startAnimation sets the image
 * turning and stopAnimation clears it; neither one shows or dismisses the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.galtedex.imoker.R;

/**
 * The player's loading dialog: a spinner image that turns between startAnimation and stopAnimation.
 */
public class LoadingDialog2 extends Dialog {
	private final ImageView spinner;

	public LoadingDialog2(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		spinner = new ImageView(context);
		spinner.setImageResource(R.drawable.loading_spinner);
		setContentView(spinner);
		// A touch outside does not close the dialog; the back key can still cancel it, since
		// cancelable is left at its default.
		setCanceledOnTouchOutside(false);
	}

	public void startAnimation() {
		// Turns from 0 to 360 degrees around the image's centre (0.5 of its own width and height),
		// one turn every 1000 ms, repeating without end at a constant speed.
		Animation turn = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		turn.setDuration(1000);
		turn.setRepeatCount(Animation.INFINITE);
		turn.setInterpolator(new LinearInterpolator());
		// Each call starts a new animation, which replaces any that is already running on the
		// view.
		spinner.startAnimation(turn);
	}

	public void stopAnimation() {
		spinner.clearAnimation();
	}
}
