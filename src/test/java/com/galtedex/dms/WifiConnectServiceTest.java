/*
 * Checks the Person tab's DLNA switch end to end in one test. A click stores the "connect"
 * preference and starts WifiConnectService, and creating that service starts DMSService. Wi-Fi
 * changes then stop and restart WifiConnectService while the switch is on, and after a second
 * click a connect starts nothing. Robolectric only records the services the app asks for, so each
 * one is built by hand. The wifi helper fakes each network change and drains the main looper so
 * receivers have run before the next assertion.
 */
package com.galtedex.dms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ToggleButton;

import com.galtedex.imoker.FreshProcess;
import com.galtedex.imoker.ImokerMainActivity;
import com.galtedex.imoker.Person;
import com.galtedex.imoker.R;
import com.galtedex.imoker.person.PersonDeviceActivityTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import unnamed.DmsService;

/**
 * The Person tab's DLNA switch: while it is on, the phone's media server runs whenever Wi-Fi is
 * up (WifiConnectService starts DMSService; the manifest's WifiReceiver follows Wi-Fi).
 */
@RunWith(RobolectricTestRunner.class)
public class WifiConnectServiceTest {
    @Rule
    public final FreshProcess fresh = new FreshProcess();

    @Test
    public void dlnaSwitchRunsTheMediaServerWhileWifiIsUp() {
        Application app = RuntimeEnvironment.getApplication();
        ImokerMainActivity main = Robolectric.buildActivity(ImokerMainActivity.class).setup().get();
        Person person = PersonDeviceActivityTest.personSettings(main);
        // Setting up the main activity may already have started services, so the queue is emptied
        // and the first entry read next is the one the click caused.
        shadowOf(app).clearStartedServices();

        ToggleButton dlna = (ToggleButton) person.findViewById(R.id.dlnaButtonManual);
        dlna.performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("connect", false));
        // getNextStartedService removes the intent it returns, so the later reads see only starts
        // made after this point.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WifiConnectService.class.getName(), started.getComponent().getClassName());
        // The media server, once running, answers the bind with its status binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DMSService.class),
                Robolectric.buildService(DMSService.class).get().onBind(new Intent(DmsService.class.getName())));
        // Creating the service with the intent the click produced runs its onCreate, which starts
        // DMSService; the bind answer is registered first so any bind made during creation finds
        // the binder.
        ServiceController<WifiConnectService> service = Robolectric.buildService(WifiConnectService.class, started).create();
        assertEquals(DMSService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Emptied again so the Wi-Fi steps below are checked only against their own starts and
        // stops.
        shadowOf(app).clearStartedServices();
        wifi(NetworkInfo.State.DISCONNECTED);
        assertEquals(WifiConnectService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The instance built by hand is destroyed to match the stop just seen, so the connect
        // below must start a new one.
        service.destroy();
        wifi(NetworkInfo.State.CONNECTED);
        assertEquals(WifiConnectService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // A second click turns the switch off: the preference becomes false and the running
        // service is stopped.
        dlna.performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("connect", true));
        assertEquals(WifiConnectService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        wifi(NetworkInfo.State.CONNECTED);
        // Null because the queue holds no entries: with the switch off, the connect broadcast
        // starts no service.
        assertNull(shadowOf(app).getNextStartedService());
    }

    private static void wifi(NetworkInfo.State state) {
        // Only CONNECTED maps to a connected detailed state; any other state, not just
        // DISCONNECTED, is sent as DISCONNECTED.
        NetworkInfo.DetailedState detail = state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        // The arguments to newInstance are the detailed state, TYPE_WIFI, subtype 0, available
        // true and the coarse state.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(detail,
                        ConnectivityManager.TYPE_WIFI, 0, true, state)));
        // Broadcasts are delivered through the main looper, so it is idled before returning or
        // receivers would not have run by the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
