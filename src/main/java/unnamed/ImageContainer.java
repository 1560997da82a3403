/*
 * Builds the "Images" container of a UPnP media server tree from the device's image store and
 * attaches it under the given root. populateImages first creates and registers the container and
 * raises the root's child count by one. It then queries MediaStore and turns each usable row into
 * an ImageItem whose resource URL is built from hostIP, port 8195 and the item id. Each container
 * and item is registered in EntryRegistry under its id, and items also carry their file path so
 * the id can later be mapped back to a file. Each call adds another container to the root and
 * raises the count again.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;

import java.io.File;

import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.Res;
import org.teleal.cling.support.model.WriteStatus;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.item.ImageItem;
import org.teleal.common.util.MimeType;

/**
 * The media server's pictures: like VideoContainer, one container under the root, filled from the
 * phone's images, each item registered under its id ("image-item-" + _ID + extension) with its file
 * path, and served by HttpServer on port 8195.
 */
public class ImageContainer extends Container {

    public static void populateImages(Context context, MediaEntry2 root, String hostIP, boolean limitSize) {
        // The parent id is the fixed string "0", not root's id, and the container starts with a
        // child count of 0 that the loop below raises.
        Container imageContainer = new Container(EntryRegistry.IMAGE_CONTAINER_ID, "0", "Images", null,
                new DIDLObject.Class("object.container"), 0);
        imageContainer.setRestricted(true);
        imageContainer.setWriteStatus(WriteStatus.NOT_WRITABLE);
        root.getContainer().addContainer(imageContainer);
        // The child count is raised by hand next to each add, so the number reported for the root
        // includes this container.
        root.getContainer().setChildCount(root.getContainer().getChildCount() + 1);
        EntryRegistry.register(imageContainer.getId(), new MediaEntry2(imageContainer.getId(), imageContainer));

        String selection = null;
        String[] selectionArgs = null;
        // With limitSize, only rows whose SIZE is below 2147480000 are queried; otherwise
        // selection and args stay null and every image row is eligible.
        if (limitSize) {
            selection = Media.SIZE + " < ?";
            selectionArgs = new String[] { String.valueOf(2147480000) };
        }
        Cursor cursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, new String[] {
                Media._ID, Media.TITLE, Media.DISPLAY_NAME, Media.DATA, Media.MIME_TYPE, Media.SIZE },
                selection, selectionArgs, Media.DISPLAY_NAME + " ASC LIMIT 1000");
        // On a null cursor the container has already been added and registered, so it stays in the
        // tree with no items.
        if (cursor == null)
            return;
        while (cursor.moveToNext()) {
            String filePath = cursor.getString(cursor.getColumnIndexOrThrow(Media.DATA));
            String displayName = cursor.getString(cursor.getColumnIndexOrThrow(Media.DISPLAY_NAME));
            // A missing display name falls back to the last path segment, e.g. /sdcard/DCIM/a.jpg
            // gives a.jpg.
            if (displayName == null)
                displayName = new File(filePath).getName();
            String mime = cursor.getString(cursor.getColumnIndexOrThrow(Media.MIME_TYPE));
            // Rows are skipped when the name has no dot, because the id needs an extension, or
            // when the MIME type is null or lacks the slash that the split below relies on.
            if (displayName.lastIndexOf(".") < 0 || mime == null || mime.indexOf("/") < 0)
                continue;
            // Example: _ID 42 and name photo.JPG give "image-item-42.JPG"; the extension keeps its
            // dot and its case.
            String itemId = "image-item-" + cursor.getInt(cursor.getColumnIndexOrThrow(Media._ID))
                    + displayName.substring(displayName.lastIndexOf("."));
            // The MIME string is split at its first slash, e.g. "image/jpeg" into "image" and
            // "jpeg"; the size comes from the SIZE column.
            Res res = new Res(new MimeType(mime.substring(0, mime.indexOf("/")), mime.substring(mime.indexOf("/") + 1)),
                    cursor.getLong(cursor.getColumnIndexOrThrow(Media.SIZE)), "http:/" + hostIP + ":8195/" + itemId);
            ImageItem image = new ImageItem(itemId, imageContainer.getId(), displayName, null, res);
            imageContainer.addItem(image);
            imageContainer.setChildCount(imageContainer.getChildCount() + 1);
            // The item is registered together with filePath so a later request for this id can be
            // answered from that file.
            EntryRegistry.register(itemId, new MediaEntry2(itemId, image, filePath));
        }
        cursor.close();
    }
}
