package com.renrofen.textme3.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renrofen.textme3.chat.view.ChatFragment;
import com.renrofen.textme3.fragment.attachment.CameraFragment;

/**
 * Represents the set of pages in the chat pager.
 */
public class ChatPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Indicates the item count in this pager
     */
    private int pageCount;

    /**
     * The chat fragment
     */
    private final ChatFragment chatFragment;

    /**
     * Provides the number of pages.
     */
    public interface PageCountProvider {
        /**
         * @return the number of item to retrieve in this fragment's pager.
         */
        int getPageCount();
    }


    /**
     * the instances that make up the pager
     */
    public Fragment[] fragments;

    public ChatPagerAdapter(ChatFragment fragment, FragmentManager fm) {
        super(fm);
        this.chatFragment = fragment;
        // There is one slot per page position, 0 to 4.
        fragments = new Fragment[5];
    }

    /**
     * Sets the item count that can be reached traversing this Pager.
     *
     * @param count the item count that can be reached traversing this Pager.
     */
    public void setPageCount(int count) {
        // getItem only produces pages for positions 0 to 4, so a larger count leads to null pages.
        this.pageCount = count;
    }

    /**
     * Each call overwrites the slot for its position, so fragments holds the last instance created
     * for each page. Position 1 always gets a new CameraFragment, and the other pages come from
     * chatFragment.
     */
    @Override
    public Fragment getItem(int position) {
        if ((fragments != null) && (chatFragment != null)) {

            if (position == 0) {
                fragments[0] = chatFragment.getFirstPageFragment();
                return fragments[0];
            } else if (position == 1) {
                fragments[1] = new CameraFragment();
                return fragments[1];
            } else if (position == 2) {
                fragments[2] = chatFragment.getThirdPageFragment();
                return fragments[2];
            } else if (position == 3) {
                fragments[3] = chatFragment.getFourthPageFragment();
                return fragments[3];
            } else if (position == 4) {
                fragments[4] = chatFragment.getFifthPageFragment();
                return fragments[4];
            }
        }
        // Reached for positions outside 0 to 4, or when chatFragment is null.
        return null;
    }

    @Override
    public int getCount() {
        // Returns 0 until setPageCount is called.
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Pages have no titles.
        return null;
    }
}
