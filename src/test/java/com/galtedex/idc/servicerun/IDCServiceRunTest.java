/*
 * Checks the upload of stored report lines against the loopback portal. It reports 2600 lines,
 * then starts IDCServiceRun, turns the network on and waits until 2500 lines have reached the
 * portal and 100 rows remain. UploadRoutes.received is static and collects each line the portal
 * decoded, with the device type and MAC in front. It is cleared after reporting, so it holds only
 * the run's upload.
 */
package com.galtedex.idc.servicerun;

import static com.galtedex.imoker.MainLoop.until;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import com.galtedex.idc.commit.db.LogDataBaseManager;
import com.galtedex.idc.extern.CallInterface;
import com.galtedex.idc.tacticsManage.Tactics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.LoopbackPortal;
import portal.UploadRoutes;

/**
 * Reported lines are stored, then sent gzipped in full batches of 2500 to {url}/{deviceType}/{mac};
 * the server's {"r":"0"} deletes exactly that batch, and the rest waits for the next full one.
 */
@RunWith(RobolectricTestRunner.class)
public class IDCServiceRunTest {

    @Test
    public void fullBatchIsUploadedGzippedAndDeletedOnSuccess() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String base = LoopbackPortal.start(context);
        // With the network status off, the reports below only fill the store, leaving the run to
        // send them later.
        CallInterface.setNetworkStatus(false);
        CallInterface.setMacAnddevType("0c:1d:af:00:00:01", "07");
        for (int i = 0; i < 2600; i++) {
            CallInterface.report("event " + i);
        }
        UploadRoutes.received.clear();

        IDCServiceRun run = new IDCServiceRun(context);
        run.setNetworkUrl(base + "/idc");
        CallInterface.setNetworkStatus(true);
        // At least 2500 ends the wait; the exact size is asserted afterwards, so an extra batch
        // would still fail.
        until(() -> UploadRoutes.received.size() >= 2500);
        // The server's answer deletes the batch sent.
        LogDataBaseManager stored = new LogDataBaseManager(context, new Tactics());
        // The limit of 10000 is above 2600, so every remaining row is counted: 2600 − 2500 = 100.
        until(() -> {
            try (Cursor left = stored.getCursor(10000)) {
                return left.getCount() == 100;
            }
        });
        // The run is stopped before the exact checks so no later upload changes what they read.
        run.Destroy();

        assertEquals(2500, UploadRoutes.received.size());
        assertEquals("07/0c:1d:af:00:00:01 event 0", UploadRoutes.received.get(0));
        assertEquals("07/0c:1d:af:00:00:01 event 2499", UploadRoutes.received.get(2499));
        try (Cursor left = stored.getCursor(10000)) {
            left.moveToFirst();
            // Column 1 of the first remaining row holds the line text; "event 2500" shows that
            // exactly the oldest 2500 rows were deleted.
            assertEquals("event 2500", left.getString(1));
        }
    }
}
