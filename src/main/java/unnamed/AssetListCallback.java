package unnamed;

/**
 * Marks the screen that playback state refers to as its current and pending playback.
 */
public interface AssetListCallback {
}
