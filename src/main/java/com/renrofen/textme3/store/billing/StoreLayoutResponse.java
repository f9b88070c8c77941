/*
 * Models one store item or section as Gson reads it from the store JSON, or as code builds it, and
 * exposes it to Android data binding through BaseObservable. Most getters return a field as
 * parsed. Colour getters turn colour strings into ints through ViewUtils.parseColor, and aliases
 * give the same values under other names. The layout type decides the grid shape: small cards and
 * packs take two columns and everything else takes one, which StorePageResponse uses for span
 * sizes. getDeeplinkWithProductId rewrites the stored deeplink in place, and copy gives a shallow
 * clone.
 */
package com.renrofen.textme3.store.billing;

import android.databinding.BaseObservable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrofen.textme3.api.phoneNumber.response.CounterResponse;
import com.renrofen.textme3.api.phoneNumber.response.IconItem;
import com.renrofen.textme3.api.tml.c.response.TMLDetailsResponse;
import com.renrofen.textme3.http.ListLayouts;
import com.renrofen.textme3.http.ViewUtils;
import com.renrofen.textme3.store.screen.model.InAppProductInfoButton;

import java.util.List;
import java.util.Map;

/**
 * Response object construct from the serialized body of web request
 * Or created in code for internal uses
 */
public class StoreLayoutResponse extends BaseObservable implements Cloneable {
    /**
     * Defaults set in these initializers (true here, 4 items per page, width 0, height 48, flat
     * false) survive when the JSON omits the key, since Gson creates the object through the public
     * no-argument constructor.
     */
    @Expose
    @SerializedName("separator")
    boolean separatorVisible = true;
    @Expose
    @SerializedName("description")
    private StoreTextResponse description;
    @Expose()
    @SerializedName("apply_end_of_section")
    boolean applyEndOfSection = true;
    @Expose()
    @SerializedName("flat")
    boolean flat = false;
    /**
     * Gson fills this as the declared InAppProductInfoButton type, because no adapter for it is
     * registered in StorePageResponse.
     */
    @Expose()
    @SerializedName("button")
    InAppProductInfoButton button = null;
    @Expose()
    @SerializedName("product_id")
    String productId;
    @Expose
    @SerializedName("product_template")
    String productTemplate;
    @Expose
    @SerializedName("adunit_id")
    private String adunitId;
    @Expose
    @SerializedName("header_items")
    List<StoreTextResponse> headerItems;
    @Expose
    @SerializedName("items_per_page")
    int itemsPerPage = 4;
    @Expose
    @SerializedName("items")
    List<List<StoreTextResponse>> items;
    /**
     * This is null when the key is absent or names a layout the enum lacks, since Gson maps
     * unknown enum strings to null. isSmallCardOrPack and getColumnCount treat null as a
     * one-column row.
     */
    @Expose
    @SerializedName("layout")
    ListLayouts.LayoutType layout;
    @Expose
    @SerializedName("carousel_pager_color")
    String carouselPagerColor;
    @Expose
    @SerializedName("title")
    StoreTextResponse title;
    @Expose
    @SerializedName("content")
    ContentResponse content;
    @Expose
    @SerializedName("value")
    StoreValueResponse value;
    @Expose
    @SerializedName("promo")
    StorePromoResponse promo;
    @Expose
    @SerializedName("background_color")
    String backgroundColor;
    @Expose
    @SerializedName("dark_background_color")
    String darkBackgroundColor;
    @Expose
    @SerializedName("icon")
    ImageResponse icon;
    @Expose
    @SerializedName("hero")
    String hero;
    @Expose
    @SerializedName("cta")
    CallToActionResponse cta;
    @Expose
    @SerializedName("deeplink")
    String deeplink;
    @Expose
    @SerializedName("loader")
    StoreLoaderResponse loader;
    @Expose
    @SerializedName("id")
    String identifier;
    @Expose
    @SerializedName("analytics_param")
    Map<String, Object> analyticsParam;
    @Expose
    @SerializedName("analytics_event_name")
    String analyticsEventName;
    @Expose
    @SerializedName("width")
    int width = 0;
    @Expose
    @SerializedName("height")
    int height = 48;
    @Expose
    @SerializedName("next")
    String nextUrl;
    @Expose
    @SerializedName("descriptions")
    List<IconItem> descriptions;
    /**
     * Boxed so that an absent key stays null instead of turning into false.
     */
    @Expose
    @SerializedName("searchable")
    Boolean searchable;
    @Expose
    @SerializedName("subtitle")
    StoreTextResponse subtitle;
    @Expose
    @SerializedName("counter")
    CounterResponse counter;
    @Expose
    @SerializedName("url")
    String url;
    @Expose
    @SerializedName("tags")
    List<ImageResponse> tags;
    @Expose
    @SerializedName("details")
    TMLDetailsResponse details;
    @Expose
    @SerializedName("header")
    StoreTextResponse header;
    @Expose
    @SerializedName("detail")
    StoreTextResponse detail;
    @Expose
    @SerializedName("card_text")
    StoreTextResponse cardText;
    @Expose
    @SerializedName("summary")
    StoreTextResponse summary;
    @Expose
    @SerializedName("offer")
    StoreTextResponse offer;
    @Expose
    @SerializedName("offer_price")
    StoreTextResponse offerPrice;
    @Expose
    @SerializedName("footer")
    StoreValueResponse footer;
    @Expose
    @SerializedName("image")
    ImageResponse image;
    @Expose
    @SerializedName("icons")
    List<IconItem> icons;
    @Expose
    @SerializedName("tint_color")
    String tintColor;
    @Expose
    @SerializedName("text")
    StoreTextResponse text;
    @Expose
    @SerializedName("price_amount")
    StoreTextResponse priceAmount;
    @Expose
    @SerializedName("primary")
    StoreTextResponse primary;
    @Expose
    @SerializedName("secondary")
    StoreTextResponse secondary;
    @Expose
    @SerializedName("tertiary")
    StoreTextResponse tertiary;

