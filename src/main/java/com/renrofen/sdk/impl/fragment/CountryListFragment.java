/*
 * Lists countries for the user to pick, read from the countries.json asset and sorted by name,
 * with recent picks shown first. Recent picks are kept per user as a comma-separated ISO code
 * string in preferences; loadHistory reads it when the view is built and saveToHistory rewrites it
 * after each pick. A tap pops the fragment off the back stack, posts the country on the fragment's
 * bus, records it in history, calls the onCountryPicked hook and posts an analytics event. Toolbar
 * setup and the search menu differ when shown as a dialog, and search text filters the adapter.
 */
package com.renrofen.sdk.impl.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.ads.R;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Bus;
import com.renrofen.sdk.base.feature.menu.item.search.SearchListener;
import com.renrofen.sdk.base.feature.menu.item.search.SearchMenuEntry;
import com.renrofen.sdk.base.fragment.BaseListFragment;
import com.renrofen.sdk.model.Country;
import com.renrofen.sdk.util.AssetUtils;
import com.renrofen.sdk.widget.list.adapter.country.CountryAdapter;
import com.renrofen.sdk.wrapper.CountryWrapper;
import com.renrofen.textme3.ConfigHolder;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.ToolbarBuilder;
import com.renrofen.textme3.model.AnalyticsEvent2;
import com.renrofen.textme3.session.CurrentUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryListFragment extends BaseListFragment {

    public static final String LOG_TAG = CountryListFragment.class.getName();

    /**
     * Filled by bindViews; stays null if the ButterKnife SDK is reported disabled.
     */
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    private CountryAdapter adapter;
    /**
     * Backing list for the adapter; once history is added it holds prefixed history entries ahead
     * of the sorted countries.
     */
    private ArrayList<Country> countries;
    /**
     * Recent ISO codes, oldest first; at most five once saveToHistory has run, and null when
     * nothing was stored.
     */
    private ArrayList<String> historyList;

    public static CountryListFragment newInstance() {
        CountryListFragment countryListFragment = new CountryListFragment();
        return countryListFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(com.renrofen.textme3.R.layout.fragment_country_list, container, false);
        // Binding must happen here, before onResume and onCreateOptionsMenu use the toolbar.
        bindViews(this, view);

        // Each entry needs isoCode and countryCode. A JSONException partway keeps the countries
        // read so far, while one before the list is created leaves countries null and no adapter
        // is set.
        try {
            JSONObject json_data = new JSONObject(AssetUtils.readAsset(getActivity(), "countries.json"));
            JSONArray countryArray = json_data.getJSONArray("countries");
            countries = new ArrayList<Country>();
            for (int i = 0, len = countryArray.length(); i < len; ++i) {

                JSONObject jsonCountry = countryArray.getJSONObject(i);
                Country country = new Country(jsonCountry.getString("isoCode"), jsonCountry.getInt("countryCode"));
                countries.add(country);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (countries != null) {
            // Sort Countries by name
            Collections.sort(countries, new Comparator<Country>() {
                @Override
                public int compare(Country lhs, Country rhs) {
                    // String.compareTo orders by character code, so the sort is case-sensitive.
                    return lhs.getName().compareTo(rhs.getName());
                }
            });

            // Retrieve Country History
            historyList = loadHistory();
            // Each code is inserted at index 0, so the newest pick lands on top: stored history
            // FR,US gives US, FR, then the sorted list.
            if (historyList != null && !historyList.isEmpty()) {
                for (String iso : historyList) {
                    Country historyCountry = Country.fromIsoCode(iso);
                    // The marker prepended here is the same prefix string handed to the adapter
                    // below.
                    historyCountry.setName("history_prefix_" + historyCountry.getName());
                    countries.add(0, historyCountry);
                }
            }

            // Create & Init Adapter
            adapter = new CountryAdapter(getActivity(), 0, countries, "history_prefix_");
            setAdapter(adapter);

        }

        // Needed so the framework calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {

            // Check if current list exists, & restore it
            if (savedInstanceState.containsKey("EXTRA_KEY_COUNTRY_LIST")) {
                // Only the field is replaced, which onSaveInstanceState writes again; the adapter
                // keeps the list it was built with.
                countries = savedInstanceState.getParcelableArrayList("EXTRA_KEY_COUNTRY_LIST");
            }
        }
        if (getListView() != null) {
            getListView().setFastScrollEnabled(true);

            getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Hides any keyboard left open by the search field before leaving the list.
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                    // Read from the adapter before the back stack is popped.
                    Country country = (Country) adapter.getItem(position);

                    // Pop the back stack
                    getActivity().getSupportFragmentManager().popBackStackImmediate();

                    // Posted after the pop, so the list is already gone when subscribers react.
                    postToBus(getBus(), new CountryWrapper(country));

                    // History is saved and the hook called only after the bus post.
                    selectCountry(country);

                    // Track Selection
                    AnalyticsEvent2 choiceEvent = new AnalyticsEvent2("country_select").putString("country", country.getIsoCode());
                    // Analytics goes on the separate ad bus, tagged with the picked ISO code.
                    postToBus(TextMeUp.getAdBus(), choiceEvent);
                }
            });
        } else {
            Log.e(LOG_TAG, "listView is null");
        }

    }

    private void selectCountry(Country country) {

        // Update History if need
        if (country != null) {
            // History is updated before the subclass hook runs.
            saveToHistory(country.getIsoCode());
            onCountryPicked(country);
        }
    }

    /**
     * The user picked a country (the list has already been left).
     */
    protected void onCountryPicked(Country country) {
    }

    private void saveToHistory(String iso) {
        // Writes to the current user's preferences, the same store loadHistory reads, so history
        // is kept per user.
        SharedPreferences preferences = CurrentUser.getCurrentUser().getPreferences(getActivity());
        SharedPreferences.Editor editor = preferences.edit();
        if (historyList == null) {
            historyList = new ArrayList<String>(1);
        }

        // Prevent Duplicate Entry.
        if (historyList.contains(iso)) {
            // Removing the code here moves a repeated pick to the end: [FR, US] with FR picked
            // becomes [US, FR].
            historyList.remove(iso);
        }

        // Truncate list if another one has to be added
        while (historyList.size() > 4) {
            // Drops the oldest entries until four remain, so after the add there are at most five:
            // [A,B,C,D,E] plus F becomes [B,C,D,E,F]. The second remove drops any further copy of
            // the evicted code.
            String eviction = historyList.remove(0);
            historyList.remove(eviction);
        }

        // Add the new entry to the bottom
        historyList.add(iso);

        // Convert to simple coma-separated string & save it.
        editor.putString("COUNTRY_PICKER_HISTORY_LIST", TextUtils.join(",", historyList));
        // commit writes synchronously on the calling thread.
        editor.commit();

    }

    private ArrayList<String> loadHistory() {

        // Returns null when detached, so onCreateView then shows no history.
        if (getActivity() == null) {
            return null;
        }

        String historyString = "";
        if (CurrentUser.getCurrentUser() != null) {
            Context context = TextMeUp.getAppContext();
            // Reads through the application context, while saveToHistory writes through the
            // activity; both reach the current user's preferences.
            historyString = CurrentUser.getCurrentUser().getPreferences(context).getString("COUNTRY_PICKER_HISTORY_LIST", null);
        }
        // A missing key yields null, and null and empty both mean no history.
        if (TextUtils.isEmpty(historyString)) {
            return null;
        } else {
            // Codes come back in stored order, oldest first, which the caller reverses by
            // inserting each at the top.
            String[] array = historyString.split(",");
            return new ArrayList<String>(Arrays.asList(array));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Toolbar Configuration
        ToolbarBuilder toolbarBuilder = new ToolbarBuilder()
                .setToolbar(toolbar)
                .setMenuRes(com.renrofen.textme3.R.string.fragment_country_list_title)
                .enableLight();

        // As a dialog the builder is wrapped in a ConfigHolder, otherwise posted as itself, so
        // subscribers tell the cases apart by event type.
        if (getShowsDialog()) {
            postToBus(TextMeUp.getEventBus(), new ConfigHolder(toolbarBuilder));
        } else {
            postToBus(TextMeUp.getEventBus(), toolbarBuilder);
        }
    }

    /**
     * Provide a SearchListener for the subclass.
     */
    public SearchListener createSearchListener() {
        return new SearchListener() {
            @Override
            public void onQueryChanged(String newText) {
                // Null until onCreateView sets an adapter, which does not happen if the asset
                // failed to load.
                if (getAdapter() != null) {
                    ((CountryAdapter) getAdapter()).applyFilter(newText);
                }
            }

            @Override
            public void onItemExpanded(MenuItem item) {

            }

            @Override
            public void onItemCollapsed(MenuItem item) {

            }
        };
    }

    /**
     * Create the menu, using the Toolbar instead of the
     * out of the box MenuInflater when shown as a dialog
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Setup the menu for the SearchMenuEntry
        SearchMenuEntry entry = new SearchMenuEntry(com.renrofen.textme3.R.id.menu_search, createSearchListener(), true)
                .setColorId(com.renrofen.textme3.R.color.white);

        // In dialog mode the host's menu is not used; the menu goes onto the bound toolbar, which
        // bindViews must have filled.
        if (getShowsDialog()) {
            // Inflate the menu over the Toolbar
            setupToolbar(toolbar, com.renrofen.textme3.R.menu.menu_country_list);

            // Setup the menu item
            entry.inflate(getActivity(), toolbar.getMenu());
        } else {
            // Inflate the menu
            inflater.inflate(com.renrofen.textme3.R.menu.menu_country_list, menu);

            // Setup the menu item
            entry.inflate(getActivity(), menu);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        // Save current list if config changes
        if (countries != null) {
            // The saved list includes the prefixed history entries added in onCreateView.
            savedInstanceState.putParcelableArrayList("EXTRA_KEY_COUNTRY_LIST", countries);
        }

        super.onSaveInstanceState(savedInstanceState);
    }

    // Binds the views through SafeDK's measured ButterKnife call
    public static void bindViews(Object target, View view) {
        Logger.d("ButterKnife|SafeDK: Call> Lbutterknife/ButterKnife;->bind(Ljava/lang/Object;Landroid/view/View;)V");
        // When ButterKnife is reported disabled nothing is bound and the toolbar field stays null.
        if (!DexBridge.isSDKEnabled("butterknife")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("butterknife", "Lbutterknife/ButterKnife;->bind(Ljava/lang/Object;Landroid/view/View;)V");
        ButterKnife.bind(target, view);
        instance.stopMeasure("Lbutterknife/ButterKnife;->bind(Ljava/lang/Object;Landroid/view/View;)V");
    }

    // Posts the event through SafeDK's measured Otto call
    public static void postToBus(Bus bus, Object event) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        // The event is dropped without posting when Otto is reported disabled; otherwise only the
        // post call is timed.
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        bus.post(event);
        instance.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }
}
