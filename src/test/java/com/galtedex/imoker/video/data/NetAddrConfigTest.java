/*
 * Writes an address into the server_config preferences, calls initServerAddr and reads the static
 * server address back. It does this first for a stored value, then for an empty one, which must
 * fall back to NET_SERVER. The value present before the test is captured when the test object is
 * built and written back afterwards.
 */
package com.galtedex.imoker.video.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The media server address comes from the prefs "server_config"/"addr", else the built-in one. */
@RunWith(RobolectricTestRunner.class)
public class NetAddrConfigTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Read when the test object is built, before the test writes anything, so restore can put back
     * whatever the environment had, even null.
     */
    private final String host = context.getSharedPreferences("server_config", 0).getString("addr", null);

    @After
    public void restore() {
        // The address stays in a static: later tests get the host's loopback one back.
        context.getSharedPreferences("server_config", 0).edit().putString("addr", host).commit();
        // Writing the preference alone leaves the static as it was. initServerAddr has to run
        // again to load the restored value.
        new NetAddrConfig().initServerAddr(context);
    }

    @Test
    public void storedAddressWinsAndEmptyFallsBack() {
        context.getSharedPreferences("server_config", 0).edit().putString("addr", "http://127.0.0.1:9081/").commit();
        // Here getServerAddr reflects the stored address only because initServerAddr ran after the
        // write.
        new NetAddrConfig().initServerAddr(context);
        assertEquals("http://127.0.0.1:9081/", NetAddrConfig.getServerAddr());

        context.getSharedPreferences("server_config", 0).edit().putString("addr", "").commit();
        new NetAddrConfig().initServerAddr(context);
        assertEquals(NetAddrConfig.NET_SERVER, NetAddrConfig.getServerAddr());
    }
}
