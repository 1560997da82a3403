/*
 * Flags live in one static map that getValues exposes and isFeatureEnabled reads; the protocol
 * answer is fixed.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's feature flags and the protocol of the momokan screen stream. A flag is on when the
 * values hold it under its own name: "wfdap" (mirroring in AP mode), "mkq" (game-pad mapping),
 * "http" (system player), "broadcom" / "marvell" (the phone's Wi-Fi Display service), "net".
 * Nothing is set by default, so none of the phone maker's features is on.
 */
public class AppConfig {
    private static final Map<String, String> values = new HashMap<String, String>();

    public static boolean isFeatureEnabled(String name) {
        // A name missing from the map, or mapped to any other string, reads as off; a null name
        // throws NullPointerException.
        return name.equals(values.get(name));
    }

    public static Map<String, String> getValues() {
        // Hands out the live map itself, so entries put through it change later isFeatureEnabled
        // results.
        return values;
    }

    /** The phone pulls the dongle's stream over HTTP unless the handshake reply says otherwise. */
    public static String getScreenProtocol() {
        return "http";
    }
}
