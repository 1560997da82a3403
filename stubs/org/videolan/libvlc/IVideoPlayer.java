package org.videolan.libvlc;

/**
 * Stand-in for the native VLC library's video-player callback interface, which the player calls
 * back on size changes. The app implements it with no method, so it declares none.
 */
public interface IVideoPlayer {
}
