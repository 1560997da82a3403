/*
 * Reads one integer column of a DownloadManager row for a given download id, here the status, and
 * closes the cursor whatever happens.
 */
package unnamed;

import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;

public class DownloadStatusReader {
    private DownloadManager downloadManager;

    public DownloadStatusReader(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");

    public int getStatus(long downloadId) {
        return queryColumn(downloadId, DownloadManager.COLUMN_STATUS);
    }

    private int queryColumn(long downloadId, String columnToQuery) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;
        // Stays -1 when the query returns null or no row matches the id, so callers get -1 for an
        // unknown download.
        int result = -1;
        try {
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(cursor.getColumnIndex(columnToQuery));
            }
        } finally {
            // Runs in finally, so the cursor is closed even if getInt throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
