// Stand-in for linphone (no registry serves it): only what CallHelper and the call screens use.
package org.linphone.core;

/** A SIP address such as sip:user@domain. */
public class Address {
    private final String uri;

    Address(String uri) {
        this.uri = uri;
    }
}
