package com.galtedex.dms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.Looper;

import com.galtedex.dms.upnp.AndroidUpnpServiceImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.teleal.cling.model.meta.LocalDevice;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.UPnP;
import org.cybergarage.xml.Node;

import unnamed.DeviceEntry;
import unnamed.DmsService;
import unnamed.EmptyMediaNode;
import unnamed.MediaEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.Scanner;

/**
 * The phone's media server, started as the app starts DMSService on a phone whose Wi-Fi has the
 * address 127.0.0.1: it indexes the MediaStore and answers ContentDirectory browses over HTTP.
 */
@RunWith(RobolectricTestRunner.class)
public class DMSServiceTest {

    /** The phone's MediaStore: one song, one video and one picture. */
    public static class MediaStoreProvider extends ContentProvider {
        static String song;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            String kind = uri.getPathSegments().get(1);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case "_id": row[i] = kind.equals("audio") ? 42 : 7; break;
                    case "title": row[i] = kind + " title"; break;
                    case "_display_name": row[i] = kind + (kind.equals("audio") ? ".mp3" : kind.equals("video") ? ".mp4" : ".jpg"); break;
                    case "_data": row[i] = song; break;
                    case "mime_type": row[i] = kind.equals("audio") ? "audio/mpeg" : kind.equals("video") ? "video/mp4" : "image/jpeg"; break;
                    case "duration": row[i] = 185000L; break;
                    case "_size": row[i] = 5L; break;
                    default: row[i] = null;
                }
            }
            cursor.addRow(row);
            return cursor;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private ServiceController<DMSService> dms;
    private ServiceController<AndroidUpnpServiceImpl> upnp;

    @After
    public void tearDown() {
        if (dms != null) dms.destroy();
        if (upnp != null) upnp.destroy();
    }

    private static String post(URL url, String action, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
        connection.setRequestProperty("SOAPACTION", "\"urn:schemas-upnp-org:service:ContentDirectory:1#" + action + "\"");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                    + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:" + action
                    + " xmlns:u=\"urn:schemas-upnp-org:service:ContentDirectory:1\">" + body + "</u:" + action
                    + "></s:Body></s:Envelope>").getBytes("UTF-8"));
        }
        try (InputStream in = connection.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    private static String browse(URL url, String id) throws Exception {
        return post(url, "Browse", "<ObjectID>" + id + "</ObjectID><BrowseFlag>BrowseDirectChildren</BrowseFlag>"
                + "<Filter>*</Filter><StartingIndex>0</StartingIndex><RequestedCount>0</RequestedCount><SortCriteria></SortCriteria>");
    }

    @Test
    public void browsesTheIndexedMediaOverUpnpAndServesTheirFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File song = File.createTempFile("song", ".mp3");
        song.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(song)) {
            out.write("ID3ab".getBytes("UTF-8"));
        }
        MediaStoreProvider.song = song.getPath();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        upnp = Robolectric.buildService(AndroidUpnpServiceImpl.class).create();
        IBinder binder = upnp.get().onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AndroidUpnpServiceImpl.class), binder);
        AndroidUpnpServiceImpl.LocalBinder upnpService = (AndroidUpnpServiceImpl.LocalBinder) binder;
        dms = Robolectric.buildService(DMSService.class).create();

        for (int i = 0; i < 200 && upnpService.getRegistry().getDevices().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        LocalDevice device = (LocalDevice) upnpService.getRegistry().getDevices().iterator().next();
        URL control = new URL("http://127.0.0.1:50971" + upnpService.getConfiguration().getNamespace()
                .getControlPath(device.getServices()[0]));

        assertTrue(browse(control, "no-such-id").contains("<NumberReturned>0</NumberReturned>"));
        String root = browse(control, "0");
        assertTrue(root, root.contains("<NumberReturned>3</NumberReturned>"));
        assertTrue(root, root.contains("Music") && root.contains("Videos") && root.contains("Images"));
        String music = browse(control, "2");
        assertTrue(music, music.contains("audio title") && music.contains("object.item.audioItem.musicTrack"));
        assertTrue(music, music.contains("http://127.0.0.1:8195/audio-item-42.mp3"));

        // The phone's own control point browses it as it browses any media server.
        String location = "http://127.0.0.1:50971" + upnpService.getConfiguration().getNamespace()
                .getDescriptorPathString(device.getJupnpDevice());
        Node description = UPnP.getXMLParser().parse(new URL(location));
        Device server = new Device(description, description.getNode("device"));
        server.setLocation(location);
        MediaEntry[] folders = new DeviceEntry(new EmptyMediaNode(), server).listChildren("music");
        assertEquals(3, folders.length);
        assertEquals("Music", folders[1].getTitle());
        MediaEntry[] songs = folders[1].listChildren("music");
        assertEquals(3, songs[0].getType());
        assertEquals("http://127.0.0.1:8195/audio-item-42.mp3", songs[0].getPath());

        // The status binder that WifiConnectService binds: the same object in this process, indexing done.
        IBinder status = dms.get().onBind(new Intent(DmsService.class.getName()));
        assertSame(status, DmsService.DmsServiceStub.asInterface(status));
        assertEquals(1, DmsService.DmsServiceStub.asInterface(status).getState());
        assertNull(dms.get().onBind(new Intent("other")));

        HttpURLConnection file = (HttpURLConnection) new URL("http://127.0.0.1:8195/audio-item-42.mp3").openConnection();
        try (InputStream in = file.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            assertEquals("ID3ab", s.useDelimiter("\\A").next());
        }
    }
}