    public StoreLayoutResponse()
    {

    }

    public StoreTextResponse getDescription() {
        return description;
    }

    public boolean isSeparatorVisible() { return separatorVisible; }

    public boolean isApplyEndOfSection() { return applyEndOfSection; }

    public boolean isFlat() { return flat; }

    public InAppProductInfoButton getButton() { return button; }

    /**
     * Parsed on every call, not cached, so the same holds for the other colour getters below.
     */
    public int getCarouselPagerColorValue() { return ViewUtils.parseColor(carouselPagerColor); }

    public String getProductId() { return productId; }

    public String getProductTemplate() {  return productTemplate; }

    public String getAdunitId() { return adunitId; }

    public List<StoreTextResponse> getHeaderItems() { return headerItems; }

    public List<List<StoreTextResponse>> getItems() { return items; }

    public int getItemsPerPage() { return itemsPerPage; }

    public int getHeight() { return height; }

    public List<ImageResponse> getTags() { return tags; }

    public TMLDetailsResponse getDetails() {  return details; }

    public int getWidth() { return width; }

    public String getNextUrl() { return nextUrl; }

    public List<IconItem> getDescriptions() {   return descriptions; }

    public Boolean getSearchable() {  return  searchable; }

    public StoreTextResponse getSubtitle() {  return subtitle;    }

    public CounterResponse getCounter() {  return counter; }

    public StoreTextResponse getTitle() {
        return title;
    }

    /**
     * True only for LAYOUT_SMALL_CARD and LAYOUT_PACK. A null layout counts as a full-width row.
     */
    public boolean isSmallCardOrPack() {
        if (layout == null) {
            return false;
        }
        return layout.equals(ListLayouts.LayoutType.LAYOUT_SMALL_CARD) || layout.equals(ListLayouts.LayoutType.LAYOUT_PACK);
    }

    /**
     * Returns 2 for small cards and packs and 1 otherwise. StorePageResponse.getColumnCount takes
     * the maximum over all items, so one small card anywhere on a page makes the whole grid two
     * columns wide.
     */
    public int getColumnCount() {
        if (layout == null) {
            return 1;
        }
        return layout.equals(ListLayouts.LayoutType.LAYOUT_SMALL_CARD) || layout.equals(ListLayouts.LayoutType.LAYOUT_PACK) ? 2 : 1;
    }

    public ListLayouts.LayoutType getLayout() {
        return layout;
    }

    public ContentResponse getContent() {
        return content;
    }

    public StoreValueResponse getValue() {
        return value;
    }

    public StorePromoResponse getPromo() {
        return promo;
    }

    public int getBackgroundColorValue() {
        return ViewUtils.parseColor(backgroundColor);
    }

    public int getDarkBackgroundColorValue() {
        return ViewUtils.parseColor(darkBackgroundColor);
    }

    public ImageResponse getIcon() {
        return icon;
    }

    public String getHero() {
        return hero;
    }

    // Names the layouts' bindings read.

    public String getAdUnitId() { return adunitId; }

    /**
     * Both this and getBackgroundColorValue2 only forward to getBackgroundColorValue, so changing
     * the parse there changes all three.
     */
    public int getBackgroundColor() { return getBackgroundColorValue(); }

    public int getBackgroundColorValue2() { return getBackgroundColorValue(); }

    public int getDarkBackgroundColor() { return getDarkBackgroundColorValue(); }

    public CallToActionResponse getCallToAction() { return cta; }

    public ListLayouts.LayoutType getLayoutType() { return getLayout(); }

    /** The hero image's address. */
    public String getImageUrl() { return hero; }

    public ImageResponse getImage() { return image; }

    public ImageResponse getImageResponse() { return image; }

