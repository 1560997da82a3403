/*
 * A Binder interface for asking a service whether it is running and what state it is in, and for
 * registering or removing DMSServiceCallback listeners across processes. DmsServiceStub is the
 * service side: it attaches itself under the descriptor, so asInterface on a same-process binder
 * returns the object directly, and onTransact turns codes 1 to 4 into method calls.
 * DmsServiceProxy is the client side and writes the same descriptor and codes, so the stub and the
 * proxy have to change together.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DmsService extends IInterface {
	
	public boolean isRunning() throws RemoteException;
	
	public int getState() throws RemoteException;
	
	public void addCallback(DMSServiceCallback callback) throws RemoteException;
	
	public void removeCallback(DMSServiceCallback callback) throws RemoteException;
	
	public abstract class DmsServiceStub extends Binder implements DmsService{

        public DmsServiceStub() {
            // Attaching makes queryLocalInterface on this binder return the stub itself, which
            // lets asInterface skip the proxy inside the same process.
            attachInterface(this, "dms.IDMSService");
        }

        public static DmsService asInterface(IBinder obj) {
            // A null binder gives null; a binder from another process, with no local interface,
            // gets wrapped in a proxy.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("dms.IDMSService");
            if ((iin != null) && (iin instanceof DmsService)) {
                return (DmsService) iin;
            }
            return new DmsService.DmsServiceStub.DmsServiceProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                        throws RemoteException {
                // The codes are 1 getState, 2 isRunning, 3 addCallback and 4 removeCallback; they
                // must match the numbers each proxy method passes to transact.
                switch (code) {
                case INTERFACE_TRANSACTION: {
                        reply.writeString("dms.IDMSService");
                        return true;
                }
                case 1: {
                        // enforceInterface checks the token written by writeInterfaceToken and
                        // throws a SecurityException when it does not match.
                        data.enforceInterface("dms.IDMSService");
                        int _result = this.getState();
                        reply.writeNoException();
                        reply.writeInt(_result);
                        return true;
                }
                case 2: {
                        data.enforceInterface("dms.IDMSService");
                        boolean _result = this.isRunning();
                        reply.writeNoException();
                        // A boolean travels as an int, 1 or 0; the proxy reads any value other
                        // than zero as true.
                        reply.writeInt((_result ? 1 : 0));
                        return true;
                }
                case 3: {
                        data.enforceInterface("dms.IDMSService");
                        // The callback arrives as a binder and is turned back into a
                        // DMSServiceCallback before the implementation sees it.
                        this.addCallback(DMSServiceCallback.DMSServiceCallbackStub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                }
                case 4: {
                        data.enforceInterface("dms.IDMSService");
                        this.removeCallback(DMSServiceCallback.DMSServiceCallbackStub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                }
                }
                // Unknown codes go to Binder, which returns false for them.
                return super.onTransact(code, data, reply, flags);
        	}
        static class DmsServiceProxy implements DmsService{
        	private IBinder binder;

        	DmsServiceProxy(IBinder remote) {
				this.binder = remote;
        	}

        	@Override
        	public IBinder asBinder() {
				return binder;
        	}

        	@Override
            public boolean isRunning() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                	data.writeInterfaceToken("dms.IDMSService");
                	binder.transact(2, data, reply, 0);
                	reply.readException();
                	// Reads happen in write order: readException first, then the int result.
                	return (0 != reply.readInt());
                } finally {
                	reply.recycle();
                	data.recycle();
                }
            }
        	@Override
            public int getState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                	data.writeInterfaceToken("dms.IDMSService");
                	binder.transact(1, data, reply, 0);
                	reply.readException();
                	return reply.readInt();
                } finally {
                	reply.recycle();
                	data.recycle();
                }
            }
        	@Override
            public void addCallback(DMSServiceCallback callback)
                        throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                        data.writeInterfaceToken("dms.IDMSService");
                        // Only the callback's binder is sent, so callback must not be null here.
                        data.writeStrongBinder(callback.asBinder());
                        binder.transact(3, data, reply, 0);
                        reply.readException();
                } finally {
                        reply.recycle();
                        data.recycle();
                }
        	}
        	@Override
            public void removeCallback(DMSServiceCallback callback)
                        throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                        data.writeInterfaceToken("dms.IDMSService");
                        data.writeStrongBinder(callback.asBinder());
                        binder.transact(4, data, reply, 0);
                        reply.readException();
                } finally {
                        reply.recycle();
                        data.recycle();
                }
        	}
        	}
    }
	
	
}
