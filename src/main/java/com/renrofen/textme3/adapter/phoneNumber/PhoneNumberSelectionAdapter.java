/*
 * Shows one country's phone number strings as RecyclerView rows, each with the flag, the number
 * and a check mark on the chosen row. The constructor formats every number before handing the list
 * to BaseListAdapter, so rows and the listener see formatted text. A click stores the row in
 * selectedPosition and asks RecyclerView to rebind the old and new rows; onBindViewHolder shows
 * the check only where the position matches. Calls into libphonenumber and ButterKnife go through
 * static helpers that log, skip the library when DexBridge reports it disabled, and time it with
 * StartTimeStats.
 */
package com.renrofen.textme3.adapter.phoneNumber;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.model.Country;
import com.renrofen.sdk.util.DrawableUtils;
import com.renrofen.sdk.util.support.color.ColorHelper;
import com.renrofen.sdk.widget.list.adapter.BaseListAdapter;
import com.renrofen.textme3.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Display phone numbers to select one from.
 */
public class PhoneNumberSelectionAdapter extends BaseListAdapter<String> {

    private static final String TAG = PhoneNumberSelectionAdapter.class.getName();

    /**
     * Country associated to the provided phone numbers.
     */
    private Country country;

    /**
     * May be null; the click handler checks before calling it.
     */
    private OnNumberSelectedListener listener;

    /**
     * Adapter position of the checked row, or -1 when none. Written by the click handler and read
     * by onBindViewHolder.
     */
    private int selectedPosition = -1;

    /**
     * Create adapter readonly to display phone numbers.
     */
    public PhoneNumberSelectionAdapter(Context context, Country country, List<String> phoneNumbers, OnNumberSelectedListener listener) {
        // phoneNumbers must be non-null for its size call, and country must be non-null because
        // formatNumbers reads its ISO code for each number.
        super(context, formatNumbers(country, phoneNumbers));
        this.country = country;
        this.listener = listener;
    }

