package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.teleal.cling.support.model.item.VideoItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Scanner;

/** The phone's file server serves a file by its path and by the media server's item id, in ranges. */
@RunWith(RobolectricTestRunner.class)
public class HttpServerTest {
	private HttpServer server;

	@After
	public void tearDown() {
		server.stop();
		EntryRegistry.clear();
	}

	private static HttpURLConnection get(String url, String range) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		if (range != null)
			connection.setRequestProperty("Range", range);
		return connection;
	}

	/** The body of the connection's answer. */
	public static String body(HttpURLConnection connection) throws Exception {
		try (InputStream in = connection.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return s.useDelimiter("\\A").next();
		}
	}

	@Test
	public void servesPathsAndItemIdsInRanges() throws Exception {
		File movie = File.createTempFile("movie", ".mp4");
		movie.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(movie)) {
			out.write("0123456789".getBytes("UTF-8"));
		}
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		server = new HttpServer(port, new File("/"));
		String base = "http://127.0.0.1:" + port;
		EntryRegistry.register("video-item-7.mp4", new MediaEntry2("video-item-7.mp4",
				new VideoItem("video-item-7.mp4", "1", "movie", null), movie.getPath()));

		assertEquals("0123456789", body(get(base + movie.getPath(), null)));
		HttpURLConnection part = get(base + "/video-item-7.mp4", "bytes=6-");
		assertEquals(206, part.getResponseCode());
		assertEquals("bytes 6-9/10", part.getHeaderField("Content-Range"));
		assertEquals("6789", body(part));
		assertEquals("234", body(get(base + "/video-item-7.mp4", "bytes=2-4")));
		assertEquals(416, get(base + "/video-item-7.mp4", "bytes=12-").getResponseCode());
		assertEquals(404, get(base + "/video-item-8.mp4", null).getResponseCode());
	}
}
