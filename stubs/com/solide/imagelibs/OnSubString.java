package com.solide.imagelibs;

/**
 * Part of the replacement for the image fetch/cache library com.solide.imagelibs (outside code that no
 * registry serves). Maps an image's URL or path to the key that its cache entries are stored under,
 * for example a signed URL to the same URL without its query.
 */
public interface OnSubString {

    String onSub(String url);
}
