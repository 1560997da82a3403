/*
 * Follows a boot broadcast through to playback: the receiver must request OtOService, which the
 * test then creates and starts by hand. The test plays the phone's part over UDP on loopback,
 * sending a PlayEvent2 from port 10051 to 10052 and decoding the reply. Last, the service must
 * have started VideoPlayer with the same resource code.
 */
package com.galtedex.imoker.video;

import static com.galtedex.imoker.MainLoop.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

import unnamed.BaseMessage;
import unnamed.PlayEvent2;
import unnamed.ResourceInfo;

/** The boot broadcast starts the TV-side remote-play service, which plays the title a phone sends it. */
@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    @Test
    public void bootStartsTheRemotePlayServiceWhichPlaysWhatAPhoneSends() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast is delivered on the main looper, so idling it runs the receiver.
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(OtOService.class.getName(), started.getComponent().getClassName());

        // Start flags 0 and start id 1.
        Robolectric.buildService(OtOService.class, started).create().startCommand(0, 1);
        byte[] play = new PlayEvent2(null, new ResourceInfo("f001", 1)).toBytes();
        DatagramPacket answer = new DatagramPacket(new byte[2048], 2048);
        // Bound to a fixed port so the reply comes back to a known socket; try-with-resources
        // closes it even when polling fails.
        try (DatagramSocket phone = new DatagramSocket(10051, InetAddress.getLoopbackAddress())) {
            // A 200 ms timeout turns each unanswered send into another try rather than a hang.
            phone.setSoTimeout(200);
            // The service opens its port on a thread of its own: the phone asks until it answers.
            until(() -> {
                phone.send(new DatagramPacket(play, play.length, InetAddress.getLoopbackAddress(), 10052));
                try {
                    phone.receive(answer);
                    return true;
                } catch (SocketTimeoutException e) {
                    return false;
                }
            });
        }
        // Only the received length is decoded, not the whole 2048-byte buffer.
        PlayEvent2 reply = (PlayEvent2) BaseMessage.fromBytes(answer.getData(), answer.getLength());
        assertEquals("f001", reply.getResourceInfo().getResourceCode());
        // Peeked first so the intent is taken only once it exists.
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals("f001", player.getStringExtra("resourceCode"));
    }
}
