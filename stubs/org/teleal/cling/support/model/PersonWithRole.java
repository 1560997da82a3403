// Replacement for Cling 1's org.teleal.cling.support.model.PersonWithRole (not served): org.jupnp's.
package org.teleal.cling.support.model;

public class PersonWithRole extends org.jupnp.support.model.PersonWithRole {

    public PersonWithRole(String name, String role) {
        super(name, role);
    }
}
