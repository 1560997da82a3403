package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A phone's play request (message 101) reaches the TV-side server as its play event. */
public class PlayEvent2Test {

    @Test
    public void playRequestDecodesToThePlayEventWithItsResource() {
        byte[] datagram = new PlayEvent2(new Result(100, "play"), new ResourceInfo("asset-7", 1)).toBytes();

        BaseMessage message = BaseMessage.fromBytes(datagram, datagram.length);

        assertTrue(message instanceof PlayEvent2);
        assertEquals(2, new UdpServerHandler().toEventCode(message));
        ResourceInfo info = ((PlayEvent2) message).getResourceInfo();
        assertEquals("asset-7", info.getResourceCode());
        assertEquals(1, info.getPlayType());
    }
}
