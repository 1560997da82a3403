/*
 * Opens ReflectionActivity directly, with the http protocol, against a DongleSession of type B
 * whose resolution starts at 640*480, with handshakeState set to 2. Touches, keys and menu items
 * come back as the dongle's lastRemoteEvent frame, sensor readings as lastSensorReading, and the
 * stream, mute, IME text and session owner as plain dongle fields. Most checks wait with until,
 * because the traffic goes over UDP and other threads. tearDown stops the activity before the
 * session closes.
 */
package com.galtedex.imoker.control.momokan;

import static com.galtedex.imoker.MainLoop.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.media.AudioManager;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.galtedex.easybus.transport.udp.EasybusUdp;
import com.galtedex.easycontrol.inputcontrol.HeartCommand;
import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.R;
import com.galtedex.imoker.control.DongleSession;
import com.galtedex.mobiledlna.MovieWindowTest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppConfig;
import unnamed.MdnsSearchManager;

/**
 * The reflection screen, opened as the momokan page opens it once the handshake succeeded, against
 * the stand-in dongle on loopback. The screen is 640x360 px, so the dongle's 1280x720 space is
 * twice the phone's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class ReflectionActivityTest {
    private DongleSession session;
    private ActivityController<ReflectionActivity> controller;
    private ReflectionActivity activity;

    @Before
    public void setUp() throws Exception {
        session = new DongleSession("B");
        // A value the screen is expected to replace, so the first test can tell the negotiation
        // happened.
        session.set("resolution", "640*480");
        MyApplication.handshakeState = 2;
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        session.close();
    }

    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReflectionActivity.class)
                .putExtra("protocol", "http");
        controller = Robolectric.buildActivity(ReflectionActivity.class, intent).setup();
        activity = controller.get();
    }

    private JSONObject event() throws Exception {
        return session.frame("lastRemoteEvent");
    }

    /**
     * A single-pointer event in screen pixels, sent through dispatchTouchEvent so the activity's
     * own routing handles it.
     */
    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void playsTheDongleStreamAndSendsTouchesKeysAndMenuToIt() throws Exception {
        // As in a fresh process, no touch has gone out yet.
        ReflectionHelpers.setField(MdnsSearchManager.getInstance(), "touchTask", null);
        open();
        Object video = activity.findViewById(R.id.video_view);
        assertEquals("http://127.0.0.1:1234", ReflectionHelpers.getField(video, "path"));
        assertTrue(ReflectionHelpers.<Boolean>getField(video, "playing"));
        // The resolution is negotiated from the phone's cores; the heartbeats hold the session.
        until(() -> !"640*480".equals(session.state("resolution")) && session.state("sessionPhone") != null);

        // The first time, a guide covers the screen until it is dismissed.
        activity.findViewById(R.id.guide_two_right).performClick();
        touch(MotionEvent.ACTION_DOWN, 100, 50);
        // press 1 marks the finger-down frame; waiting for it before moving keeps the down apart
        // from the later frames.
        until(() -> "touch".equals(event().optString("action")) && event().getJSONArray("press").getInt(0) == 1);
        touch(MotionEvent.ACTION_MOVE, 110, 60);
        touch(MotionEvent.ACTION_UP, 110, 60);
        // The touches go out on their own thread: all of them, before the key, which must be the last.
        List<?> touchesToSend = ReflectionHelpers.getField(ReflectionHelpers.getField(MdnsSearchManager.getInstance(), "touchTask"), "touchQueue");
        until(() -> touchesToSend.isEmpty() && "touch".equals(event().optString("action")) && event().getJSONArray("press").getInt(0) == 0);
        // The 640x360 screen against the dongle's 1280x720 doubles both axes: the up at (110, 60)
        // arrives as (220, 120).
        assertEquals(220, event().getJSONArray("x").getInt(0));
        assertEquals(120, event().getJSONArray("y").getInt(0));

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // The default of −1 keeps a frame without press from matching.
        until(() -> event().optInt("keyvalue") == KeyEvent.KEYCODE_VOLUME_UP && event().optInt("press", -1) == 0);

        // Menu ids: 2 is the home item and 3 is the switch item.
        activity.findViewById(2).performClick();
        until(() -> event().optInt("keyvalue") == KeyEvent.KEYCODE_HOME);

        // The switch item leaves the screen and stops the dongle's stream.
        session.set("streamUrl", "mmkhttp//127.0.0.1:1234");
        activity.findViewById(3).performClick();
        // The activity is already finishing when performClick returns, before any reply from the
        // dongle.
        assertTrue(activity.isFinishing());
        until(() -> session.state("streamUrl") == null);
    }

    @Test
    public void losingTheWifiLinkEndsTheSessionWithTheLostLinkDialog() throws Exception {
        open();
        Application app = RuntimeEnvironment.getApplication();
        MovieWindowTest.topTask(ReflectionActivity.class);
        // With no active network, the connectivity broadcast reads as a lost link; idling the main
        // looper runs the receiver before the check.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        Intent dialog = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals(activity.getString(R.string.chang_tip), dialog.getStringExtra("msg"));
    }

    @Test
    public void anotherPhoneTakingTheTvOverEndsTheSessionWithTheExitDialog() throws Exception {
        open();
        until(() -> session.state("sessionPhone") != null);
        // A second UDP client on the dongle's control port; its heartbeat takes the TV over from
        // this phone.
        EasybusUdp otherPhone = new EasybusUdp("127.0.0.1", 12170);
        otherPhone.connect();
        try {
            otherPhone.send(new HeartCommand());
            Intent[] dialog = new Intent[1];
            until(() -> (dialog[0] = shadowOf(activity).getNextStartedActivity()) != null);
            assertEquals(CustomDialogActivity.class.getName(), dialog[0].getComponent().getClassName());
            assertEquals(activity.getString(R.string.interrupted_tip), dialog[0].getStringExtra("msg"));
            assertFalse(ReflectionHelpers.<Boolean>getField(activity.findViewById(R.id.video_view), "playing"));
        } finally {
            // The client's socket is released even when a wait above fails.
            otherPhone.disconnect();
        }
    }

    @Test
    public void sensorsAreSentWhileTheDongleAsksForThem() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadow.addSensor(accelerometer);
        open();
        until(() -> session.state("sessionPhone") != null);

        // The dongle asks for sensor "1"; the screen registers a listener in reply, and the same
        // call with false removes it.
        session.dongle.askSensors("1", true);
        until(() -> !shadow.getListeners().isEmpty());
        shadow.sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] { 1.5f, -2f, 9.5f }).build());
        until(() -> session.frame("lastSensorReading").has("z"));
        JSONObject sent = session.frame("lastSensorReading");
        assertEquals(Sensor.TYPE_ACCELEROMETER, sent.getInt("sensortype"));
        // The screen is turned a quarter left: the phone's axes are turned to the TV's.
        assertEquals(2, sent.getDouble("x"), 0.001);
        assertEquals(1.5, sent.getDouble("y"), 0.001);
        assertEquals(9.5, sent.getDouble("z"), 0.001);

        session.dongle.askSensors("1", false);
        until(() -> shadow.getListeners().isEmpty());
    }

    @Test
    @Config(shadows = ReflectionActivityTest.AudioManagerAfterTheTvText.class)
    public void theTvTextFieldIsEditedOnThePhone() throws Exception {
        // Set before open, so the text is already there when the screen opens and fills the input.
        session.set("imeText", "hello");
        open();
        EditText input = (EditText) activity.findViewById(R.id.headcontentInput);
        until(() -> "hello".equals(input.getText().toString()));

        input.setText("hello tv");
        until(() -> "hello tv".equals(session.state("imeText")));
    }

    /** A slow phone: onResume asks for the headset only once the TV's opening text has come. */
    @Implements(AudioManager.class)
    public static class AudioManagerAfterTheTvText extends ShadowAudioManager {
        @Implementation
        protected boolean isWiredHeadsetOn() {
            for (int i = 0; i < 300 && !tvTextSent(); i++) {
                // 50 ms each pass.
                LockSupport.parkNanos(50_000_000);
            }
            return super.isWiredHeadsetOn();
        }

        private static boolean tvTextSent() {
            // The recorded list is copied before it is scanned, because broadcasts may be recorded
            // from other threads while this one waits.
            List<Intent> sent = new ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents());
            return sent.stream().anyMatch(intent -> "com.galtedex.easycontrol.ime".equals(intent.getAction()));
        }
    }

    @Test
    public void theTvIsMutedWhileAHeadsetIsIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sticky, so the plugged state is already there when the screen registers on opening; the
        // unplug later is a plain broadcast that reaches the running receiver.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        open();
        until(() -> session.<Boolean>state("muted"));

        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        until(() -> !session.<Boolean>state("muted"));
    }

    @Test
    public void aSavedGamePadLayoutTurnsPadKeysIntoTouches() throws Exception {
        // Put before open, so the screen reads it as it starts.
        AppConfig.getValues().put("mkq", "mkq");
        open();
        // The layout is kept per TV app: the heartbeats tell which one is on top.
        until(() -> !"".equals(ReflectionHelpers.getField(activity, "currentPackageName")));
        // The first click opens the layout editor and the wait lets the direction pad be laid out;
        // after the second click, the pad's position is in the preferences read below.
        activity.findViewById(R.id.gameControlBtn).performClick();
        until(() -> activity.findViewById(R.id.iv_game_directControl).getWidth() > 0);
        activity.findViewById(R.id.gameControlBtn).performClick();
        SharedPreferences keys = activity.getSharedPreferences("com.android.launcher_game_keys_position", 0);
        int x = keys.getInt("directionX", 0);
        // The pad's centre y minus its radius gives its top edge.
        int top = keys.getInt("directionY", 0) - keys.getInt("directionR", 0);
        assertNotEquals(0, x);

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
        until(() -> "touch".equals(event().optString("action")) && event().getJSONArray("press").getInt(0) == 0);
        // The pad's up key becomes a touch at the pad's top edge, in phone pixels doubled for the
        // dongle: x 150 would arrive as 300.
        assertEquals(x * 2, event().getJSONArray("x").getInt(0));
        assertEquals(top * 2, event().getJSONArray("y").getInt(0));
    }
}
