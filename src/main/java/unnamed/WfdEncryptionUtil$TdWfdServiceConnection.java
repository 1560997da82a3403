/*
 * Receives the binder of the TD WFD service when a bind to it succeeds, wraps it as an IWfdService
 * and keeps it until the service disconnects. It only logs, and calls nothing on the service.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.elberen.wfd.IWfdManagerService;
import com.elberen.wfd.WfdResolution;
import com.calvivan.wfd.IWfdService;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

// Was nested in WfdEncryptionUtil; with WfdManagerServiceConnection it repeats MiracastService's service connections, and nothing binds it (see README).
	 class TdWfdServiceConnection implements ServiceConnection {

	        private IWfdService tdWfdService;

	        private TdWfdServiceConnection() {
	        }

	        @Override
	        public void onServiceConnected(ComponentName className, IBinder boundService) {
	        	// Stub.asInterface gives null for a null binder and otherwise the local object or
	        	// a proxy; the null case is logged as an error.
	        	tdWfdService = IWfdService.Stub.asInterface(boundService);
	            if(tdWfdService != null) {
	                Log.d("MiracastService", "successfully connected to TD WFD Service");
	            }else {
	                Log.e("MiracastService", "Unable to get instance of WFD interface!");
	            }
	        }

	        @Override
	        public void onServiceDisconnected(ComponentName className) {
	        	// Cleared when the service goes away, so the field is null whenever no live
	        	// service stands behind it.
	        	tdWfdService = null;
	            Log.d("MiracastService", "TD WFD service has disconnected!");
	        }
	    }
