/*
 * An Application subclass that publishes itself through a static instance and keeps fixed network
 * settings in static fields. The static initializer sets a 30 s timeout, HTTP port 8080 and
 * service port 33252. It also holds an enabled flag and reads the access-point SSID from the
 * default preferences.
 */
package com.galtedex.dms;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class WifiConnectApplication extends Application
{
  private static String tag = WifiConnectApplication.class.getSimpleName();
  /**
   * Null until onCreate runs, so getInstance returns null before the application is created.
   */
  private static WifiConnectApplication instance;
  private boolean enabled;
  public static int httpPort = 0;
  public static int servicePort = 0;
  public  static int timeoutSeconds = 0;
  private SharedPreferences prefs;

  static
  {
    timeoutSeconds = 30;
    httpPort = 8080;
    servicePort = 33252;
  }

  public WifiConnectApplication()
  {
  }

  public static WifiConnectApplication getInstance()
  {
    return instance;
  }

  public String getApSsid()
  {
    // Returns an empty string when the key is unset; prefs is null until onCreate, so call this
    // only afterward.
    String  str = this.prefs.getString("pref_ap_ssid", "");
    return str;
  }

  public boolean isEnabled()
  {
    return this.enabled;
  }

  public void onCreate()
  {
    super.onCreate();
    Log.i(tag, "onCreate()");
    instance = this;
    this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
  }

  public void setEnabled(boolean paramBoolean)
  {
    this.enabled = paramBoolean;
  }
}
