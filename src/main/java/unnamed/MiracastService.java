/*
 * Starts and binds one of two WFD system services, chosen by feature flags, and exposes the bound
 * AIDL interface through getters. The constructor resolves the service intent to an explicit
 * component, starts it through the activity and binds it through the application context. Each
 * connection callback stores the interface in a field when the service connects and nulls it on
 * disconnect, so the getters return null until then. unbindWfdServices releases the binding and
 * picks its branch by the same flag test.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.elberen.wfd.IWfdManagerService;
import com.elberen.wfd.WfdResolution;
import com.calvivan.wfd.IWfdService;
import com.galtedex.imoker.ImokerMainActivity;
import com.galtedex.imoker.MyApplication;

public class MiracastService {
    /**
     * Used to start the service and to reach the package manager; binding and unbinding go through
     * MyApplication.appContext instead.
     */
    private ImokerMainActivity activity;
    private IWfdManagerService wfdManagerService = null;
    private ServiceConnection wfdManagerConnection = null;
    private IWfdService tdWfdService = null;
    private ServiceConnection tdWfdConnection = null;

    public MiracastService(ImokerMainActivity activity) {
        this.activity = activity;
        initWfdServices();
    }

    private void initWfdServices() {
        Log.d("MiracastService", new StringBuffer().append("[initView]").append(" model : ").append(MyApplication.deviceModel).toString());
        Log.d("MiracastService", "[AIDL Service] ============>>> ");
        // The first flag wins when both are set. With neither set, nothing is started and both
        // getters stay null.
        if (AppConfig.isFeatureEnabled("broadcom")) {
            Intent intent = explicit(new Intent(IWfdManagerService.class.getName()));
            // startService returns null when no service matches the intent; binding is still tried
            // afterwards.
            if (this.activity.startService(intent) == null) {
                Log.e("MiracastService", "Failed to start WFD service");
            }
            Log.d("MiracastService", "start WFD service successful!");
            // Stored so unbindWfdServices can hand the same connection back. Null here means the
            // bind was refused, and unbindWfdServices then skips it.
            this.wfdManagerConnection = bindWfdService(intent);
            if (this.wfdManagerConnection == null) {
                Log.e("MiracastService", "Failed to connect WFD service");
            }
        } else if (AppConfig.isFeatureEnabled("marvell")) {
            Intent intent2 = explicit(new Intent(IWfdService.class.getName()));
            if (this.activity.startService(intent2) == null) {
                Log.e("MiracastService", "Failed to start TD WFD service");
            }
            // Unlike bindWfdService, bindTdWfdService returns its connection whether or not the
            // bind succeeded, so this field is non-null either way.
            this.tdWfdConnection = bindTdWfdService(intent2);
            if (this.tdWfdConnection == null) {
                Log.e("MiracastService", "Failed to connect TD WFD service");
            }
        } else {
            Log.d("MiracastService", "[initView] Unknown model...");
        }
        Log.d("MiracastService", "[AIDL Service] ============<<< ");
    }

    /**
     * Names the service that answers the action, as a service intent must; unchanged when none does.
     */
    private Intent explicit(Intent intent) {
        ResolveInfo found = this.activity.getPackageManager().resolveService(intent, 0);
        if (found != null) {
            intent.setClassName(found.serviceInfo.packageName, found.serviceInfo.name);
        }
        return intent;
    }

    private ServiceConnection bindWfdService(Intent intent) {
        ServiceConnection connection = new WfdManagerConnection();
        Log.d("MiracastService", new StringBuffer().append("[bindWfdService]").append(" ---> ").append(MyApplication.appContext).toString());
        // The bind goes through the application context, so the unbind must use that same context,
        // as unbindWfdServices does. The interface arrives later in
        // WfdManagerConnection.onServiceConnected, not from this call.
        if (MyApplication.appContext.bindService(intent, connection, 64)) {
            Log.d("MiracastService", "[bindWfdService] binded service");
            return connection;
        }
        Log.e("MiracastService", "[bindWfdService] couldn't bind service!");
        return null;
    }

    private ServiceConnection bindTdWfdService(Intent intent) {
        ServiceConnection connection = new TdWfdConnection();
        if (MyApplication.appContext.bindService(intent, connection, 65)) {
            Log.d("MiracastService", "successfully bind to TD WFD service!");
        } else {
            Log.e("MiracastService", "couldn't bind to TD WFD service!");
        }
        return connection;
    }

    public void unbindWfdServices() {
        // Tests the flags in the same order as initWfdServices, so it unbinds the connection that
        // branch made, provided the flags have not changed since.
        if (AppConfig.isFeatureEnabled("broadcom")) {
            if (this.wfdManagerConnection != null) {
                Log.d("MiracastService", " --- > unbindService...");
                MyApplication.appContext.unbindService(this.wfdManagerConnection);
            }
        } else if (AppConfig.isFeatureEnabled("marvell") && this.tdWfdConnection != null) {
            Log.d("MiracastService", " --- > unbindService... TD ... ");
            MyApplication.appContext.unbindService(this.tdWfdConnection);
        }
    }

    /**
     * Null until the first-flag service connects and again after it disconnects; callers have to
     * check.
     */
    public IWfdManagerService getWfdManagerService() {
        return this.wfdManagerService;
    }

    /**
     * Null until the second-flag service connects, and again after it disconnects.
     */
    public IWfdService getWfdService() {
        return this.tdWfdService;
    }

    /**
     * Receives the first-flag service's binder and, on connect, pushes a preferred resolution of
     * 1280 by 720 at 30 frames per second and session control port 8554.
     */
    class WfdManagerConnection implements ServiceConnection {
        private WfdManagerConnection() {
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Stub.asInterface yields null only for a null binder; in that case neither setting is
            // sent.
            MiracastService.this.wfdManagerService = IWfdManagerService.Stub.asInterface(service);
            if (MiracastService.this.wfdManagerService != null) {
                Log.d("MiracastService", "successfully connected to WFD Manager Service");
                // Each setter checks for the interface and catches its own RemoteException, so a
                // failed resolution call does not stop the port call.
                setPreferredResolution();
                setSessionControlPort();
                return;
            }
            Log.e("MiracastService", "Unable to get instance of WFD service interface!");
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // The binding itself is kept. If the system reconnects the service, onServiceConnected
            // runs again and applies both settings again.
            MiracastService.this.wfdManagerService = null;
            Log.d("MiracastService", "WFD service has disconnected!");
        }

        private void setSessionControlPort() {
            Log.d("MiracastService", new StringBuffer().append("[setSessionControlPort]").append(" port = ").append(8554).toString());
            try {
                if (MiracastService.this.wfdManagerService != null) {
                    MiracastService.this.wfdManagerService.setSessionControlPort(8554);
                }
            } catch (RemoteException e) {
                Log.e("MiracastService", "Remote exception hit when setting session control port number");
                e.printStackTrace();
            }
        }

        private void setPreferredResolution() {
            WfdResolution mPreferredResolution = new WfdResolution();
            mPreferredResolution.width = 1280;
            mPreferredResolution.height = 720;
            mPreferredResolution.frameRate = 30;
            mPreferredResolution.preferred = true;
            Log.d("MiracastService", "on service connection - setting preferred resolution to 720p30");
            try {
                if (MiracastService.this.wfdManagerService != null) {
                    MiracastService.this.wfdManagerService.setResolution(mPreferredResolution);
                }
            } catch (RemoteException e) {
                Log.e("MiracastService", "Remote exception hit when setting preferred Miracast resolution");
                e.printStackTrace();
            }
        }
    }

    class TdWfdConnection implements ServiceConnection {
        private TdWfdConnection() {
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Only stores the interface; unlike WfdManagerConnection, it pushes no settings on
            // connect.
            MiracastService.this.tdWfdService = IWfdService.Stub.asInterface(service);
            if (MiracastService.this.tdWfdService != null) {
                Log.d("MiracastService", "successfully connected to TD WFD Service");
            } else {
                Log.e("MiracastService", "Unable to get instance of WFD interface!");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            MiracastService.this.tdWfdService = null;
            Log.d("MiracastService", "TD WFD service has disconnected!");
        }
    }
}
