/*
 * Shows the store as one tab per store page in a ViewPager, where each tab is a TmlFragment built
 * from that page's JSON, and ties the fragment lifecycle to billing and ad mediation. Pages come
 * from the fragment's own list, which is set by newInstance or restored state, or else from the
 * current user's store config. The adapter, tab listener, SKU registration and analytics events
 * all read pages through getStorePages. onCreate sizes tabFragments and starts billing, and
 * onCreateView wires the pager, tabs and SKUs. onResume refreshes products on a background thread
 * and reloads the first tab. The Otto-subscribed methods reload the skuProducts map, and
 * fetchSkuDetails then queries details for its keys.
 */
package com.renrofen.textme3.store.newstore;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.ArraySet;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.ads.R;
import com.google.gson.Gson;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Subscribe;
import com.renrofen.sdk.api.network.ApiClientFactory;
import com.renrofen.sdk.monetization.MediationManager;
import com.renrofen.sdk.util.ColorSet;
import com.renrofen.sdk.util.device.DeviceHelper;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.ToolbarBuilder;
import com.renrofen.textme3.api.store.response.InAppProduct.InAppProduct;
import com.renrofen.textme3.api.tml.ui.TMLFragmentRequest;
import com.renrofen.textme3.api.tml.ui.TmlFragment;
import com.renrofen.textme3.billing.BillingSubscriber;
import com.renrofen.textme3.billing.purchase.BooleanFlag;
import com.renrofen.textme3.billing.purchase.PurchaseCallback;
import com.renrofen.textme3.model.AnalyticsEvent2;
import com.renrofen.textme3.model.CancelEvent;
import com.renrofen.textme3.model.FlagBuilder;
import com.renrofen.textme3.session.CurrentUser;
import com.renrofen.textme3.store.StoreFragment;
import com.renrofen.textme3.store.billing.StorePageResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.schedulers.Schedulers;

public class NewStoreTabContainerFragment extends StoreFragment {

    /**
     * The tag comes from StoreFragment's class, so log lines from this fragment appear under
     * "StoreFragment".
     */
    public static final String TAG = StoreFragment.class.getSimpleName();

    /*
     * Fragments
     */
    TmlFragment[] tabFragments;

    /**
     * Store
     */
    private CurrentUser storeManager;
    /**
     * When this is null, getStorePages falls back to the current user's store config.
     */
    private List<StorePageResponse> storePages;
    /**
     * Filled by loadProducts with a SKU-to-product map. fetchSkuDetails reads its keys right after
     * onProductListLoadedEvent reloads it.
     */
    private Map<String, InAppProduct> skuProducts;
    /**
     * View
     */
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(com.renrofen.textme3.R.id.viewpager)
    ViewPager viewPager;
    @Bind(com.renrofen.textme3.R.id.tabs)
    TabLayout tabLayout;
    /**
     * Defaults to true and is overwritten from the arguments in onCreate. newInstance always
     * stores false.
     */
    private boolean showDrawer = true;
    protected ColorSet colorSet = ColorSet.getDefault();
    /**
     * The pager keeps two pages alive on each side of the current one. With three tabs, selecting
     * tab 0 keeps tabs 1 and 2 created too.
     */
    protected int offscreenPageLimit = 2;

