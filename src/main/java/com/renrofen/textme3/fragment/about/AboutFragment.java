/*
 * Builds the about screen: the app version as a subtitle and a list of pages, one row per Item
 * constant in declaration order. A tapped row maps back to its Item by position and goes to
 * onItemSelected. That method hands the Item to the listener when one was set, or else opens the
 * page in this fragment's own child container on a child back stack. The host has to route Back
 * presses to onBackPressed to close such a page.
 */
package com.renrofen.textme3.fragment.about;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renrofen.sdk.base.fragment.BaseFragment;
import com.renrofen.textme3.R;
import com.renrofen.textme3.fragment.AboutItemFragment;
import com.renrofen.textme3.fragment.listener.AboutListener;

/**
 * The about screen: the app version and the list of its pages (terms, privacy policy, licences).
 * A picked page goes to the listener; with no listener (the tablet layout) it opens over this
 * screen.
 */
public class AboutFragment extends BaseFragment {

    public static final String TAG = AboutFragment.class.getSimpleName();

    /**
     * Rows appear in ordinal order. Reordering the constants reorders the rows, and the click
     * lookup stays correct because both sides use values().
     */
    public enum Item {
        TERMS(R.string.about_terms, "about/terms"),
        PRIVACY(R.string.about_privacy, "about/privacy"),
        LICENSES(R.string.about_licenses, "about/licenses");

        private final int titleId;
        /**
         * Path of the page content handed to AboutItemFragment.
         */
        private final String content;

        Item(int titleId, String content) {
            this.titleId = titleId;
            this.content = content;
        }

        public int getTitleId() {
            return titleId;
        }

        public String getContent() {
            return content;
        }
    }

    private AboutListener listener;

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    public AboutFragment setListener(AboutListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        try {
            // The version name comes from the package manager for the app's own package. If that
            // lookup fails, the subtitle keeps its layout text.
            String version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            ((TextView) view.findViewById(R.id.subtitle)).setText(getString(R.string.about_version, version));
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "No package info", e);
        }
        String[] titles = new String[Item.values().length];
        for (Item item : Item.values()) {
            // Indexing by ordinal keeps titles[i] matched to Item.values()[i], which the click
            // handler depends on.
            titles[item.ordinal()] = getString(item.getTitleId());
        }
        ListView list = (ListView) view.findViewById(R.id.listContainer);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                onItemSelected(Item.values()[position]);
            }
        });
        return view;
    }

    void onItemSelected(Item item) {
        if (listener != null) {
            listener.onAboutItemSelected(item);
        } else {
            // add rather than replace keeps this list under the page. fragment_about must contain
            // R.id.fragment_container for the page to be placed.
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, AboutItemFragment.newInstance(item.getContent()), AboutItemFragment.TAG)
                    .addToBackStack(AboutItemFragment.TAG)
                    .commit();
        }
    }

    /**
     * Closes a page opened over this screen.
     */
    public boolean onBackPressed() {
        // The page gets the first chance at the press; only when it does not consume it is the
        // child back stack popped. Returns true whenever a page was open, so the host stops
        // handling the press.
        AboutItemFragment item = (AboutItemFragment) getChildFragmentManager().findFragmentByTag(AboutItemFragment.TAG);
        if (item != null) {
            if (!item.onBackPressed()) {
                getChildFragmentManager().popBackStack();
            }
            return true;
        }
        return false;
    }
}
