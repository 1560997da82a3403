/*
 * Polls the device's total received bytes once a second until stopped is set. Whenever the
 * kilobyte count changed since the last poll, it asks the handler to refresh the volume display.
 */
package unnamed;

import android.net.TrafficStats;
import android.os.Handler;

class TrafficMonitorRunnable implements Runnable {
    private final Handler handler;
    /**
     * volatile so that a write from another thread ends the loop within about one sleep period.
     */
    volatile boolean stopped;
    private long previousRxKb;
    private long rxKb;
    private double baseRxKb;
    private double speedKb;

    TrafficMonitorRunnable(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        while (!stopped) {
            previousRxKb = rxKb;
            rxKb = TrafficStats.getTotalRxBytes() / 1024L;// 转为KB
            // On the first pass baseRxKb is 0, so the "speed" is the whole total, and a message is
            // sent if any bytes have been received.
            speedKb = rxKb - baseRxKb;

            baseRxKb = rxKb;
            if (speedKb != 0.0) {
                handler.sendEmptyMessage(VolumeHandler.UPDATE_VOLUME);
            }
            try {
                Thread.sleep(1 * 1000);// 1秒钟定时
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
