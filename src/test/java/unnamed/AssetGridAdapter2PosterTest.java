/*
 * Serves a 60x80 solid PNG from a JDK HttpServer on a loopback port and counts the requests. It
 * then binds cell 0 of AssetGridAdapter2 with an ImageFetcher whose adapter gives that URL for
 * every position. The first binding must not yet hold a BitmapDrawable, and must later show the
 * decoded bitmap with the served colour. A second binding must reuse the same Bitmap object with
 * no second request. NATIVE graphics mode makes Bitmap encode and decode real pixel data, which
 * the pixel check relies on.
 */
package unnamed;

import static com.galtedex.imoker.MainLoop.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galtedex.imoker.R;
import com.galtedex.imoker.video.data.AssetListInfo;
import com.solide.imagelibs.ImageCache;
import com.solide.imagelibs.ImageFetcher;
import com.solide.imagelibs.ImageWorker;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The program detail's related grid loads each poster from its URL through the image fetcher, the cell shows it, and the next binding takes it from the cache. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AssetGridAdapter2PosterTest {
    private HttpServer server;

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void theCellShowsThePosterFromItsUrl() throws Exception {
        Bitmap poster = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        // The colour rgb(200, 40, 40) is checked again at the centre pixel (30, 40) after
        // decoding. PNG is lossless and ignores the quality argument of 100, so the colour comes
        // back exactly.
        poster.eraseColor(Color.rgb(200, 40, 40));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        poster.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();
        final AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system choose a free port, and a backlog of 0 makes HttpServer use the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each hit on the handler is counted, so the test can tell a network fetch (count goes up)
        // from a cache hit (count stays).
        server.createContext("/poster.png", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        final String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/poster.png";

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ImageFetcher fetcher = new ImageFetcher(activity, 105);
        // The fetcher's adapter reports one item and answers every position with the poster URL.
        fetcher.setAdapter(new ImageWorker.ImageWorkerAdapter() {
            public Object getItem(int position) {
                return url;
            }

            public int getSize() {
                return 1;
            }
        });
        fetcher.setLoadingImage(R.drawable.hd);
        // The cache created here is where the second binding below finds the poster.
        fetcher.setImageCache(ImageCache.findOrCreateCache(activity, new ImageCache.ImageCacheParams("video_image_cache")));
        AssetListInfo asset = new AssetListInfo();
        asset.setAssetName("Film");
        ArrayList<AssetListInfo> assets = new ArrayList<AssetListInfo>();
        assets.add(asset);
        AssetGridAdapter2 adapter = new AssetGridAdapter2(assets, activity, fetcher);
        FrameLayout parent = new FrameLayout(activity);

        ImageView cell = (ImageView) adapter.getView(0, null, parent).findViewById(R.id.recommand_poster);
        // Right after getView the download has not finished, so the cell does not yet hold the
        // decoded BitmapDrawable.
        assertFalse(cell.getDrawable() instanceof BitmapDrawable);
        until(() -> cell.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) cell.getDrawable()).getBitmap();
        assertEquals(Color.rgb(200, 40, 40), shown.getPixel(30, 40));
        // Exactly one request shows that the first display came from the server.
        assertEquals(1, requests.get());

        // The second time the cell is bound, the poster comes from the cache, with no request.
        ImageView again = (ImageView) adapter.getView(0, null, parent).findViewById(R.id.recommand_poster);
        // The same Bitmap instance, not only an equal one, shows that the poster was not fetched
        // or decoded again.
        assertSame(shown, ((BitmapDrawable) again.getDrawable()).getBitmap());
        assertEquals(1, requests.get());
    }
}
