/*
 * Carries the input for a contacts lookup: an id list, a search query and an optional outgoing
 * message. Each field is set through a chained setter that returns this request, and each stays
 * null until set.
 */
package com.renrofen.textme3.api.request;

import com.renrofen.sdk.api.network.AbstractApiRequest;
import com.renrofen.textme3.TextMeUp;

import java.util.ArrayList;

public class ContactsRequest extends AbstractApiRequest {

    ArrayList<String> ids;

    String query;

    private OutgoingMessage message;

    public ContactsRequest() {
        // Binds to the application-wide context and event bus rather than taking them as
        // arguments.
        super(TextMeUp.getAppContext(), TextMeUp.getEventBus());
    }

    public ContactsRequest setIds(ArrayList<String> ids) {
        this.ids = ids;
        return this;
    }

    public ArrayList<String> getIds() {
        return ids;
    }

    public ContactsRequest setMessage(OutgoingMessage message) {
        this.message = message;
        return this;
    }

    public OutgoingMessage getMessage() {
        return message;
    }

    public ContactsRequest setQuery(String query) {
        this.query = query;
        return this;
    }

    public String getQuery() {
        return query;
    }
}
