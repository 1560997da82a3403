/*
 * Runs the update check against the loopback portal and waits for its AlertDialog. It then checks
 * the release that the check wrote into UpgradeUtils' static fields, and downloads the offered
 * package to compare its size and md5. The second test checks version comparison: "1.2.10" must be
 * newer than "1.2.9", which plain text comparison would get wrong, so the parts are compared as
 * numbers. Equal or null versions are not newer, and only some version codes count as development
 * builds.
 */
package unnamed;

import static com.galtedex.imoker.MainLoop.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import portal.LoopbackPortal;

/** The self-upgrade check asks the update server of the replacement and offers its newer release. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeUtilsTest {

    @Test
    public void updateCheckOffersNewerReleaseFromServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String base = LoopbackPortal.start(context);

        // The handler is bound to the main looper, where the dialog that until waits for is
        // created.
        UpgradeUtils.checkUpdate(context, new Handler(Looper.getMainLooper()));
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("1.3", UpgradeUtils.versionName);
        assertEquals(1040, UpgradeUtils.versionCode);
        assertTrue(UpgradeUtils.isNewerThanLocal(context));
        // The download URL is built from the portal's base, so the file below is served by the
        // same server that answered the check.
        assertEquals(base + "/update/app/imok/f1/imok_1.3.1040.apk", UpgradeUtils.downloadUrl);

        // The offered package is the one whose size and md5 the check announced.
        File apk = File.createTempFile("imok", ".apk");
        try (InputStream in = new URL(UpgradeUtils.downloadUrl).openStream()) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The announced size must equal the served byte count exactly, and the md5 must match the
        // same bytes.
        assertEquals(UpgradeUtils.fileSize, apk.length());
        assertTrue(Md5Util.verifyMd5(apk, UpgradeUtils.md5));
    }

    @Test
    public void versionComparisonAndDevelopmentBuilds() {
        assertTrue(UpgradeUtils.isVersionNewer("1.2.10", "1.2.9"));
        assertTrue(!UpgradeUtils.isVersionNewer("1.2", "1.2"));
        assertTrue(!UpgradeUtils.isVersionNewer(null, "1.2"));
        assertTrue(UpgradeUtils.isDevVersion(1030));
        assertTrue(!UpgradeUtils.isDevVersion(1040));
    }
}
