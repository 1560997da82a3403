/*
 * Background thread that lists a service type three times on the given MdnsDiscovery, pausing 200
 * ms after each pass. It keeps none of the results, and an exception ends the loop.
 */
package unnamed;

import android.os.SystemClock;
import android.util.Log;

/**
 * 周期性尝试检查一个discover
 *
 */
class DeviceInfo2Retry extends Thread
{
    DeviceInfo2Retry(MdnsDiscovery peer, String type, long timeout)
    {
    	this.timeout = timeout;
        serviceType = type;
    	owner = peer;
    }

    public void run()
    {
        int counter = 0;
        try {
            // The counter is incremented after the check, so the passes log 1, 2 and 3.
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
