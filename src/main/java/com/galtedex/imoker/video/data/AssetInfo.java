package com.galtedex.imoker.video.data;

/**
 * The asset of a detail reply: the same keys as a list entry.
 */
public class AssetInfo extends AssetListInfo {
}
