/*
 * Defines a Binder interface with three calls (start, stop, isActive) and its two sides. Stub is
 * subclassed by the service to receive transactions, and Proxy is used by a client to send them. A
 * client passes the IBinder it obtained to Stub.asInterface: in the same process it gets the
 * service object itself, otherwise a Proxy that packs each call into a Parcel. Both sides must
 * agree on the descriptor and transaction codes, because onTransact dispatches on the code and
 * checks the descriptor token that the proxy writes first.
 */
package com.calvivan.wfd;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IWfdService extends IInterface {

	public static abstract class Stub extends Binder implements IWfdService {

		static class Proxy implements IWfdService {
			/**
			 * Every proxied call is sent through this IBinder, which asBinder also returns.
			 */
			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return this.remote;
			}

			@Override
			public boolean isActive() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				boolean result = false;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Flags 0 makes the call synchronous, so the reply Parcel is already filled
					// when transact returns.
					remote.transact(Stub.TRANSACTION_isActive, data, reply, 0);
					// Rethrows any exception the remote side wrote into the reply, before the
					// result is read.
					reply.readException();
					// The boolean travels as an int: onTransact writes 1 for true and 0 for false.
					result = (0 != reply.readInt());
				} finally {
					// Recycled in finally so the pooled Parcels are returned even when transact or
					// readException throws.
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			@Override
			public void start() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(Stub.TRANSACTION_start, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void stop() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(Stub.TRANSACTION_stop, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}

		private static final String DESCRIPTOR = "com.calvivan.wfd.IWfdService";
		/**
		 * Proxy and onTransact must use the same codes: start is FIRST_CALL_TRANSACTION, stop is
		 * the next code and isActive the one after that.
		 */
		static final int TRANSACTION_isActive = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_start = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_stop = (IBinder.FIRST_CALL_TRANSACTION + 1);

		public Stub() {
			// Registers this object under the descriptor so that queryLocalInterface in
			// asInterface finds it in-process.
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IWfdService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// A local implementation is returned directly, so its calls skip marshalling entirely.
			if (((iin != null) && (iin instanceof IWfdService))) {
				return ((IWfdService) iin);
			}
			return new Stub.Proxy(obj);
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			boolean result = true;
			switch (code) {
			// Answers the framework's descriptor query without a token check.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				result = true;
				break;
			}
			case TRANSACTION_start: {
				// Throws SecurityException if the incoming Parcel does not start with this
				// descriptor's token.
				data.enforceInterface(DESCRIPTOR);
				this.start();
				reply.writeNoException();
				result = true;
				break;
			}
			case TRANSACTION_stop: {
				data.enforceInterface(DESCRIPTOR);
				this.stop();
				reply.writeNoException();
				result = true;
				break;
			}
			case TRANSACTION_isActive: {
				data.enforceInterface(DESCRIPTOR);
				boolean _result = this.isActive();
				reply.writeNoException();
				reply.writeInt((_result ? 1 : 0));
				result = true;
				break;
			}
			default:
				// Unknown codes fall through to Binder's default handling.
				result = super.onTransact(code, data, reply, flags);
				break;
			}
			return result;
		}
	}

	public boolean isActive() throws RemoteException;

	public void start() throws RemoteException;

	public void stop() throws RemoteException;

}
