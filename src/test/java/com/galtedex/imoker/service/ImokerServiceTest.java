/*
 * Checks device discovery from launch: an mDNS record is published on loopback, the splash
 * activity must request the discovery service, and the service built from that request must add
 * the record to MyApplication.deviceList. The record is closed and the service destroyed in
 * finally, so a failed assertion leaves neither running for later tests.
 */
package com.galtedex.imoker.service;

import static com.galtedex.imoker.MainLoop.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galtedex.imoker.AppStart;
import com.galtedex.imoker.FreshProcess;
import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.SplashActivity;
import com.galtedex.imoker.StartHostApplication;

import javax.jmdns.JmDNS;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import unnamed.DeviceInfo2;

/** The discovery service that the launcher starts finds the dongle that announces itself by mDNS. */
@RunWith(RobolectricTestRunner.class)
public class ImokerServiceTest {
    @Rule
    public final FreshProcess fresh = new FreshProcess();

    @Test
    public void discoveryFindsTheStandInDongleOnLoopback() throws Exception {
        // The service name is matched by prefix in standIn().
        JmDNS mdns = AppStart.announce(12170, "StandIn Dongle");
        ServiceController<ImokerService> service = null;
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            // The splash only queues the start request; the service is created by hand from it.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            // The request names the service by action, not component, so the action is compared.
            assertEquals("com.galtedex.imoker.service.ImokerService", started.getAction());
            service = Robolectric.buildService(ImokerService.class, started).create();

            until(() -> standIn() != null);
            DeviceInfo2 found = standIn();
            // Loopback, because the record was published there.
            assertEquals("127.0.0.1", found.getHostAddress());
            assertEquals("B", found.getDevType());
            assertEquals(StartHostApplication.BSSID, found.getDeviceId());
        } finally {
            if (service != null) {
                service.destroy();
            }
            mdns.close();
        }
    }

    /** The stand-in dongle among the devices that discovery has found. */
    private static DeviceInfo2 standIn() {
        // Null until discovery has made the list.
        if (MyApplication.deviceList != null) {
            // Copied to an array first, so the loop walks a snapshot while discovery may still add
            // devices.
            for (DeviceInfo2 device : MyApplication.deviceList.toArray(new DeviceInfo2[0])) {
                if (device.getServiceName().startsWith("StandIn Dongle")) {
                    return device;
                }
            }
        }
        return null;
    }
}
