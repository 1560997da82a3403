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

public class WfdEncryptionUtil {
	// Used by the service connections below, a copy of MiracastService's that nothing binds.
	private IWfdService tdWfdService;
	private IWfdManagerService wfdManagerService;

	public static String encrypt(String str) throws Exception
	{
		String key = "REPLACE_WITH_24_BYTE_DESEDE_KEY";
		String iv = "7654321-";
		byte[] originalString = str.getBytes("utf-8");
		byte[] manipulationKey = key.getBytes();
		byte[] manipulationIV = iv.getBytes();

		DESedeKeySpec keySpec = new DESedeKeySpec(manipulationKey);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
		SecretKey secretKey = keyFactory.generateSecret(keySpec);

		Cipher cipher = Cipher.getInstance( "desede/CBC/PKCS5Padding" );
		IvParameterSpec ips = new IvParameterSpec(manipulationIV);
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, ips);
		byte[] encryptedText = cipher.doFinal(originalString);

		String encryptedText_str = Base64.encodeToString(encryptedText, Base64.DEFAULT);

		return encryptedText_str;
	}
	
	 class TdWfdServiceConnection implements ServiceConnection {

	        private TdWfdServiceConnection() {
	        }

	        @Override
	        public void onServiceConnected(ComponentName className, IBinder boundService) {
	        	tdWfdService = IWfdService.Stub.asInterface(boundService);
	            if(tdWfdService != null) {
	                Log.d("MiracastService", "successfully connected to TD WFD Service");
	            }else {
	                Log.e("MiracastService", "Unable to get instance of WFD interface!");
	            }
	        }

	        @Override
	        public void onServiceDisconnected(ComponentName className) {
	        	tdWfdService = null;
	            Log.d("MiracastService", "TD WFD service has disconnected!");
	        }
	    }

	    class WfdManagerServiceConnection implements ServiceConnection {

	        private WfdManagerServiceConnection() {
	        }

	        @Override
	        public void onServiceConnected(ComponentName className, IBinder boundService) {
	        	wfdManagerService = IWfdManagerService.Stub.asInterface(boundService);
	            if(wfdManagerService != null) {
	                Log.d("MiracastService", "successfully connected to WFD Manager Service");
	                setPreferredResolution();
	                setSessionControlPort();
	            }else {
	                Log.e("MiracastService", "Unable to get instance of WFD service interface!");
	            }
	        }

	        @Override
	        public void onServiceDisconnected(ComponentName className) {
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
}
