/*
 * Sends the two callback calls across a Binder to a DMSServiceCallback in another process. Each
 * method writes the interface token and one int into a Parcel and transacts with its code. It then
 * rethrows any exception the remote side wrote into the reply.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

// Was nested in WifiConnector.ScanThread; it repeats DMSServiceCallback.DMSServiceCallbackProxy (see README).
/**
 * Transaction codes 1 (setState2) and 2 (notifyEnabled) and the interface token must match
 * the remote side. Parcels are recycled even if transact throws.
 */
static class CallbackProxy implements DMSServiceCallback {
	private IBinder remote;

	CallbackProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		// Returning the remote binder lets this proxy be handed across Binder as that same object.
		return this.remote;
	}

	@Override
	public void notifyEnabled(boolean enabled) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("dms.IDMSServiceCallback");
			// A boolean travels as an int, 1 for true and 0 for false, which the remote side must
			// read back the same way.
			data.writeInt(enabled ? 1 : 0);
			// Flags 0 make a two-way call that waits for the reply, so readException sees the
			// remote outcome before the method returns.
			this.remote.transact(2, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void setState2(int state) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("dms.IDMSServiceCallback");
			data.writeInt(state);
			this.remote.transact(1, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
