package com.galtedex.imoker.video.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The media server address comes from the prefs "server_config"/"addr", else the built-in one. */
@RunWith(RobolectricTestRunner.class)
public class NetAddrConfigTest {

    @Test
    public void storedAddressWinsAndEmptyFallsBack() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("server_config", 0).edit().putString("addr", "http://127.0.0.1:9081/").commit();
        new NetAddrConfig().initServerAddr(context);
        assertEquals("http://127.0.0.1:9081/", NetAddrConfig.getServerAddr());

        context.getSharedPreferences("server_config", 0).edit().putString("addr", "").commit();
        new NetAddrConfig().initServerAddr(context);
        assertEquals(NetAddrConfig.NET_SERVER, NetAddrConfig.getServerAddr());
    }
}
