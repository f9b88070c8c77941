/*
 * A master-detail screen built from child fragments. Creating the view puts the products into the
 * master container. Detail screens go on the child back stack through showDetail, so a non-empty
 * back stack means a detail is open. Back pops the detail and shows the master container again,
 * which adjustLayout may have hidden.
 */
package com.renrofen.textme3.fragment.sponsoredData.parent;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.sdk.base.fragment.BaseFragment;
import com.renrofen.textme3.R;
import com.renrofen.textme3.fragment.sponsoredData.SponsoredDataProductsFragment;

/**
 * The sponsored data screen of the tablet layout: the products beside the detail pane where the
 * outcome of a purchase shows.
 */
public class SponsoredDataFragment extends BaseFragment {

    public static final String TAG = SponsoredDataFragment.class.getSimpleName();

    public static SponsoredDataFragment newInstance() {
        return new SponsoredDataFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sponsored_data, container, false);
        // After recreation the child manager has already restored the products fragment, so it is
        // added only when the tag is absent; that avoids stacking a second copy. It is not put on
        // the back stack, so isOpen does not count it.
        if (getChildFragmentManager().findFragmentByTag(SponsoredDataProductsFragment.TAG) == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.master_container, SponsoredDataProductsFragment.newInstance(), SponsoredDataProductsFragment.TAG)
                    .commit();
        }
        return view;
    }

    /**
     * Each detail is put on the back stack under its tag, so Back pops it instead of leaving the
     * screen.
     */
    public void showDetail(Fragment fragment, String tag) {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.detail_container, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /**
     * @return whether a detail is shown
     */
    public boolean isOpen() {
        // Only details are on the child back stack, so any entry means a detail is shown.
        return getChildFragmentManager().getBackStackEntryCount() > 0;
    }

    /**
     * Closes the detail and shows the products again.
     */
    public void back(Context context) {
        // Pops immediately so the detail is gone before the master shows. The master is made
        // visible again whether or not adjustLayout hid it; without a view nothing is changed.
        getChildFragmentManager().popBackStackImmediate();
        View list = getView() != null ? getView().findViewById(R.id.master_container) : null;
        if (list != null) {
            list.setVisibility(View.VISIBLE);
        }
    }

    /**
     * In portrait the detail takes the whole width: the products are hidden while it shows.
     */
    public void adjustLayout() {
        View list = getView() != null ? getView().findViewById(R.id.master_container) : null;
        if (list != null) {
            list.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when it closed a detail, so the caller should not handle the press further;
     * false means nothing was open.
     */
    public boolean onBackPressed() {
        if (isOpen()) {
            back(getContext());
            return true;
        }
        return false;
    }
}
