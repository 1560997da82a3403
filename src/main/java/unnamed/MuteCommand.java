/*
 * A command whose action and type keys are set once in the constructor. Each setMute call puts the
 * state key and sends the command on a new thread over a new UDP connection to host on port 12170.
 */
package unnamed;

import com.galtedex.easybus.message.AbstractEasybusCommand;
import com.galtedex.easybus.transport.udp.EasybusUdp;
import com.galtedex.easybus.util.EasyEventKey;

import java.io.IOException;

/**
 * Turns the TV's sound off or on: action "setmute", mutestate "soundoff" or "soundon", type "tv",
 * sent to the dongle's port 12170.
 */
public class MuteCommand extends AbstractEasybusCommand {
	private final String host;

	public MuteCommand(String host) {
		this.host = host;
		put(EasyEventKey.ACTION, EasyEventKey.ACTION_SET_MUTE);
		put(EasyEventKey.MUTE_KEY_TYPE, EasyEventKey.MUTE_VALUE_TYPE_TV);
	}

	/** Sends from a thread of its own, since the callers run on the UI thread. */
	public void setMute(boolean mute) {
		// true puts MUTE_VALUE_DISABLE and false puts MUTE_VALUE_ENABLE, replacing the state
		// written by the previous call.
		put(EasyEventKey.MUTE_KEY_STATE, mute ? EasyEventKey.MUTE_VALUE_DISABLE : EasyEventKey.MUTE_VALUE_ENABLE);
		new Thread() {
			@Override
			public void run() {
				EasybusUdp udp = new EasybusUdp(host, 12170);
				try {
					udp.connect();
					udp.send(MuteCommand.this);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// The connection made by each call is closed in finally, also after an
					// IOException from connect or send.
					udp.disconnect();
				}
			}
		}.start();
	}
}
