package unnamed;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import fi.iki.elonen.NanoHTTPD;

/**
 * The phone's file server for renderers, started on creation. A path is the id of a media server
 * item ("/audio-item-42.mp3"), whose entry keeps the file path, or the absolute path of a file in the
 * folder root ("/sdcard/a.mp4" with root the shared storage): a path that leads out of root, by "../"
 * or a link, is not found. Byte ranges are served, so players can seek.
 */
public class HttpServer extends NanoHTTPD {

	private static final String TAG = HttpServer.class.getSimpleName();
	/** The folder, as its canonical path ending in a separator. */
	private final String root;

	public HttpServer(int port, File root) throws IOException {
		super(port);
		String folder = root.getCanonicalPath();
		this.root = folder.endsWith(File.separator) ? folder : folder + File.separator;
		start(SOCKET_READ_TIMEOUT, true);
	}

	@Override
	public Response serve(IHTTPSession session) {
		String uri = session.getUri();
		MediaEntry2 entry = EntryRegistry.find(uri.substring(1));
		boolean registered = entry != null && entry.getParentId() != null;
		File file = registered ? new File(entry.getParentId()) : new File(uri);
		Log.v(TAG, session.getMethod() + " " + uri + " -> " + file);
		try {
			if (!file.isFile() || !file.canRead() || !registered && !file.getCanonicalPath().startsWith(root))
				return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found: " + uri);
			long length = file.length();
			long start = 0;
			long end = length - 1;
			String range = session.getHeaders().get("range");
			boolean partial = range != null && range.startsWith("bytes=");
			if (partial) {
				String[] bounds = range.substring(6).split("-", -1);
				if (bounds[0].isEmpty()) {
					start = Math.max(0, length - Long.parseLong(bounds[1]));
				} else {
					start = Long.parseLong(bounds[0]);
					if (!bounds[1].isEmpty())
						end = Math.min(end, Long.parseLong(bounds[1]));
				}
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
			return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, e.toString());
		}
	}
}
