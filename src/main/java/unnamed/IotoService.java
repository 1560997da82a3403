/*
 * Declares a Binder interface for registering progress callbacks, setting a playback state and
 * dispatching PlayEvent objects, and provides the receiving side in IotoServiceStub. onTransact
 * reads each incoming Parcel by its transaction code, checks the interface token, unmarshals the
 * arguments, calls the matching abstract method and writes a reply with no exception. Senders must
 * use the same codes and write arguments in the same order for a call to reach the right method.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.galtedex.imoker.video.PlayEvent;

public interface IotoService extends IInterface {
    void registerCallback(ProgressCallBack callback) throws RemoteException;
    void unregisterCallback(ProgressCallBack callback) throws RemoteException;
    void setPlaybackState(int state) throws RemoteException;
    void dispatchPlayEvent(PlayEvent event) throws RemoteException;
    void dispatchPlayEventAt(PlayEvent event,int index) throws RemoteException;

    abstract class IotoServiceStub extends Binder implements IotoService{

        public IotoServiceStub(){
            // Registering the descriptor lets Binder return this object directly to callers in the
            // same process instead of marshalling.
            this.attachInterface(this ,"com.galtedex.imoker.video.IotoService");
        }

        public IBinder asBinder(){
            return this;
        }

        public boolean onTransact(int code,
                                  Parcel data,
                                  Parcel reply,
                                  int flags)throws RemoteException{
            switch (code){
                case 1:{
                    // Rejects a parcel whose leading token does not match this descriptor before
                    // any argument is read.
                    data.enforceInterface("com.galtedex.imoker.video.IotoService");
                    ProgressCallBack cb = ProgressCallBack.ProgressCallBackStub.asInterface(data.readStrongBinder());
                    this.registerCallback(cb);
                    reply.writeNoException();
                    return true;
                }
                case 2:{
                    data.enforceInterface("com.galtedex.imoker.video.IotoService");
                    ProgressCallBack removedCallback = ProgressCallBack.ProgressCallBackStub.asInterface(data.readStrongBinder());
                    this.unregisterCallback(removedCallback);
                    reply.writeNoException();
                    return true;
                }
                case 3:{
                    data.enforceInterface("com.galtedex.imoker.video.IotoService");
                    this.setPlaybackState(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 4:{
                    data.enforceInterface("com.galtedex.imoker.video.IotoService");
                    PlayEvent e;
                    // A leading int flag marks presence: nonzero means a PlayEvent follows, zero
                    // delivers null to dispatchPlayEvent.
                    if(0 != data.readInt()){
                        e = PlayEvent.CREATOR.createFromParcel(data);
                    }else{
                        e = null;
                    }
                    this.dispatchPlayEvent(e);
                    reply.writeNoException();
                    return true;
                }
                case 5:{
                    data.enforceInterface("com.galtedex.imoker.video.IotoService");
                    PlayEvent e;
                    if(0 != data.readInt()){
                        e = PlayEvent.CREATOR.createFromParcel(data);
                    }else{
                        e = null;
                    }
                    // The event is read before the index, so the sender must write the flag, the
                    // event if present, then the int.
                    this.dispatchPlayEventAt(e,data.readInt());
                    reply.writeNoException();
                    return true;
                }
                // This code only writes the descriptor string back and calls no interface method.
                case 1598968902:
                    reply.writeString("com.galtedex.imoker.video.IotoService");
                    return true;

                // Unknown codes go to Binder's default handling rather than being ignored here.
                default:
                    return super.onTransact(code,data,reply,flags);
            }
        }
    }
}
