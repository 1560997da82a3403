/*
 * A JUnit rule that adds to FreshProcess a registered MediaScreens.PhoneMediaStore under the
 * "media" authority, plus static helpers the cloud tests call in order. signIn comes first;
 * picture or media then writes a file to external storage and records it in the media store;
 * upload sends a file; list reads back what the server holds for one app and type. The helpers use
 * the application from RuntimeEnvironment, so they only work while the rule's process is set up.
 */
package com.galtedex.imoker.fcloud;

import static com.galtedex.imoker.MainLoop.until;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.galtedex.imoker.FreshProcess;
import com.galtedex.imoker.local.MediaScreens;
import com.galtedex.imoker.person.LoginTest;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.CloudHttpClient;
import unnamed.LoginHelper;

/** The cloud screens' tests' host: a fresh process with no user signed in, and the phone's media store. */
final class CloudHost extends FreshProcess {

    @Override
    protected void before() {
        // The fresh process is set up first, so the provider is registered into it.
        super.before();
        Robolectric.setupContentProvider(MediaScreens.PhoneMediaStore.class, "media");
    }

    /** Signs a new user in, as the account screen does, and waits for the stored user. */
    static String signIn() throws Exception {
        String name = LoginTest.newUser();
        // The password matches the one other tests type into the Login screen for users made by
        // newUser.
        LoginHelper.login(name, "123456", null, null, RuntimeEnvironment.getApplication(), null, "test");
        // The login finishes on another thread; is_login becomes "1" once the user is stored.
        until(() -> "1".equals(LoginTest.storedUser("is_login")));
        return name;
    }

    /** A small JPEG on the phone's storage, known to its media store. */
    static File picture(String path) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // mkdirs makes every folder in the path, so "DCIM/Camera/old/c.jpg" works on fresh
        // storage.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 32 by 24 image compressed as JPEG at quality 80, so screens that decode it
            // get a bitmap.
            Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // The _data column holds the path the screens open, and title holds the file name.
        MediaScreens.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data", file.getPath(), "title", file.getName());
        return file;
    }

    static void upload(File file, int app, int type) throws Exception {
        // The server answers with JSON whose "ret" must be "0"; any other value fails the test,
        // and an answer that isn't JSON throws.
        assertEquals("0", new JSONObject(CloudHttpClient.uploadFile(0, file.getPath(), app, type)).getString("ret"));
    }

    /** The signed-in user's resources of one kind, as the server lists them. */
    static JSONArray list(int app, int type) throws Exception {
        HashMap<String, String> p = new HashMap<String, String>();
        p.put("app", String.valueOf(app));
        p.put("type", String.valueOf(type));
        // Returns the "items" array; a missing key throws rather than returning an empty array.
        return new JSONObject(CloudHttpClient.postForString("http://cloud-server.example:80/fCloud/resource_list", p)).getJSONArray("items");
    }

    /** A file of the given kind ("audio", "video") on the phone's storage, known to its media store. */
    static File media(String kind, String path) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        // 2048 zero bytes give the file some size without real media content.
        Files.write(file.toPath(), new byte[2048]);
        // The kind goes into the media URI path, so "audio" and "video" land in different tables.
        MediaScreens.add(Uri.parse("content://media/external/" + kind + "/media"), "_data", file.getPath(), "title", file.getName());
        return file;
    }
}
