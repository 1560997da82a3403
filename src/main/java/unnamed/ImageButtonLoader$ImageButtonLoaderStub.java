/*
 * Dispatches binder transactions to the ImageButtonLoader methods that a subclass implements,
 * under the same descriptor the other service stubs use. Codes 1 and 2 hand over a callback binder
 * wrapped as a ClientCallBack, and 3 an int playback state. Code 4 hands over an optional
 * PlayEvent, and 5 an optional PlayEvent followed by an int index. Each of these five checks the
 * interface token first and ends with a bare no-exception header, since no method returns a value.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.galtedex.imoker.video.PlayEvent;

// Was nested in ImageButtonLoader; it repeats IotoService.IotoServiceStub (see README).
abstract class ImageButtonLoaderStub extends Binder implements ImageButtonLoader {
    public ImageButtonLoaderStub() {
        // Registers under the same descriptor as the other stubs, so transactions are routed
        // by that string.
        this.attachInterface((IInterface) this, "com.galtedex.imoker.video.IotoService");
    }

    public IBinder asBinder() {
        // The stub is the binder itself, so no separate object stands between callers and these
        // methods.
        return this;
    }

    @Override
    public boolean onTransact(int code,
                              Parcel data,
                              Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1:
                // A parcel whose interface token is not this descriptor is rejected before the
                // callback binder is read.
                data.enforceInterface("com.galtedex.imoker.video.IotoService");
                // The callback binder is wrapped as a ClientCallBack before it is registered.
                ClientCallBack addedCallback = ClientCallBack.ClientCallBackStub.asInterface(data.readStrongBinder());
                this.registerCallback(addedCallback);
                reply.writeNoException();
                return true;
            case 2:
                data.enforceInterface("com.galtedex.imoker.video.IotoService");
                ClientCallBack removedCallback = ClientCallBack.ClientCallBackStub.asInterface(data.readStrongBinder());
                // Removal wraps the binder the same way as registration, so unregisterCallback
                // also receives a ClientCallBack.
                this.unregisterCallback(removedCallback);
                reply.writeNoException();
                return true;
            case 3:
                data.enforceInterface("com.galtedex.imoker.video.IotoService");
                // One int is read and passed on; no range check happens here.
                this.setPlaybackState(data.readInt());
                reply.writeNoException();
                return true;
            case 4:
                data.enforceInterface("com.galtedex.imoker.video.IotoService");
                PlayEvent event;
                // A presence flag comes before the optional event: 0 means null.
                if (0 != data.readInt()) {
                    // PlayEvent.CREATOR reads the event's fields from the parcel's current
                    // position, so the flag must come immediately before them.
                    event = PlayEvent.CREATOR.createFromParcel(data);
                } else {
                    event = null;
                }

                this.dispatchPlayEvent(event);
                reply.writeNoException();
                return true;
            case 5:
                data.enforceInterface("com.galtedex.imoker.video.IotoService");
                PlayEvent indexedEvent;
                if (0 != data.readInt()) {
                    indexedEvent = PlayEvent.CREATOR.createFromParcel(data);
                } else {
                    indexedEvent = null;
                }

                // The index is read after the event's fields.
                this.dispatchPlayEventAt(indexedEvent, data.readInt());
                reply.writeNoException();
                return true;
            // Descriptor query: only the descriptor string is written back.
            case 1598968902:
                reply.writeString("com.galtedex.imoker.video.IotoService");
                return true;
            default:
                // Any other code, including ones Binder itself handles, goes to the superclass.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
