/*
 * Turns incoming binder transactions into calls on the ApiEndpoints methods that a subclass
 * implements. Codes 1 and 2 pass a callback binder to register or unregister, and 3 passes a
 * playback state int. Code 4 passes an optional PlayEvent, and 5 an optional PlayEvent followed by
 * an int index. Each numbered case checks the interface token, reads its arguments, calls the
 * method and then writes an exception-free reply header, with no result after it. The same
 * descriptor string is used for attaching, for token checks and for the descriptor query, so
 * callers must send it exactly.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.galtedex.imoker.video.PlayEvent;

// Was nested in ApiEndpoints; it repeats IotoService.IotoServiceStub (see README).
/**
 * Attaching the descriptor lets queryLocalInterface return this object itself for callers in
 * the same process, so they skip parceling.
 */
abstract class ApiEndpointsStub extends Binder implements ApiEndpoints {

    public ApiEndpointsStub(){
        this.attachInterface((IInterface) this, "com.galtedex.imoker.video.IotoService");
    }

    /**
     * The stub is itself the binder, so the object handed to other processes is this same
     * instance.
     */
    public IBinder asBinder(){
        return (IBinder)this;
    }

    @Override
    public boolean onTransact(int code ,Parcel data ,Parcel reply, int flags)throws RemoteException{
        // Each case must read its arguments in exactly the order the calling side wrote them,
        // or later values are read from the wrong offsets.
        switch (code) {
            // This is a descriptor query, so the reply holds only the descriptor string, with
            // no interface check and no exception header.
            case 1598968902:
                reply.writeString("com.galtedex.imoker.video.IotoService");
                return true;
            case 1:
                // enforceInterface rejects a parcel whose interface token differs from this
                // descriptor, before any argument is read.
                data.enforceInterface("com.galtedex.imoker.video.IotoService");
                // The incoming binder is wrapped as a ServiceCallBack first; the wrapper, not the
                // raw binder, is what registerCallback receives.
                registerCallback(ServiceCallBack.ServiceCallBackStub.asInterface(data.readStrongBinder()));
                // The reply holds only the no-exception header, since registerCallback returns
                // nothing to send back.
                reply.writeNoException();
                return true;
            case 2:
                data.enforceInterface("com.galtedex.imoker.video.IotoService");
                unregisterCallback(ServiceCallBack.ServiceCallBackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            case 3:
                data.enforceInterface("com.galtedex.imoker.video.IotoService");
                // The state is passed on as a raw int; its range is not checked here.
                setPlaybackState(data.readInt());
                reply.writeNoException();
                return true;
            case 4:
                data.enforceInterface("com.galtedex.imoker.video.IotoService");
                PlayEvent event;
                // An int flag precedes the event: 0 means null; any other value means the
                // event's fields follow in the parcel.
                if(data.readInt()!=0){
                    // PlayEvent.CREATOR reads the event's fields from the parcel's current
                    // position onward, right after the flag.
                    event = PlayEvent.CREATOR.createFromParcel(data);
                }else{
                    event = null;
                }
                dispatchPlayEvent(event);
                reply.writeNoException();
                return true;
            case 5:
                data.enforceInterface("com.galtedex.imoker.video.IotoService");
                PlayEvent indexedEvent;
                if (data.readInt() != 0) {
                    indexedEvent = PlayEvent.CREATOR.createFromParcel(data);
                } else {
                    indexedEvent = null;
                }
                // The index is read after the event, so the sender must write it after the
                // event's fields.
                dispatchPlayEventAt(indexedEvent, data.readInt());
                reply.writeNoException();
                return true;
            default:
                // Codes not listed here go to Binder's default handling.
                return super.onTransact(code, data, reply, flags);

        }
    }
}
