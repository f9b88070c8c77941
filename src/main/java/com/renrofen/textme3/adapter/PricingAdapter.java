/*
 * Backs a RecyclerView list where each phone number shows its label, a call icon tinted in its
 * main color, its display number and a price line. Rows, their ids and their prices are read by
 * position from a PhoneNumberAdapter2 model. updatePrices pushes a new price map into that model
 * and rebinds everything, and tapping a row hands its Pricing item to the PriceSelectionListener.
 */
package com.renrofen.textme3.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrofen.sdk.util.DrawableUtils;
import com.renrofen.textme3.R;

import java.util.HashMap;

/**
 * Lists the phone numbers with their text or call price.
 */
public class PricingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "com.renrofen.textme3.adapter.f";
    private Context context;
    private PhoneNumberAdapter2 pricing;
    /**
     * May be null, in which case taps are ignored.
     */
    private PriceSelectionListener listener;

    public PricingAdapter(Context context, PriceSelectionListener listener, PhoneNumberAdapter2 pricing) {
        super();
        this.context = context;
        this.listener = listener;
        this.pricing = pricing;
        // Row ids come from each Pricing item's getId.
        setHasStableIds(true);
    }

    @Override
    public int getItemViewType(int position) {
        return pricing.getPricing(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return pricing.getCount();
    }

    @Override
    public long getItemId(int i) {
        return pricing.getPricing(i).getId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Every view type gets the same holder, so the type returned by getItemViewType does not
        // change the layout.
        RecyclerView.ViewHolder viewHolder = new PricingHolder(inflater.inflate(R.layout.pricing_phone_number_item, parent, false));

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof PricingHolder) {
            final PhoneNumberAdapter2.Pricing item = (PhoneNumberAdapter2.Pricing) pricing.getPricing(position);
            if (item == null) {
                throw new IllegalStateException("Item at position " + position + " is null");
            }

            final PricingHolder pricingHolder = (PricingHolder) holder;
            pricingHolder.label.setText(item.getNumber().getLabel());
            pricingHolder.icon.setImageDrawable(DrawableUtils.tintDrawable(DrawableUtils.getDrawableCompat(context, R.drawable.ic_call_white_24dp), context.getResources().getColor(item.getNumber().getColorSet().getMainColorRes())));
            pricingHolder.phoneNumber.setText(item.getNumber().getDisplayNumber());

            String priceText = null;
            // Negative prices are markers: -2 shows not covered and -1 shows loading; any other
            // value is read according to the item's mode.
            if (item.getPrice() == -2) {
                priceText = context.getResources().getString(R.string.not_covered);
            } else if (item.getPrice() == -1) {
                priceText = context.getResources().getString(R.string.loading);
            } else if (item.getMode().equals(PhoneNumberAdapter2.Mode.TEXT)) {
                if (item.getPrice() == 0) {
                    priceText = context.getResources().getString(R.string.FREE);
                } else {
                    // The price is truncated to an int both for choosing the plural form and for
                    // display, so 2.7 shows as 2 credits.
                    priceText = context.getResources().getQuantityString(R.plurals.text_price_credit_per_message, (int) item.getPrice(), (int) item.getPrice());
                }
            } else if (item.getMode().equals(PhoneNumberAdapter2.Mode.CALL)) {
                if (item.getPrice() == 0) {
                    priceText = context.getResources().getString(R.string.FREE);
                } else {
                    // Prices below one credit are turned into minutes per credit: 0.25 gives 1 /
                    // 0.25 = 4, and 0.3 gives 3.33, shown as 3.
                    if (item.getPrice() < 1) {
                        float credits = (1 / item.getPrice());
                        priceText = context.getResources().getString(R.string.call_price_minutes_per_credit
                                , (int) credits);
                    } else {
                        // At one credit or more the price is shown as whole credits per minute, so
                        // 1.5 becomes 1.
                        priceText = context.getResources()
                                .getQuantityString(R.plurals.call_price_credit_per_minute, (int) item.getPrice(), (int) item.getPrice());
                    }

                }
            }

            // If the mode is neither TEXT nor CALL, priceText stays null and the view shows no
            // text.
            pricingHolder.price.setText(priceText);
            pricingHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onPriceSelected(item);
                    }
                }
            });

        }
    }

    /**
     * Replaces the model's prices, keyed by string, and rebinds every row, since any of them may
     * change.
     */
    public void updatePrices(HashMap<String, Float> pricing) {
        this.pricing.setPrices(pricing);
        notifyDataSetChanged();
    }

    private class PricingHolder extends RecyclerView.ViewHolder {
        private RelativeLayout layout;
        private final TextView label;
        private final TextView price;
        private final TextView phoneNumber;
        private final ImageView icon;

        public PricingHolder(View itemView) {
            super(itemView);
            this.layout = (RelativeLayout) itemView.findViewById(R.id.global_layout);
            this.label = (TextView) itemView.findViewById(R.id.label);
            this.price = (TextView) itemView.findViewById(R.id.price);
            this.phoneNumber = (TextView) itemView.findViewById(R.id.phone_number);
            this.icon = (ImageView) itemView.findViewById(R.id.icon_call);
        }
    }

    public static interface PriceSelectionListener {
        public void onPriceSelected(PhoneNumberAdapter2.Pricing pricing);
    }
}
