package com.galtedex.imoker.control;

import com.galtedex.easybus.message.AbstractEasybusCommand;
import com.galtedex.imoker.FreshProcess;
import com.galtedex.imoker.MyApplication;

import java.net.BindException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.robolectric.util.ReflectionHelpers;

import dongle.StandInDongle;
import unnamed.DeviceInfo2;

/**
 * For the control screens' tests: the stand-in dongle on the ports the app talks to (127.0.0.1,
 * UDP 12170 and 12180), chosen as the phone's remote device as discovery would give it.
 */
public class DongleSession {
    public final StandInDongle dongle;
    /**
     * Kept so that choose() can set remoteDevice again with the same type later in a test.
     */
    private final String devType;

    public DongleSession(String devType) throws Exception {
        dongle = start("StandIn Dongle");
        this.devType = devType;
        // The dongle is already listening before the app is pointed at it.
        choose();
    }

    /** Makes the dongle the phone's remote device, as picking it from the found ones does. */
    public void choose() {
        choose(devType);
    }

    /** Makes the stand-in dongle, of the type given, the phone's remote device. */
    public static void choose(String devType) {
        DeviceInfo2 device = new DeviceInfo2("StandIn Dongle", "_easycontrol._udp.local.", 12170, null, "127.0.0.1");
        device.setDevType(devType);
        MyApplication.remoteDevice = device;
    }

    /**
     * The stand-in dongle of the given name, started on the ports the app talks to. They are fixed:
     * tests run at the same time in other JVMs may hold them for a while.
     */
    public static StandInDongle start(String name) throws Exception {
        // Retries every 500 ms on BindException: tries 0 to 119 sleep, and the failure at i == 120
        // is rethrown, so a busy port fails the test after about 120 × 0.5 s = 60 s.
        for (int i = 0;; i++) {
            try {
                StandInDongle dongle = new StandInDongle(InetAddress.getByName("127.0.0.1"), 12170, 12180, name);
                dongle.start();
                return dongle;
            } catch (BindException e) {
                if (i == 120) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /** A field of the dongle's state. */
    public <T> T state(String name) {
        // T is inferred from the caller's target, so a wrong type fails only at the caller's cast,
        // not here.
        return ReflectionHelpers.getField(dongle, name);
    }

    public void set(String name, Object value) {
        ReflectionHelpers.setField(dongle, name, value);
    }

    /** The fields of a frame the dongle keeps (lastRemoteEvent, lastSensorReading); {} when none. */
    public JSONObject frame(String name) throws Exception {
        AbstractEasybusCommand frame = state(name);
        // The frame's data bytes are read as UTF-8 JSON; with no frame the object is empty, so
        // optString and optInt return their defaults.
        return new JSONObject(frame == null ? "{}" : new String(frame.dataToBytes(), StandardCharsets.UTF_8));
    }

    /** Stops the dongle and forgets the app's session state, which lives in statics. */
    public void close() {
        dongle.close();
        // The static session state is cleared after the dongle stops, so the next test starts
        // without it.
        FreshProcess.forgetSession();
    }
}
