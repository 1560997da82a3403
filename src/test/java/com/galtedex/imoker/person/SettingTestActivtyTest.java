package com.galtedex.imoker.person;

import static com.galtedex.imoker.MainLoop.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.galtedex.easybus.transport.udp.EasybusUdp;
import com.galtedex.imoker.Person;
import com.galtedex.imoker.R;
import com.galtedex.imoker.control.DongleSession;

import java.lang.reflect.Field;
import java.net.SocketException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The hidden stream test screen: it shows the dongle's stream settings and sets them. */
@RunWith(RobolectricTestRunner.class)
public class SettingTestActivtyTest {
    private DongleSession session;
    private ActivityController<Person> person;
    private ActivityController<SettingTestActivty> screen;

    /**
     * The screen is null when the test has already destroyed it, so it is skipped here to avoid a
     * second destroy.
     */
    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        person.pause().stop().destroy();
        session.close();
    }

    private String text(int id) {
        return ((TextView) screen.get().findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStreamSettingsAndSetsThem() throws Exception {
        session = new DongleSession("B");
        session.set("videoBitrate", "4096");
        person = Robolectric.buildActivity(Person.class).setup();
        person.get().findViewById(R.id.perosn_about).performClick();
        // The about view only appears after the click, so the test waits for it before
        // long-clicking.
        until(() -> person.get().findViewById(R.id.about_viersion) != null);
        person.get().findViewById(R.id.about_viersion).performLongClick();
        Intent next = shadowOf(person.get()).getNextStartedActivity();
        assertEquals(SettingTestActivty.class.getName(), next.getComponent().getClassName());
        screen = Robolectric.buildActivity(SettingTestActivty.class, next).setup();
        // Only the bitrate was preset to 4096; the expected 720p and 30 are the values the session
        // holds without being set.
        until(() -> "720p".equals(text(R.id.tv_spfbl)) && "30".equals(text(R.id.tv_spz))
                && "4096".equals(text(R.id.tv_spml)));

        ((Spinner) screen.get().findViewById(R.id.fbl)).setSelection(1);
        ((Spinner) screen.get().findViewById(R.id.spz)).setSelection(4);
        ((Spinner) screen.get().findViewById(R.id.spml)).setSelection(0);
        // Spinner positions 1, 4 and 0 are expected to arrive at the dongle as 480p, 60 and 2048,
        // as the next assertion shows.
        screen.get().findViewById(R.id.bt_start).performClick();
        until(() -> "480p".equals(session.state("resolution")) && "60".equals(session.state("framerate"))
                && "2048".equals(session.state("videoBitrate")) && session.<Boolean>state("testUi"));
        String success = screen.get().getString(R.string.set_success);
        // Each of the three result fields must show the set-success string, not just one.
        until(() -> success.equals(text(R.id.tx_spfbl)) && success.equals(text(R.id.tx_spz))
                && success.equals(text(R.id.tx_spml)));
        assertEquals("480p", text(R.id.tv_spfbl));

        screen.get().findViewById(R.id.bt_stop).performClick();
        until(() -> !session.<Boolean>state("testUi"));

        // Leaving the screen closes its connection to the dongle.
        Field connection = SettingTestActivty.class.getDeclaredField("udp");
        // The connection field is private, so reflection is used to get the socket before the
        // screen goes away.
        connection.setAccessible(true);
        EasybusUdp udp = (EasybusUdp) connection.get(screen.get());
        screen.pause().stop().destroy();
        // Clearing the controller keeps tearDown from destroying the screen a second time.
        screen = null;
        // After the screen is destroyed, receiving on its socket throws SocketException, which
        // shows the socket was closed.
        assertThrows(SocketException.class, udp::receive);
    }
}
