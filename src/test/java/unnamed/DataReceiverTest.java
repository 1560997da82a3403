package unnamed;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The reflection screen's data-rate readout: the native player reports bytes to 127.0.0.1:8888. */
@RunWith(RobolectricTestRunner.class)
public class DataReceiverTest {
    private DataReceiver receiver;

    @After
    public void tearDown() {
        receiver.stop();
        AppConfig.getValues().clear();
    }

    @Test
    public void sumsTheByteReportsAndPostsTheRateEveryTwoSeconds() throws Exception {
        AppConfig.getValues().put("net", "net");
        final LinkedBlockingQueue<Message> posted = new LinkedBlockingQueue<Message>();
        HandlerThread thread = new HandlerThread("rate");
        thread.start();
        // The handler runs on its own HandlerThread, so handleMessage can run while the test
        // thread blocks in poll. Message.obtain(msg) keeps a copy, because the Looper recycles the
        // original after dispatch.
        receiver = new DataReceiver(new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                posted.add(Message.obtain(msg));
            }
        });
        receiver.start();

        report(2, 2, 4096);
        report(2, 2, 2048);
        // These two reports differ from the first two only in packet type or data type, and the
        // next one has a negative count. An expected rate of 3, set against 100000-byte reports,
        // means none of the three may be counted.
        report(1, 2, 100000);
        report(2, 1, 100000);
        report(2, 2, -5);
        // poll waits up to 5 seconds, longer than the two-second posting period, and returns null
        // if nothing was posted.
        Message rate = posted.poll(5, TimeUnit.SECONDS);

        assertEquals(888801, rate.what);
        assertEquals(3, rate.obj);
        thread.quit();
    }

    @Test
    public void withoutTheNetFlagNothingIsCounted() throws Exception {
        receiver = new DataReceiver(new Handler());
        receiver.start();
        report(2, 2, 4096);
        // The pause gives the receiver time to read the packet, so a count of 0 means the packet
        // was ignored and not just still unread.
        Thread.sleep(300);
        assertEquals(0, DataReceiver.getDataCount());
    }

    /** One report of the native player: little-endian packet type, data type and byte count. */
    private static void report(int packetType, int dataType, int bytes) throws Exception {
        // Only the first 12 of the 32 bytes are written; the remaining bytes stay zero.
        byte[] data = ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(packetType).putInt(dataType).putInt(bytes).array();
        DatagramSocket socket = new DatagramSocket();
        socket.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), 8888));
        socket.close();
        Thread.sleep(50);
    }
}
