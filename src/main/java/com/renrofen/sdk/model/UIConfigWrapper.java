/*
 * Exposes the item and tag lists of a UI config response by delegating each call to the wrapped
 * response, which must be non-null.
 */
package com.renrofen.sdk.model;

import com.renrofen.sdk.api.core.response.UIConfigResponse;

import java.util.List;

public class UIConfigWrapper {

    private final UIConfigResponse response;

    public UIConfigWrapper(UIConfigResponse response) {
        this.response = response;
    }

    public List<String> getItems() {
        return response.getItems();
    }

    public List<String> getTags() {
        return response.getTags();
    }
}