    /**
     * Format numbers in international format, parsed with the country as default region.
     * Numbers that cannot be parsed are kept as they are.
     */
    private static List<String> formatNumbers(Country country, List<String> phoneNumbers) {
        // Null when the library is disabled; parseNumber then returns null without using it.
        PhoneNumberUtil phoneUtil = getPhoneNumberUtil();

        List<String> newPhoneNumbers = new ArrayList<>(phoneNumbers.size());
        for (String phoneNumber : phoneNumbers) {
            try {
                // The ISO code is the default region, so a number written without a country prefix
                // is read as belonging to this country.
                Phonenumber.PhoneNumber numberProto = parseNumber(phoneUtil, phoneNumber, country.getIsoCode());
                // phoneNumber is reassigned only after both calls return. When the library is
                // disabled, parse returns null without throwing and format returns DexBridge's
                // generated String, so the catch is not taken.
                phoneNumber = formatNumber(phoneUtil, numberProto, getInternationalFormat());
            } catch (NumberParseException e) {
                // After logging, the loop goes on and keeps the original text for this number.
                e.printStackTrace();
            }
            newPhoneNumbers.add(phoneNumber);
        }

        return newPhoneNumbers;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.item_phone_number_selection, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;

        // list holds the formatted strings built in the constructor.
        final String number = list.get(position);

        // The view stays null when bindViews skipped binding; the flag load is then skipped and an
        // error is logged.
        if (viewHolder.mIconImageView != null) {
            country.loadFlag(context, viewHolder.mIconImageView);
        } else {
            Log.e(TAG, "unable to load flag -> imageView is null");
        }
        viewHolder.mLabelTextView.setText(number);

        // A new listener is set on every bind. It captures this bind's number and replaces the one
        // left from the holder's previous row.
        viewHolder.mItemGlobalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The old selection is kept so both rows rebind: selecting row 5 after row 2
                // notifies row 2, which hides its check, and row 5, which shows it.
                int previousSelection = selectedPosition;
                // getAdapterPosition is read at click time because the bound position may have
                // shifted since binding.
                selectedPosition = holder.getAdapterPosition();

                // -1 means there was no earlier selection, so only the new row is refreshed.
                if (previousSelection != -1) {
                    notifyItemChanged(previousSelection);
                }

                notifyItemChanged(holder.getAdapterPosition());

                if (listener != null) {
                    listener.onNumberSelected(number);
                }

            }
        });

        // Display check if selected
        if (position == selectedPosition) {
            // The check drawable is loaded and tinted with colorPrimary on each bind of the
            // selected row.
            viewHolder.mCheckImageView.setVisibility(RelativeLayout.VISIBLE);
            Drawable check = DrawableUtils.getDrawableCompat(context, R.drawable.ic_check_white_24dp);
            check = DrawableUtils.tintDrawable(check, ColorHelper.getColor(context, R.color.colorPrimary));
            viewHolder.mCheckImageView.setImageDrawable(check);
        } else {
            // Holders are recycled, so a view that showed the check for an earlier position must
            // hide it here.
            viewHolder.mCheckImageView.setVisibility(RelativeLayout.GONE);
        }

    }

    /**
     * Measured access to the international number format, empty when the library is disabled.
     */
    public static PhoneNumberUtil.PhoneNumberFormat getInternationalFormat() {
        // Logs on every call. When disabled, the generated object is returned instead of the enum
        // constant.
        Logger.d("LibPhoneNumber|SafeDK: SField> Lcom/google/i18n/phonenumbers/j$c;->INTERNATIONAL:Lcom/google/i18n/phonenumbers/j$c;");
        if (!DexBridge.isSDKEnabled("com.google.i18n.phonenumbers")) {
            return (PhoneNumberUtil.PhoneNumberFormat) DexBridge.generateEmptyObject("Lcom/google/i18n/phonenumbers/j$c;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.i18n.phonenumbers",
                "Lcom/google/i18n/phonenumbers/j$c;->INTERNATIONAL:Lcom/google/i18n/phonenumbers/j$c;");
        PhoneNumberUtil.PhoneNumberFormat format = PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL;
        instance.stopMeasure("Lcom/google/i18n/phonenumbers/j$c;->INTERNATIONAL:Lcom/google/i18n/phonenumbers/j$c;");
        return format;
    }

    /**
     * Measured number formatting, empty when the library is disabled.
     */
    public static String formatNumber(PhoneNumberUtil phoneUtil, Phonenumber.PhoneNumber number, PhoneNumberUtil.PhoneNumberFormat format) {
        // Called with the format from getInternationalFormat. When disabled, the generated String
        // is returned without calling phoneUtil.
        Logger.d("LibPhoneNumber|SafeDK: Call> Lcom/google/i18n/phonenumbers/j;->a(Lcom/google/i18n/phonenumbers/l$a;Lcom/google/i18n/phonenumbers/j$c;)Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.google.i18n.phonenumbers")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.i18n.phonenumbers",
                "Lcom/google/i18n/phonenumbers/j;->a(Lcom/google/i18n/phonenumbers/l$a;Lcom/google/i18n/phonenumbers/j$c;)Ljava/lang/String;");
        String formatted = phoneUtil.format(number, format);
        instance.stopMeasure("Lcom/google/i18n/phonenumbers/j;->a(Lcom/google/i18n/phonenumbers/l$a;Lcom/google/i18n/phonenumbers/j$c;)Ljava/lang/String;");
        return formatted;
    }

    /**
     * Measured number parsing, null when the library is disabled.
     */
    public static Phonenumber.PhoneNumber parseNumber(PhoneNumberUtil phoneUtil, CharSequence number, String defaultRegion)
            throws NumberParseException {
        // Returning null when disabled means no NumberParseException is thrown. formatNumbers then
        // passes the null on to formatNumber, which in that state also skips the library.
        Logger.d("LibPhoneNumber|SafeDK: Call> Lcom/google/i18n/phonenumbers/j;->a(Ljava/lang/CharSequence;Ljava/lang/String;)Lcom/google/i18n/phonenumbers/l$a;");
        if (!DexBridge.isSDKEnabled("com.google.i18n.phonenumbers")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.i18n.phonenumbers",
                "Lcom/google/i18n/phonenumbers/j;->a(Ljava/lang/CharSequence;Ljava/lang/String;)Lcom/google/i18n/phonenumbers/l$a;");
        // parse throws NumberParseException for input it cannot read, and stopMeasure is then
        // skipped.
        Phonenumber.PhoneNumber parsed = phoneUtil.parse(number, defaultRegion);
        instance.stopMeasure("Lcom/google/i18n/phonenumbers/j;->a(Ljava/lang/CharSequence;Ljava/lang/String;)Lcom/google/i18n/phonenumbers/l$a;");
        return parsed;
    }

    /**
     * Measured access to the phone number utility, null when the library is disabled.
     */
    public static PhoneNumberUtil getPhoneNumberUtil() {
        Logger.d("LibPhoneNumber|SafeDK: Call> Lcom/google/i18n/phonenumbers/j;->a()Lcom/google/i18n/phonenumbers/j;");
        if (!DexBridge.isSDKEnabled("com.google.i18n.phonenumbers")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.i18n.phonenumbers",
                "Lcom/google/i18n/phonenumbers/j;->a()Lcom/google/i18n/phonenumbers/j;");
        // getInstance returns the library's shared instance.
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        instance.stopMeasure("Lcom/google/i18n/phonenumbers/j;->a()Lcom/google/i18n/phonenumbers/j;");
        return phoneUtil;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the single item_phone_number_selection layout.
        return 0;
    }

    /**
     * The fields are filled by ButterKnife.bind through the companion ViewBinder class, and they
     * stay null when bindViews returns early.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.global_layout)
        RelativeLayout mItemGlobalLayout;

        @Bind(R.id.label)
        TextView mLabelTextView;

        @Bind(R.id.flag)
        ImageView mIconImageView;

        @Bind(R.id.checkbox)
        ImageView mCheckImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            bindViews(this, itemView);
        }

        /**
         * Measured view binding, skipped when the binding library is disabled.
         */
        public static void bindViews(Object target, View view) {
            Logger.d("ButterKnife|SafeDK: Call> Lbutterknife/ButterKnife;->bind(Ljava/lang/Object;Landroid/view/View;)V");
            if (!DexBridge.isSDKEnabled("butterknife")) {
                return;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("butterknife",
                    "Lbutterknife/ButterKnife;->bind(Ljava/lang/Object;Landroid/view/View;)V");
            // Finds the @Bind views by id inside view and assigns them to the matching fields on
            // target.
            ButterKnife.bind(target, view);
            instance.stopMeasure("Lbutterknife/ButterKnife;->bind(Ljava/lang/Object;Landroid/view/View;)V");
        }
    }

    public interface OnNumberSelectedListener {
        /**
         * Receives the formatted number of the clicked row.
         */
        void onNumberSelected(String phoneNumber);
    }
}
