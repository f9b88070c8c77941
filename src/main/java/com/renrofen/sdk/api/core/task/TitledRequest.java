/*
 * AbstractApiRequest with a bus and two optional strings, title and subtitle, set through
 * chainable setters that return this.
 */
package com.renrofen.sdk.api.core.task;

import android.content.Context;

import com.renrofen.sdk.api.network.AbstractApiRequest;

public class TitledRequest extends AbstractApiRequest {

    /**
     * Both start null; the "= null" applies only to subtitle, and title is null by default.
     */
    private String title, subtitle  = null;

    public TitledRequest(Context context, com.squareup.otto.Bus bus) {
        super(context, bus);
    }

    public String getTitle() {
        return title;
    }

    public TitledRequest setTitle(String title) {
        this.title = title;

        return this;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public TitledRequest setSubtitle(String subtitle) {
        this.subtitle = subtitle;

        return this;
    }
}
