/*
 * Backs a RecyclerView with a list of layout responses taken from a StorePageResponse. Each item's
 * layout type becomes an integer view type, and onCreateViewHolder turns that integer back into a
 * data-bound TMLViewHolder, so the two switches must agree on every number. onBindViewHolder binds
 * the item, gives carousel rows their own pager adapter and decides separators at the end of each
 * group. Rows registered through addLoaderPosition are refreshed when the matching loading, header
 * or empty flag is set. Separately, addChangedPosition queues positions that notifyPendingChanges
 * flushes in one pass.
 */
package com.renrofen.textme3.api.tml.ui;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.textme3.binding.AdBanner300x250Binding;
import com.renrofen.textme3.binding.BigCounterBinding;
import com.renrofen.textme3.binding.BigListBinding;
import com.renrofen.textme3.binding.ButtonLayoutBinding;
import com.renrofen.textme3.binding.CarouselBinding;
import com.renrofen.textme3.binding.CtaCardBinding;
import com.renrofen.textme3.binding.PhoneNumberListBinding;
import com.renrofen.textme3.binding.PromoBannerBinding;
import com.renrofen.textme3.binding.SearchBarBinding;
import com.renrofen.textme3.binding.SectionBinding;
import com.renrofen.textme3.binding.SettingsListBinding;
import com.renrofen.textme3.binding.SmallCardBinding;
import com.renrofen.textme3.binding.TmlAlertBinding;
import com.renrofen.textme3.binding.TmlBasicListBinding;
import com.renrofen.textme3.binding.TmlBigCardBinding;
import com.renrofen.textme3.binding.TmlSmallListBinding;
import com.renrofen.textme3.binding.TmlStorePackBinding;
import com.renrofen.textme3.binding.TextLayoutBinding;
import com.renrofen.textme3.binding.Tml320x50Binding;
import com.renrofen.textme3.api.phoneNumber.filter.AreaCodeFilter;
import com.renrofen.textme3.http.ListLayouts;
import com.renrofen.textme3.store.billing.StoreLayoutResponse;
import com.renrofen.textme3.store.billing.StoreLoaderResponse;
import com.renrofen.textme3.store.billing.StorePageResponse;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * RecyclerView adapter
 */
public class TmlAdapter extends RecyclerView.Adapter implements Filterable {

    /**
     * The list actually rendered; setItems and updateItems replace it, and getItemCount treats
     * null as empty.
     */
    public ArrayList<StoreLayoutResponse> items;
    public StorePageResponse dataSource;
    public RecyclerView recyclerView;
    /**
     * Queued by addChangedPosition, notified and then cleared by notifyPendingChanges; stays null
     * until the first position is queued.
     */
    private List<Integer> changedPositions;
    /**
     * Positions recorded for offerwall loaders; each one is notified whenever setLoadingEnabled
     * runs.
     */
    private List<Integer> offerwallPositions;

    /**
     * Built on the first getFilter call and reused afterwards.
     */
    private AreaCodeFilter phoneNumberFilter = null;

    /**
     * Positions recorded for video loaders; each one is notified whenever setHeaderEnabled runs.
     */
    private List<Integer> videoPositions;
    /**
     * Positions recorded for demo loaders; each one is notified whenever setEmptyEnabled runs.
     */
    private List<Integer> demoPositions;
    private boolean loadingEnabled;
    private boolean headerEnabled;
    private boolean emptyEnabled;

    /**
     * The RecyclerView is stored before the data source. When dataSource is null, items stays null
     * and getItemCount reports 0 until setItems or updateItems supplies a list.
     */
    public TmlAdapter(StorePageResponse dataSource, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        setDataSource(dataSource);
        if (dataSource != null) {
            setItems(dataSource.getCachedItems());
        }
    }

    /**
     * Only swaps the reference; callers must notify the adapter themselves, as updateItems does.
     */
    public void setItems(ArrayList<StoreLayoutResponse> items) {
        this.items = items;
    }

