/*
 * Background thread that MdnsDiscovery.discover starts when a listing comes back empty. It lists
 * the same type three more times, pausing 200 ms after each pass, and discards the results; an
 * exception stops the loop.
 */
package unnamed;

import android.os.SystemClock;
import android.util.Log;

/**
 * 周期性尝试检查一个discover
 *
 */
class MdnsDiscoveryRetry extends Thread
{
    MdnsDiscoveryRetry(MdnsDiscovery peer, String type, long timeout)
    {
    	this.timeout = timeout;
        serviceType = type;
    	owner = peer;
    }

    public void run()
    {
        int counter = 0;
        try {
            // The counter is checked before it is incremented, so exactly three passes run.
            while (counter++ < 3) {
            	Log.i("MdnsUtil","serviceInfos is null, repeat counter " + counter);
                owner.listServices(serviceType, timeout);
                SystemClock.sleep(200);
            }
        } catch (Exception e){
        	e.printStackTrace();
        }
    }

    private String serviceType;
    private long timeout;
    MdnsDiscovery owner;
}
