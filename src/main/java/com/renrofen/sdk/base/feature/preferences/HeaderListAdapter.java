/*
 * Binds a list of preference headers to RecyclerView rows and turns row taps into selection
 * callbacks. The constructor wraps the headers in a HeaderItemList. The current user's
 * isEnabledFor result is the flag that decides whether the invite header is dropped. Each bind
 * fills the icon, title and optional summary, and swaps in numberLabel for a header whose fragment
 * arguments carry category "number". It then paints the row's highlight and attaches a click
 * handler. Taps reach onItemSelected, which updates selectedPosition and then either calls the
 * HeaderSelectionListener or, when none was given, posts a HeaderItem carrying the resolved
 * preference XML id on the notify bus.
 */
package com.renrofen.sdk.base.feature.preferences;

import android.content.Context;
import android.preference.PreferenceActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Bus;
import com.renrofen.sdk.util.device.DeviceHelper;
import com.renrofen.sdk.util.support.color.ColorHelper;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.session.CurrentUser;

import java.util.List;

/**
 * A header list adapter for {@link PreferenceActivity.Header}
 */

public class HeaderListAdapter extends RecyclerView.Adapter<HeaderListAdapter.RowViewHolder> {

    private static final String TAG = "com.renrofen.sdk.base.feature.f.d";

    /**
     * Layout inflated for every row; the view type passed to onCreateViewHolder is not used.
     */
    private int layoutRes;

    /**
     * Rows in display order; adapter positions index into this list after the invite header may
     * have been filtered out.
     */
    private HeaderItemList items;

    private Context context;

    /**
     * May be null, in which case new selections are posted to the notify bus and repeat taps are
     * dropped.
     */
    private HeaderSelectionListener listener;

    /**
     * Selection for list items
     */
    private boolean selectable = false;

    /**
     * Set only by enableSelection when the screen is portrait at that moment; while true,
     * highlightRow paints every row white.
     */
    private boolean portraitMode = false;

    /**
     * -1 means nothing selected; enableSelection sets it to 0.
     */
    private int selectedPosition = -1;

    /**
     * While true, a tap on the already selected row is still handled as a new selection. For
     * example, after enableSelection selects row 0, the first tap on row 0 still calls
     * onHeaderSelected. The flag is cleared after that selection.
     */
    private boolean initialSelection = true;

    private String numberLabel;