    /**
     * Builds a drawer-less instance and parses the JSON into storePages. If parsing throws, the
     * exception is printed and storePages stays null, so the pages come from the user's store
     * config instead.
     */
    public static NewStoreTabContainerFragment newInstance(@Nullable String storePages) {
        NewStoreTabContainerFragment f = newInstanceWithDrawerFlag(false);
        // Add the store page to the fragment
        try {
            f.storePages = StorePageResponse.fromJson2(storePages);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return f;
    }

    /**
     * The flag is kept in the arguments Bundle so it survives fragment recreation. onCreate reads
     * it back, defaulting to true.
     */
    public static NewStoreTabContainerFragment newInstanceWithDrawerFlag(boolean shouldShowDrawer) {
        NewStoreTabContainerFragment f = new NewStoreTabContainerFragment();

            // Create the arguments for the fragment
            Bundle args = new Bundle();
            args.putBoolean("EXTRA_SHOULD_SHOW_DRAWER", shouldShowDrawer);
            // Set the arguments
            if (f != null) {
                f.setArguments(args);
            }

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (this != null) {
                super.onCreate(savedInstanceState);
            }
        // Prepare the store manager
        this.storeManager = CurrentUser.loadCurrentUser(getContext());

        // The array is sized from whichever pages getStorePages returns right now. getItem writes
        // into it by position, so it needs one slot per page.
        if (getStorePages() != null) {
            // Initialize Fragments
            tabFragments = new TmlFragment[getStorePages().size()];
        }

        // Retrieving the store pages from the saved instance
        if (savedInstanceState != null && savedInstanceState.containsKey("STORE_PAGES")) {
            // A fragment recreated by the system does not go through newInstance, so the saved
            // JSON is the only source of its own pages. The array is then resized to match the
            // restored list.
            storePages = StorePageResponse.fromJson2(savedInstanceState.getString("STORE_PAGES"));
            // One tab fragment a restored page, as getItem fills them
            tabFragments = new TmlFragment[storePages.size()];
        }

        // Extract arguments
        Bundle args = getArguments();
        if (args != null) {
            // If the key is missing, the default is true, so the drawer is shown.
            showDrawer = args.getBoolean("EXTRA_SHOULD_SHOW_DRAWER", true);
        }

        // Initialize the store fragment
        if (this == null){
         return;
        }


            // Billing setup is done last, after the pages and the drawer flag are known.
            initBilling();

    }

    /**
     * Initialize in app billing manager
     */
    public void initBilling() {
        // Nothing to do without an attached activity
        if (getActivity() == null || isDetached()) {
            return;
        }

        // If already initialized, proceed
        if (BillingSubscriber.isInitialized()) {
            // Billing is already up, so products are loaded straight away through
            // onBillingInitialized with a null flag, which that method ignores.
            Log.d(TAG, "Billing Manager already initialized");

            if (this != null){
                onBillingInitialized(null);
            }
        } else {
            // getInstance only prepares the manager here. Products load later, once a BooleanFlag
            // is delivered to onBillingInitialized.
            Log.d(TAG, "Billing Manager is not initialized");
            // prepare billing manager
            BillingSubscriber.getInstance();
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(com.renrofen.textme3.R.layout.newstore_tabs_fragment, container, false);
        // Binding is skipped when the SDK is disabled. viewPager is therefore looked up again by
        // id just below, so it is set either way.
        safedkButterKnifeBind(this, view);

        // Creating The Tabs
        viewPager = (ViewPager) view.findViewById(com.renrofen.textme3.R.id.viewpager);
        viewPager.setOffscreenPageLimit(offscreenPageLimit);
        if (this != null) {
            setupPager(viewPager);
        }

        // This must run after setupPager has set the adapter, because the tab strip builds its
        // tabs and titles from that adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        if (this != null) {
            // Registration reads through getStorePages, so pages from the store config are covered
            // too.
            registerSkus();
        }
        // Manage visibility of tab
        if (getStorePages() == null || getStorePages().size() == 1) {
            // Hide the tab layout
            tabLayout.setVisibility(View.GONE);
        } else {
            // Allow scrolling
            AppBarLayout.LayoutParams params =
                    (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
            // With two or more pages, the toolbar scrolls away with the content and returns on any
            // downward scroll. With no pages or a single page, the tab strip is hidden instead and
            // the toolbar keeps its flags.
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                    AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The bounds and null checks skip positions that getItem has not created yet. The
                // selected tab is reloaded because tab fragments have autoReload turned off.
                if (tabFragments != null && tab.getPosition() < tabFragments.length && tabFragments[tab.getPosition()] != null) {
                    TmlFragment tmlFragment = tabFragments[tab.getPosition()];
                    if (tmlFragment != null) {
                        tmlFragment.reload();
                    }
                }

                // Trigger on screen event
                try {
                    // Any failure, such as having no pages or an index past the list, is printed
                    // and ignored, so tab selection still completes.
                    safedkPostEvent(TextMeUp.getEventBus(), new AnalyticsEvent2("page_selected").withValue(getStorePages().get(tab.getPosition()).getPageId()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Trigger on screen event
        try {
            // Posts the page_selected event for the first tab once, when the view is built. If
            // there are no pages, getStorePages returns null or get(0) throws, and the exception
            // is printed and skipped.
            safedkPostEvent(TextMeUp.getEventBus(), new AnalyticsEvent2("page_selected").withValue(getStorePages().get(0).getPageId()));
        } catch (Exception e) {
            e.printStackTrace();
        }


        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (storePages != null) {
            // The pages are saved as JSON under the same key that onCreate checks when restoring.
            outState.putString("STORE_PAGES", StorePageResponse.toJson2(storePages));
            if (this == null) return;
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Register the SKUs of all store pages with the billing manager
     */
    private void registerSkus() {
        // This local list shadows the field. It may come from the store config rather than from
        // the field.
        List<StorePageResponse> storePages = getStorePages();
        if (storePages == null) return;

        // The set merges SKUs shared between pages. For example, pages with [a, b] and [b, c] give
        // {a, b, c}. The 10 is only the starting capacity.
        Set<String> skus = new ArraySet<>(10);

        for (StorePageResponse storePage : storePages) {
            List<String> pageSkus = storePage.getSkus();
            if (pageSkus != null) skus.addAll(pageSkus);
        }
        // addSkus is only called when at least one page listed a SKU.
        if (skus.size() > 0)
            BillingSubscriber.getInstance().addSkus(skus);
    }

    @Override
    public void onStart() {
        if (this != null) {
                super.onStart();
            }

        if (getView() != null) {

            // The post defers the work until the current main-thread message has finished, which
            // is after onStart returns. getView is checked again inside because the view may be
            // gone by then.
            new Handler().post(new Runnable() {
                @Override
                public void run() {

                        if (CurrentUser.getCurrent() != null) {
                            CurrentUser.getCurrent().initForActivity(getActivity());
                        }

                    if (getView() != null) {
                        // Mediation is started with the viewGroup container from this fragment's
                        // layout.
                        MediationManager.getInstance(ApiClientFactory.getBaseUrl(getActivity())).onStart(getActivity(), (ViewGroup) getView().findViewById(com.renrofen.textme3.R.id.viewGroup));
                    }
                }
            });

        }
    }

    @Override
    public void onStop() {
        // Mediation is stopped before the superclass stops, which is the reverse of onStart, where
        // it starts after.
        MediationManager.getInstance(ApiClientFactory.getBaseUrl(getActivity())).onStop(getActivity());

        if (this != null ) {
                super.onStop();
            }
    }

    /**
     * Triggered when fragment is shown to the user
     */
    @Override
    public void onResume() {

        if (this != null) {
                super.onResume();
            }

        if (showDrawer) {
            // The toolbar setup goes to the UI bus, with or without the drawer depending on
            // showDrawer.
            safedkPostEvent(TextMeUp.getUiBus(), new ToolbarBuilder().withToolbar(toolbar).withDrawer());
        } else {
            safedkPostEvent(TextMeUp.getUiBus(), new ToolbarBuilder().withToolbar(toolbar).withoutDrawer());
        }

        // On tablets, an extra flag event tagged with this fragment's TAG is posted on the event
        // bus.
        if (DeviceHelper.isTablet()) {
            FlagBuilder genericFlagBuilder = new FlagBuilder(TAG).build();
            safedkPostEvent(TextMeUp.getEventBus(), genericFlagBuilder);
        }

        // Removing menu
        if (this != null) {
                setMenuVisibility(false);
            }

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // refreshProducts runs on a new thread. The observable never emits or completes,
                // so only an error thrown inside it reaches the subscriber and gets logged.
                Observable.create((Observable.OnSubscribe<Object>) subscriber -> {
                    refreshProducts(null);
                }).subscribeOn(Schedulers.newThread()).subscribe(o -> {
                        },
                        throwable -> {
                            Log.e(TAG, "error refreshing products");
                        });

                // Mediation only resumes if the activity is attached and the layout still contains
                // the viewGroup container.
                if (getActivity() != null && getView() != null && getView().findViewById(com.renrofen.textme3.R.id.viewGroup) != null) {
                    MediationManager.getInstance(ApiClientFactory.getBaseUrl(getActivity())).onResume(getActivity());
                }

                // Initial tab load
                if (tabFragments != null && tabFragments.length > 0 && tabFragments[0] != null) {
                    TmlFragment tmlFragment = tabFragments[0];
                    if (tmlFragment != null) {
                        tmlFragment.reload();
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        MediationManager.getInstance(ApiClientFactory.getBaseUrl(getActivity())).onActivityPause(getActivity());
        if (this != null) {
                super.onPause();
            }
    }

    @Override
    public void onDestroy() {
        MediationManager.getInstance(ApiClientFactory.getBaseUrl(getActivity())).onDestroy();
        if (this != null) {
                super.onDestroy();
            }
    }

    private void setupPager(final ViewPager viewPager) {

        // Using the child fragment manager makes the tab fragments belong to this fragment rather
        // than to the activity.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());

        viewPager.setAdapter(adapter);

    }

    /**
     * Tabs Pager Adapter
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when it has no fragment for the position. The page
         * is serialized with Gson into the TML request, and the result is stored in tabFragments
         * so the tab listener and onResume can reload it.
         */
        @Override
        public Fragment getItem(int position) {
            // Create a new fragment
            TMLFragmentRequest request = new TMLFragmentRequest(null, true, false, false, new Gson().toJson((Object) getStorePages().get(position)), null);
            tabFragments[position] = TmlFragment.Factory.newInstance(request);
            // With autoReload off, reloads happen only from tab selection and onResume.
            tabFragments[position].autoReload = false;
            return tabFragments[position];
        }

        @Override
        public int getCount() {

            // Returns 0 when no pages are available, so the pager shows nothing.
            return getStorePages() != null ? getStorePages().size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions past the end of the list, or the absence of any pages, give an empty
            // title.
            if (getStorePages() != null)
                return position < getStorePages().size() ? getStorePages().get(position).getTitle() : "";
            else
                return "";
        }
    }

    /**
     * Provide the store pages, either from this fragment or from the store manager
     *
     * @return the list of store pages, or null if none are available
     */
    private List<StorePageResponse> getStorePages() {
        // The fragment's own list, from newInstance or saved state, takes precedence over the
        // user's config.
        if (storePages != null) {
            return storePages;
        }
        // No pages in this fragment, using the store manager
        if (CurrentUser.getCurrent() == null || CurrentUser.getCurrent().getStoreConfig() == null) return null;
        // Returns null when there is no current user or no store config.
        return CurrentUser.getCurrent().getStoreConfig().getStorePages();
    }

    @Subscribe
    public void onProductListLoadedEvent(PurchaseCallback callback) {

        if (this != null ) {
                // Reloads products without forcing, so that the skuProducts keys are in place
                // before the detail query below runs on an IO thread.
                loadProducts(false);
            }
        Observable.fromCallable(() -> this.fetchSkuDetails()).subscribeOn(Schedulers.io()).
                subscribe(b -> onSkusLoaded(b),
                        e -> logSkuError(e));
    }

    private Boolean fetchSkuDetails() {
        // Queries details for every SKU currently in skuProducts. The query runs on the IO thread
        // set up in onProductListLoadedEvent.
        BillingSubscriber.with(getActivity()).querySkuDetails(new ArrayList<String>(skuProducts.keySet()));
        return true;
    }

    /**
     * On success, nothing more is done.
     */
    private static void onSkusLoaded(Boolean b) {
    }

    private static void logSkuError(Throwable e) {
        Log.e(TAG, "Error getting SKU details " + e.getMessage());
    }

    @Subscribe
    public void onBillingInitialized(BooleanFlag flag) {
        if (this != null ) {
                // The flag is ignored, and products are loaded with force set to true.
                loadProducts(true);
            }
    }

    /**
     * Refresh the products
     */
    @Subscribe
    public void refreshProducts(@Nullable CancelEvent cancelEvent) {
        // If billing is not ready yet, the event does nothing.
        if (BillingSubscriber.with(getActivity()).isReady()) {
            if (this != null) {
                loadProducts(true);
            }
        }
    }
    void loadProducts(boolean force) {
        // The whole map is replaced by the manager's result, and force is passed through to it.
        skuProducts = BillingSubscriber.with(getActivity()).getProducts(force);
        Log.d(TAG, "products loaded");
    }

    public static void safedkButterKnifeBind(Object obj, View view) {
        Logger.d("ButterKnife|SafeDK: Call> Lbutterknife/ButterKnife;->bind(Ljava/lang/Object;Landroid/view/View;)V");
        if (DexBridge.isSDKEnabled("butterknife")) {
            StartTimeStats.getInstance().startMeasure("butterknife", "Lbutterknife/ButterKnife;->bind(Ljava/lang/Object;Landroid/view/View;)V");
            ButterKnife.bind(obj, view);
            StartTimeStats.getInstance().stopMeasure("Lbutterknife/ButterKnife;->bind(Ljava/lang/Object;Landroid/view/View;)V");
        }
    }

    /**
     * Posts only when the Otto SDK is enabled. Otherwise the event is dropped without any error.
     */
    public static void safedkPostEvent(com.squareup.otto.Bus bus, Object obj) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        if (DexBridge.isSDKEnabled("com.squareup.otto")) {
            StartTimeStats.getInstance().startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
            bus.post(obj);
            StartTimeStats.getInstance().stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        }
    }
}
