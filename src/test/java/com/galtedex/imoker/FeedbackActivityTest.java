package com.galtedex.imoker;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Feedback (Person > settings > feedback): with no server saved through the hidden dialog, posts go to the built-in server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final String host = context.getSharedPreferences("server_config", 0).getString("addr", null);

    @After
    public void restore() {
        context.getSharedPreferences("server_config", 0).edit().putString("addr", host).commit();
    }

    @Test
    public void withNoSavedServerFeedbackGoesToTheBuiltInAddress() {
        context.getSharedPreferences("server_config", 0).edit().remove("addr").commit();
        Robolectric.buildActivity(FeedbackActivity.class).setup();
        assertEquals("http://itms.example/itmss/userFeedback", FeedbackActivity.feedbackUrl);
    }
}
