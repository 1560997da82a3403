/*
 * Binder IPC contract for a remote side to report volume and mute changes. The stub receives a
 * transaction, checks its interface token, decodes the arguments and calls the matching abstract
 * method. The proxy does the reverse, writing the token and arguments into a parcel and sending
 * it. Volume uses transaction code 1 and mute uses code 2, and both ends must agree on these codes
 * and on the descriptor string.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DMSServiceCallback extends IInterface {
    public abstract void onMuteChanged(boolean isMute)
      throws RemoteException;

    public abstract void onVolumeChanged(int volume)
      throws RemoteException;

    abstract class DMSServiceCallbackStub extends Binder
      implements DMSServiceCallback
    {
      public DMSServiceCallbackStub()
      {
        // Registering the descriptor lets queryLocalInterface in the same process return this
        // object rather than null.
        attachInterface(this, "dms.IDMSServiceCallback");
      }
    
      public static DMSServiceCallback asInterface(IBinder obj)
      {
        if (obj == null) {
          return null;
        }
        // In the same process the local object is returned directly, so calls skip parcel
        // marshalling.
        IInterface iin = obj.queryLocalInterface("dms.IDMSServiceCallback");
        if ((iin != null) && ((iin instanceof DMSServiceCallback))) {
          return (DMSServiceCallback)iin;
        }
        // Any other binder, typically from another process, is wrapped so calls go through
        // transact.
        return new DMSServiceCallbackProxy(obj);
      }
    
      public IBinder asBinder() {
        return this;
      }
    
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException
      {
        boolean isMute;
        switch (code)
        {
        default:
          return super.onTransact(code, data, reply, flags);
        // This value is IBinder.INTERFACE_TRANSACTION, answered with the descriptor so callers can
        // ask which interface this binder implements.
        case 1598968902:
          reply.writeString("dms.IDMSServiceCallback");
          return true;
        case 1:
          // Throws SecurityException if the caller's token does not match the descriptor, so the
          // arguments are never read.
          data.enforceInterface("dms.IDMSServiceCallback");
          int volume = data.readInt();
          onVolumeChanged(volume);
          reply.writeNoException();
          return true;
        case 2:
          data.enforceInterface("dms.IDMSServiceCallback");
          // The boolean travels as an int, and any nonzero value counts as true, which matches the
          // proxy writing 1 or 0.
          isMute = data.readInt() != 0;
          onMuteChanged(isMute);
          reply.writeNoException();
        }
    
        // Only case 2 reaches here, after falling out of the switch.
        return true;
      }
    
      static class DMSServiceCallbackProxy
        implements DMSServiceCallback
      {
        private IBinder remote;
    
        DMSServiceCallbackProxy(IBinder remote)
        {
          this.remote = remote;
        }
    
        public IBinder asBinder()
        {
          return this.remote;
        }
    
        public void onMuteChanged(boolean isMute)
          throws RemoteException
        {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          try {
            _data.writeInterfaceToken("dms.IDMSServiceCallback");
            _data.writeInt(isMute ? 1 : 0);
            // Code 2 must match the stub's mute case; code 1 would call onVolumeChanged with the
            // flag as a volume.
            this.remote.transact(2, _data, _reply, 0);
            // Rethrows any exception the remote side recorded with writeNoException's counterpart,
            // so failures surface here.
            _reply.readException();
          }
          finally
          {
            // Recycling in finally returns both parcels to the pool even when transact or
            // readException throws.
            _reply.recycle();
            _data.recycle();
          }
        }
    
        public void onVolumeChanged(int volume)
          throws RemoteException
        {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          try {
            _data.writeInterfaceToken("dms.IDMSServiceCallback");
            _data.writeInt(volume);
            this.remote.transact(1, _data, _reply, 0);
            _reply.readException();
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
        }
      }
    }
}
