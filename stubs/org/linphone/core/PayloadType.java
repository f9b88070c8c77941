// Stand-in for linphone's PayloadType: one codec of the local engine, with its settings.
package org.linphone.core;

public class PayloadType {
    private final String mime;
    private final int rate;
    boolean enabled = true;
    int number;
    int bitrate;

    PayloadType(String mime, int rate, int number, int bitrate) {
        this.mime = mime;
        this.rate = rate;
        this.number = number;
        this.bitrate = bitrate;
    }

    public String getMime() {
        return mime;
    }

    public int getRate() {
        return rate;
    }

    @Override
    public String toString() {
        return mime + "/" + rate;
    }
}