    /**
     * This and getIntroductionTextButton both return the button field, not a text object.
     */
    public InAppProductInfoButton getIntroductoryText() { return button; }

    public InAppProductInfoButton getIntroductionTextButton() { return button; }

    /** The layout's style block. */
    public TMLDetailsResponse getStyle() { return details; }

    public StoreTextResponse getHeader() { return header; }

    public StoreTextResponse getDetail() { return detail; }

    public StoreTextResponse getCardText() { return cardText; }

    public StoreTextResponse getSummary() { return summary; }

    public StoreTextResponse getOffer() { return offer; }

    public StoreTextResponse getOfferPrice() { return offerPrice; }

    public StoreValueResponse getFooter() { return footer; }

    public List<IconItem> getIcons() { return icons; }

    /**
     * Tint has only this parsed getter; the raw string is not exposed.
     */
    public int getTintColor() { return ViewUtils.parseColor(tintColor); }

    public StoreTextResponse getText() { return text; }

    public StoreTextResponse getPriceAmount() { return priceAmount; }

    public StoreTextResponse getPrimary() { return primary; }

    public StoreTextResponse getSecondary() { return secondary; }

    public StoreTextResponse getTertiary() { return tertiary; }

    /** Whether the item closes its section (the voicemail log's inbox row reads it so). */
    public boolean getGravityFlag() { return applyEndOfSection; }

    /** A flat item keeps its own separator setting. */
    public boolean isTrialText() { return flat; }

    /** The item's price, held by its content. */
    public StorePriceResponse getPrice() { return content == null ? null : content.getPrice(); }

    public CallToActionResponse getCta() {
        return cta;
    }

    public String getDeeplinkWithProductId() {
        // Add the product id to the deeplink only if not already set
        if (deeplink != null && deeplink.startsWith("?")) {
            deeplink = "SCHEME" + "://" + deeplink;
        }
        // The id is appended only when value carries a product id. A promo id alone never triggers
        // the append, and the "&product_id=" check keeps repeated calls from adding it twice.
        if (deeplink != null && value != null && value.getProductId() != null && !deeplink.contains("&product_id=")) {
            if (promo != null && promo.getValue() != null && promo.getValue().getProductId() != null) {
                deeplink += "&product_id=" + promo.getValue().getProductId(); // the promo product id takes precedence
            } else {
                deeplink += "&product_id=" + value.getProductId();
            }
        }
        // Returns null when deeplink is null, since both branches above require a non-null link.
        return deeplink;
    }

    public StoreLoaderResponse getLoader() {
        return loader;
    }

    public String getIdentifier() {
        return identifier;
    }

    public Map<String, Object> getAnalyticsParam() {
        return analyticsParam;
    }

    public String getAnalyticsEventName() {
        return analyticsEventName;
    }

    public String getUrl() { return this.url; }

    @Override
    public String toString() {
        // Prints only a subset of the fields, so productId, items and the text regions are not
        // shown. Nested responses print through their own toString.
        return "StoreLayoutResponse{" +
                "layout=" + layout +
                ", title=" + title +
                ", description=" + description +
                ", separatorIsVisible=" + separatorVisible +
                ", content=" + content +
                ", value=" + value +
                ", promo=" + promo +
                ", backgroundColor='" + backgroundColor + '\'' +
                ", darkBackgroundColor='" + darkBackgroundColor + '\'' +
                ", icon=" + icon +
                ", hero='" + hero + '\'' +
                ", cta=" + cta +
                ", deeplink='" + deeplink + '\'' +
                ", loader=" + loader +
                ", identifier='" + identifier + '\'' +
                ", analyticsParam=" + analyticsParam +
                ", analyticsEventName='" + analyticsEventName + '\'' +
                ", width=" + width +
                ", nextUrl='" + nextUrl + '\'' +
                ", searchable=" + searchable +
                ", subTitle=" + subtitle +
                ", counter=" + counter +
                ", url='" + url + '\'' +
                ", tags=" + tags +
                ", details=" + details +
                ", height=" + height +
                ", applyEndOfSection=" + applyEndOfSection +
                ", flat=" + flat +
                ", button=" + button +
                '}';
    }

    /**
     * Object.clone copies field references only, so a clone shares title, content, lists, maps and
     * other nested objects with this item.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Because the class implements Cloneable, Object.clone does not throw here, and the null
     * return is reached only if it did. Replacing a field on the copy through setTitle or
     * setDescription leaves the original untouched. Mutating a shared nested object, such as the
     * title's text, changes both.
     */
    public StoreLayoutResponse copy() {
        try {
            return (StoreLayoutResponse) clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Swaps the reference only, so the previous title object is not modified.
     */
    public void setTitle(StoreTextResponse title) {
        this.title = title;
    }

    public void setDescription(StoreTextResponse description) {
        this.description = description;
    }
}
