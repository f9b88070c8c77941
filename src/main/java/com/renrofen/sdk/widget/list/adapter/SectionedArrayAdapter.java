/*
 * Array adapter that can group its items into sections by the upper-cased first letter of each
 * item's toString. With sections enabled, the constructor builds the section tables once from the
 * initial objects and wraps them in a SectionIndexer. updateHeaderView reads that indexer to show
 * a letter header on a section's first item. applyFilter re-points the same tables at the filtered
 * items once filtering completes, keeping the section letters and numbering fixed. The adapter
 * also holds a bitmap LRU cache sized from the device memory class.
 */
package com.renrofen.sdk.widget.list.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.renrofen.textme3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Array adapter that can group its items into sections by their first letter.
 */
public class SectionedArrayAdapter extends ArrayAdapter {

    /**
     * Sized in bytes: with a memory class of 64, 1024 * 1024 * 64 / 16 gives 4,194,304 bytes, and
     * each bitmap counts its getByteCount.
     */
    private final LruCache<String, Bitmap> bitmapCache;
    HashMap<String, Integer> sectionIndexMap;

    ArrayList<String> sectionTitles;
    ArrayList<Integer> itemSections;

    ArrayList<Integer> sectionStartPositions;
    SectionIndexer sectionIndexer;

    private boolean sectionsEnabled = false;

    boolean skipHeader;

    public SectionedArrayAdapter(Context context, int resource, List objects) {

        super(context, resource, objects);
        final int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // Use 1/16th of the available memory for this memory cache.
        final int cacheSize = 1024 * 1024 * memClass / 16;

        bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return sizeOfBitmap(key, bitmap);
            }

            protected int sizeOfBitmap(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }

        };
    }

    /**
     * Example: objects "apple", "Banana", "avocado" give titles [A, B], item sections [0, 1, 0]
     * and section starts [0, 1]. Sections are numbered in order of first appearance, and an empty
     * string falls into section 0.
     */
    public SectionedArrayAdapter(Context context, int resource, List objects, boolean enableSections) {

        this(context, resource, objects);

        // Sections are computed once from objects here; applyFilter rebuilds the item sections and
        // section starts for the filtered items.
        sectionsEnabled = enableSections;

        if (sectionsEnabled) {

            sectionIndexMap = new HashMap<String, Integer>();
            sectionTitles = new ArrayList<String>();
            itemSections = new ArrayList<>();
            sectionStartPositions = new ArrayList<>();

            for (int i = 0; i < objects.size(); i++) {

                String itemString = objects.get(i).toString();

                if (itemString.length() > 0) {

                    String firstLetter = itemString.substring(0, 1).toUpperCase();

                    if (!sectionIndexMap.containsKey(firstLetter)) {

                        sectionIndexMap.put(firstLetter, sectionIndexMap.size());
                        sectionTitles.add(firstLetter);

                    }

                }

            }

            for (int i = 0; i < objects.size(); i++) {

                String itemString = objects.get(i).toString();

                if (itemString.length() > 0) {

                    String firstLetter = itemString.substring(0, 1).toUpperCase();

                    if (sectionIndexMap.containsKey(firstLetter)) {

                        itemSections.add(sectionIndexMap.get(firstLetter));

                    } else {

                        itemSections.add(0);

                    }

                } else {

                    itemSections.add(0);

                }

            }

            for (int i = 0; i < sectionIndexMap.size(); i++) {

                sectionStartPositions.add(0);

            }

            for (int i = 0; i < sectionIndexMap.size(); i++) {

                for (int j = 0; j < objects.size(); j++) {

                    if (itemSections.get(j) == i) {

                        sectionStartPositions.set(i, j);
                        break;

                    }

                }

            }


            // Reads the lists directly and without bounds checks, so the changes applyFilter makes
            // are seen.
            sectionIndexer = new SectionIndexer() {

                @Override
                public Object[] getSections() {
                    return sectionTitles.toArray();
                }

                @Override
                public int getPositionForSection(int sectionIndex) {

                    return sectionStartPositions.get(sectionIndex);

                }

                @Override
                public int getSectionForPosition(int position) {

                    return itemSections.get(position);

                }

            };

        }
    }

    /**
     * When skipHeader is set, the whole view is hidden once and the flag is cleared, so only the
     * next call is skipped.
     */
    protected void updateHeaderView(View view, int position) {


        if (sectionsEnabled && view != null) {

            if (skipHeader) {

                view.setVisibility(View.GONE);
                skipHeader = false;
                return;

            }

            TextView headerText = (TextView) view.findViewById(R.id.header_text);
            View headerSeparator = view.findViewById(R.id.header_separator);

            int section = sectionIndexer.getSectionForPosition(position);

            if (section != -1) {

                if (sectionIndexer.getPositionForSection(section) == position) {

                    headerText.setText((String) sectionIndexer.getSections()[section]);
                    headerText.setVisibility(View.VISIBLE);
                    headerSeparator.setVisibility(section > 0 ? View.VISIBLE : View.GONE);

                } else {

                    headerText.setVisibility(View.GONE);
                    headerSeparator.setVisibility(View.GONE);

                }
            }
        }

    }

    /**
     * Apply filter on results
     *
     * @param str filter
     */
    public void applyFilter(String str) {

        // The listener walks the filtered items from last to first, so each section's start ends
        // on its lowest position. Example: filtered "Banana", "avocado" first sets avocado,
        // section 0, to start 1, then banana, section 1, to start 0. itemSections entries past
        // count keep their earlier values.
        getFilter().filter(str, new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                // The tables follow the items shown: a section with none of them starts nowhere.
                if (sectionsEnabled) {
                    for (int i = 0; i < sectionStartPositions.size(); i++) {
                        sectionStartPositions.set(i, -1);
                    }
                    for (int i = count - 1; i >= 0; i--) {
                        String itemString = getItem(i).toString();
                        Integer section = itemString.length() > 0 ? sectionIndexMap.get(itemString.substring(0, 1).toUpperCase()) : null;
                        itemSections.set(i, section != null ? section : 0);
                        sectionStartPositions.set(itemSections.get(i), i);
                    }
                }
            }
        });

    }

}
