/*
 * Each request maps its path to a file, either through a registered media entry or below root, and
 * the answer is 404 when that file is missing or unreadable. Otherwise the whole file goes out
 * with 200, or the requested byte range with 206 and a Content-Range header. A range past the end
 * gives 416, and a malformed range gives 400.
 */
package unnamed;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import fi.iki.elonen.NanoHTTPD;

/**
 * The phone's file server for renderers, started on creation. A path is a file below root
 * ("/sdcard/a.mp4"), or the id of a media server item ("/audio-item-42.mp3"), whose entry keeps the
 * file path. Byte ranges are served, so players can seek.
 */
public class HttpServer extends NanoHTTPD {

	private static final String TAG = HttpServer.class.getSimpleName();
	private final File root;

	public HttpServer(int port, File root) throws IOException {
		super(port);
		this.root = root;
		// Starts listening as soon as it is built, with NanoHTTPD's socket read timeout and daemon
		// threads.
		start(SOCKET_READ_TIMEOUT, true);
	}

	@Override
	public Response serve(IHTTPSession session) {
		String uri = session.getUri();
		// The path is looked up without its leading slash; an entry counts only when its
		// getParentId is non-null, and that value is then used as the file path.
		MediaEntry2 entry = EntryRegistry.find(uri.substring(1));
		File file = entry != null && entry.getParentId() != null ? new File(entry.getParentId()) : new File(root, uri);
		Log.v(TAG, session.getMethod() + " " + uri + " -> " + file);
		if (!file.isFile() || !file.canRead())
			return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found: " + uri);
		try {
			long length = file.length();
			long start = 0;
			long end = length - 1;
			String range = session.getHeaders().get("range");
			boolean partial = range != null && range.startsWith("bytes=");
			if (partial) {
				String[] bounds = range.substring(6).split("-", -1);
				if (bounds[0].isEmpty()) {
					// A suffix range asks for the last N bytes: "bytes=-500" on a 2000-byte file
					// gives start 1500 and end 1999, and an N larger than the file starts at 0.
					start = Math.max(0, length - Long.parseLong(bounds[1]));
				} else {
					start = Long.parseLong(bounds[0]);
					if (!bounds[1].isEmpty())
						end = Math.min(end, Long.parseLong(bounds[1]));
				}
				// "bytes=2000-" on a 2000-byte file gives start 2000, past end 1999, so 416 is
				// sent together with the full length.
				if (start > end) {
					Response response = newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE, MIME_PLAINTEXT, "");
					response.addHeader("Content-Range", "bytes */" + length);
					return response;
				}
			}
			InputStream in = new FileInputStream(file);
			in.skip(start);
			Response response = newFixedLengthResponse(partial ? Response.Status.PARTIAL_CONTENT : Response.Status.OK,
					getMimeTypeForFile(file.getName()), in, end - start + 1);
			response.addHeader("Accept-Ranges", "bytes");
			if (partial)
				response.addHeader("Content-Range", "bytes " + start + "-" + end + "/" + length);
			return response;
		} catch (Exception e) {
			// A bound that is not a number, as in a multi-range header, makes the parse throw and
			// becomes 400.
			return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, e.toString());
		}
	}
}
