// Stand-in for Nearby Messages' MessageFilter: the iBeacon and Eddystone ids a subscription matches.
package com.google.android.gms.nearby.messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class MessageFilter {
    private final List<String> beaconIds;

    private MessageFilter(List<String> beaconIds) {
        this.beaconIds = Collections.unmodifiableList(beaconIds);
    }

    public static final class Builder {
        private final List<String> beaconIds = new ArrayList<>();

        public Builder includeIBeaconIds(UUID proximityUuid, Short major, Short minor) {
            beaconIds.add("ibeacon:" + proximityUuid + ":" + (major == null ? "*" : major) + ":" + (minor == null ? "*" : minor));
            return this;
        }

        // Namespace: 10 bytes in hex (20 digits); instance: 6 bytes in hex (12 digits), or null for any.
        public Builder includeEddystoneUids(String hexNamespace, String hexInstance) {
            requireHex(hexNamespace, 20, "namespace");
            if (hexInstance != null) requireHex(hexInstance, 12, "instance");
            beaconIds.add("eddystone:" + hexNamespace.toLowerCase() + ":" + (hexInstance == null ? "*" : hexInstance.toLowerCase()));
            return this;
        }

        private static void requireHex(String value, int digits, String what) {
            if (value == null || !value.matches("[0-9a-fA-F]{" + digits + "}")) {
                throw new IllegalArgumentException("Eddystone " + what + " must be " + digits + " hex digits: " + value);
            }
        }

        /**
         * An empty builder still builds in this stub, unlike Nearby, which throws
         * IllegalStateException when no include method was called.
         */
        public MessageFilter build() {
            return new MessageFilter(new ArrayList<>(beaconIds));
        }
    }

    @Override
    public String toString() {
        return "MessageFilter" + beaconIds;
    }
}
