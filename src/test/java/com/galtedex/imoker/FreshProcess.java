/*
 * A JUnit rule that resets the app's static state around each test. before() gives the app a new
 * EventBus and drops deviceHelper, then before() and after() both call forgetSession.
 * forgetSession stops the HTTP server and empties the device, state and config statics it names.
 * It is public static, so a test can also reset in the middle.
 */
package com.galtedex.imoker;

import de.greenrobot.event.EventBus;

import org.junit.rules.ExternalResource;

import unnamed.AppConfig;

/**
 * The app keeps its session in statics, which outlive a test in this JVM. A test with this rule
 * starts as in a fresh process (screens that earlier tests left open hear no events, no user is
 * signed in) and leaves no session behind: the file server that joining a network starts, the
 * devices found and chosen, the handshake and mirroring states, the flags read from the dongle.
 */
public class FreshProcess extends ExternalResource {

    @Override
    protected void before() {
        // A new bus has no subscribers, so activities registered by earlier tests receive nothing
        // posted after this.
        MyApplication.eventBus = new EventBus();
        MyApplication.deviceHelper = null;
        forgetSession();
    }

    @Override
    protected void after() {
        forgetSession();
    }

    public static void forgetSession() {
        MyApplication.stopHttpServer();
        MyApplication.remoteDevice = null;
        MyApplication.deviceList = null;
        MyApplication.handshakeState = 0;
        MyApplication.wfdApState = 0;
        MyApplication.toutoukanFragment = null;
        // The values map is emptied in place rather than replaced.
        AppConfig.getValues().clear();
    }
}
