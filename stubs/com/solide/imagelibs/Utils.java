package com.solide.imagelibs;

/**
 * Part of the replacement for the image fetch/cache library com.solide.imagelibs (outside code that no
 * registry serves): the library's debug switch, which turns on the loaders' log lines.
 */
public class Utils {

    static volatile boolean debug;

    public static void set_debug_state(boolean state) {
        debug = state;
    }
}
