package org.videolan.libvlc;

/**
 * Stand-in for the native VLC library's checked exception, thrown when the player can't be made.
 */
public class LibVlcException extends Exception {
    public LibVlcException() {
    }
}
