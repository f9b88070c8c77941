/*
 * Shows the user's owned sticker packages as scrollable tabs, one pager page per package. When the
 * view is created, the fragment queries the database for packages with status "owned", ordered by
 * sort order, and builds a pager adapter over that list. It then links the tab strip to the pager.
 * Each tab icon comes from the package's stored bitmap, or is downloaded first and set on the UI
 * thread once the download answers. The stickerPackages list is shared by the fragment and its
 * inner adapter, so it must be loaded before the adapter is built.
 */
package com.renrofen.textme3.fragment.attachment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.renrofen.sdk.base.fragment.BaseFragment2;
import com.renrofen.sdk.util.support.color.ColorHelper;
import com.renrofen.textme3.R;
import com.renrofen.textme3.adapter.ChatPagerAdapter;
import com.renrofen.textme3.database.DatabaseManager;
import com.renrofen.textme3.database.gen.StickersPackage;
import com.renrofen.textme3.database.gen.StickersPackageDao;
import com.renrofen.textme3.http.DownloadClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StickerTabsFragment extends BaseFragment2 implements ChatPagerAdapter.PageCountProvider {

    /**
     * Holds StickerFragment's class name and serves only as the log tag for failed icon downloads.
     */
    public static final String fragmentName = StickerFragment.class.getName();

    /**
     * Tracks the StickerFragment pages the adapter has instantiated and not yet destroyed; each
     * new adapter replaces it with an empty list.
     */
    List<StickerFragment> fragments;

    private StickersPagerAdapter pagerAdapter;

    private List<StickersPackage> stickerPackages;

    private TabLayout tabLayout;

    public static StickerTabsFragment newInstance() {
        StickerTabsFragment attachmentFragment = new StickerTabsFragment();
        return attachmentFragment;
    }

    public StickerTabsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_attachment_stickers_tabs, container, false);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Stickers Package List
        stickerPackages = DatabaseManager.getInstance(getActivity()).getStickersPackageDao().queryBuilder()
                .where(StickersPackageDao.Properties.Status.eq("owned")).orderAsc(StickersPackageDao.Properties.SortOrder).list();

        // Pager
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // The adapter constructor reads stickerPackages.size(), so the query above must run first.
        pagerAdapter = new StickersPagerAdapter(getActivity(), getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // Tab Layout
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        // Linking fills the tab strip with one tab per adapter page, so tab i matches package i;
        // icons can only be set after this.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setBackgroundColor(ColorHelper.getColor(getActivity(), R.color.dark_grey));
        loadTabIcons();
    }

    /**
     * Tabs and packages are matched by position. Any package without a saved icon starts an
     * asynchronous download, so its icon may appear later or never.
     */
    private void loadTabIcons() {

        // Initialize different icons to tabs

        int position = 0;
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);

        for (final StickersPackage stickerPackage : stickerPackages) {

            // getTabAt returns null for an index with no tab, which is why both icon paths check
            // tab first.
            final TabLayout.Tab tab = tabLayout.getTabAt(position);

            final Bitmap bitmap = stickerPackage.getIconBitmap(getActivity());

            if (bitmap != null) {

                if (tab != null) {
                    tab.setIcon(new BitmapDrawable(getResources(), bitmap));
                }

            } else {

                // Download the missing icon, then set it on the tab
                DownloadClient.getInstance().download(getActivity(), stickerPackage.getPreviewUrl(getActivity()), stickerPackage.getSampleImagePath(getActivity()), true, new Callback() {
                    // A failed download is only logged, and that tab keeps no icon.
                    @Override
                    public void onFailure(Request request, IOException e) {
                        Log.e(fragmentName, e.toString());
                    }

                    @Override
                    public void onResponse(Response response) {

                        // The response can arrive after the fragment has left its activity; in
                        // that case there is nothing to update.
                        FragmentActivity activity = getActivity();

                        if (activity == null) {
                            return;
                        }

                        // The icon is read again now that the download has finished; if it is
                        // still null the tab is left without an icon.
                        final Bitmap bitmap = stickerPackage.getIconBitmap(activity);

                        // getActivity() is checked again because the fragment can detach between
                        // the two calls.
                        if (bitmap == null || getActivity() == null) {
                            return;
                        }

                        // Execute in the UI thread from the activity.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // isAdded() guards getResources(), which throws once the fragment
                                // is no longer attached.
                                if (tab != null && isAdded()) {
                                    tab.setIcon(new BitmapDrawable(getResources(), bitmap));
                                }
                            }
                        });


                    }
                });
            }
            // The position advances for every package, whichever icon path was taken, so the
            // indices stay aligned.
            position++;
        }
    }

    @Override
    public int getPageCount() {
        return 0;
    }

    /**
     * Builds one StickerFragment page per owned package and keeps the fragments list in step with
     * the pages that currently exist.
     */
    public class StickersPagerAdapter extends FragmentPagerAdapter {

        Context context;

        FragmentManager fragmentManager;

        public StickersPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            this.fragmentManager = fm;

            this.context = context;

            fragments = new ArrayList<>(stickerPackages.size());
        }

        @Override
        public int getCount() {
            return stickerPackages.size();
        }

        @Override
        public Fragment getItem(int position) {

            Bundle stickersBundle = new Bundle();
            // The page reads its package through this argument; for example, position 2 gets the
            // internal id of the third owned package by sort order.
            stickersBundle.putLong("STICKERS_PACKAGE_ID", stickerPackages.get(position).getInternalId());

            Fragment fragment = StickerFragment.newInstance();

            if (fragment != null) {
                fragment.setArguments(stickersBundle);
            }

            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The superclass may reuse a fragment already held by the FragmentManager instead of
            // calling getItem, so pages are tracked here to cover both new and reused ones.
            StickerFragment createdFragment = (StickerFragment) super.instantiateItem(container, position);

            fragments.add((StickerFragment) createdFragment);

            return createdFragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof Fragment) {
                // The page is dropped from the tracked list before the superclass detaches it.
                fragments.remove(object);
            }
            super.destroyItem(container, position, object);
        }

    }

}