    public void setDataSource(StorePageResponse dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Returns the adapter's own list when its size differs from the data source's cached list,
     * otherwise the cached list. For example, 10 cached items and 4 shown returns the 4 shown,
     * while equal sizes return the cached list even if the contents differ. Both dataSource and
     * items must be non-null.
     */
    public ArrayList<StoreLayoutResponse> getItems() {
        if (this.dataSource.getCachedItems().size() != this.items.size()) {
            return this.items;
        } else {
            return this.dataSource.getCachedItems();
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ViewDataBinding itemBinding;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // View types as returned by getItemViewType
        switch (viewType) {
            case 3:
                itemBinding = TmlBigCardBinding.inflate(inflater, parent, false);
                break;
            case 1:
                itemBinding = BigListBinding.inflate(inflater, parent, false);
                break;
            case 2:
                itemBinding = SmallCardBinding.inflate(inflater, parent, false);
                break;
            case 4:
                itemBinding = TmlStorePackBinding.inflate(inflater, parent, false);
                break;
            case 5:
                itemBinding = PromoBannerBinding.inflate(inflater, parent, false);
                break;
            case 6:
                itemBinding = SectionBinding.inflate(inflater, parent, false);
                break;
            case 8:
                itemBinding = SearchBarBinding.inflate(inflater, parent, false);
                break;
            case 9:
                itemBinding = BigCounterBinding.inflate(inflater, parent, false);
                break;
            case 10:
                itemBinding = TmlAlertBinding.inflate(inflater, parent, false);
                break;
            case 12:
                itemBinding = PhoneNumberListBinding.inflate(inflater, parent, false);
                break;
            case 13:
                itemBinding = SettingsListBinding.inflate(inflater, parent, false);
                break;
            case 14:
                itemBinding = TextLayoutBinding.inflate(inflater, parent, false);
                break;
            case 15:
                itemBinding = ButtonLayoutBinding.inflate(inflater, parent, false);
                break;
            case 17:
                itemBinding = CtaCardBinding.inflate(inflater, parent, false);
                break;
            case 18:
                itemBinding = CarouselBinding.inflate(inflater, parent, false);
                break;
            case 0:
                itemBinding = TmlSmallListBinding.inflate(inflater, parent, false);
                break;
            case 19:
                itemBinding = Tml320x50Binding.inflate(inflater, parent, false);
                break;
            case 20:
                itemBinding = AdBanner300x250Binding.inflate(inflater, parent, false);
                break;
            // Reached by view types 7 and 11, which have no case of their own, so basic-list and
            // webview items both inflate the basic list layout.
            default:
                itemBinding = TmlBasicListBinding.inflate(inflater, parent, false);
                break;
        }

        // The holder receives this adapter along with the binding.
        TMLViewHolder viewHolder = new TMLViewHolder(this, itemBinding);
        // Section headers are made non-clickable; this includes any layout type that
        // getItemViewType sends to its default.
        if (viewType == 6)
            viewHolder.setClickable(false);

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {

        // Throws IndexOutOfBoundsException for a position outside items. A null layout type is
        // logged and rendered as a small list (0).
        StoreLayoutResponse storeLayoutResponse = items.get(position);
        if (storeLayoutResponse.getLayoutType() == null) {
            logTimberWithSafeDk("null layout", new Object[0]);
            return 0;
        }

        // These numbers are the contract with onCreateViewHolder, so changing one needs the
        // matching case changed there.
        switch (storeLayoutResponse.getLayoutType()) {
            case LAYOUT_BIG_CARD:
                return 3;
            case LAYOUT_BIG_LIST:
                return 1;
            case LAYOUT_SMALL_CARD:
                return 2;
            case LAYOUT_PACK:
                return 4;
            case LAYOUT_PROMO_BANNER:
                return 5;
            case LAYOUT_SECTION_HEADER:
                return 6;
            case LAYOUT_BASIC_LIST:
                return 7;
            case LAYOUT_SEARCH_BAR:
                return 8;
            case LAYOUT_BIG_COUNTER:
                return 9;
            case LAYOUT_ALERT:
                return 10;
            case LAYOUT_SMALL_LIST:
                return 0;
            case LAYOUT_WEBVIEW:
                return 11;
            case LAYOUT_NUMBER_LIST:
                return 12;
            case LAYOUT_SETTINGS_LIST:
                return 13;
            case LAYOUT_CTA_CARD:
                return 17;
            case LAYOUT_CAROUSEL:
                return 18;
            case LAYOUT_TEXT:
                return 14;
            case LAYOUT_BUTTON:
                return 15;
            case LAYOUT_AD_320x50:
                return 19;
            case LAYOUT_AD_300x250:
                return 20;
            // Unlisted layout types render as a non-clickable section header.
            default:
                return 6;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds TMLViewHolder.
        TMLViewHolder tmlViewHolder = (TMLViewHolder) holder;
        StoreLayoutResponse currentItem = items.get(position);
        tmlViewHolder.bind(currentItem);
        // Each bind of a carousel creates a fresh TmlCarouselPagerAdapter and enables nested
        // scrolling on the outer list. The tab layout is then linked to the pager with
        // auto-refresh on. The CarouselBinding cast matches view type 18.
        if (currentItem.getLayoutType() == ListLayouts.LayoutType.LAYOUT_CAROUSEL) {
            recyclerView.setNestedScrollingEnabled(true);
            TmlCarouselPagerAdapter tmlcarouselparteradapter = new TmlCarouselPagerAdapter(currentItem);
            ((CarouselBinding) tmlViewHolder.binding).viewPager.setAdapter(tmlcarouselparteradapter);
            ((CarouselBinding) tmlViewHolder.binding).tabLayout.setupWithViewPager(((CarouselBinding) tmlViewHolder.binding).viewPager, true);
        }
        // Each bind starts from the item's own separator flag, so a recycled holder does not carry
        // over the previous item's setting; the end-of-section check below may then override it.
        tmlViewHolder.setSeparatorVisible(currentItem.isSeparatorVisible());
        if (currentItem.isApplyEndOfSection()) {
            // A group ends at the last row, before a row of another layout type, or at every pack
            // item. For example, small card, small card, big card ends the group at the second
            // small card. The first test short-circuits, so position + 1 is never read past the
            // end.
            if (position == getItemCount() - 1 || items.get(position + 1).getLayoutType() != currentItem.getLayoutType() || currentItem.getLayoutType() == ListLayouts.LayoutType.LAYOUT_PACK) {
                // Flat items at a group end keep their own separator setting instead of being
                // marked last.
                if (currentItem.isFlat()) {
                    tmlViewHolder.setSeparatorVisible(currentItem.isSeparatorVisible());
                } else {
                    tmlViewHolder.markLastInGroup();
                }
            }
        }
        // Flat items show their trial view on every bind, whether or not they end a group.
        if (currentItem.isFlat()) {
            tmlViewHolder.showTrial();
        }
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both give 0.
        return items == null || items.size() == 0 ? 0 : items.size();
    }

    /**
     * The data source removes the same-layout run starting at position and reports how many rows
     * went; the range is notified only when that count is above 0. getItemCount reads items, so
     * the removal only shows if items is the list the data source edits.
     */
    public void notifyItemsRemoved(int position) {
        int itemsRemoved = dataSource.removeItemsOfSameLayout(position);
        if (itemsRemoved > 0) {
            notifyItemRangeRemoved(position, itemsRemoved);
        }
    }

    public boolean isLoadingEnabled() {
        return loadingEnabled;
    }

    public boolean isHeaderEnabled() {
        return headerEnabled;
    }

    public boolean isEmptyEnabled() {
        return emptyEnabled;
    }

    /**
     * Records a row position under its loader kind so the matching flag setter can refresh it.
     * Loader ids without a case record nothing, and a repeated position is stored twice and so
     * notified twice.
     */
    public void addLoaderPosition(StoreLoaderResponse.LoaderId loaderId, int position) {

        switch (loaderId) {
            case LOADER_ID_OFFERWALL:
                addOfferwallPosition(position);
                break;
            case LOADER_ID_VIDEO:
                addVideoPosition(position);
                break;
            case LOADER_ID_DEMO:
                addDemoPosition(position);
                break;
        }
    }

    /**
     * Each position list is created on first use with capacity 1; the video and demo lists below
     * follow the same pattern.
     */
    private void addOfferwallPosition(int position) {
        if (offerwallPositions == null) {
            offerwallPositions = new ArrayList<>(1);
        }
        offerwallPositions.add(position);
    }

    private void addVideoPosition(int position) {
        if (videoPositions == null) {
            videoPositions = new ArrayList<>(1);
        }
        videoPositions.add(position);
    }

    private void addDemoPosition(int position) {
        if (demoPositions == null) {
            demoPositions = new ArrayList<>(1);
        }
        demoPositions.add(position);
    }

    /**
     * Sends one notifyItemChanged per queued position, duplicates included, then clears the queue
     * so a second call sends nothing until new positions are added.
     */
    public void notifyPendingChanges() {
        if (changedPositions != null) {
            for (Integer position : changedPositions) {
                notifyItemChanged(position);
            }
            changedPositions.clear();
        }
    }

    public void addChangedPosition(int position) {
        if (changedPositions == null) {
            changedPositions = new ArrayList<>(1);
        }
        changedPositions.add(position);
    }

    /**
     * Every recorded video position is notified even when the flag keeps its value. The positions
     * are kept rather than cleared, so later calls notify them again.
     */
    public void setHeaderEnabled(boolean headerEnabled) {
        this.headerEnabled = headerEnabled;
        // Notify video items of state change
        if (videoPositions != null) {
            for (Integer position : videoPositions) {
                notifyItemChanged(position);
            }
        }
    }

    /**
     * Same pattern as setHeaderEnabled, applied to the offerwall positions.
     */
    public void setLoadingEnabled(boolean loadingEnabled) {
        this.loadingEnabled = loadingEnabled;

        // Notify offerwall items of state change
        if (offerwallPositions != null) {
            for (Integer position : offerwallPositions) {
                notifyItemChanged(position);
            }
        }

    }

    /**
     * Same pattern as setHeaderEnabled, applied to the demo positions.
     */
    public void setEmptyEnabled(boolean emptyEnabled) {
        this.emptyEnabled = emptyEnabled;

        // Notify demo items of state change
        if (demoPositions != null) {
            for (Integer position : demoPositions) {
                notifyItemChanged(position);
            }
        }
    }

    /**
     * Replaces the list and refreshes every row, so no per-item animations run.
     */
    public void updateItems(ArrayList<StoreLayoutResponse> itemsData) {
        setItems(itemsData);
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        if (phoneNumberFilter == null) {
            phoneNumberFilter = new AreaCodeFilter(this);
        }
        return phoneNumberFilter;
    }

    // Timber log call routed through SafeDK's instrumentation
    public static void logTimberWithSafeDk(String message, Object[] args) {
        // The call marker is logged first; when the timber.log SDK is disabled, the method returns
        // before anything reaches Timber.
        Logger.d("Timber|SafeDK: Call> La/a/a;->a(Ljava/lang/String;[Ljava/lang/Object;)V");
        if (!DexBridge.isSDKEnabled("timber.log")) {
            return;
        }
        // The timing brackets only the verbose Timber call, and the start and stop keys use the
        // same signature string.
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("timber.log", "La/a/a;->a(Ljava/lang/String;[Ljava/lang/Object;)V");
        Timber.v(message, args);
        instance.stopMeasure("La/a/a;->a(Ljava/lang/String;[Ljava/lang/Object;)V");
    }
}
