/*
 * Builds a "Videos" container under a given root entry from the device's MediaStore video rows.
 * Each row becomes a VideoItem served at an HTTP URL on port 8195. Each container and item is also
 * registered by id with EntryRegistry, so later lookups by id can find the item and its file path.
 * The root's child count goes up by one, and the new container's count grows with each item added.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Video.Media;

import java.io.File;

import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.Res;
import org.teleal.cling.support.model.WriteStatus;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.item.VideoItem;
import org.teleal.common.util.MimeType;

/**
 * 处理视频类，用于搜索本地视频文件
 */
public class VideoContainer extends Container {

    private static final String TAG = VideoContainer.class.getSimpleName();

    public static void populateVideos(Context context, MediaEntry2 root, String hostIP, boolean isPhone) {
        // The container gets id "1" under parent "0". It starts with zero children and is counted
        // up as items are added.
        Container videoContainer = new Container();
        videoContainer.setClazz(new DIDLObject.Class("object.container"));
        videoContainer.setId("1");
        videoContainer.setParentID("0");
        videoContainer.setTitle("Videos");
        videoContainer.setRestricted(true);
        videoContainer.setWriteStatus(WriteStatus.NOT_WRITABLE);
        videoContainer.setChildCount(0);
        root.getContainer().addContainer(videoContainer);
        root.getContainer().setChildCount(root.getContainer().getChildCount() + 1);
        MediaEntry2 videoContainerDto = new MediaEntry2(videoContainer.getId(), videoContainer);
        EntryRegistry.register(videoContainer.getId(), videoContainerDto);

        String selection = null;
        String[] selectionArgs = null;
        // When isPhone is set, rows are filtered to those whose size is below a fixed threshold.
        // Otherwise every video row is queried.
        if (isPhone) {
            selection = Media.SIZE + " < ?";
            selectionArgs = new String[] { String.valueOf(2147480000) };
        }
        // At most 1000 rows are read, in ascending display-name order.
        Cursor cursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, new String[] {
                Media._ID, Media.TITLE, Media.DISPLAY_NAME, Media.DATA, Media.ARTIST, Media.MIME_TYPE,
                Media.SIZE, Media.DURATION, Media.RESOLUTION }, selection, selectionArgs,
                Media.DISPLAY_NAME + " ASC LIMIT 1000");
        if (cursor.moveToFirst()) {
            do {
                String filePath = cursor.getString(cursor.getColumnIndexOrThrow(Media.DATA));
                String displayName = cursor.getString(cursor.getColumnIndexOrThrow(Media.DISPLAY_NAME));
                // The name falls back from DISPLAY_NAME to TITLE, then to the last part of the
                // file path.
                if (displayName == null) {
                    displayName = cursor.getString(cursor.getColumnIndexOrThrow(Media.TITLE));
                }
                if (displayName == null) {
                    displayName = new File(filePath).getName();
                }
                // The extension goes into the item id. A name without a dot is skipped, and the
                // loop goes on to the next row.
                if (displayName.lastIndexOf(".") > -1) {
                    String ext = displayName.substring(displayName.lastIndexOf("."));
                    // For _ID 42 and name "clip.mp4" the item id is "video-item-42.mp4". The HTTP
                    // URL ends in this id.
                    String itemId = new StringBuilder("video-item-")
                            .append(cursor.getInt(cursor.getColumnIndex(Media._ID))).append(ext)
                            .toString();
                    String mime = cursor.getString(cursor.getColumnIndexOrThrow(Media.MIME_TYPE));
                    long duration = cursor.getLong(cursor.getColumnIndexOrThrow(Media.DURATION));
                    // The MIME type is split at its first "/": "video/mp4" gives "video" and
                    // "mp4". A row with no type or no "/" in it is skipped.
                    if (mime == null || mime.indexOf("/") < 0)
                        continue;
                    Res audioRes = new Res(new MimeType(mime.substring(0, mime.indexOf("/")),
                            mime.substring(mime.indexOf("/") + 1)),
                            cursor.getLong(cursor.getColumnIndexOrThrow(Media.SIZE)),
                            "http:/" + hostIP + ":8195/" + itemId);
                    // Duration in milliseconds becomes an unpadded "h:m:s" string. For example,
                    // 3723000 gives 1 hour, 123000 % 3600000 / 60000 = 2 minutes and 3000 / 1000 =
                    // 3 seconds, so "1:2:3".
                    audioRes.setDuration(new StringBuilder()
                            .append(duration / (1000 * 60 * 60)) // Hour
                            .append(":").append(duration % (1000 * 60 * 60) / (1000 * 60)) // min
                            .append(":").append(duration % (1000 * 60) / 1000) // s
                            .toString());
                    audioRes.setResolution(cursor.getString(cursor.getColumnIndexOrThrow(Media.RESOLUTION)));
                    VideoItem video = new VideoItem(itemId, videoContainer.getId(), displayName,
                            cursor.getString(cursor.getColumnIndexOrThrow(Media.ARTIST)), audioRes);
                    video.setRestricted(true);
                    videoContainer.addItem(video);
                    videoContainer.setChildCount(videoContainer.getChildCount() + 1);
                    // The file path is kept with the registered entry, because the resource only
                    // carries the URL.
                    MediaEntry2 videoDto = new MediaEntry2(video.getId(), video, filePath);
                    EntryRegistry.register(video.getId(), videoDto);
                } else {
                    continue;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
    }
}
