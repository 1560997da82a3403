/*
 * Connects to the WFD manager service and configures it as soon as the binder arrives. It sets a
 * preferred resolution of 1280x720 at 30 frames per second first, then session control port 8554.
 * Each setter checks the service for null and catches RemoteException, so a failure in the first
 * does not stop the second.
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

// Was nested in WfdEncryptionUtil; with TdWfdServiceConnection it repeats MiracastService's service connections, and nothing binds it (see README).
	    class WfdManagerServiceConnection implements ServiceConnection {

	        private IWfdManagerService wfdManagerService;

	        private WfdManagerServiceConnection() {
	        }

	        @Override
	        public void onServiceConnected(ComponentName className, IBinder boundService) {
	        	wfdManagerService = IWfdManagerService.Stub.asInterface(boundService);
	            if(wfdManagerService != null) {
	                Log.d("MiracastService", "successfully connected to WFD Manager Service");
	                // Both setters run only here, on connect, so after a reconnect they run again
	                // on the new binder.
	                setPreferredResolution();
	                setSessionControlPort();
	            }else {
	                Log.e("MiracastService", "Unable to get instance of WFD service interface!");
	            }
	        }

	        @Override
	        public void onServiceDisconnected(ComponentName className) {
	        	// Cleared on disconnect; the setters' null checks then skip the remote calls.
	        	wfdManagerService = null;
	            Log.d("MiracastService", "WFD service has disconnected!");
	        }
	        
	        private void setSessionControlPort() {
				Log.d("MiracastService", "[setSessionControlPort] port = 8554");
				try {
					if (wfdManagerService != null)
						wfdManagerService.setSessionControlPort(8554);
				} catch (RemoteException e) {
					Log.e("MiracastService", "Remote exception hit when setting session control port number");
					e.printStackTrace();
				}
			}

			private void setPreferredResolution() {
				WfdResolution wfdResolution = new WfdResolution();
				
				wfdResolution.width = 1280;
				wfdResolution.height = 720;
				wfdResolution.frameRate = 30;
				wfdResolution.preferred = true;
				Log.d("MiracastService", "on service connection - setting preferred resolution to 720p30");
				try {
					if (wfdManagerService != null)
						wfdManagerService.setResolution(wfdResolution);
				} catch (RemoteException e) {
					Log.e("MiracastService", "Remote exception hit when setting preferred Miracast resolution");
					e.printStackTrace();
				}
			}
	    }
