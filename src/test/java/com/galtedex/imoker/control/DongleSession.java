package com.galtedex.imoker.control;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galtedex.easybus.message.AbstractEasybusCommand;
import com.galtedex.imoker.MyApplication;

import java.net.BindException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.util.ReflectionHelpers;

import dongle.StandInDongle;
import unnamed.AppConfig;
import unnamed.DeviceInfo2;

/**
 * For the control screens' tests: the stand-in dongle on the ports the app talks to (127.0.0.1,
 * UDP 12170 and 12180), chosen as the phone's remote device as discovery would give it.
 */
public class DongleSession {
    public final StandInDongle dongle;
    private final String devType;

    public DongleSession(String devType) throws Exception {
        dongle = bind();
        dongle.start();
        this.devType = devType;
        choose();
    }

    /** Makes the dongle the phone's remote device, as picking it from the found ones does. */
    public void choose() {
        DeviceInfo2 device = new DeviceInfo2("StandIn Dongle", "_easycontrol._udp.local.", 12170, null, "127.0.0.1");
        device.setDevType(devType);
        MyApplication.remoteDevice = device;
    }

    /** The ports are fixed: tests run at the same time in other JVMs may hold them for a while. */
    private static StandInDongle bind() throws Exception {
        for (int i = 0;; i++) {
            try {
                return new StandInDongle(InetAddress.getByName("127.0.0.1"), 12170, 12180, "StandIn Dongle");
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
        return ReflectionHelpers.getField(dongle, name);
    }

    public void set(String name, Object value) {
        ReflectionHelpers.setField(dongle, name, value);
    }

    /** The fields of a frame the dongle keeps (lastRemoteEvent, lastSensorReading); {} when none. */
    public JSONObject frame(String name) throws Exception {
        AbstractEasybusCommand frame = state(name);
        return new JSONObject(frame == null ? "{}" : new String(frame.dataToBytes(), StandardCharsets.UTF_8));
    }

    /** Runs the main thread's queue until the condition holds, for up to 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Stops the dongle and forgets the app's session state, which lives in statics. */
    public void close() {
        dongle.close();
        MyApplication.remoteDevice = null;
        MyApplication.handshakeState = 0;
        MyApplication.wfdApState = 0;
        MyApplication.toutoukanFragment = null;
        AppConfig.getValues().clear();
    }
}