    /**
     * Class to keep references and initialized views
     */
    public class RowViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looks up the child views once per inflated row; summary may be null when the layout
         * lacks that view, which onBindViewHolder checks.
         */
        public RowViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            title = (TextView) itemView.findViewById(R.id.title);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            summary = (TextView) itemView.findViewById(R.id.summary);
        }

        View container;

        TextView title;

        ImageView icon;

        TextView summary;

    }

    /**
     * Keep references for {@link PreferenceActivity.Header} preferences
     *
     * @param context a {@link Context}
     * @param items   a {@link List} of {@link PreferenceActivity.Header}
     */

    public HeaderListAdapter(Context context, List<PreferenceActivity.Header> items, int baseItemLayout, HeaderSelectionListener listener) {
        this.context = context;
        this.layoutRes = baseItemLayout;
        // When isEnabledFor returns true, the header whose id is header_invite is left out,
        // shifting every later row up by one.
        this.items = new HeaderItemList(items, CurrentUser.loadCurrentUser(context).isEnabledFor(context));
        this.listener = listener;
    }

    private int resolveResourceId(PreferenceActivity.Header header) {
        // Null fragmentArguments yield -1. A value such as "res/xml/prefs.xml" yields
        // type "xml" and name "prefs"; getIdentifier returns 0 when no such resource exists.
        String xmlId = header.fragmentArguments == null ? null
                : header.fragmentArguments.getString(context.getString(R.string.key_preference_xml_id));
        if (xmlId != null) {
            String type = xmlId.split("/")[1];
            String path = xmlId.split("/")[2];
            String preferenceId = path.split("\\.")[0];
            int x = context.getResources().getIdentifier(preferenceId, type, context.getPackageName());
            return x;
        }
        return -1;
    }

    /**
     * The new position is stored before notifying. With selection enabled, both the old and new
     * rows are refreshed so highlightRow repaints them; with selection off, only the field
     * changes.
     */
    public void setSelectedPosition(int selectedPosition) {
        int oldPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        if (selectable) {
            notifyItemChanged(oldPosition);
            notifyItemChanged(selectedPosition);
        }
    }

    /**
     * Preselects row 0 and returns this for chaining. Orientation is sampled once here, so a later
     * rotation does not change portraitMode on this instance.
     */
    public HeaderListAdapter enableSelection() {
        this.selectable = true;
        selectedPosition = 0;
        this.initialSelection = true;
        if (DeviceHelper.ScreenMetrics.Orientation.isPortrait(context)) {
            portraitMode = true;
        }
        return this;
    }

    /**
     * Inflates the xml
     *
     * @param viewGroup the {@link ViewGroup} container
     * @param i         the view type param
     */
    @Override
    public HeaderListAdapter.RowViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // attachToRoot is false so the row takes layout params from the RecyclerView while
        // attaching is left to the RecyclerView.
        View view = inflater.inflate(layoutRes, viewGroup, false);
        HeaderListAdapter.RowViewHolder holder = new HeaderListAdapter.RowViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final HeaderListAdapter.RowViewHolder holder, int position) {
        // HeaderItemList holds only HeaderItem instances, so the cast holds.
        final HeaderItem item = (HeaderItem) items.getItem(position);
        holder.icon.setImageResource(item.getHeader().iconRes);
        holder.title.setText(item.getHeader().getTitle(context.getResources()));
        CharSequence summary = item.getHeader().getSummary(context.getResources());
        if(holder.summary != null) {
            // The summary is hidden with GONE rather than left as is, so a recycled row that
            // showed a summary earlier does not keep it.
            if (!TextUtils.isEmpty(summary)) {
                holder.summary.setVisibility(View.VISIBLE);
                holder.summary.setText(summary);
            } else {
                holder.summary.setVisibility(View.GONE);
            }
        }
        // Runs after the title is set, so numberLabel replaces it only for a "number" category
        // header and only when numberLabel is non-null.
        if (item.header != null && item.header.fragmentArguments != null && item.header.fragmentArguments.getString("category") != null) {
            String category = item.header.fragmentArguments.getString("category");
            if (category != null && category.equals("number") && numberLabel != null) {
                holder.title.setText(numberLabel);
            }
        }

        // The background is set on each bind because recycled views keep their previous
        // background.
        highlightRow(position, holder.container);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind time, so it
                // reflects rows inserted or moved since binding.
                onItemSelected(holder.getAdapterPosition(), item);
            }
        });
    }

    /**
     * Gray only when selection is enabled, a position is selected, this row is that position and
     * the adapter is not in portrait mode. Example: with selectable set, selectedPosition 2 and
     * landscape, row 2 is gray and row 0 is white.
     */
    private void highlightRow(int position, View v) {
        if (!selectable || selectedPosition == -1 || position != selectedPosition || portraitMode) {
            v.setBackgroundColor(ColorHelper.getColor(context, R.color.white));
        } else {
            v.setBackgroundColor(ColorHelper.getLighterColor(context, R.color.gray_light));
        }
    }

    private void onItemSelected(int position, HeaderItem item) {
        Log.d(TAG, "onItemSelected @ position:" + position + " -> " + item.toString());

        // A different row, or the first tap after enableSelection, moves the selection. A repeat
        // tap on the same row calls onHeaderReselected on tablet layouts and onHeaderSelected
        // otherwise.
        if (selectedPosition != position || initialSelection) {
            setSelectedPosition(position);
            if (listener != null) {
                listener.onHeaderSelected(item);
            } else {
                Bus bus = TextMeUp.getNotifyBus();
                // The posted HeaderItem carries the resolved resource id in its position field.
                // That value is -1 when the header has no fragment arguments or no XML id.
                postToBus(bus, new HeaderItem(item.getHeader(), resolveResourceId(item.getHeader())));
            }
            initialSelection = false;
        } else if (DeviceHelper.isTabletLayout(context)) {
            if (listener != null) {
                listener.onHeaderReselected(item);
            }
        } else {
            if (listener != null) {
                listener.onHeaderSelected(item);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.getCount();
    }

    /**
     * Posts an event on the bus when the Otto SDK is enabled, measuring the call
     */
    public static void postToBus(Bus bus, Object event) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        // Returns without posting when the check reports the otto SDK disabled; otherwise bus.post
        // is timed between startMeasure and stopMeasure.
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        bus.post(event);
        stats.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }

    /**
     * A list listener for header tapping
     */
    public interface HeaderSelectionListener {

        /**
         * The user has selected a header item of the list
         */
        public void onHeaderSelected(HeaderItem headerItem);

        /**
         * The user has re-selected the same header item
         */
        public void onHeaderReselected(HeaderItem headerItem);

    }
}
