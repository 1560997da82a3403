/*
 * The tests start the phone's media server under Robolectric and reach it over real loopback HTTP
 * in three ways: SOAP Browse posts to the ContentDirectory control URL on port 50971, the phone's
 * own cybergarage control point reading the device description, and plain GETs for files on port
 * 8195. fillMediaStore runs before a MediaServer is built, because DMSService indexes the store it
 * finds as it starts. The media field holds the running test's server so that tearDown destroys
 * its services and the next MediaServer can take the stream port again.
 */
package com.galtedex.dms;

import static com.galtedex.imoker.MainLoop.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;

import com.galtedex.dms.upnp.AndroidUpnpServiceImpl;
import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.local.MediaScreens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.teleal.cling.model.meta.LocalDevice;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.UPnP;
import org.cybergarage.xml.Node;

import unnamed.DeviceEntry;
import unnamed.DmsService;
import unnamed.EmptyMediaNode;
import unnamed.MediaEntry;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/**
 * The phone's media server, started as the app starts DMSService on a phone whose Wi-Fi has the
 * address 127.0.0.1: it indexes the MediaStore and answers ContentDirectory browses over HTTP.
 */
@RunWith(RobolectricTestRunner.class)
public class DMSServiceTest {

    /**
     * Set only by tests that build a MediaServer; it stays null otherwise, and tearDown skips it
     * then.
     */
    private MediaServer media;

    @After
    public void tearDown() {
        if (media != null) {
            media.stop();
        }
    }

