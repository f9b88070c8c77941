// Stand-in for Amazon Publisher Services' obfuscated DTBAdSize (Amazon ads SDK is not served).
package com.amazon.device.ads;

public class h {
    private final int width;
    private final int height;
    private final String slotUuid;

    public h(int width, int height, String slotUuid) {
        this.width = width;
        this.height = height;
        this.slotUuid = slotUuid;
    }

    public String getSlotUUID() {
        return slotUuid;
    }

    /** DTBInterstitialAdSize */
    public static class a_2 extends h {
        public a_2(String slotUuid) {
            super(9999, 9999, slotUuid);
        }
    }
}
