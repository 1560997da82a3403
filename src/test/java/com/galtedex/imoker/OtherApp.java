package com.galtedex.imoker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;

/**
 * Another app installed on the phone, not signed as this one: a context of its own package, which
 * does not hold the app's signature permission (MyApplication.broadcastPermission), so what it
 * sends and receives is checked against that permission as on a phone.
 */
public final class OtherApp {
    private OtherApp() {
    }

    public static Context context() throws PackageManager.NameNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(app.getPackageManager()).installPackage(other);
        return app.createPackageContext(other.packageName, 0);
    }
}
