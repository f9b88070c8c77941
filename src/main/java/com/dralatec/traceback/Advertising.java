/*
 * Groups three enums whose constants each carry an explicit value. The private constructor
 * prevents instances.
 */
package com.dralatec.traceback;

/** Kinds of ads, creatives and advertiser ids the library reports. */
public final class Advertising {
    private Advertising() {
    }

    public enum AdType {
        /**
         * The values match declaration order here, but getValue reads the field, so reordering
         * constants would not change them.
         */
        BANNER(0), INTERSTITIAL(1), REWARDED_VIDEO(2), VIDEO(3), NATIVE(4), NATIVE_HTML(5), EXTERNAL(6);

        private final int value;

        AdType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static AdType fromInt(int value) {
            // A linear search over the constants. A value with no match returns null; for example,
            // fromInt(7) gives null.
            for (AdType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }

    public enum CreativeType {
        /**
         * Carries the lower-case strings "html" and "video" through getValue.
         */
        HTML("html"), VIDEO("video");

        private final String value;

        CreativeType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum AdvertiserIdType {
        /**
         * Values 0 to 2, read through getValue; no reverse lookup exists for this type.
         */
        PACKAGE_NAME(0), AMAZON_ID(1), DOMAIN(2);

        private final int value;

        AdvertiserIdType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
