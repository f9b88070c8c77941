/*
 * Pairs a price-point string with an ad size parsed from a "WIDTHxHEIGHT" string, carrying the
 * slot id and options along in that size.
 */
package com.amazon.device.ads;

class DtbPricePoint {
    private final String pricePoint;
    private final AdSize2 adSize;

    DtbPricePoint(String pricePoint, String size, String slotId, AdSizeOptions options) {
        this.pricePoint = pricePoint;
        String[] dims = size.split("x");

        // Exactly one "x" separator is accepted, so "320x50" yields {"320", "50"}, while "320" or
        // "1x2x3" throws.
        if (dims.length != 2) {
            throw new IllegalArgumentException("AdSize " + size + " is not valid");
        }

        int width = IntParser.parseInt(dims[0], 0);
        int height = IntParser.parseInt(dims[1], 0);
        adSize = new AdSize2(width, height, options, slotId);
    }

    public String getPricePoint() {
        return pricePoint;
    }

    public AdSize2 getAdSize() {
        return adSize;
    }

    @Override
    public String toString() {
        return "DtbPricePoint [pricePoint=" + pricePoint + ", adSize=" + adSize + "]";
    }
}
