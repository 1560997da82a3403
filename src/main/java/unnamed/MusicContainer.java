/*
 * Builds a read-only "Music" container with id "2" under the root "0" and fills it with one
 * MusicTrack per audio file that MediaStore returns. populate attaches and registers the container
 * first, then queryTracks fetches the rows and hands the cursor to addTracks. addTracks turns each
 * usable row into a track whose single resource points at port 8195 on the given address, and
 * registers every track in EntryRegistry under its child id.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.PersonWithRole;
import org.teleal.cling.support.model.Res;
import org.teleal.cling.support.model.WriteStatus;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.item.MusicTrack;
import org.teleal.common.util.MimeType;

public class MusicContainer extends Container {

    private static final String TAG =  MusicContainer.class.getSimpleName();
    /**
     * Keeps only tracks longer than 30000 ms. With limitSize it also requires a size below
     * 2147480000 bytes, just under 2^31. The selection arguments must stay in the same order as
     * the "?" placeholders.
     */
    private static void queryTracks(Context context, Container container,String ip, boolean limitSize) {
        String where = MediaStore.Audio.Media.DURATION + " > ?";
        String[] selectionArgs = {"30000"};
        if (limitSize) {
            where += " AND " + MediaStore.Audio.Media.SIZE + " < ?";
            selectionArgs = new String[] {"30000", "2147480000"};
        }
        final Cursor c = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] {
                        MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.DISPLAY_NAME,
                        MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.MIME_TYPE,
                        MediaStore.Audio.Media.SIZE,
                        MediaStore.Audio.Media.DURATION,
                        MediaStore.Audio.Media.ALBUM
                },
                where,
                selectionArgs,
                MediaStore.Audio.Media.TITLE + " ASC "  + "LIMIT 1000"
        );

        // The cursor is closed only after addTracks has read every row.
        addTracks(container, c, ip);
        c.close();
    }

    /**
     * Walks every row from the first. An empty cursor adds nothing and leaves the child count
     * unchanged. Rows with no extension or with an unusable MIME type are skipped.
     */
    private static void addTracks(Container container, Cursor cursor, String ip) {
        if (!cursor.moveToFirst())
            return;

        do {

            final String origFilePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
            // The display name is preferred here because it usually carries the file extension. It
            // falls back to the title, then to the file name from the path.
            String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
            if (title == null)
                title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
            if (title == null)
                title = new File(origFilePath).getName();

            // A name without an extension skips only that track
            if (title.lastIndexOf(".") <= -1)
                continue;

            Log.e(TAG,"addMusicTrack str2= " + title);

            // The extension is taken from the last dot. For "song.mp3" with _ID 42 the child id
            // becomes "audio-item-42.mp3".
            String extension = title.substring(title.lastIndexOf("."));
            Log.e(TAG,"addMusicTrack paramContainer= " + container.getTitle());
            Log.e(TAG,"addMusicTrack paramContainer getParentID= " + container.getParentID());
            Log.e(TAG,"addMusicTrack str3= " + extension);

            Log.e(TAG,"addMusicTrack str3= " + extension);

            final String childId = "audio-item-" + cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)) + extension;
            Log.e(TAG,"addMusicTrack str5= " + childId);


            String mimetype = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE));
            // A MIME type without '/' cannot be split into type and subtype, so that row is
            // skipped.
            if (mimetype == null || mimetype.indexOf('/') < 0)
                continue;
            final long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
            String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
            // The display name was only needed for the extension, so the shown title is taken from
            // the TITLE column.
            title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
            Log.e(TAG,"addMusicTrack str8= " + title);

            final String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
            PersonWithRole albumArtist = new PersonWithRole(artist, "Performer");
            String paramString = "http:/" + ip +":8195/"+childId;
            Res[] arrayOfRes = new Res[1];

            Log.e(TAG,"addMusicTrack paramString= " + paramString);
            // "audio/mpeg" splits into "audio" and "mpeg". The duration is formatted as h:m:s with
            // no zero padding, so 245000 ms gives 0:4:5.
            arrayOfRes[0] = new Res(
                    new MimeType(
                            mimetype.substring(0,
                                    mimetype.indexOf('/')),
                            mimetype.substring(1
                                    + mimetype.indexOf('/'))),
                    cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE)),
                    (duration / 3600000L)+":"+((duration % 3600000L) / 60000L) + ":" + (duration % 60000L / 1000L),
                    null,
                    paramString);

            MusicTrack item = new MusicTrack(childId, container, title, artist, album, albumArtist, arrayOfRes);
            container.addItem(item);
            // The child count is kept in step by hand with each addItem.
            container.setChildCount(container.getChildCount() + 1);
            EntryRegistry.register(childId, new MediaEntry2(childId, item, origFilePath));
        } while (cursor.moveToNext());
    }


    /**
     * The container must be attached and registered before queryTracks runs, because each track
     * names it as parent. The parent entry's child count is raised by one to match.
     */
    public static void populate(Context context, MediaEntry2 entry, String ip, boolean limitSize) {
        final Container container = new Container("2", "0", "Music",
                null,
                new DIDLObject.Class("object.container"),
                0);

        container.setRestricted(true);
        container.setWriteStatus(WriteStatus.NOT_WRITABLE);

        entry.getContainer().addContainer(container);
        entry.getContainer().setChildCount(entry.getContainer().getChildCount() + 1);
        EntryRegistry.register("2", new MediaEntry2("2", container));
        queryTracks(context, container, ip, limitSize);
    }
}
