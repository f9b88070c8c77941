/*
 * Holds everything a TML page screen shows, as a ViewModel so the state survives configuration
 * changes. loadUrl fetches the page on an I/O thread and handles the result on the main thread,
 * where it clears the loading flag and sets either the page or the error LiveData. The screen
 * passes colours, title, floating button and footer from the page through the setters, and the
 * layout reads them through the observable fields. The app bar's offset listener turns the title
 * on only while the header is fully collapsed.
 */
package com.renrofen.textme3.api.tml.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.databinding.ObservableField;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.view.View;

import com.renrofen.textme3.DeepLinkHandler;
import com.renrofen.textme3.R;
import com.renrofen.textme3.ToolbarBuilder;
import com.renrofen.textme3.api.phoneNumber.response.NumberLinkInfo;
import com.renrofen.textme3.api.tml.c.TMLClient;
import com.renrofen.textme3.api.tml.c.request.TMLUrl;
import com.renrofen.textme3.api.tml.c.response.TMLDetailsResponse;
import com.renrofen.textme3.http.ViewUtils;
import com.renrofen.textme3.store.billing.StoreFooterResponse;
import com.renrofen.textme3.store.billing.StoreLayoutResponse;
import com.renrofen.textme3.store.billing.StorePageResponse;

import java.util.HashMap;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * State of a TML page screen: the page loaded from a TML link, its header, title, colours,
 * floating action button and footer, and whether it is loading. The screen's layout binds to the
 * observable fields; the screen observes the page and the load errors.
 */
public class TMLViewModel extends ViewModel {

    /** The page header (the screen shows it in the collapsing toolbar). */
    public final ObservableField<StoreLayoutResponse> currentItem = new ObservableField<>();
    /** The collapsing toolbar's title. */
    public final ObservableField<String> titleText = new ObservableField<>();
    /**
     * True from creation, so the screen shows loading before the first loadUrl call; loadUrl sets
     * it to false on both success and error.
     */
    public final ObservableField<Boolean> isLoading = new ObservableField<>(true);
    /**
     * loadUrl posts each fetch failure here.
     */
    public final MutableLiveData<Throwable> errorLiveData = new MutableLiveData<>();
    /** Colour of the toolbar title, 0 when the page sets none. */
    public int titleTextColor;

    /**
     * False until loadFab finds a button set.
     */
    private final ObservableField<Boolean> fabVisible = new ObservableField<>(false);
    /**
     * The floating button's data; launchTml reads its deeplink.
     */
    private final ObservableField<TMLDetailsResponse> fab = new ObservableField<>();
    /**
     * The footer the layout shows; pendingFooter holds the value until showFooter copies it here.
     */
    private final ObservableField<StoreFooterResponse> footer = new ObservableField<>();
    /** The header's colours, 0 until a page sets them. */
    private final ObservableField<Integer> contentScrim = new ObservableField<>(0);
    private final ObservableField<Integer> backgroundColor = new ObservableField<>(0);
    /**
     * False at the start, matching an expanded header; the offset listener flips it.
     */
    private final ObservableField<Boolean> titleEnabled = new ObservableField<>(false);
    /**
     * Written only by loadUrl's success callback, and set to null when the fetch returned no info.
     */
    private final MutableLiveData<StorePageResponse> page = new MutableLiveData<>();
    /**
     * Written by start with the toolbar's icon map.
     */
    private final MutableLiveData<ToolbarBuilder> toolbarConfig = new MutableLiveData<>();

    /**
     * Set from the page's first layout in loadUrl or by setToolbarTitle; the offset listener shows
     * it once the header collapses.
     */
    private String toolbarTitle;
    /**
     * Null when setHeaderColor got a null colour, so callers can tell "no colour" from a parsed
     * one.
     */
    private Integer toolbarColor;
    private int tintColor;
    private StoreLayoutResponse selectedLayout;
    /**
     * The running fetch, kept so that a new load or onCleared can stop it.
     */
    private Subscription loading;
    /**
     * Kept apart from footer so that the footer appears only when showFooter is called.
     */
    private StoreFooterResponse pendingFooter;

