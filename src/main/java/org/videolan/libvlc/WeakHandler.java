/*
 * Declares an abstract Handler subclass with a type parameter and no members of its own.
 */
package org.videolan.libvlc;

import android.os.Handler;

public abstract class WeakHandler<T> extends Handler {
}
