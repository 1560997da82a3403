package com.galtedex.imoker.fcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.HashMap;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.LoopbackPortal;
import unnamed.CloudHttpClient;

/** A camera shot is uploaded into the signed-in user's cloud album and then listed there. */
@RunWith(RobolectricTestRunner.class)
public class UploadPhotographTest {

    @Test
    public void cameraShotIsUploadedAndListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int port = URI.create(LoopbackPortal.start(app)).getPort();
        // The phone's HTTP proxy setting points the vendor's hosts at the portal replacement.
        CloudHttpClient.httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost("127.0.0.1", port));
        try {
            uploadAndList(app);
        } finally {
            CloudHttpClient.httpClient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        }
    }

    private void uploadAndList(Application app) throws Exception {
        HashMap<String, String> login = new HashMap<String, String>();
        login.put("name", "13800000000");
        login.put("password", "123456");
        assertEquals("0", new JSONObject(CloudHttpClient.postForString("http://files.example:80/store/user_login", login)).getString("ret"));
        File shot = new File(app.getCacheDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }

        Intent intent = new Intent(app, UploadPhotograph.class).putExtra("groupId", "0").putExtra("photoUrl", shot.getPath());
        UploadPhotograph activity = Robolectric.buildActivity(UploadPhotograph.class, intent).setup().get();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(11, shadowOf(activity).getResultCode());

        HashMap<String, String> list = new HashMap<String, String>();
        list.put("app", "2");
        list.put("type", "2");
        JSONArray items = new JSONObject(CloudHttpClient.postForString("http://cloud-server.example:80/fCloud/resource_list", list)).getJSONArray("items");
        assertTrue(items.toString(), items.toString().contains("shot.jpg"));
    }
}
