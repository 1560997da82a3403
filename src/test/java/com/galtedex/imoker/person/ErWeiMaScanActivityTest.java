/*
 * Drives the QR join flow from the scan button to the closed screen. A scan result lists the box's
 * hotspot, and camera writes a PNG of the code's text into the app's external files folder. The
 * scan button starts CaptureActivity, which the test builds from that same intent. The shared
 * MdnsDeviceListDialogFragmentTest helpers then play the Wi-Fi join in two steps, first the
 * request and then the finished connection. After that the connecting dialog must close, a success
 * toast show, the remote device name the hotspot, and the selecting screen finish.
 */
package com.galtedex.imoker.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.galtedex.imoker.FreshProcess;
import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.R;
import com.galtedex.imoker.devicelist.MdnsDeviceListDialogFragmentTest;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

/**
 * Connecting by QR code (Person > settings > device > scan): the box's code holds eight values,
 * the box's hotspot among them, whose name comes as char codes; the phone joins that hotspot with
 * the code's password, and the screen closes once it has.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ErWeiMaScanActivityTest {
    @Rule
    public final FreshProcess fresh = new FreshProcess();

    @Test
    public void scannedCodeJoinsTheBoxHotspotItNames() throws Exception {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // The scan list holds the same SSID and BSSID that joined reports later, so the phone
        // joins a network it has seen in the scan.
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Living_B1qbs", "00:11:22:3a:4b:5c", "[WPA2-PSK-CCMP][ESS]", 2437, -50)));
        SelectDeviceActivity select = PersonDeviceActivityTest.openSelectDevice();
        // hotspot on, security, SSID, its password, IP, port, router password, router SSID
        camera(select, "1,WPA," + charCodes("Living_B1qbs") + ",boxpass12,192.168.43.1,12170,,");

        select.findViewById(R.id.saoyisao).performClick();
        Intent scan = shadowOf(select).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        Robolectric.buildActivity(CaptureActivity.class, scan).setup();
        // Called with the decoded SSID and the code's password while the connecting dialog is
        // expected to show.
        MdnsDeviceListDialogFragmentTest.joining("Living_B1qbs", "boxpass12");
        Dialog connecting = ShadowDialog.getLatestDialog();
        assertEquals(select.getString(R.string.wifi_connnting),
                ((TextView) connecting.findViewById(R.id.tv_connect_tips)).getText().toString());

        MdnsDeviceListDialogFragmentTest.joined("Living_B1qbs", "00:11:22:3a:4b:5c");
        assertFalse(connecting.isShowing());
        assertEquals(select.getString(R.string.connectdevice_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Living_B1qbs", MyApplication.remoteDevice.getServiceName());
        assertTrue(select.isFinishing());
    }

    /** Each character as the count of its code's digits, then the code: "Ah" is "2653104". */
    public static String charCodes(String text) {
        StringBuilder codes = new StringBuilder();
        for (char c : text.toCharArray()) {
            // A worked case: 'A' is 65, so it gives 2 then 65, which is "265". 'h' is 104, so it
            // gives 3 then 104, which is "3104". Together they make "2653104". The length prefix
            // lets a reader split codes of two or three digits.
            codes.append(String.valueOf((int) c).length()).append((int) c);
        }
        return codes.toString();
    }

    /** What the scanner's camera sees: the QR code of the text. */
    private static void camera(Context context, String text) throws Exception {
        // Each set module of the 300 by 300 matrix is painted opaque black and the rest opaque
        // white, so the picture has full contrast for the decoder.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                picture.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        // The PNG goes to the app's own external files folder, the place the capture screen's
        // camera picture is taken from in this test.
        try (FileOutputStream out = new FileOutputStream(new File(context.getExternalFilesDir(null), "camera.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
