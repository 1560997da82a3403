// Replacement for Cling 1's org.teleal.cling.model.types.UDN (not served): a device name that stays
// the same for one salt on one phone. (org.jupnp's own refuses to run on Android.)
package org.teleal.cling.model.types;

import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class UDN {

    /**
     * Returns org.jupnp's UDN rather than an instance of this class.
     */
    public static org.jupnp.model.types.UDN uniqueSystemIdentifier(String salt) {
        String system = salt + "/" + Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.FINGERPRINT;
        return new org.jupnp.model.types.UDN(UUID.nameUUIDFromBytes(system.getBytes(StandardCharsets.UTF_8)));
    }
}
