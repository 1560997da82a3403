/*
 * A callback interface for player events. Only onProgress, declared on the stub, travels over
 * Binder, as transaction code 1 with the same descriptor and parcel layout ProgressCallBack uses.
 * ServiceCallBackStub decodes incoming code-1 transactions into onProgress, and asInterface wraps
 * a binder with no matching local interface in ServiceCallBackProxy. The proxy forwards onProgress
 * only; every other callback on it is an empty method, so those events never cross a process
 * boundary.
 */
package unnamed;

import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ServiceCallBack {

public abstract class ServiceCallBackStub extends Binder implements ServiceCallBack {
	
	public static ServiceCallBack asInterface (IBinder obj){
		if (obj == null) {
			return null;
		}
		// When the binder's local interface is a ServiceCallBack it is returned as is; otherwise a
		// proxy is built around the binder.
		IInterface iin = obj.queryLocalInterface("com.galtedex.imoker.video.IServiceCallBack");
		if ((iin != null) && (iin instanceof ServiceCallBack)) {
			return (ServiceCallBack) iin;
		}
		return new ServiceCallBackProxy(obj);
		
	}
	
	public IBinder asBinder() {
		return this;
	}
	
	/**
	 * onProgress is declared here on the stub rather than on the interface, so only stub and proxy
	 * objects have it.
	 */
	public abstract void onProgress(int playingPosition, int playingSize) throws RemoteException;
	
	public boolean 	onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		case INTERFACE_TRANSACTION: {
			reply.writeString("com.galtedex.imoker.video.IServiceCallBack");
			return true;
    	}
		case 1:{
            data.enforceInterface("com.galtedex.imoker.video.IServiceCallBack");
            // The first readInt is the position and the second the size, because Java evaluates
            // arguments from left to right.
            this.onProgress(data.readInt(), data.readInt());
            reply.writeNoException();
            return true;
    	}
		}
    	return super.onTransact(code, data, reply, flags);
	}
	
	
	static class ServiceCallBackProxy implements ServiceCallBack {
		private IBinder binder;
		
		ServiceCallBackProxy(IBinder service) {
			this.binder = service;
		}
		public IBinder asBinder() {
			return this.binder;
		}
		
        /**
         * These callbacks have empty bodies on the proxy, so calling them sends no transaction.
         */
        @Override
        public void onReady() {}

        @Override
        public void onStop2() {}

        @Override
        public void onComplete() {}

        @Override
        public void onNext() {}

        @Override
        public void onPrevious() {}

        @Override
        public void onSeek() {}

        @Override
        public void onBuffering() {}

        @Override
        public void onVolumeChanged() {}

        @Override
        public void onFullScreen() {}

        @Override
        public void onStateChanged(int state) {}

        @Override
        public void onInfo(MediaPlayer mp, int what) {}

        @Override
        public void finishAll() {}

        @Override
        public void getClassName() {}

		public void onProgress(int playingPosition, int playingSize)throws RemoteException {
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try {
				data.writeInterfaceToken("com.galtedex.imoker.video.IServiceCallBack");
				data.writeInt(playingPosition);
				data.writeInt(playingSize);
				// Synchronous call with flags 0; readException rethrows a failure raised on the
				// receiving side.
				binder.transact(1, data, reply, 0);
				reply.readException();
			} finally {
				reply.recycle();
				data.recycle();
			}
		}
	}
}

	/**
	 * These event methods are implemented by local listeners only; none of them has a transaction
	 * code.
	 */
	public void onReady();
	
	public void onStop2();
    
    public void onComplete();
    
    public void onNext();
    
    public void onPrevious();
    
    public void onSeek();
    
    public void onBuffering();
    
    public void onVolumeChanged();
    
    public void onFullScreen();
    
    public void onStateChanged(int state);
    
    public void onInfo(MediaPlayer mp, int what);
    
    public void finishAll();
    
    public void getClassName();
}
