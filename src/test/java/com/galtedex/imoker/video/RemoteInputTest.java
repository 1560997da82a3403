/*
 * Checks the input method's round trip through broadcasts: showing it sends the field's current
 * text in an inputRequest broadcast, and an inputDone broadcast with new text replaces the field's
 * content. BoundRemoteInput hands out the field's input connection through a static field, which
 * the test sets before the service is built.
 */
package com.galtedex.imoker.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The phone-side input method: it asks the remote for text and fills the field with the answer. */
@RunWith(RobolectricTestRunner.class)
public class RemoteInputTest {
    /** Stands for the framework, which binds the input method to the focused field. */
    public static class BoundRemoteInput extends RemoteInput {
        /**
         * Static so the service instance that Robolectric builds sees the connection the test set;
         * it stays set for later tests in the JVM.
         */
        static InputConnection field;

        @Override
        public InputConnection getCurrentInputConnection() {
            return field;
        }
    }

    @Test
    public void asksForTheFieldsTextAndCommitsTheAnswer() {
        Application app = RuntimeEnvironment.getApplication();
        EditText field = new EditText(app);
        field.setText("old text");
        BoundRemoteInput.field = field.onCreateInputConnection(new EditorInfo());
        RemoteInput ime = Robolectric.buildService(BoundRemoteInput.class).create().get();

        // false means the input method's own window is not shown.
        assertFalse(ime.onShowInputRequested(InputMethodManager.SHOW_IMPLICIT, false));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast is the request, since others may already be recorded.
        Intent request = sent.get(sent.size() - 1);
        assertEquals("com.fiship.remoteInput.inputRequest", request.getAction());
        assertEquals("old text", request.getStringExtra("text"));

        app.sendBroadcast(new Intent("com.fiship.remoteInput.inputDone").putExtra("text", "new text"));
        // The inputDone receiver runs on the main looper, so it is idled before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The answer replaces the old text rather than being added to it.
        assertEquals("new text", field.getText().toString());
    }
}
