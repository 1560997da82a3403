package com.google.zxing.client.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.WifiConnectUtil;

/**
 * Stand-in for the QR-code scanner screen, whose camera can't be had here. Its "camera" sees the
 * picture camera.png in the app's external files folder (getExternalFilesDir(null)), put there by
 * whoever drives the app (a test, or adb push). The picture is decoded with zxing core, as the
 * scanner decodes camera frames, and the text goes to the app (WifiConnectUtil.onErweimaScanned),
 * which stores the device's values and tells the screen that started the scan. The screen then
 * closes; with no picture or no code in it, it says so first.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = decode(new File(getExternalFilesDir(null), "camera.png"));
        if (text == null || !WifiConnectUtil.onErweimaScanned(text)) {
            Toast.makeText(this, "No device QR code seen", Toast.LENGTH_LONG).show();
        }
        // Unlike the zxing scanner, which asks for the next camera frame after each failed decode
        // and stays open until a code is read, this screen makes a single attempt and closes
        // either way.
        finish();
    }

    private static String decode(File picture) {
        Bitmap bitmap;
        try (InputStream in = new FileInputStream(picture)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
