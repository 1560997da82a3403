/*
 * Drives VodAction's portal requests against the loopback portal. One test fetches a page of a
 * catalog. The other fetches a series' detail and lists its episodes. It then overwrites the saved
 * episode reply with broken JSON, lists the episodes again, and resolves the first episode's play
 * URL through PlayUrlHelper. AppConfig2's session directory is where such replies are saved, so it
 * points to a fresh temporary directory.
 */
package com.galtedex.imoker.video.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

import portal.LoopbackPortal;
import unnamed.ApiEndpoints;
import unnamed.AppConfig2;
import unnamed.PlayUrlHelper;

/** The portal requests of the video screens, against the portal replacement on loopback. */
@RunWith(RobolectricTestRunner.class)
public class VodActionTest {

    @Test
    public void catalogListsItsTitlesPageByPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LoopbackPortal.start(context);

        // Column 51501 is the catalog that VideoListActivityTest opens. For these arguments the
        // reply reports two pages and carries one title.
        AssetListJson page = new VodAction(context).getAssetList(ApiEndpoints.getAssetListIepg, "80007", "0",
                "51501", "", "", "", "", "1", "2", "2");

        assertEquals(0, page.getRet());
        assertEquals(2, page.getPageCount());
        assertEquals(1, page.getAssetList().size());
        assertEquals("海上日出", page.getAssetList().get(0).getAssetName());
    }

    @Test
    public void seriesDetailLeadsToEpisodesAndTheirStream() throws Exception {
        String base = LoopbackPortal.start(RuntimeEnvironment.getApplication());
        // This must be set before the episode request, whose reply is saved in this directory
        // under the name the broken write below uses.
        AppConfig2.sessionDirPath = Files.createTempDirectory("session").toString();

        // Type 1 in the detail marks s001 as a series, and the episode list is then asked for by
        // the same code as a package.
        AssetDetailJson detail = new VodAction().getAssetDetail(ApiEndpoints.getAssetDetail, "s001", "80007");
        assertEquals(1, detail.getAssetInfo().getType());
        AssetListJson episodes = new VodAction().getAssetListByPackageCode(ApiEndpoints.getAssetListByPackageCode,
                "s001", "80007");
        assertEquals(3, episodes.getAssetList().size());
        // A cut-off saved reply is fetched anew instead of failing every later open of the series.
        Files.writeString(Paths.get(AppConfig2.sessionDirPath, "teleplayinfors001"), "{");
        assertEquals(3, new VodAction().getAssetListByPackageCode(ApiEndpoints.getAssetListByPackageCode,
                "s001", "80007").getAssetList().size());

        AssetListInfo first = episodes.getAssetList().get(0);
        // The stream URL is built on the portal's base address, so the expected value is that base
        // plus the episode's path.
        String stream = PlayUrlHelper.fetchPlayUrl(first.getResourceCode(), "", "", 1, 0, first.getAssetID(),
                first.getProviderID(), "80007");
        assertEquals(base + "/vod/s001e01/low.m3u8", stream);
    }
}
