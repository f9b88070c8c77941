// Stand-in for Batch's CTA (Batch SDK is not served): a call-to-action button of an in-app message.
package com.batch.android.messaging.model;

import java.io.Serializable;

public class CTA implements Serializable {
    public String label;
    public String action;

    public CTA(String label, String action) {
        this.label = label;
        this.action = action;
    }
}
