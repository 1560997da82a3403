/*
 * Tests the Game screen against the portal's store data. The first test marks a package as
 * installed and checks that its tile shows the marker and opens the game's launcher activity. It
 * then switches category and checks that a game that is not installed has the marker hidden. The
 * second test follows a download from the detail screen until the APK file is complete and an
 * install is started, then reopens the detail to find an install button. Category loading is
 * asynchronous, so shown and row poll the grid through MainLoop.until until the category's single
 * game appears.
 */
package com.galtedex.imoker;

import static com.galtedex.imoker.MainLoop.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.galtedex.imoker.game.GameDetailActiviy;
import com.galtedex.imoker.game.GameDownloadService;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The game list by category, from the game store, with the installed games marked; a game's detail downloads it. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Gives the data directory 100000 total, free and available blocks, so any free-space
        // check the screens make finds room.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
    }

    @Test
    public void categoriesListTheirGamesWithTheInstalledOnesMarked() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.game.dragon";
        // This package name must match the game's package in the store data for its tile to show
        // the installed marker.
        shadowOf(app.getPackageManager()).installPackage(installed);
        Game game = Robolectric.buildActivity(Game.class).setup().get();
        View rpg = shown(game, "Dragon Quest Lite");
        assertEquals(View.VISIBLE, rpg.findViewById(R.id.game_state_pic).getVisibility());
        // An installed game's tile opens the game.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = installed.packageName;
        launcher.activityInfo.name = "com.example.game.dragon.Main";
        // The shadow returns this ResolveInfo only for an intent equal to this one: ACTION_MAIN,
        // the launcher category and the game's package.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(installed.packageName), launcher);
        ((GridView) game.findViewById(R.id.rpg_gridview)).performItemClick(null, 0, 0);
        assertEquals(launcher.activityInfo.name, shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        // The sport category reuses the same grid, so shown and row work unchanged.
        game.findViewById(R.id.game_sport).performClick();
        View sport = shown(game, "Table Tennis");
        // GONE rather than INVISIBLE: no package for this game is installed, so its marker takes
        // no space.
        assertEquals(View.GONE, sport.findViewById(R.id.game_state_pic).getVisibility());
    }

    @Test
    public void theDetailDownloadsTheGameAndThenOffersToInstallIt() throws Exception {
        File apk = new File(GameDownloadService.appDownloadDir, "rpg-1.apk");
        // No earlier download of this game is on the phone's storage.
        apk.delete();
        Game game = Robolectric.buildActivity(Game.class).setup().get();
        // The Game screen starts the download service, which is built and started by hand because
        // Robolectric only records the request.
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(GameDownloadService.class, service).create().startCommand(0, 1);
        shown(game, "Dragon Quest Lite");
        ((GridView) game.findViewById(R.id.rpg_gridview)).performItemClick(null, 0, 0);
        Intent detail = shadowOf(game).getNextStartedActivity();
        GameDetailActiviy download = Robolectric.buildActivity(GameDetailActiviy.class, detail).setup().get();
        Button button = (Button) download.findViewById(R.id.control_btn);
        // The button offers a download while the file is absent.
        assertEquals(download.getString(R.string.game_download), button.getText().toString());

        button.performClick();
        // The detail screen finishes itself once the download is under way.
        until(download::isFinishing);
        // The file the portal serves is read from the working directory, so the test must run from
        // the project root.
        byte[] served = Files.readAllBytes(new File("stubs/portal/data/store/apk/dragon.apk").toPath());
        // Both conditions must hold: the saved file is as long as the served one, and an activity
        // has been started at application level.
        until(() -> apk.length() == served.length && shadowOf(app).peekNextStartedActivity() != null);
        // The started activity's MIME type is the one for Android packages, so the downloaded file
        // is offered for installation.
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());

        // The same detail intent is used again; now that the file exists, the button reads install
        // instead of download.
        GameDetailActiviy again = Robolectric.buildActivity(GameDetailActiviy.class, detail).setup().get();
        Button install = (Button) again.findViewById(R.id.control_btn);
        assertEquals(again.getString(R.string.game_install), install.getText().toString());
        install.performClick();
        // Pressing install starts an ACTION_VIEW activity.
        assertEquals(Intent.ACTION_VIEW, shadowOf(again).getNextStartedActivity().getAction());
    }

    /** The row of the only game that the category shown holds, once loaded. */
    private static View shown(Game game, String name) throws Exception {
        // row is called twice per check, and the name is compared only once a row exists.
        until(() -> row(game) != null && name.equals(((TextView) row(game).findViewById(R.id.game_name)).getText().toString()));
        return row(game);
    }

    private static View row(Game game) {
        GridView grid = (GridView) game.findViewById(R.id.rpg_gridview);
        // Null unless the adapter holds exactly one game, so a category still loading or one
        // showing several games keeps until waiting; getView with no recycled view inflates a
        // fresh row on each call.
        return grid.getAdapter().getCount() == 1 ? grid.getAdapter().getView(0, null, grid) : null;
    }
}
