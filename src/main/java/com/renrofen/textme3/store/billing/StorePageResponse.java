/*
 * Models one store page parsed from a JSON list of pages: toolbar and background colours, a
 * header, a footer, and content made of sections of layout items. The sections are flattened once
 * into cachedItems, and that flat list is what positions refer to. getSpanSize sizes grid cells
 * from it, removeItemsOfSameLayout removes entries from it, and getProductIds collects product ids
 * from it. The content field itself is never changed by these methods. fromJson2 and toJson2 read
 * and write lists of pages with the same Gson adapters.
 */
package com.renrofen.textme3.store.billing;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.renrofen.sdk.api.core.response.UIConfigResponse;
import com.renrofen.sdk.api.core.response.deserializer.BooleanTypeAdapter;
import com.renrofen.sdk.api.core.response.deserializer.VariableDateDeserializer;
import com.renrofen.textme3.api.tml.c.response.TMLDetailsResponse;
import com.renrofen.textme3.http.ListLayouts;
import com.renrofen.textme3.http.ViewUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StorePageResponse {

    /**
     * A random UUID is assigned when the object is constructed, including by Gson. It is then
     * replaced by the JSON "id" when that key is present.
     */
    @Expose
    @SerializedName("id")
    String id = UUID.randomUUID().toString();

    @Expose
    @SerializedName("title")
    String title;
    @Expose
    @SerializedName("content")
    List<List<StoreLayoutResponse>> content;
    @Expose
    @SerializedName("fab")
    TMLDetailsResponse fab;
    @Expose
    @SerializedName("toolbar_color")
    String toolbarColor = null;
    @Expose
    @SerializedName("toolbar_icons_color")
    String toolbarIconsColor = null;
    @Expose
    @SerializedName("toolbar_title_color")
    String toolbarTitleColor = null;
    @Expose
    @SerializedName("background_color")
    String backgroundColor = null;
    @Expose
    @SerializedName("cache_key")
    String cacheKey;
    @Expose
    @SerializedName("header")
    StoreLayoutResponse header;
    @Expose
    @SerializedName("toolbar_action")
    StoreLayoutResponse toolbarAction;
    @Expose()
    @SerializedName("analytics_param")
    Map<String, Object> analyticsParam;
    @Expose()
    @SerializedName("footer")
    StoreFooterResponse footer;

    // To handle the flattened list
    private ArrayList<StoreLayoutResponse> cachedItems;

    public StoreLayoutResponse getToolbarAction() {
        return toolbarAction;
    }

    public String getPageId() { return getId(); }

    /** The product ids (SKUs) the page sells. */
    public List<String> getSkus() { return getProductIds(); }

    /**
     * Generates and stores a new random id when the field is null, for example after the JSON set
     * "id" to null. Later calls then return that same value.
     */
    public String getId() {
        if (id == null) {
            id = UUID.randomUUID().toString();
        }
        return id;
    }

    public StoreFooterResponse getFooter() { return footer; }

    public int getToolbarColorValue() {
        return ViewUtils.parseColor(toolbarColor);
    }

    public int getToolbarIconsColorValue() {
        return ViewUtils.parseColor(toolbarIconsColor);
    }

    public int getToolbarTitleColorValue() {
        return ViewUtils.parseColor(toolbarTitleColor);
    }

    public int getBackgroundColorValue() {
        return ViewUtils.parseColor(backgroundColor);
    }

    public String getToolbarIconsColor() { return toolbarIconsColor; }

    public String getToolbarTitleColor() { return toolbarTitleColor; }

    public String getBackgroundColor() { return backgroundColor; }

    /** The list's background: the page's background colour, 0 when it has none. */
    public int getListBackgroundColor() { return getBackgroundColorValue(); }

    public TMLDetailsResponse getFab() {
        return fab;
    }

    public String getTitle() {
        return title;
    }

    public List<List<StoreLayoutResponse>> getContent() {
        return content;
    }

    public StoreLayoutResponse getHeader() {
        return header;
    }

    /**
     * Starts at 1 and keeps the largest item column count across all sections, so the result is 1
     * or 2. It reads content directly, so content must be non-null, and removals from cachedItems
     * do not lower the result.
     */
    public int getColumnCount() {
        int count = 1; // min val
        for (List<StoreLayoutResponse> items : content) {
            for (StoreLayoutResponse item : items) {
                count = Math.max(count, item.getColumnCount());
            }
        }
        return count;
    }

    /**
     * Flattens the content sections into a single cached list of items, once.
     */
    private void ensureItemsFlattened() {
        // The list is built only while it is null; afterwards the same list is reused, including
        // after removeItemsOfSameLayout shrinks it. Its initial capacity is the section count, not
        // the item count, and it grows as needed. Items are added section by section, then item by
        // item, which defines what a position means.
        if (cachedItems == null) {
            cachedItems = new ArrayList<>(content.size());
            for(List<StoreLayoutResponse> items : content) {
                for (StoreLayoutResponse item : items) {
                    cachedItems.add(item);
                }
            }
        }
    }

    /**
     * Collects the product ids of the items and of their promos.
     *
     * @return the product ids, or null if there is none
     */
    public List<String> getProductIds() {
        ensureItemsFlattened();
        ArrayList<String> productsIds = new ArrayList<String>();
        for (StoreLayoutResponse item : cachedItems) {
            // Empty ids are skipped and duplicates are kept. For example, an item whose value id
            // is "p1" and whose promo id is "p2" adds "p1" and then "p2".
            if (item.getValue() != null && item.getValue().getProductId() != null && item.getValue().getProductId().length() > 0) {
                productsIds.add(item.getValue().getProductId());
            }
            if (item.getPromo() != null && item.getPromo().getValue() != null && item.getPromo().getValue().getProductId() != null && item.getPromo().getValue().getProductId().length() > 0) {
                productsIds.add(item.getPromo().getValue().getProductId());
            }
        }
        // Returns null rather than an empty list when nothing was found, so callers must check for
        // null.
        return productsIds.size() == 0 ? null : productsIds;
    }

    /**
     * Retrieve the span of each item in the list according to layout style :
     * if row : max size (2)
     * if card : half size (1) (-> for each column)
     *
     * Tag : GridView span size according to list item
     */
    public int getSpanSize(int position) {
        ensureItemsFlattened();
        int columnCount = getColumnCount();
        int spanSize = 1;
        if (cachedItems.size() > position) {
            // For example, a page holding one small card and one plain row has a column count of
            // 2: the card at position 0 spans 1 cell and the row spans 2. A position past the end
            // of the list spans 1.
            spanSize = cachedItems.get(position).isSmallCardOrPack() ? 1 : columnCount;
        }
        return spanSize;

    }

    /**
     * Removes the item at the given position and the following items that share the layout of the next one.
     * E.g: select Small Card, remove current and below until another layout.
     *
     * @return the number of items removed.
     */
    public int removeItemsOfSameLayout(int fromPosition) {
        ensureItemsFlattened();
        int cachedLength = cachedItems.size();
        if (cachedLength > fromPosition + 1) {
            // The layout to strip is read from the item after the clicked one, before the removal
            // shifts indexes. When fromPosition is the last index or beyond, nothing is removed
            // and 0 is returned.
            ListLayouts.LayoutType nextLayout = cachedItems.get(fromPosition + 1).layout;

            // Remove the clicked on position
            cachedItems.remove(fromPosition);
            // Counts every element the iterator passes, removed ones included. Once it reaches
            // fromPosition it stays at or above it, so every following element is checked until
            // the break.
            int counterPosition = 0;
            int itemRemoved = 1;
            for (Iterator<StoreLayoutResponse> iterator = cachedItems.iterator(); iterator.hasNext(); ) {
                StoreLayoutResponse tStoreLayoutResponse = iterator.next();
                // After the first removal, the old next item sits at fromPosition, so the run of
                // matching layouts starts right there.
                if (counterPosition >= fromPosition) {
                    if (tStoreLayoutResponse.layout == nextLayout) {
                        iterator.remove();
                        itemRemoved++;
                    } else {
                        // The first item with another layout ends the run, so only one contiguous
                        // block is removed.
                        break;
                    }
                }

                counterPosition++;
            }
            // For example, with [row, card, card, row] and fromPosition 0: the row is removed,
            // both cards match nextLayout and go, the last row stops the loop, and 3 is returned.
            return itemRemoved;
        }
        return 0;
    }

    /**
     * Json helpers
     */
    public static String toJson2(List<StorePageResponse> items) {
        // No excludeFieldsWithoutExposeAnnotation is set, so Gson writes every non-static,
        // non-transient field regardless of @Expose. That includes a built cachedItems list, which
        // fromJson2 would read back.
        return new GsonBuilder()
                .registerTypeAdapter(Date.class, new VariableDateDeserializer())
                .registerTypeAdapter(UIConfigResponse.class, new UIConfigResponse.UIConfigResponseDeserializer())
                .registerTypeAdapter(boolean.class, new BooleanTypeAdapter())
                .create().toJson(items);
    }

    public ArrayList<StoreLayoutResponse> getCachedItems() {
        // Returns the live flattened list, not a copy, so changes made through it are seen by
        // getSpanSize, getProductIds and removeItemsOfSameLayout.
        if(this.cachedItems == null || this.cachedItems.size() == 0) {
            ensureItemsFlattened();
        }
        return this.cachedItems;
    }

    public static List<StorePageResponse> fromJson2(String source) {
        // Null or empty input returns null instead of an empty list.
        if(TextUtils.isEmpty(source)) {
            return null;
        }
        // The TypeToken carries the generic List<StorePageResponse> type, which a plain class
        // literal cannot express because of type erasure.
        Type SearchCollection = new TypeToken<List<StorePageResponse>>() {
        }.getType();
        // Registers the same three adapters as toJson2, for Date, UIConfigResponse and primitive
        // boolean values.
        return new
                GsonBuilder().registerTypeAdapter(Date.class, new VariableDateDeserializer())
                .registerTypeAdapter(UIConfigResponse.class, new UIConfigResponse.UIConfigResponseDeserializer())
                .registerTypeAdapter(boolean.class, new BooleanTypeAdapter())
                .create().fromJson(source, SearchCollection);
    }

    public Map<String, Object> getAnalyticsParam() {
        return analyticsParam;
    }

    @Override
    public String toString() {
        return "StorePageResponse{" +
                "title='" + title + '\'' +
                ", content=" + content +
                ", fab=" + fab +
                ", cacheKey='" + cacheKey + '\'' +
                ", header=" + header +
                ", toolbarAction=" + toolbarAction +
                ", id='" + id + '\'' +
                '}';
    }
}
