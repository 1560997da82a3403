/*
 * Background thread that calls cleanMdnsUtil and then clearMdnsCache for the listener, in that
 * order, off the calling thread.
 */
package unnamed;

class DeviceListStartThread extends Thread
{

    final DeviceListListener listener;
    
    DeviceListStartThread(DeviceListListener devicelistlistener)
    {
        listener = devicelistlistener;
    }

    @Override
    public void run()
    {
		listener.cleanMdnsUtil();
		DeviceListListener.clearMdnsCache(listener);
    }
}
