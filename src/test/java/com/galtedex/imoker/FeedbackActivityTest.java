/*
 * The tests set the "addr" entry of the "server_config" preferences, which FeedbackActivity uses
 * as its server, then wait with until for the toast that the asynchronous post brings. host keeps
 * the value found when the test object is built, and restore writes it back after each test. The
 * failure case posts to a loopback port with nothing listening; the success case posts to
 * LoopbackPortal's server, whose UpdateRoutes.feedback records each posted form.
 */
package com.galtedex.imoker;

import static com.galtedex.imoker.MainLoop.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import portal.LoopbackPortal;
import portal.UpdateRoutes;

/** Feedback (Person > settings > feedback): with no server saved through the hidden dialog, posts go to the built-in server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final String host = context.getSharedPreferences("server_config", 0).getString("addr", null);

    @After
    public void restore() {
        // If host was null, putString with null removes the key, leaving the preferences as they
        // were found.
        context.getSharedPreferences("server_config", 0).edit().putString("addr", host).commit();
    }

    @Test
    public void withNoSavedServerFeedbackGoesToTheBuiltInAddress() {
        context.getSharedPreferences("server_config", 0).edit().remove("addr").commit();
        Robolectric.buildActivity(FeedbackActivity.class).setup();
        // feedbackUrl is a static value that the screen sets when it starts up with no saved
        // server.
        assertEquals("http://itms.example/itmss/userFeedback", FeedbackActivity.feedbackUrl);
    }

    /** A post that fails keeps the screen and its text; one that the server takes closes it. */
    @Test
    public void feedbackIsThankedOnlyWhenTheServerTookIt() throws Exception {
        int closed;
        // Binding port 0 takes a free port; once the socket is closed nothing listens there, so
        // the post is refused.
        try (ServerSocket free = new ServerSocket(0)) {
            closed = free.getLocalPort();
        }
        FeedbackActivity screen = submit("http://127.0.0.1:" + closed + "/", "声音太小");
        String failed = context.getString(R.string.request_net_work_timeout);
        until(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // On failure the screen stays open and keeps the typed text, so the user can send it
        // again.
        assertFalse(screen.isFinishing());
        assertEquals("声音太小", ((EditText) screen.findViewById(R.id.feedback_text)).getText().toString());

        screen = submit(LoopbackPortal.serve() + "/", "画面清晰");
        String thanks = context.getString(R.string.submit_success);
        until(() -> thanks.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());
        // The recorded form value is still URL-encoded, so it is decoded as UTF-8 before comparing
        // it with the typed text.
        assertTrue(UpdateRoutes.feedback.stream().anyMatch(form -> "画面清晰".equals(URLDecoder.decode(form.get("feedbackText"), StandardCharsets.UTF_8))));
    }

    /**
     * Saves the server, starts a fresh screen, types and taps submit; it returns without waiting
     * for the post.
     */
    private FeedbackActivity submit(String server, String text) {
        context.getSharedPreferences("server_config", 0).edit().putString("addr", server).commit();
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.feedback_text)).setText(text);
        screen.findViewById(R.id.bt_submit).performClick();
        return screen;
    }
}