    /** The phone's MediaStore: a song, a video and a picture, all the given file. */
    public static void fillMediaStore(String file) {
        // Installs the test MediaStore provider under the "media" authority that the MediaStore
        // content URIs use, so it must come before any row is added.
        Robolectric.setupContentProvider(MediaScreens.PhoneMediaStore.class, "media");
        // Every row names the same file in _data with a _size of 5, the five bytes the first test
        // writes; the audio row's _id 42 becomes the served path audio-item-42.mp3.
        MediaScreens.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_id", 42, "title", "audio title", "_display_name",
                "audio.mp3", "_data", file, "mime_type", "audio/mpeg", "duration", 185000, "_size", 5);
        MediaScreens.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id", 7, "title", "video title", "_display_name",
                "video.mp4", "_data", file, "mime_type", "video/mp4", "duration", 185000, "_size", 5);
        // Video and image rows both use _id 7, which they can because they go to different content
        // URIs.
        MediaScreens.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id", 7, "title", "images title", "_display_name",
                "images.jpg", "_data", file, "mime_type", "image/jpeg", "_size", 5);
    }

    /**
     * The phone's media server as the app runs it: the UPnP service, whose binder answers the bind,
     * and DMSService, which indexes the media store and registers its device. The app fixes the
     * stream port: a server that an earlier test (or another JVM) ran may hold it for a while.
     */
    public static final class MediaServer {
        /**
         * Kept only so that stop can destroy the UPnP service.
         */
        private final ServiceController<AndroidUpnpServiceImpl> upnpService;
        public final AndroidUpnpServiceImpl.LocalBinder upnp;
        public final ServiceController<DMSService> dms;

        /**
         * The order matters: wait for the port, create the UPnP service, hand its binder to
         * Robolectric's bindService, create DMSService, and wait for its device to register.
         */
        public MediaServer() throws Exception {
            // until polls free until it returns true; 50971 is the port that the control and
            // descriptor URLs below use.
            until(() -> free(50971));
            Application app = RuntimeEnvironment.getApplication();
            upnpService = Robolectric.buildService(AndroidUpnpServiceImpl.class).create();
            upnp = (AndroidUpnpServiceImpl.LocalBinder) upnpService.get().onBind(null);
            // Without this mapping, DMSService's bindService to AndroidUpnpServiceImpl would not
            // be answered with this binder under Robolectric.
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AndroidUpnpServiceImpl.class), upnp);
            dms = Robolectric.buildService(DMSService.class).create();
            // Waiting for a device in the registry guarantees that the tests' registry lookups
            // find DMSService's device.
            until(() -> !upnp.getRegistry().getDevices().isEmpty());
        }

        /**
         * DMSService is destroyed first, while the UPnP service it bound is still alive.
         */
        public void stop() {
            dms.destroy();
            upnpService.destroy();
        }

        private static boolean free(int port) {
            // Binding a loopback socket succeeds only while nothing holds the port;
            // try-with-resources closes it at once so the media server can bind it.
            try (ServerSocket socket = new ServerSocket(port, 0, InetAddress.getLoopbackAddress())) {
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    private static String post(URL url, String action, String body) throws Exception {
        // Sends a SOAP envelope whose body element is the action in the ContentDirectory:1
        // namespace, with the matching quoted SOAPACTION header, and returns the answer's body.
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Turning on output makes HttpURLConnection send the request as a POST with a body.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
        connection.setRequestProperty("SOAPACTION", "\"urn:schemas-upnp-org:service:ContentDirectory:1#" + action + "\"");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                    + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:" + action
                    + " xmlns:u=\"urn:schemas-upnp-org:service:ContentDirectory:1\">" + body + "</u:" + action
                    + "></s:Body></s:Envelope>").getBytes("UTF-8"));
        }
        return body(connection);
    }

    /** The body of the connection's answer. */
    private static String body(HttpURLConnection connection) throws Exception {
        try (InputStream in = connection.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next returns the whole body
            // as one token; an empty body makes next throw.
            return s.useDelimiter("\\A").next();
        }
    }

    private static String browse(URL url, String id) throws Exception {
        // RequestedCount 0 from StartingIndex 0 asks for every child of the given object.
        return post(url, "Browse", "<ObjectID>" + id + "</ObjectID><BrowseFlag>BrowseDirectChildren</BrowseFlag>"
                + "<Filter>*</Filter><StartingIndex>0</StartingIndex><RequestedCount>0</RequestedCount><SortCriteria></SortCriteria>");
    }

    @Test
    public void browsesTheIndexedMediaOverUpnpAndServesTheirFiles() throws Exception {
        // The five bytes written match the _size of 5 in the media store rows.
        File song = File.createTempFile("song", ".mp3");
        song.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(song)) {
            out.write("ID3ab".getBytes("UTF-8"));
        }
        fillMediaStore(song.getPath());
        media = new MediaServer();
        AndroidUpnpServiceImpl.LocalBinder upnpService = media.upnp;
        // DMSService's device is the one that the MediaServer constructor waited for.
        LocalDevice device = (LocalDevice) upnpService.getRegistry().getDevices().iterator().next();
        // The control URL is the loopback stream port plus the namespace's control path of the
        // device's first service, which these browses treat as ContentDirectory.
        URL control = new URL("http://127.0.0.1:50971" + upnpService.getConfiguration().getNamespace()
                .getControlPath(device.getServices()[0]));

        // An unknown object id gives an empty result rather than a fault, so the post still
        // returns a body.
        assertTrue(browse(control, "no-such-id").contains("<NumberReturned>0</NumberReturned>"));
        String root = browse(control, "0");
        assertTrue(root, root.contains("<NumberReturned>3</NumberReturned>"));
        assertTrue(root, root.contains("Music") && root.contains("Videos") && root.contains("Images"));
        // Object id "2" is the Music container, as the checks on its answer show.
        String music = browse(control, "2");
        assertTrue(music, music.contains("audio title") && music.contains("object.item.audioItem.musicTrack"));
        // Each item's resource points at the file server on port 8195, with the path built from
        // the row's _id and file type.
        assertTrue(music, music.contains("http://127.0.0.1:8195/audio-item-42.mp3"));

        // The phone's own control point browses it as it browses any media server.
        String location = "http://127.0.0.1:50971" + upnpService.getConfiguration().getNamespace()
                .getDescriptorPathString(device.getJupnpDevice());
        // The description is read from the descriptor path, as any control point on the network
        // reads it.
        Node description = UPnP.getXMLParser().parse(new URL(location));
        Device server = new Device(description, description.getNode("device"));
        server.setLocation(location);
        // Music is the second of the three root folders in the order the client lists them.
        MediaEntry[] folders = new DeviceEntry(new EmptyMediaNode(), server).listChildren("music");
        assertEquals(3, folders.length);
        assertEquals("Music", folders[1].getTitle());
        MediaEntry[] songs = folders[1].listChildren("music");
        assertEquals(3, songs[0].getType());
        assertEquals("http://127.0.0.1:8195/audio-item-42.mp3", songs[0].getPath());

        // The status binder that WifiConnectService binds: the same object in this process, indexing done.
        IBinder status = media.dms.get().onBind(new Intent(DmsService.class.getName()));
        // In the same process asInterface hands back the binder object itself rather than a proxy.
        assertSame(status, DmsService.DmsServiceStub.asInterface(status));
        assertEquals(1, DmsService.DmsServiceStub.asInterface(status).getState());
        assertNull(media.dms.get().onBind(new Intent("other")));

        // A request without Range returns the whole five-byte file with status 200.
        HttpURLConnection file = (HttpURLConnection) new URL("http://127.0.0.1:8195/audio-item-42.mp3").openConnection();
        assertEquals("ID3ab", body(file));
        // A renderer that seeks asks for the rest of the file from a byte on.
        file = (HttpURLConnection) new URL("http://127.0.0.1:8195/audio-item-42.mp3").openConnection();
        // HttpServer splits "2-" into "2" and "", so start is 2 and end stays at length 5 minus 1,
        // which is 4.
        file.setRequestProperty("Range", "bytes=2-");
        assertEquals(206, file.getResponseCode());
        // Served as 206 with Content-Range "bytes 2-4/5" and the 3 bytes from offset 2.
        assertEquals("bytes 2-4/5", file.getHeaderField("Content-Range"));
        assertEquals("3ab", body(file));
    }

    /** The statuses of port 8195's answers to requests for the paths. */
    private static List<Integer> statuses(String... paths) throws Exception {
        // One new connection per path; getResponseCode returns 404 as a number without throwing.
        List<Integer> statuses = new ArrayList<>();
        for (String path : paths) {
            statuses.add(((HttpURLConnection) new URL("http://127.0.0.1:8195" + path).openConnection()).getResponseCode());
        }
        return statuses;
    }

    /**
     * The file server of port 8195, the app's as the media server's, serves a path only if it leads
     * to a file in the phone's shared storage: not one of the app's own files, nor by "../".
     */
    @Test
    public void servesByPathOnlyTheFilesOfSharedStorage() throws Exception {
        // The shared file sits in the server's root; the app's own file is in its files folder,
        // outside that root.
        File storage = Environment.getExternalStorageDirectory();
        File shared = new File(storage, "shared.txt");
        File own = new File(RuntimeEnvironment.getApplication().getFilesDir(), "own.txt");
        for (File file : new File[] {shared, own}) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write('x');
            }
        }
        // The third path starts in shared storage and climbs to the app's file through the ".."
        // segments that relativize yields, so its canonical form leaves the root.
        String[] paths = {shared.getPath(), own.getPath(), storage.getPath() + "/" + storage.toPath().relativize(own.toPath())};
        // First round: MyApplication starts the file server on its own; the finally block stops it
        // so the media server can bind port 8195.
        MyApplication.startHttpServer();
        try {
            assertEquals(Arrays.asList(200, 404, 404), statuses(paths));
        } finally {
            MyApplication.stopHttpServer();
        }
        fillMediaStore(shared.getPath());
        // Second round: the media server's file server judges the same paths and returns the same
        // statuses, even though the shared file is now indexed media.
        media = new MediaServer();
        assertEquals(Arrays.asList(200, 404, 404), statuses(paths));
    }
}
