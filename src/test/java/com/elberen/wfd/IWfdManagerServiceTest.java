package com.elberen.wfd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A call through the binder proxy reaches the service with the values the app set. */
@RunWith(RobolectricTestRunner.class)
public class IWfdManagerServiceTest {
    private WfdResolution received;
    private int port;
    private boolean enabled;

    @Test
    public void proxyCallsArriveWhole() throws Exception {
        IWfdManagerService.Stub service = new IWfdManagerService.Stub() {
            public boolean isEnabled() { return enabled; }
            public void setEnabled(boolean on) { enabled = on; }
            public boolean isSessionConnected() { return true; }
            public void startApMode() { }
            public void disconnect(IWfdActionCallback callback) { }
            public void setSessionControlPort(int p) { port = p; }
            public void setResolution(WfdResolution resolution) { received = resolution; }
        };
        IWfdManagerService proxy = new IWfdManagerService.Stub.Proxy(service);
        WfdResolution resolution = new WfdResolution();
        resolution.width = 1280;
        resolution.height = 720;
        resolution.frameRate = 30;
        resolution.preferred = true;
        proxy.setResolution(resolution);
        proxy.setSessionControlPort(8554);
        proxy.setEnabled(true);

        assertEquals(720, received.height);
        assertEquals(30, received.frameRate);
        assertTrue(received.preferred && received.width == 1280);
        assertEquals(8554, port);
        assertTrue(proxy.isEnabled() && proxy.isSessionConnected());
    }
}
