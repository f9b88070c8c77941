/*
 * Turns a carousel section's rows of texts into ViewPager pages, each page a GridLayout holding up
 * to getItemsPerPage() rows. getCount rounds the page count up. instantiateItem slices out one
 * page's rows and lays them out in columns sized from the available width. destroyItem and
 * isViewFromObject use the grid itself as the page key.
 */
package com.renrofen.textme3.api.tml.ui;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.sdk.util.DisplayUtils;
import com.renrofen.sdk.util.device.DeviceHelper;
import com.renrofen.textme3.R;
import com.renrofen.textme3.binding.TmlTextviewBinding;
import com.renrofen.textme3.store.billing.StoreLayoutResponse;
import com.renrofen.textme3.store.billing.StoreTextResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages a section's rows into grids. getItems() supplies the rows, each a list of texts, and
 * getItemsPerPage() the number of rows per page.
 */
class TmlCarouselPagerAdapter extends PagerAdapter {


    private static final String TAG = "com.renrofen.textme3.api.tml.ui.b";


    /**
     * Read on every call, so getCount and instantiateItem see the section's current rows.
     */
    private final StoreLayoutResponse section;

    public TmlCarouselPagerAdapter(StoreLayoutResponse section) {

        this.section = section;
    }


    @Override
    public int getCount() {
        int count;


        // Rounds up: 7 rows at 3 per page gives ceil(2.33) = 3 pages, and 0 rows gives 0 pages.
        count = (int) Math.ceil(section.getItems().size() * 1.0f / section.getItemsPerPage());

        Log.d(TAG, count + "");

        return count;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // Takes rows from itemsPerPage * position up to, but not including, the smaller of the
        // next page's start and the row count. With 7 rows at 3 per page, page 2 gets only row 6.
        // The slice is copied into a new ArrayList.
        List<List<StoreTextResponse>> subList = new ArrayList<>(section.getItems().subList(section.getItemsPerPage() * position, Math.min(position * section.getItemsPerPage() + section.getItemsPerPage(), section.getItems().size())));
        // The column count comes from the page's first row, so a page needs at least one row and
        // its rows should share that row's length.
        final int cols = subList.get(0).size();
        final int rows = subList.size();

        String longestText = "";

        // Scans every row in the section, not just this page, for the longest first-column text
        // and keeps its size and typeface. Size 14 and a null typeface remain when no text is
        // longer than empty.
        int textSize = 14;
        Typeface typeface = null;
        for (List<StoreTextResponse> s : section.getItems()) {
            if (s.get(0).getText().length() > longestText.length()) {
                longestText = s.get(0).getText();
                textSize = s.get(0).getTextSize();
                typeface = s.get(0).getTypeface();
            }
        }

        measureTextWidth(longestText, textSize, typeface);

        GridLayout gridLayout = new GridLayout(container.getContext());
        gridLayout.setColumnCount(cols);
        gridLayout.setRowCount(rows);

        // Available width is the tml_fragment_width dimension, or the screen width when that
        // dimension is negative, minus 16dp of padding on each side.
        int screenWidth = (container.getContext().getResources().getDimension(R.dimen.tml_fragment_width) < 0 ? DeviceHelper.ScreenMetrics.getScreenWidth() : (int) container.getContext().getResources().getDimension(R.dimen.tml_fragment_width)) - (DisplayUtils.dpToPx(container.getContext().getResources(), 16) * 2);
        // The width is split into cols + 1 shares so the first column can take two. With 3 columns
        // and 800px, each share is 200px and the first column gets 400px minus 32dp.
        int pixelWidth = screenWidth / (cols + 1);
        int span2Width = pixelWidth * 2 - DisplayUtils.dpToPx(container.getContext().getResources(), 32);
        LayoutInflater inflater = LayoutInflater.from(container.getContext());


        // Counts cells across the whole page; the count modulo cols gives each cell's column, and
        // the count is also its insertion index in the grid.
        int textViewId = 0;
        for (List<StoreTextResponse> row : subList) {
            for (StoreTextResponse col : row) {
                TmlTextviewBinding binding = TmlTextviewBinding.inflate(inflater, gridLayout, false);

                int currentCollumn = textViewId % cols;

                // Cells after the first column are centred.
                if (currentCollumn != 0) {
                    binding.textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                }

                binding.setCallForwardItem(col);
                View v = binding.getRoot();
                if (v != null) {
                    gridLayout.addView(v, textViewId);
                }

                // Margins are raw pixels, 8 on each side, unlike the dp-converted widths.
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.width = currentCollumn == 0 ? span2Width : pixelWidth;
                layoutParams.leftMargin = 8;
                layoutParams.bottomMargin = 8;
                layoutParams.rightMargin = 8;
                layoutParams.topMargin = 8;
                binding.textView.setLayoutParams(layoutParams);
                textViewId++;
            }
        }

        // The grid is attached before it is returned, and destroyItem later removes this same
        // object.
        container.addView(gridLayout);

        return gridLayout;
    }


    /**
     * Applies the text size to a fresh Paint and returns the width of the measured text bounds in
     * pixels.
     */
    private int measureTextWidth(String text, float textSize, Typeface typeface) {
        Paint textPaint = new Paint();
        Rect bounds = new Rect();
        textPaint.setTextSize(textSize);
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

}
