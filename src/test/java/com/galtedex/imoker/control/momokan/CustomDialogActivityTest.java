/*
 * Checks CustomDialogActivity in two cases. With a msg extra it shows that text in an AlertDialog,
 * and the dialog's negative button finishes the activity. Without the extra it shows the chang_tip
 * string.
 */
package com.galtedex.imoker.control.momokan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.galtedex.imoker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The exit / lost-link dialog of the reflection screen. */
@RunWith(RobolectricTestRunner.class)
public class CustomDialogActivityTest {

    @Test
    public void showsTheReasonAndClosesWithItsButton() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomDialogActivity.class)
                .putExtra("msg", "被抢断");
        ActivityController<CustomDialogActivity> controller =
                Robolectric.buildActivity(CustomDialogActivity.class, intent).setup();
        // setup runs create, start and resume, so the dialog is already showing and is the latest
        // one Robolectric recorded.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

        assertTrue(dialog.isShowing());
        assertEquals("被抢断", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs whatever the click posted to the main looper before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void withoutAReasonItTellsTheLinkIsLost() {
        // No intent is given, so the activity gets one without a msg extra.
        ActivityController<CustomDialogActivity> controller =
                Robolectric.buildActivity(CustomDialogActivity.class).setup();

        // The latest dialog is the one just shown, because each Robolectric test starts with a
        // fresh record.
        assertEquals(controller.get().getString(R.string.chang_tip),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
