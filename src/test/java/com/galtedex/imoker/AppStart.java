/*
 * Walks the app's whole start-up in one test and saves a screenshot at each stage. Its helpers are
 * reused by other tests: announce publishes a dongle over mDNS, and next and follow pick up the
 * activity a screen launched and build it from that intent. followServices creates each service
 * the app asked for, and save renders a window to PNG. Robolectric never launches activities or
 * services by itself, so each one is followed explicitly in the order the app starts it.
 * MainLoop.run lets the main thread and background threads move on between steps, and the finally
 * block closes mDNS and the dongle even when a step fails.
 */
package com.galtedex.imoker;

import static com.galtedex.imoker.MainLoop.run;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.LocalActivityManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.galtedex.imoker.control.DongleSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import dongle.StandInDongle;

/**
 * The start: runs the app as its host does, under Robolectric. The stand-in dongle (UDP 12170/12180,
 * announced by mDNS on loopback) and the portal replacement run on 127.0.0.1, the phone has joined
 * the dongle's hotspot (StartHostApplication), SplashActivity is launched and followed, with the
 * services it starts, through CaculateActivity (first run) to ImokerMainActivity, and the screens
 * are saved as PNG files (-Dstart.out, target/ by default).
 * Run: mvn -q -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // The dongle starts first because its control port is what the announcement advertises.
        StandInDongle dongle = DongleSession.start("StandIn Dongle");
        JmDNS mdns = announce(dongle.getControlPort(), "StandIn Dongle");
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // The services the launcher screen asked for are created before it is followed to the
            // score screen.
            followServices();
            CaculateActivity score = follow(splash, CaculateActivity.class);
            // Eight seconds of real time let the score screen fill in before it is captured.
            run(8000);
            save(score, "start-caculate.png");
            score.findViewById(R.id.star_btn).performClick();
            ImokerMainActivity main = follow(score, ImokerMainActivity.class);
            followServices();
            run(5000);
            save(main, "start-main.png");
            // The Person tab runs as a child activity held in the private localActivityManager
            // field under the id "per"; some tab buttons live in its window, not in the main one.
            Activity person = ((LocalActivityManager) ReflectionHelpers.getField(main, "localActivityManager")).getActivity("per");
            for (int tab : new int[] { R.id.recommand_video, R.id.rb_video, R.id.rb_person, R.id.person_set,
                    R.id.perosn_about }) {
                (main.findViewById(tab) != null ? main.findViewById(tab) : person.findViewById(tab)).performClick();
                run(2000);
                // The file name uses the id's resource entry name, so R.id.rb_video is saved as
                // start-main-rb_video.png.
                save(main, "start-main-" + main.getResources().getResourceEntryName(tab) + ".png");
            }
        } finally {
            mdns.close();
            dongle.close();
        }
    }

    /** Announces a stand-in dongle as the real one does: _easycontrol._udp.local., on loopback only. */
    public static JmDNS announce(int port, String name) throws Exception {
        Map<String, String> txt = new HashMap<String, String>();
        // The deviceid entry carries the BSSID that StartHostApplication uses for the joined
        // hotspot.
        txt.put("deviceid", StartHostApplication.BSSID);
        txt.put("devtype", "B");
        JmDNS mdns = JmDNS.create(InetAddress.getByName("127.0.0.1"), "standin-dongle");
        // The zeros are the record's weight and priority; the TXT map goes out as the service's
        // properties.
        mdns.registerService(ServiceInfo.create("_easycontrol._udp.local.", name, port, 0, 0, txt));
        return mdns;
    }

    /** The intent of the next activity that the given one starts, waited for up to 10 s. */
    static Intent next(Activity from) throws InterruptedException {
        Intent next = null;
        // At most 200 turns of 50 ms, so about 10 s, before giving up and returning null.
        for (int i = 0; i < 200 && next == null; i++) {
            run(50);
            // Reading the next started activity removes it, so a later call sees the one after it.
            next = shadowOf(from).getNextStartedActivity();
        }
        return next;
    }

    /** The activity that the given one starts next, created and resumed as the system does. */
    static <T extends Activity> T follow(Activity from, Class<T> type) throws InterruptedException {
        Intent next = next(from);
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            // The message shows either null or the intent of whatever other activity was started.
            throw new AssertionError("expected " + type.getName() + ", started " + next);
        }
        // setup() takes the activity through create, start and resume with the intent it was
        // launched with.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Creates the services that the app has asked to start, as the system does. */
    static void followServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Services started while others are created join the same queue, so the loop keeps going
        // until none remain.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // An implicit intent has no component and is resolved through the package manager; a
            // service that does not resolve makes this throw.
            String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
            Class<? extends Service> type = Class.forName(name).asSubclass(Service.class);
            // onCreate runs first, then onStartCommand with flags 0 and start id 1, as the system
            // would deliver them.
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
    }

    static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out; a width or height of zero makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The directory comes from -Dstart.out, otherwise "target" relative to the working
        // directory.
        File file = new File(System.getProperty("start.out", "target"), name);
        // The directory is created so that a new path given by -Dstart.out also works.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
