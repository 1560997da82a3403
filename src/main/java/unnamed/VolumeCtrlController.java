package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;

import com.galtedex.imoker.view.VolumeCtrlPanel;

/**
 * VolumeCtrlPanel control class
 * <p>
 * Interactive with {@link VolumeCtrlPanel}
 *
 */
public class VolumeCtrlController {

    /**
     * Shows and hides a volume panel; the music-stream maximum comes from the panel's context.
     */
    private VolumeCtrlPanel panel;
    private Context context;

    private AudioManager audioManager;

    private int maxVolume;



    /**
     * construct a VolumeCtrlController with a VolumeCtrlPanel
     *
     * @param panel a VolumeCtrlPanel
     */
    public VolumeCtrlController(VolumeCtrlPanel panel) {
        // Checked first because the context and audio service are taken from the panel.
        if (null == panel) {
            throw new IllegalArgumentException("object can't be null !");
        }

        this.panel = panel;
        context = panel.getContext();

        audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        // Read once here, so later changes to the maximum are not seen.
        maxVolume = audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * show {@link VolumeCtrlController#panel} if it is hidden
     */
    public void show() {
        if (!isShowing()) {
            // show panel
            panel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * hide
     * {@link VolumeCtrlController#panel} if it is showing
     */
    public void hide() {
        if (isShowing()) {
            // hide panel
            panel.setVisibility(View.GONE);
        }
    }

    /**
     * check if {@link VolumeCtrlController#panel} is showing
     *
     * @return true if yes , otherwise false
     */
    public boolean isShowing() {
        // INVISIBLE and GONE both count as not showing, so show() also reveals an INVISIBLE panel.
        int visibility = panel.getVisibility();
        if (visibility == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

}
