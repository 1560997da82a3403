/*
 * Turns a binder into an IWfdActionCallback, a type with no calls of its own that only carries its
 * binder through the service's disconnect transaction.
 */
package com.elberen.wfd;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder callback that IWfdManagerService.disconnect takes; the app passes none of its own.
 */
public interface IWfdActionCallback extends IInterface {

	public static abstract class Stub extends Binder implements IWfdActionCallback {
		private static final String DESCRIPTOR = "com.elberen.wfd.IWfdActionCallback";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IWfdActionCallback asInterface(final IBinder obj) {
			if (obj == null) {
				return null;
			}
			// A callback in this same process comes back as itself; any other binder gets a
			// wrapper whose only method returns that binder.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IWfdActionCallback) {
				return (IWfdActionCallback) iin;
			}
			return new IWfdActionCallback() {
				@Override
				public IBinder asBinder() {
					return obj;
				}
			};
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
