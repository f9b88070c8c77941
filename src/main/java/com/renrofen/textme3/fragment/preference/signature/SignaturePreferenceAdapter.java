/*
 * Feeds a RecyclerView with the signature preference rows. Row 0 is always the enable switch, and
 * row 1 shows the current custom signature only while the signature setting is enabled. Both the
 * row count and the switch state are read live from the current user's app settings. User actions
 * are not stored here. Instead they are posted as SignatureEnabledEvent or CustomSignatureEvent on
 * the app's Otto bus through postThroughSafeDk, which drops the post when the SDK check fails.
 */
package com.renrofen.textme3.fragment.preference.signature;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.session.CurrentUser;

public class SignaturePreferenceAdapter extends RecyclerView.Adapter {

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns SignaturePreferenceViewHolder
        // instances.
        bindSignaturePreference((SignaturePreferenceViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return createPreferenceViewHolder(parent, viewType);
    }

    SignaturePreferenceAdapter() {
    }

    /**
     * Any exception along the settings chain counts as disabled, which also shrinks the list to
     * one row.
     */
    private boolean isSignatureEnabled() {
        try {
            return CurrentUser.getCurrentUser().getSettingsFromApp().getSignatureEnabled();
        }
        catch (final Exception throwable) {
            throwable.printStackTrace();
            return false;
        }
    }

    public void bindSignaturePreference(final SignaturePreferenceViewHolder holder, final int position) {
        // The last row hides its separator, so with the signature disabled that is row 0 itself.
        // The separator can be null, so both branches guard it. It is reset to VISIBLE because
        // holders are recycled across positions.
        if (position == getItemCount() - 1 && holder.separator != null) {
            holder.separator.setVisibility(View.GONE);
        } else if (holder.separator != null) {
            holder.separator.setVisibility(View.VISIBLE);
        }

        // Bind
        switch (getItemViewType(position)) {

            // Clicking anywhere on the row flips the switch, which fires the checked-change
            // listener below.
            case 1: {
                holder.title.setText(holder.itemView.getContext().getString(R.string.preference_signature_title_enable));
                holder.enableSwitch.setChecked(isSignatureEnabled());
                holder.itemView.setOnClickListener((v) -> toggleSignatureEnabled(holder, v));
                // Every checked change, including one made by toggleSignatureEnabled, posts a
                // SignatureEnabledEvent, and the setting itself is not written here.
                holder.enableSwitch.setOnCheckedChangeListener((button, value) -> onEnabledSwitchChanged(button, value));
                break;
            }
            // The switch is hidden for this row. If reading the settings fails, the signature
            // stays null, so the subtitle is empty and the click event carries null.
            case 2: {
                holder.title.setText(holder.itemView.getContext().getString(R.string.preference_category_title_signature_custom));
                holder.enableSwitch.setVisibility(View.GONE);
                String signature = null;
                try {
                    signature = CurrentUser.getCurrentUser().getSettingsFromApp().getSignature();
                }
                catch (final Exception exception) {
                    exception.printStackTrace();
                }
                if (holder.subtitle != null) {
                    holder.subtitle.setText(signature);
                }
                // The copy is needed because signature is reassigned above, so it is not
                // effectively final and cannot be captured by the lambda.
                final String text = signature;
                holder.itemView.setOnClickListener((v) -> onCustomSignatureClick(text, v));
                break;
            }

        }
    }

    private void toggleSignatureEnabled(final SignaturePreferenceViewHolder holder, final View view) {
        // The next state is the negation of the stored setting, not of the switch's current
        // checked state.
        holder.enableSwitch.setChecked(!isSignatureEnabled());
    }

    private static void onEnabledSwitchChanged(final CompoundButton button, final boolean value) {
        postThroughSafeDk(TextMeUp.getEventBus(), new SignatureEnabledEvent(value));
    }

    private static void onCustomSignatureClick(final String text, final View view) {
        postThroughSafeDk(TextMeUp.getEventBus(), new CustomSignatureEvent(text));
    }

    @Override
    public int getItemCount() {
        // For example, enabled gives 2 rows (switch and custom signature), and disabled gives only
        // the switch row.
        return isSignatureEnabled() ? 2 : 1;
    }

    public SignaturePreferenceViewHolder createPreferenceViewHolder(final ViewGroup parent, int viewType) {
        // Type 1 uses the simple layout; any other type, including 2, uses the material layout
        // that has the subtitle.
        if (viewType == 1) {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.preference_item_simple, parent, false);
            return new SignaturePreferenceViewHolder(itemView);
        } else {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.material_preference_item, parent, false);
            return new SignaturePreferenceViewHolder(itemView);
        }
    }

    // SafeDK-instrumented bus call: skipped when the Otto SDK is disabled, timed otherwise
    public static void postThroughSafeDk(final com.squareup.otto.Bus bus, final Object event) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        // Returning here skips both the timing and bus.post, so the event is never delivered.
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        // The measurement brackets only the post call itself.
        final StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        bus.post(event);
        instance.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }

    @Override
    public int getItemViewType(final int position) {
        // Position 0 is always the switch row; every other position maps to type 2.
        if (position == 0) {
            return 1;
        } else {
            return 2;
        }
    }

}
