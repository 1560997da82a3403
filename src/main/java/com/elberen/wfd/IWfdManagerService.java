/*
 * Carries seven Wi-Fi Display calls over Binder. A caller gets a Proxy from Stub.asInterface, and
 * each Proxy method goes through call(), which writes the interface token and at most one
 * argument, transacts and, for the two boolean queries, reads an int back. On the service side a
 * subclass of Stub receives onTransact, which checks the token, reads the same argument, runs the
 * method and writes the reply. Both sides must keep each code's layout in step.
 */
package com.elberen.wfd;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the phone maker's Wi-Fi Display manager service (bound by the action
 * "com.elberen.wfd.IWfdManagerService"). The Proxy and the Stub agree on DESCRIPTOR and on the
 * transaction codes, which follow the order of the methods below.
 */
public interface IWfdManagerService extends IInterface {

	public static abstract class Stub extends Binder implements IWfdManagerService {
		private static final String DESCRIPTOR = "com.elberen.wfd.IWfdManagerService";
		/**
		 * Codes run without gaps upward from FIRST_CALL_TRANSACTION, so onTransact's range check
		 * holds only while isEnabled stays the lowest and setResolution the highest.
		 */
		static final int TRANSACTION_isEnabled = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_setEnabled = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_isSessionConnected = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_startApMode = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_disconnect = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_setSessionControlPort = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_setResolution = IBinder.FIRST_CALL_TRANSACTION + 6;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * In the service's own process the Stub comes back itself, so calls skip the parcels.
		 */
		public static IWfdManagerService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IWfdManagerService) {
				return (IWfdManagerService) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code == INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			// Other codes go to Binder's own handling, which leaves the default branch below to
			// setResolution alone.
			if (code < TRANSACTION_isEnabled || code > TRANSACTION_setResolution) {
				return super.onTransact(code, data, reply, flags);
			}
			// Throws unless the parcel starts with this DESCRIPTOR's token.
			data.enforceInterface(DESCRIPTOR);
			// -1 marks a call with no return value; the queries give 1 or 0, which never collide
			// with it.
			int result = -1;
			switch (code) {
			case TRANSACTION_isEnabled:
				result = isEnabled() ? 1 : 0;
				break;
			case TRANSACTION_setEnabled:
				setEnabled(data.readInt() != 0);
				break;
			case TRANSACTION_isSessionConnected:
				result = isSessionConnected() ? 1 : 0;
				break;
			case TRANSACTION_startApMode:
				startApMode();
				break;
			case TRANSACTION_disconnect:
				disconnect(IWfdActionCallback.Stub.asInterface(data.readStrongBinder()));
				break;
			case TRANSACTION_setSessionControlPort:
				setSessionControlPort(data.readInt());
				break;
			default:
				// A leading int says whether a WfdResolution follows: 1 then its fields, or a lone
				// 0 that arrives here as null.
				setResolution(data.readInt() != 0 ? WfdResolution.CREATOR.createFromParcel(data) : null);
				break;
			}
			// The no-exception marker always comes first, because Proxy.call reads it first; e.g.
			// isEnabled() true gives the marker then 1, which the Proxy turns back into true.
			reply.writeNoException();
			if (result != -1) {
				reply.writeInt(result);
			}
			return true;
		}

		static class Proxy implements IWfdManagerService {
			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			/** Sends one call; the written arguments follow the interface token. */
			private int call(int code, boolean hasResult, Object arg) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// The argument's type picks the layout first; only an argument of none of
					// these types falls through to the code, so a null or a callback for
					// disconnect and a null resolution still write what onTransact reads, while
					// other codes write nothing after the token.
					if (arg instanceof Boolean) {
						data.writeInt((Boolean) arg ? 1 : 0);
					} else if (arg instanceof Integer) {
						data.writeInt((Integer) arg);
					} else if (arg instanceof WfdResolution) {
						data.writeInt(1);
						((WfdResolution) arg).writeToParcel(data, 0);
					} else if (code == TRANSACTION_disconnect) {
						data.writeStrongBinder(arg != null ? ((IWfdActionCallback) arg).asBinder() : null);
					} else if (code == TRANSACTION_setResolution) {
						data.writeInt(0);
					}
					remote.transact(code, data, reply, 0);
					// Rethrows what the service reported; hasResult must be true exactly for the
					// codes whose Stub branch sets result, or the two sides disagree on the
					// trailing int.
					reply.readException();
					return hasResult ? reply.readInt() : 0;
				} finally {
					// Both parcels are recycled even when transact or readException throws.
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean isEnabled() throws RemoteException {
				return call(TRANSACTION_isEnabled, true, null) != 0;
			}

			@Override
			public void setEnabled(boolean enabled) throws RemoteException {
				call(TRANSACTION_setEnabled, false, enabled);
			}

			@Override
			public boolean isSessionConnected() throws RemoteException {
				return call(TRANSACTION_isSessionConnected, true, null) != 0;
			}

			@Override
			public void startApMode() throws RemoteException {
				call(TRANSACTION_startApMode, false, null);
			}

			@Override
			public void disconnect(IWfdActionCallback callback) throws RemoteException {
				call(TRANSACTION_disconnect, false, callback);
			}

			@Override
			public void setSessionControlPort(int port) throws RemoteException {
				call(TRANSACTION_setSessionControlPort, false, port);
			}

			@Override
			public void setResolution(WfdResolution resolution) throws RemoteException {
				call(TRANSACTION_setResolution, false, resolution);
			}
		}
	}

	/** Whether Miracast is switched on. */
	public boolean isEnabled() throws RemoteException;

	public void setEnabled(boolean enabled) throws RemoteException;

	/** Whether a Wi-Fi Display session with a sink is up. */
	public boolean isSessionConnected() throws RemoteException;

	/** Opens the phone's own access point for the sink to join. */
	public void startApMode() throws RemoteException;

	/** Ends the session. */
	public void disconnect(IWfdActionCallback callback) throws RemoteException;

	/** The RTSP port the sink is to connect to. */
	public void setSessionControlPort(int port) throws RemoteException;

	public void setResolution(WfdResolution resolution) throws RemoteException;
}
