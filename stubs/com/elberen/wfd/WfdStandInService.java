package com.elberen.wfd;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calvivan.wfd.IWfdService;

/**
 * Stand-in for the phone maker's Wi-Fi Display system service (Miracast source), which ordinary
 * phones lack. It answers both bindings the app knows: "com.elberen.wfd.IWfdManagerService" and
 * "com.calvivan.wfd.IWfdService". It streams nothing: it keeps the on/off and session state, takes
 * a sink to have joined as soon as AP mode (or the session) is started, and announces each session
 * change with the broadcast the real service sends.
 */
public class WfdStandInService extends Service {
    private boolean enabled;
    private boolean session;

    private void setSession(boolean up, String action) {
        session = up;
        sendBroadcast(new Intent(action).setPackage(getPackageName()));
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (IWfdService.class.getName().equals(intent.getAction())) {
            return new IWfdService.Stub() {
                @Override
                public IBinder asBinder() {
                    return this;
                }

                @Override
                public boolean isActive() {
                    return session;
                }

                @Override
                public void start() {
                    setSession(true, "com.calvivan.wfd.SESSION_STATE_CHANGED");
                }

                @Override
                public void stop() {
                    setSession(false, "com.calvivan.wfd.SESSION_STATE_CHANGED");
                }
            };
        }
        return new IWfdManagerService.Stub() {
            @Override
            public boolean isEnabled() {
                return enabled;
            }

            @Override
            public void setEnabled(boolean on) {
                enabled = on;
            }

            @Override
            public boolean isSessionConnected() {
                return session;
            }

            @Override
            public void startApMode() {
                if (enabled) {
                    setSession(true, "com.elberen.wfd.SESSION_STATE_CHANGED");
                }
            }

            @Override
            public void disconnect(IWfdActionCallback callback) {
                setSession(false, "com.elberen.wfd.SESSION_STATE_CHANGED");
            }

            @Override
            public void setSessionControlPort(int port) {
            }

            @Override
            public void setResolution(WfdResolution resolution) {
            }
        };
    }
}
