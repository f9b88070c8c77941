/*
 * Binds rows of a contacts cursor to a RecyclerView, builds a first-letter section index from
 * them, and swaps in new cursors as a filter runs. setFilterText starts the CursorFilter: its
 * performFiltering2 gets a cursor from runQuery, which uses the FilterQueryProvider or else the
 * current cursor. Its publishResults then hands that cursor to changeCursor, which swaps it in and
 * closes the replaced one. buildSectionIndex fills three parallel tables that the SectionIndexer
 * methods read, and onBindViewHolder uses them to show a letter header on the first row of each
 * section before bindItem fills the row.
 */
package com.renrofen.sdk.widget.list.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FilterQueryProvider;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.util.AbstractFilter;
import com.renrofen.sdk.util.ColorSet;
import com.renrofen.sdk.util.support.color.ColorHelper;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class CursorRecyclerAdapter extends RecyclerView.Adapter implements SectionIndexer, CursorProvider {

    private static final String LOG_TAG = "d";

    public interface OnResultsListener {

        /**
         * Notify results are published
         */
        void onResultsPublished();

    }

    public enum NameOrder {
        FAMILY_NAME,
        DISPLAY_NAME
    }

    /**
     * Section letters in order of first appearance among the rows; the list index is the section
     * number.
     */
    private ArrayList<String> sectionTitles;

    /**
     * Section number of each cursor row, indexed by row position.
     */
    private ArrayList<Integer> itemSections;

    /**
     * First row position of each section, indexed by section number.
     */
    private ArrayList<Integer> sectionStartPositions;

    private CursorFilter cursorFilter;

    private FilterQueryProvider filterQueryProvider;

    private OnResultsListener filterResultsListener;

    private boolean filtering = false;

    protected String filterText = "";

    NameOrder nameOrder = NameOrder.DISPLAY_NAME;

    /**
     * Lookup key of the last row resolveDisplayName resolved; a following row with the same key
     * gives an empty name, so it opens no section.
     */
    String lastLookup = "";

    private boolean sectionsIndexed = false;


    protected ColorSet colorSet = ColorSet.createEmpty();

    private Cursor cursor;

    // The cursor given at construction stays open when replaced: an empty filter gives it back.
    private final Cursor givenCursor;

    private int idColumnIndex;

    private String idColumnName;

    private boolean dataValid;

    protected Context context;


    /**
     * The observer is registered only for a non-null cursor with autoRequery set. idColumnIndex is
     * not read here; it stays 0, the first column, until setColorSet or swapCursor computes it.
     */
    public CursorRecyclerAdapter(Cursor cursor, String idColumnName, boolean autoRequery, NameOrder nameOrder) {

        this.context = TextMeUp.getInstance().getApplicationContext();

        this.cursor = cursor;

        this.givenCursor = cursor;

        this.idColumnName = idColumnName;

        dataValid = cursor != null;

        if (dataValid && autoRequery) {

            this.cursor.registerDataSetObserver(new ContentChangeObserver());

        }

        this.nameOrder = nameOrder;
    }

    /**
     * Also resolves idColumnIndex from idColumnName while the cursor is valid, which getItemId
     * depends on.
     */
    public CursorRecyclerAdapter setColorSet(ColorSet colorSet) {

        this.colorSet = colorSet;

        if (dataValid) {

            idColumnIndex = cursor.getColumnIndex(idColumnName);

        }

        return this;

    }

    public AbstractFilter getFilter() {

        if (cursorFilter == null) {
            Log.d(LOG_TAG, "new Filter");
            cursorFilter = new CursorFilter(this);
        }

        return cursorFilter;

    }

    /**
     * A text equal to the current one does nothing. Null or empty text clears the filtering flag
     * but still runs the filter. The new cursor arrives through CursorFilter.publishResults.
     */
    public void setFilterText(String filterText) {

        if (this.filterText != null && this.filterText.equals(filterText)) {

            return;

        }

        this.filterText = filterText;

        filtering = this.filterText != null && this.filterText.length() > 0;

        getFilter().filter(filterText, new AbstractFilter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                Log.d(LOG_TAG, "onFilterComplete");
            }
        });

    }

    /**
     * Returns true when the adapter is filtering result
     *
     * @return true if is filtering
     */
    public boolean isFiltering() {
        return filtering;
    }

    public void setFilterQueryProvider(FilterQueryProvider filterQueryProvider) {

        this.filterQueryProvider = filterQueryProvider;

    }

    public void setFilterResultsListener(OnResultsListener filterResultsListener) {
        this.filterResultsListener = filterResultsListener;
    }

    /**
     * Without a provider the current cursor comes back, so changeCursor later swaps in the same
     * cursor and closes nothing.
     */
    @Override
    public Cursor runQuery(CharSequence constraint) {

        if (filterQueryProvider != null) {

            Log.d(LOG_TAG, "runQueryOnBackgroundThread with constraint " + constraint);
            return filterQueryProvider.runQuery(constraint);

        } else {

            Log.d(LOG_TAG, "FilterQueryProvider is null");
            return cursor;

        }
    }

    /**
     * The cursor must be non-null, since isClosed is called on it first. The replaced cursor is
     * closed unless it is the new one, the one given at construction, or already closed. Example:
     * with A given and filters yielding B and then C, B is closed when C arrives, and A stays
     * open.
     */
    @Override
    public void changeCursor(Cursor cursor) {

        if (!cursor.isClosed()) {

            Log.d(LOG_TAG, "changeCursor " + cursor.getCount());

        }

        Cursor oldCursor = this.cursor;

        swapCursor(cursor);

        if (oldCursor != null && oldCursor != cursor && oldCursor != givenCursor && !oldCursor.isClosed()) {
            oldCursor.close();
        }

    }

    /**
     * Does nothing without a cursor or a data column. An empty cursor leaves the tables and
     * sectionsIndexed as they were.
     */
    public void buildSectionIndex(String dataColumn, List<String> excludedPrefixes) {

        if (cursor == null || dataColumn == null) {
            return;
        }

        buildIndexer(cursor, dataColumn, excludedPrefixes);

    }

    /**
     * Example with DISPLAY_NAME order and distinct lookup keys: for rows "Anna", "Bob", "alex",
     * pass 1 gives titles [A, B]. Pass 2 gives itemSections [0, 1, 0], and pass 4 gives section
     * starts [0, 1]. The cursor is left on its last row.
     */
    private void buildIndexer(Cursor cursor, String dataColumn, List<String> excludedPrefixes) {
        Log.d(LOG_TAG, "buildIndexer");
        if (cursor.moveToFirst()) {

            sectionsIndexed = true;

            HashMap<String, Integer> sectionIndexMap = new HashMap<String, Integer>();
            sectionTitles = new ArrayList<String>();
            itemSections = new ArrayList<>();
            sectionStartPositions = new ArrayList<>();

            // 1. Create indexer
            for (int i = 0; i < cursor.getCount(); i++) {

                // Rows whose data column is null are skipped in both passes and fall into
                // section 0.
                if ((cursor.moveToPosition(i)) && (cursor.getType(cursor.getColumnIndex(dataColumn)) != Cursor.FIELD_TYPE_NULL)) {

                    String itemString = resolveDisplayName(cursor, excludedPrefixes);

                    if (itemString.length() > 0) {

                        String firstLetter = itemString.substring(0, 1).toUpperCase();

                        if (!sectionIndexMap.containsKey(firstLetter)) {

                            // The next free number is the current map size, so sections are
                            // numbered in order of first appearance, not alphabetically.
                            sectionIndexMap.put(firstLetter, sectionIndexMap.size());
                            sectionTitles.add(firstLetter);

                        }

                    }
                }
            }

            // 2. Create section correspondence (itemSections)
            for (int i = 0; i < cursor.getCount(); i++) {

                if ((cursor.moveToPosition(i)) && (cursor.getType(cursor.getColumnIndex(dataColumn)) != Cursor.FIELD_TYPE_NULL)) {

                    String itemString = resolveDisplayName(cursor, excludedPrefixes);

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

                } else {

                    itemSections.add(0);

                }

            }

            // 3. Init positions list
            for (int i = 0; i < sectionIndexMap.size(); i++) {

                sectionStartPositions.add(0);

            }

            // 4. Insert positions
            for (int i = 0; i < sectionIndexMap.size(); i++) {

                // Takes the first row whose section is i, so each start is that section's lowest
                // position.
                for (int j = 0; j < cursor.getCount(); j++) {

                    if (itemSections.get(j) == i) {

                        sectionStartPositions.set(i, j);
                        break;

                    }

                }

            }

        }
    }

    /**
     * Returns an empty name for a row repeating the previous lookup key, for an account-type row,
     * or when the chosen name column is null. Otherwise it returns the display name or family
     * name, per nameOrder, with the first matching prefix removed. excludedPrefixes must be
     * non-null, and the cursor must carry the lookup key, MIME type and name columns.
     */
    private String resolveDisplayName(Cursor cursor, List<String> excludedPrefixes) {

        String lookup = null;

        String displayName = "";

        if (cursor.getType(cursor.getColumnIndex(Contacts.LOOKUP_KEY)) != Cursor.FIELD_TYPE_NULL) {
            lookup = cursor.getString(cursor.getColumnIndex(Contacts.LOOKUP_KEY));
        }

        if (lookup != null && lookup.equals(lastLookup)) {

            displayName = "";
            return displayName;
        }

        // Rows of the app's own account type are not indexed
        if (cursor.getType(cursor.getColumnIndex(Data.MIMETYPE)) != Cursor.FIELD_TYPE_NULL &&
                cursor.getString(cursor.getColumnIndex(Data.MIMETYPE)).equals("vnd.android.cursor.item/vnd.com.renrofen.textme3.account")) {
            return "";
        }

        if (nameOrder == NameOrder.DISPLAY_NAME) {
            if (cursor.getType(cursor.getColumnIndex(Contacts.DISPLAY_NAME_PRIMARY)) != Cursor.FIELD_TYPE_NULL) {
                displayName = cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME_PRIMARY));
            }
        } else if (cursor.getType(cursor.getColumnIndex(StructuredName.FAMILY_NAME)) != Cursor.FIELD_TYPE_NULL) {
            displayName = cursor.getString(cursor.getColumnIndex(StructuredName.FAMILY_NAME));
        }

        // Strip a matching excluded prefix
        for (String prefix : excludedPrefixes) {

            if (displayName.startsWith(prefix)) {

                return displayName.substring(prefix.length());

            }
        }
        lastLookup = lookup;

        return displayName;
    }

    @Override
    public Object[] getSections() {
        // sectionTitles exists only after buildSectionIndex has indexed a non-empty cursor.
        return sectionTitles.toArray();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {

        // An index past the table is logged and answered with -1 instead of throwing.
        if (sectionStartPositions.size() <= sectionIndex) {

            safedkCrashlyticsLog(Log.ERROR, LOG_TAG, "Error while accessing mPositionForSection" + sectionStartPositions.size() + " <= " + sectionIndex);
            return -1;

        }

        return sectionStartPositions.get(sectionIndex);

    }

    /**
     * A null or closed cursor gives 0. A row inside the cursor gives its itemSections entry, or -1
     * when the table does not cover it. A position at or past the count gives the previous row's
     * section: with 10 rows, position 10 reads row 9.
     */
    @Override
    public int getSectionForPosition(int position) {

        if (cursor != null && !cursor.isClosed()) {

            if (position < cursor.getCount()) {

                if (itemSections != null && itemSections.size() > 0 && position < itemSections.size()) {
                    return itemSections.get(position);
                }

                return -1;

            }

            if (itemSections.size() > 0) {

                if (position - 1 > -1) {
                    return itemSections.get(position - 1);
                }

            }
        }

        return 0;

    }

    public Cursor getCursor() {
        return cursor;
    }

    /**
     * Counts 0 while the observer has marked the data invalid, or the cursor is missing or closed.
     */
    @Override
    public int getItemCount() {

        if (dataValid && cursor != null && !cursor.isClosed()) {

            return cursor.getCount();

        } else {

            return 0;

        }
    }

    /**
     * Reads the id from idColumnIndex; a missing, closed or unreachable row gives id 0.
     */
    @Override
    public long getItemId(int position) {

        if (dataValid && cursor != null && !cursor.isClosed() && cursor.moveToPosition(position)) {

            return cursor.getLong(idColumnIndex);

        } else {

            return 0;

        }

    }

    /**
     * Shows the letter only on a section's first row, with the separator hidden for section 0.
     * Example: with starts [0, 1], position 2 in section 0 hides both views. Section -1 leaves
     * both views as they were.
     */
    protected void updateHeaderView(View view, int position) {

        if (sectionsIndexed && view != null) {

            TextView headerText = (TextView) view.findViewById(R.id.header_text);
            if (headerText == null) {
                // Item layout has no header
                return;
            }
            View headerSeparator = view.findViewById(R.id.header_separator);

            int section = getSectionForPosition(position);

            if (section != -1) {

                if (getPositionForSection(section) == position) {

                    headerText.setText((String) getSections()[section]);
                    headerText.setTextColor(ColorHelper.getColor(context, colorSet.getRed()));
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
     * Any argument turns stable ids on, with getItemId supplying them.
     */
    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(true);
    }

    public abstract void bindItem(RecyclerView.ViewHolder viewHolder, Cursor cursor, int position);

    /**
     * The cursor is moved to the row first, so bindItem receives it on that row. The header lookup
     * reads only the cursor count and does not move it.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (!dataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }

        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }

        if (sectionsIndexed) {

            updateHeaderView(viewHolder.itemView,position);

        }

        bindItem(viewHolder, cursor, position);
    }

    public void clearFilter() {

        setFilterText("");

    }

    /**
     * Does not close the old cursor and does not rebuild the section tables; call
     * buildSectionIndex again for new rows. idColumnIndex is refreshed only once sections are
     * indexed, and it throws if the id column is missing.
     */
    public void swapCursor(@Nullable Cursor cursor) {
        Log.d(LOG_TAG, "swapCursor");

        this.cursor = cursor;

        dataValid = cursor != null;

        if (sectionsIndexed) {

            if (this.cursor != null && !this.cursor.isClosed() && this.cursor.moveToFirst()) {
                idColumnIndex = this.cursor.getColumnIndexOrThrow(idColumnName);
            }

        }

        notifyDataSetChanged();
    }

    /**
     * Forwards a log call to Crashlytics when the SDK is enabled, measuring the call time.
     */
    public static void safedkCrashlyticsLog(int priority, String tag, String message) {
        Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/Crashlytics;->log(ILjava/lang/String;Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.crashlytics")) {
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.crashlytics",
                "Lcom/crashlytics/android/Crashlytics;->log(ILjava/lang/String;Ljava/lang/String;)V");
        Crashlytics.log(priority, tag, message);
        startTimeStats.stopMeasure("Lcom/crashlytics/android/Crashlytics;->log(ILjava/lang/String;Ljava/lang/String;)V");
    }

    /**
     * Tracks the cursor's validity in dataValid, which getItemCount, getItemId and
     * onBindViewHolder check.
     */
    private class ContentChangeObserver extends DataSetObserver {

        public final String LOG_TAG = ContentChangeObserver.class.getName();

        @Override
        public void onChanged() {
            super.onChanged();
            Log.d(LOG_TAG, "onChanged");
            dataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            Log.d(LOG_TAG, "onInvalidated");
            dataValid = false;
            notifyDataSetChanged();
            //There is no notifyDataSetInvalidated() method in RecyclerView.Adapter
        }
    }

    public class CursorFilter extends AbstractFilter {

        CursorProvider cursorProvider;
        /**
         * One FilterResults instance is reused and overwritten on every run.
         */
        AbstractFilter.FilterResults filterResults;

        CursorFilter(CursorProvider cursorProvider) {
            this.cursorProvider = cursorProvider;
            filterResults = new AbstractFilter.FilterResults();
        }

        private final String LOG_TAG = CursorFilter.class.getName();

        @Override
        protected FilterResults performFiltering2(CharSequence constraint) {

            Cursor cursor = cursorProvider.runQuery(constraint);

            if(cursor != null) {
                filterResults.count = cursor.getCount();
                filterResults.values = cursor;
            } else {
                filterResults.count = 0;
                filterResults.values = null;
            }

            return filterResults;
        }

        /**
         * A null cursor leaves the current one in place, yet the results listener is still told.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            if (results.values != null) {
                cursorProvider.changeCursor((Cursor) results.values);
            }

            if(filterResultsListener != null) {
                filterResultsListener.onResultsPublished();
            }

            Log.d(LOG_TAG, "publishResults " + results.count);

        }
    }

}
