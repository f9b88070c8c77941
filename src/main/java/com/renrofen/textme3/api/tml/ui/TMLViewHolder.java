/*
 * Binds a StoreLayoutResponse to a data-binding row and handles the row's taps, spacing and
 * separator. The constructor gives the binding the holder as a variable, and bind gives it the
 * item, so the layout itself can call onClick and read the item. Every bind variant goes through
 * bind, which also resets the bottom margin. markLastInGroup and showTrial change only the spacing
 * and separator after binding, and collapse and expand switch the whole row between GONE and
 * VISIBLE.
 */
package com.renrofen.textme3.api.tml.ui;

import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.textme3.DeepLinkHandler;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.model.AnalyticsEvent2;
import com.renrofen.textme3.store.billing.StoreLayoutResponse;
import com.renrofen.textme3.store.model.DisplayableView;

/**
 * Holder of one TML row (a store layout item drawn by its data-binding layout). The row draws and
 * handles its taps alone, so the owning adapter (null outside a TML list) needs no keeping.
 */
public class TMLViewHolder extends RecyclerView.ViewHolder {

    /** The bindings' variable ids: the row's item and its holder. */
    private static final int VARIABLE_ITEM = 27;
    private static final int VARIABLE_VIEW_HOLDER = 25;

    /**
     * Public so the owner can reach the generated binding directly.
     */
    public final ViewDataBinding binding;
    /**
     * Null when the row's layout has no view with the separator id; setSeparatorVisible checks for
     * that.
     */
    private final View separator;
    /**
     * The item bound last, which onClick reads; it is null until the first bind.
     */
    private StoreLayoutResponse item;
    /**
     * True by default; when false, onClick ignores taps.
     */
    private boolean clickable = true;

    public TMLViewHolder(TmlAdapter adapter, ViewDataBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
        this.separator = itemView.findViewById(R.id.separator);
        // Set once here because the holder never changes; the layout's click handlers reach
        // onClick through this variable.
        binding.setVariable(VARIABLE_VIEW_HOLDER, this);
    }

    /** Draws the item; the row's group spacing is reset for it. */
    public void bind(StoreLayoutResponse item) {
        this.item = item;
        // A recycled holder may still carry the group gap from markLastInGroup, so the margin
        // starts again at 0 for every item.
        setBottomMargin(0);
        binding.setVariable(VARIABLE_ITEM, item);
        // Applies the new values now instead of on the next frame, so the row is measured with
        // this item's data.
        binding.executePendingBindings();
    }

    public void setItem(@Nullable StoreLayoutResponse item) {
        bind(item);
    }

    /** Draws a configured row (see {@link DisplayableView}); the row shows until it is collapsed. */
    public void bindDisplayable(@Nullable DisplayableView displayable) {
        // Made visible before binding so that a recycled row collapsed for an earlier item shows
        // again.
        itemView.setVisibility(View.VISIBLE);
        bind(displayable);
    }

    /** Draws the row's data in place of the row's own layout, when it has any. */
    public void bindData(@Nullable StoreLayoutResponse data) {
        // A null argument keeps the item already bound.
        if (data != null) {
            bind(data);
        }
    }

    public void collapse() {
        itemView.setVisibility(View.GONE);
    }

    public void expand() {
        itemView.setVisibility(View.VISIBLE);
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setSeparatorVisible(boolean visible) {
        if (separator != null) {
            separator.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** The row ends its group: no separator below it, and a gap before the next group. */
    public void markLastInGroup() {
        setSeparatorVisible(false);
        // 16 dp converted to pixels and cut to an int: density 2.0 gives 32, density 1.5 gives 24,
        // and density 2.625 gives 42.
        setBottomMargin((int) (16 * itemView.getResources().getDisplayMetrics().density));
    }

    public void applyGravity() {
        markLastInGroup();
    }

    public void showDefaultText() {
        markLastInGroup();
    }

    /** A flat row: drawn without a separator. */
    public void showTrial() {
        setSeparatorVisible(false);
    }

    public void showTrialText() {
        showTrial();
    }

    /** A tap on the row: its analytics event goes out and its deeplink opens. */
    public void onClick(View view) {
        // A row that is not clickable, or was never bound, does nothing on a tap.
        if (!clickable || item == null) {
            return;
        }
        // The analytics event goes out only when the item has parameters. Its name falls back to
        // tml_item_clicked, and its action is the item's identifier when there is one.
        if (item.getAnalyticsParam() != null) {
            AnalyticsEvent2 event = new AnalyticsEvent2(item.getAnalyticsEventName() != null
                    ? item.getAnalyticsEventName() : "tml_item_clicked");
            event.setParams(item.getAnalyticsParam());
            if (item.getIdentifier() != null) {
                event.setAction(item.getIdentifier());
            }
            TextMeUp.getAdBus().post(event);
        }
        // The deeplink opens whether or not an event was sent.
        if (item.getDeeplinkWithProductId() != null) {
            DeepLinkHandler.open(view.getContext(), item.getDeeplinkWithProductId());
        }
    }

    private void setBottomMargin(int margin) {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // Only margin layout params carry a bottom margin, so other params are left alone, and an
        // unchanged value is skipped to avoid a needless layout pass.
        if (params instanceof ViewGroup.MarginLayoutParams
                && ((ViewGroup.MarginLayoutParams) params).bottomMargin != margin) {
            ((ViewGroup.MarginLayoutParams) params).bottomMargin = margin;
            // Setting the params back makes the view lay out again with the new margin.
            itemView.setLayoutParams(params);
        }
    }
}