    /** The title shows in the toolbar only once the header has collapsed. */
    private final AppBarLayout.OnOffsetChangedListener offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // verticalOffset runs from 0 when fully expanded down to minus the scroll range, so
            // the sum is 0 only when fully collapsed: with a range of 300, an offset of -300 gives
            // 0.
            boolean collapsed = appBarLayout.getTotalScrollRange() + verticalOffset == 0;
            // Acts only when the state flips, so scrolling within one state sends no field
            // updates; comparing through equals also works if the field held null.
            if (!Boolean.valueOf(collapsed).equals(titleEnabled.get())) {
                titleEnabled.set(collapsed);
                // An expanded header gets a single space instead of the title.
                titleText.set(collapsed ? toolbarTitle : " ");
            }
        }
    };

    /** Loads the page the link names; the result or the error goes to the screen. */
    public void loadUrl(TMLUrl url) {
        // Stopping the previous fetch keeps an older, slower response from replacing the page just
        // asked for.
        if (loading != null) {
            loading.unsubscribe();
        }
        isLoading.set(true);
        // The fetch runs on an I/O thread, and both callbacks run on the main thread, where
        // LiveData's setValue must be called.
        loading = TMLClient.fetchTML(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((NumberLinkInfo info) -> {
                    // Cleared first, so loading stops even when the info is null.
                    isLoading.set(false);
                    // The page's title is its toolbar's: the screen reads it as it shows the page
                    if (info != null && info.getFirstLayout() != null) {
                        toolbarTitle = info.getFirstLayout().getTitle();
                    }
                    // A null info or first layout posts null to observers instead of skipping the
                    // update.
                    page.setValue(info != null ? info.getFirstLayout() : null);
                }, error -> {
                    // Failures also clear loading, then reach the screen through errorLiveData.
                    isLoading.set(false);
                    errorLiveData.setValue(error);
                });
    }

    /** The screen is ready for the page's toolbar: its colours are handed to it. */
    public void start() {
        // Each call posts a new builder with a new icon map, so observers get an update every
        // time.
        toolbarConfig.setValue(new ToolbarBuilder().setColorMap(getColorMap()));
    }

    @Override
    protected void onCleared() {
        // Stops a fetch still running when the ViewModel is discarded, so its callbacks no longer
        // update fields that nothing observes.
        if (loading != null) {
            loading.unsubscribe();
        }
    }

    public LiveData<StorePageResponse> getPage() {
        return page;
    }

    public LiveData<ToolbarBuilder> getToolbarConfig() {
        return toolbarConfig;
    }

    /** The toolbar items and the icons they show: the close item. */
    public HashMap<Integer, Integer> getColorMap() {
        // Builds a new map on each call, so callers may change it freely.
        HashMap<Integer, Integer> items = new HashMap<>();
        items.put(android.R.id.home, R.drawable.ic_close_white_24dp);
        return items;
    }

    /** The layout the user acted on last (toolbar action, search result). */
    public void setSelectedLayout(@Nullable StoreLayoutResponse layout) {
        this.selectedLayout = layout;
    }

    public void setToolbarTitle(String title) {
        this.toolbarTitle = title;
    }

    public String getToolbarTitle() {
        return toolbarTitle;
    }

    public void setHeaderColor(String color) {
        // One parsed value drives both the collapsing scrim and the background, which keeps the
        // header one colour.
        int value = ViewUtils.parseColor(color);
        contentScrim.set(value);
        backgroundColor.set(value);
        toolbarColor = color != null ? value : null;
    }

    public void setTitleColor(String color) {
        // A public field read directly; it holds whatever ViewUtils.parseColor returned for the
        // given text.
        titleTextColor = ViewUtils.parseColor(color);
    }

    public void setIconColor(String color) {
        tintColor = ViewUtils.parseColor(color);
    }

    @Nullable
    public Integer getToolbarColor() {
        return toolbarColor;
    }

    public int getTintColor() {
        return tintColor;
    }

    public void setFabTitle(TMLDetailsResponse fab) {
        this.fab.set(fab);
    }

    /** Shows the floating action button when the page has one. */
    public void loadFab() {
        // Visibility follows the button as it stands at this call. setFabTitle alone neither shows
        // nor hides it, so setFabTitle must come first.
        fabVisible.set(fab.get() != null);
    }

    /** Draws the floating action button again after it was shown or hidden. */
    public void refreshFab() {
        // ObservableField.set notifies only when the value changes, so notifyChange forces both
        // bindings to redraw with the same values.
        fab.notifyChange();
        fabVisible.notifyChange();
    }

    public void setFooter(StoreFooterResponse footer) {
        // Only stored here; nothing shows until showFooter is called.
        this.pendingFooter = footer;
    }

    /** The footer given last goes on screen. */
    public void showFooter() {
        // If called before any setFooter, this clears the footer to null.
        footer.set(pendingFooter);
    }

    /** A tap on the floating action button opens its link. */
    public void launchTml(View view) {
        TMLDetailsResponse action = fab.get();
        // A tap does nothing when there is no button or the button has no deeplink.
        if (action != null && action.getDeeplinkWithProductId() != null) {
            DeepLinkHandler.open(view.getContext(), action.getDeeplinkWithProductId());
        }
    }

    public ObservableField<Boolean> getFabVisible() {
        return fabVisible;
    }

    public AppBarLayout.OnOffsetChangedListener getOffsetChangedListener() {
        return offsetChangedListener;
    }

    public ObservableField<Integer> getContentScrim() {
        return contentScrim;
    }

    /**
     * The same field as the public titleText, for bindings that use getters.
     */
    public ObservableField<String> getTitle() {
        return titleText;
    }

    /**
     * The same field as the public currentItem.
     */
    public ObservableField<StoreLayoutResponse> getHeader() {
        return currentItem;
    }

    public ObservableField<Boolean> getLoading() {
        return isLoading;
    }

    public ObservableField<Boolean> getTitleEnabled() {
        return titleEnabled;
    }

    public ObservableField<StoreFooterResponse> getFooter() {
        return footer;
    }

    public ObservableField<TMLDetailsResponse> getFab() {
        return fab;
    }

    public ObservableField<Integer> getBackgroundColor() {
        return backgroundColor;
    }
}
