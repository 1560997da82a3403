package com.galtedex.imoker.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.OtherApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone-side input method: it asks the remote for text and fills the field with the answer; the
 * field's text goes to no other app, and no other app's answer fills it.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteInputTest {
    /** Stands for the framework, which binds the input method to the focused field. */
    public static class BoundRemoteInput extends RemoteInput {
        static InputConnection field;

        @Override
        public InputConnection getCurrentInputConnection() {
            return field;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void asksForTheFieldsTextAndCommitsTheAnswer() {
        EditText field = fieldWith("old text");
        RemoteInput ime = Robolectric.buildService(BoundRemoteInput.class).create().get();

        assertFalse(ime.onShowInputRequested(InputMethodManager.SHOW_IMPLICIT, false));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent request = sent.get(sent.size() - 1);
        assertEquals("com.fiship.remoteInput.inputRequest", request.getAction());
        assertEquals("old text", request.getStringExtra("text"));

        app.sendBroadcast(new Intent("com.fiship.remoteInput.inputDone").putExtra("text", "new text"),
                MyApplication.broadcastPermission);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("new text", field.getText().toString());
    }

    @Test
    public void anotherAppNeitherHearsTheFieldsTextNorFillsTheField() throws Exception {
        EditText field = fieldWith("secret");
        RemoteInput ime = Robolectric.buildService(BoundRemoteInput.class).create().get();
        Context otherApp = OtherApp.context();
        List<String> heardByOtherApp = textsHeard(otherApp);
        // Stands for OtOService, which hands the request on to the remote.
        List<String> heardByTheApp = textsHeard(app);

        ime.onShowInputRequested(InputMethodManager.SHOW_IMPLICIT, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("secret"), heardByTheApp);
        assertTrue(heardByOtherApp.isEmpty());

        otherApp.sendBroadcast(new Intent("com.fiship.remoteInput.inputDone").putExtra("text", "injected"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("secret", field.getText().toString());
    }

    /** A field with the given text, bound to the input method. */
    private EditText fieldWith(String text) {
        EditText field = new EditText(app);
        field.setText(text);
        BoundRemoteInput.field = field.onCreateInputConnection(new EditorInfo());
        return field;
    }

    /** The texts of the input requests that a receiver of the given context hears. */
    private static List<String> textsHeard(Context context) {
        List<String> texts = new ArrayList<>();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                texts.add(intent.getStringExtra("text"));
            }
        }, new IntentFilter("com.fiship.remoteInput.inputRequest"));
        return texts;
    }
}
