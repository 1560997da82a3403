/*
 * Thread that calls listServices on a Rect2 with its key and delay three times, pausing 200 ms
 * after each call; a successful call does not end the loop, and the first exception is printed and
 * stops it.
 */
package unnamed;

import android.os.SystemClock;
import android.util.Log;

class Rect2$1 extends Thread {
	
	private final Rect2 rect;
	private final String key;
	private final long delay;
	
	Rect2$1(Rect2 rect, String key, long delay) {
		this.rect = rect;
		this.key = key;
		this.delay = delay;
	}		
	
	@Override
	public void run() {
		int counter = 0;
		while(counter < 3) {
			try {
				Log.i("MdnsUtil", "serviceInfos is null, repeat counter " + (++counter));
				this.rect.listServices(this.key, this.delay);
				SystemClock.sleep(200);
			} catch (Exception exception) {
				exception.printStackTrace();
				break;
			}
		}
	}
}
