/*
 * Drives the game download service only through its start broadcast. The first test seeds a
 * 1000-byte head of the APK and a paused record keyed by the loopback portal's URL, then checks
 * the finished record, the whole file and the install activity. The second test points the same
 * broadcast at a local socket from another app's context and expects no connection.
 */
package com.galtedex.imoker.game;

import static com.galtedex.imoker.MainLoop.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.OtherApp;
import com.galtedex.imoker.video.data.LocalDataService;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import portal.LoopbackPortal;
import unnamed.UserInfo;

/**
 * The app's "start" broadcast resumes a paused APK download where the file stopped, then installs it;
 * another app's is not obeyed.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDownloadServiceTest {

    @Test
    public void startBroadcastResumesThePausedDownloadWithARangeAndInstalls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The portal's base address comes back from start, so the download URL is only known at
        // run time.
        String url = LoopbackPortal.start(app) + "/appstore_service/apk/dragon.apk";
        // The full stub APK is both what the portal serves and the expected final content.
        byte[] apk = Files.readAllBytes(new File("stubs/portal/data/store/apk/dragon.apk").toPath());
        File file = new File(GameDownloadService.appDownloadDir, "rpg-1.apk");
        file.getParentFile().mkdirs();
        // Only the first 1000 bytes go to the target file, so the service finds a partial file of
        // that length under the game id's name.
        Files.write(file.toPath(), Arrays.copyOf(apk, 1000));
        LocalDataService data = new LocalDataService(app);
        // The record is stored as paused under the URL, the same key later read back for
        // down_state and apk_path.
        data.addGameInfo("game_download_info", url, "pause", "rpg-1", "com.example.game.dragon");
        // Robolectric's StatFs reports 100000 blocks in total, free and available for the data
        // directory.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        // The service is created before the broadcast is sent, because the test relies on it
        // hearing that broadcast.
        Robolectric.setupService(GameDownloadService.class);

        UserInfo game = new UserInfo();
        game.setUserId("rpg-1");
        game.setNickname(url);
        // The expire time field carries the APK's full length in bytes; the other setters carry
        // the game id, the URL and the package name.
        game.setExpireTime(apk.length);
        game.setSex("com.example.game.dragon");
        app.sendBroadcast(new Intent("com.galtedex.imoker.game.start").putExtra("game", game),
                MyApplication.broadcastPermission);
        // Running the main looper delivers the broadcast to the service's receiver.
        shadowOf(Looper.getMainLooper()).idle();
        // Installing is the service's last step.
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("finish", data.getGameInfo("game_download_info", url, "down_state"));

        // The file matches the APK byte for byte: its first 1000 bytes plus the remainder.
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertEquals(file.getPath(), data.getGameInfo("game_download_info", url, "apk_path"));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void anotherAppsStartBroadcastDownloadsNothingFromItsAddress() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        Robolectric.setupService(GameDownloadService.class);
        // Port 0 picks a free loopback port with a backlog of one, and try-with-resources closes
        // it at the end.
        try (ServerSocket otherAddress = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            UserInfo game = new UserInfo();
            game.setUserId("other-1");
            game.setNickname("http://127.0.0.1:" + otherAddress.getLocalPort() + "/other.apk");
            game.setExpireTime(1000);
            // This broadcast is sent without the app's broadcast permission.
            OtherApp.context().sendBroadcast(new Intent("com.galtedex.imoker.game.start").putExtra("game", game));
            shadowOf(Looper.getMainLooper()).idle();
            // An obeyed start asks the address for the file at once.
            otherAddress.setSoTimeout(2000);
            // Accept timing out after the two-second wait shows that nothing connected to the
            // address.
            assertThrows(SocketTimeoutException.class, otherAddress::accept);
        }
    }
}
