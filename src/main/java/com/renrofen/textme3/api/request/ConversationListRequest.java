/*
 * Holds paging state for fetching a conversation list: query, cursor, page size and filter, plus
 * loading and finished flags a caller can check to avoid overlapping or extra page fetches. A
 * result goes either to the bus given at construction or to a callback; each constructor fills one
 * of the two and leaves the other null.
 */
package com.renrofen.textme3.api.request;

import android.content.Context;

import com.squareup.otto.Bus;
import com.renrofen.sdk.api.network.AbstractApiRequest;
import com.renrofen.sdk.api.network.ApiCallback;
import com.renrofen.textme3.api.model.SyncResponse;

public class ConversationListRequest extends AbstractApiRequest {

    private final ApiCallback callback;

    private String query;
    private String cursor;
    /**
     * Page size defaults to 50 items when setLimit is never called.
     */
    private int limit = 50;
    private String filter;

    private boolean loading;
    private boolean finished;

    public ConversationListRequest(Context context, Bus bus) {
        super(context, bus);
        callback = null;
    }

    /**
     * The superclass gets a null bus here, so the callback is the only delivery target this object
     * holds.
     */
    public ConversationListRequest(Context context, ApiCallback<SyncResponse> callback) {
        super(context, null);
        this.callback = callback;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public int getLimit() {
        return limit;
    }

    public ConversationListRequest setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public ConversationListRequest setFilter(String filter) {
        this.filter = filter;
        return this;
    }

    public String getFilter() {
        return filter;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isFinished() {
        return finished;
    }

    public ApiCallback getCallback() {
        return callback;
    }

}
