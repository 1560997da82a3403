/*
 * A Binder interface carrying one call, onProgress with a position and a size, between processes.
 * ProgressCallBackStub is the receiving side: asInterface returns a local ProgressCallBack when
 * the binder offers one under the descriptor, otherwise a ProgressCallBackProxy, and onTransact
 * turns transaction 1 into onProgress. The proxy writes the interface token and both ints in the
 * same order the stub reads them back.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ProgressCallBack extends IInterface {
     
	public void onProgress(int playingPosition, int playingSize)throws RemoteException ;
	
	public abstract class ProgressCallBackStub extends Binder implements ProgressCallBack{
		
        public static ProgressCallBack asInterface(IBinder obj) {
            // A null binder gives null, and a binder with no matching local interface gets wrapped
            // in a proxy.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.galtedex.imoker.video.IServiceCallBack");
            if ((iin != null) && (iin instanceof ProgressCallBack)) {
                return (ProgressCallBack) iin;
            }
            return new ProgressCallBack.ProgressCallBackStub.ProgressCallBackProxy(obj);
        }
		@Override
		public IBinder asBinder() {
			return this;
		}
		@Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
        switch (code) {
        case INTERFACE_TRANSACTION: {
                reply.writeString("com.galtedex.imoker.video.IServiceCallBack");
                return true;
        }
        case 1: {
                data.enforceInterface("com.galtedex.imoker.video.IServiceCallBack");
                // Java evaluates arguments from left to right, so the first readInt becomes
                // playingPosition and the second playingSize, matching the proxy's write order.
                this.onProgress(data.readInt(), data.readInt());
                reply.writeNoException();
                return true;
        }
        }
        // Any code other than the two handled above goes to Binder.
        return super.onTransact(code, data, reply, flags);
		}
		
		static class ProgressCallBackProxy implements ProgressCallBack{
			private IBinder binder;
			ProgressCallBackProxy(IBinder remote) {
				binder = remote;
			}
			@Override
			public IBinder asBinder() {
				return binder;
			}

			@Override
			public void onProgress(int playingPosition, int playingSize)
					throws RemoteException {
				  Parcel data = Parcel.obtain();
                  Parcel reply = Parcel.obtain();
                  try {
                          data.writeInterfaceToken("com.galtedex.imoker.video.IServiceCallBack");
                          data.writeInt(playingPosition);
                          data.writeInt(playingSize);
                          // Flags 0 make the call wait for the reply; readException then rethrows
                          // any exception the receiver wrote.
                          binder.transact(1, data, reply, 0);
                          reply.readException();
                  } finally {
                          reply.recycle();
                          data.recycle();
                  }
				
			}
			
		
		}
	}
}
