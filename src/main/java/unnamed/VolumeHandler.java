/*
 * Runs the supplied refresh callback on this handler's thread each time it receives UPDATE_VOLUME
 * (110), and ignores any other message code.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class VolumeHandler extends Handler {
    static final int UPDATE_VOLUME = 110;

    private final Runnable refreshVolume;

    VolumeHandler(Runnable refreshVolume) {
        // The no-argument constructor binds to the current thread's Looper and throws if that
        // thread has none, so this must be created on a looper thread such as the main thread.
        super();
        this.refreshVolume = refreshVolume;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case UPDATE_VOLUME:
                refreshVolume.run();
                break;
            default:
                break;
        }
    }
}
