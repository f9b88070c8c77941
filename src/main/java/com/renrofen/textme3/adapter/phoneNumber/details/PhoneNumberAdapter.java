/*
 * Drives a RecyclerView of phone-number detail rows. getItemViewType reads each item's type code,
 * and onCreateViewHolder maps that code to a layout and view holder. onBindViewHolder then picks a
 * branch by holder class and casts the item at the same position to the matching item class. The
 * item list is shared state read by both binding and type lookup, and updateItems swaps it and
 * refreshes every row. Clicks go out through the optional PhoneNumberListener, event buses, the
 * deep-link opener or an overlay request, and the mute switch either unmutes at once or opens a
 * mute dialog.
 */
package com.renrofen.textme3.adapter.phoneNumber.details;

import android.content.res.ColorStateList;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.api.core.CoreApi;
import com.renrofen.sdk.api.core.task.ValueRequest;
import com.renrofen.sdk.util.DrawableUtils;
import com.renrofen.sdk.util.MaterialColors;
import com.renrofen.sdk.util.device.DeviceHelper;
import com.renrofen.sdk.util.support.color.ColorHelper;
import com.renrofen.sdk.widget.list.adapter.BaseListAdapter;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.adapter.AvailablePurchaseViewHolder;
import com.renrofen.textme3.adapter.conversationInfo.ConversationInfoOptionViewHolder;
import com.renrofen.textme3.adapter.phoneNumber.detail.item.PhoneColor;
import com.renrofen.textme3.adapter.phoneNumber.detail.item.PhoneExpiration;
import com.renrofen.textme3.adapter.phoneNumber.detail.item.PhoneInformation;
import com.renrofen.textme3.adapter.phoneNumber.detail.item.PhoneNumberDetail;
import com.renrofen.textme3.adapter.phoneNumber.detail.item.PhoneNumberEntry;
import com.renrofen.textme3.adapter.phoneNumber.detail.item.PhoneNumberItem;
import com.renrofen.textme3.adapter.phoneNumber.detail.item.PhoneService2;
import com.renrofen.textme3.adapter.phoneNumber.detail.item.PhoneSubscription;
import com.renrofen.textme3.adapter.phoneNumber.detail.item.PhoneTitle;
import com.renrofen.textme3.api.request.StringRequest;
import com.renrofen.textme3.api.phoneNumber.PhoneNumberApi2;
import com.renrofen.textme3.api.tml.ui.TMLViewHolder;
import com.renrofen.textme3.billing.request.StartPurchaseFlowRequest;
import com.renrofen.textme3.binding.BigListBinding;
import com.renrofen.textme3.binding.TmlSmallListBinding;
import com.renrofen.textme3.database.DatabaseManager;
import com.renrofen.textme3.fragment.MuteConversationDialogFragment;
import com.renrofen.textme3.model.AnalyticsEvent2;
import com.renrofen.textme3.model.ShowEvent;
import com.renrofen.textme3.store.billing.StoreLayoutResponse;
import com.renrofen.textme3.database.gen.Conversation;
import com.renrofen.textme3.database.gen.ConversationDao;
import com.renrofen.textme3.database.gen.PhoneNumber;

import java.util.List;

public class PhoneNumberAdapter extends BaseListAdapter<PhoneNumberItem> {

    /**
     * Log tag for the error lines written when a listener or product id is missing.
     */
    private static final String TAG = "com.renrofen.textme3.adapter.phoneNumber.a.a";

    /**
     * Host fragment, passed along with color requests; its fragment manager hosts the mute dialog.
     */
    private Fragment fragment;
    /**
     * May be null; every click handler checks it before calling and then either logs or does
     * nothing.
     */
    private PhoneNumberListener listener;
    /**
     * Read by getItemViewType and onBindViewHolder. The entry at a position must be of the class
     * its type code implies, or the casts in binding throw ClassCastException.
     */
    private List<PhoneNumberItem> items;

    /**
     * Callbacks for actions the adapter does not carry out itself; each is fired from a row click.
     */
    public interface PhoneNumberListener {

        void onVoicemailRequested(PhoneNumber phoneNumber);

        void onColorRequested(String color, Fragment fragment);

        void onCallForwardingRequested(PhoneNumber phoneNumber);

        void onPurchaseRequested(StartPurchaseFlowRequest request);

        void onAddressClicked();

    }

    /**
     * The fragment must be attached, since its activity becomes the base adapter's context. The
     * same list is also kept here for position lookups.
     */
    public PhoneNumberAdapter(Fragment fragment, List<PhoneNumberItem> param, PhoneNumberListener listener) {
        super(fragment.getActivity(), param);
        this.fragment = fragment;
        this.items = param;
        this.listener = listener;
    }

    /**
     * Replaces the list used for binding and type lookup, then redraws every row, since no finer
     * change notification is given.
     */
    public void updateItems(List<PhoneNumberItem> param) {
        this.items = param;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType is the item's getType() value. For example, an item of type 8 gets the address
        // layout with an AddressViewHolder, which then binds through the information branch. Types
        // 10 and 11 share TMLViewHolder with a large or small binding, and an unknown type returns
        // null.
        switch (viewType) {
            case 2:
                return new TitleViewHolder(inflater.inflate(R.layout.item_phone_number_details_title, parent, false));
            case 0:
                return new ColorViewHolder(inflater.inflate(R.layout.item_phone_number_details_color, parent, false));
            case 4:
                return new InformationViewHolder(inflater.inflate(R.layout.item_phone_number_details_information, parent, false));
            case 5:
                return new VoicemailViewHolder(inflater.inflate(R.layout.item_phone_number_details_voicemail, parent, false));
            case 7:
                return new BurnNumberViewHolder(inflater.inflate(R.layout.item_phone_number_details_burn_number, parent, false));
            case 3:
                return new AvailablePurchaseViewHolder(inflater.inflate(R.layout.item_phone_number_details_inapp, parent, false));
            case 1:
                return new FilterAllViewHolder(inflater.inflate(R.layout.filter_all_item, parent, false));
            case 6:
                // The option holder gets the parent's context and a null second argument; in this
                // adapter the row carries the mute switch.
                return new ConversationInfoOptionViewHolder(parent.getContext(), null, LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_info_item_option, parent, false));
            case 8:
                return new AddressViewHolder(inflater.inflate(R.layout.item_phone_number_details_address, parent, false));
            case 9:
                return new CallForwardingViewHolder(inflater.inflate(R.layout.item_phone_number_call_forwarding, parent, false));
            case 10:
                return new TMLViewHolder(null, BigListBinding.inflate(inflater, parent, false));
            case 11:
                return new TMLViewHolder(null, TmlSmallListBinding.inflate(inflater, parent, false));
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Branches are chosen by holder class, so their order matters. InformationViewHolder must
        // be tested before TitleViewHolder because it extends it, and AddressViewHolder is caught
        // by the information branch.
        if (holder instanceof TMLViewHolder) {

            final TMLViewHolder tmlHolder = (TMLViewHolder) holder;
            // Rows of types 10 and 11 must hold a PhoneSubscription; its store layout drives both
            // the bound view and the click.
            final StoreLayoutResponse layout = ((PhoneSubscription) items.get(position)).getSubscription();
            tmlHolder.bind(layout);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks are ignored while the bound layout reports itself not clickable.
                    if (!tmlHolder.isClickable()) {
                        return;
                    }

                    // Without a deep link the click does nothing. The analytics event is only
                    // posted when the layout also has an identifier.
                    if (layout.getDeeplinkWithProductId() != null) {
                        if (layout.getIdentifier() != null) {
                            postEvent(TextMeUp.getAdBus(), new AnalyticsEvent2("store_item_clicked").setAction(layout.getIdentifier()).setParams(layout.getAnalyticsParam()));
                        }
                        TextMeUp.getInstance().openDeepLink(context, layout.getDeeplinkWithProductId());
                    }
                }
            });
        } else if (holder instanceof ColorViewHolder) {
            final ColorViewHolder colorHolder = (ColorViewHolder) holder;
            final PhoneColor phoneColor = (PhoneColor) items.get(position);

            // Set color name
            int colorNameLabel = MaterialColors.getColorNameRes(phoneColor.getColorCode());
            colorHolder.colorName.setText(context.getResources().getString(colorNameLabel));

            // Set color drawable
            int colorPrimary = MaterialColors.getPrimaryColorRes(phoneColor.getColorCode());
            ShapeDrawable bgShape = new ShapeDrawable(new OvalShape());
            bgShape.getPaint().setColor(ColorHelper.getColor(context, colorPrimary));
            // A 30 by 30 oval filled with the primary shade of the item's color code.
            bgShape.setBounds(0, 0, 30, 30);

            // setBackground only exists from API 16, so older devices show the oval as the image
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                colorHolder.color.setBackground(bgShape);
            } else {
                colorHolder.color.setImageDrawable(bgShape);
            }

            colorHolder.globalLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onColorRequested(phoneColor.getColorCode(), fragment);
                    } else {
                        Log.e(TAG, "onChooseColorRequested Listener is null");
                    }
                }
            });

        } else if (holder instanceof InformationViewHolder) {
            final PhoneInformation information = (PhoneInformation) items.get(position);
            InformationViewHolder informationHolder = (InformationViewHolder) holder;
            informationHolder.title.setText(information.getTitle());
            informationHolder.subtitle.setText(information.getSubtitle2());

            // Holders are recycled, so every badge is hidden first and only the capabilities
            // listed on this item are shown again. A null or empty list leaves all of them hidden.
            if (informationHolder.smsCapable != null) {
                informationHolder.smsCapable.setVisibility(View.GONE);
            }

            if (informationHolder.voiceCapable != null) {
                informationHolder.voiceCapable.setVisibility(View.GONE);
            }

            if (informationHolder.mmsCapable != null) {
                informationHolder.mmsCapable.setVisibility(View.GONE);
            }

            if (informationHolder.premium != null) {
                informationHolder.premium.setVisibility(View.GONE);
            }

            if (informationHolder.subscription != null) {
                informationHolder.subscription.setVisibility(View.GONE);
            }

            if (information.getItems() != null && information.getItems().size() > 0) {
                // For example, a list of SMS_CAPABLE and PREMIUM shows just those two badges, and
                // the other three stay hidden from the reset above.
                for (PhoneInformation.Capability capability : information.getItems()) {
                    switch (capability) {
                        case SMS_CAPABLE:
                            informationHolder.smsCapable.setVisibility(View.VISIBLE);
                            break;
                        case VOICE_CAPABLE:
                            informationHolder.voiceCapable.setVisibility(View.VISIBLE);
                            break;
                        case MMS_CAPABLE:
                            informationHolder.mmsCapable.setVisibility(View.VISIBLE);
                            break;
                        case PREMIUM:
                            informationHolder.premium.setVisibility(View.VISIBLE);
                            break;
                        case SUBSCRIPTION:
                            informationHolder.subscription.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }
            }

            // Restores the default subtitle colors saved in the holder. Without this, a red color
            // set for an expired row would carry over to the next item bound to the same holder.
            informationHolder.subtitle.setTextColor(informationHolder.subtitleColors);
            if (information instanceof PhoneExpiration) {
                PhoneExpiration phoneExpiration = (PhoneExpiration) information;
                if (phoneExpiration.isExpired()) {
                    // Expired
                    informationHolder.subtitle.setTextColor(ColorHelper.getColor(context, R.color.red_500));
                }
            }

            // A negative icon id means no icon. The image is cleared so that a recycled holder
            // does not keep the previous row's icon.
            if (information.getIconResourceId() >= 0) {
                informationHolder.icon.setImageResource(information.getIconResourceId());
            } else {
                informationHolder.icon.setImageBitmap(null);
            }

            // Only type 8 rows use AddressViewHolder, so only they get the address click.
            if (holder instanceof AddressViewHolder) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAddressClicked();
                        }
                    }
                });
            }

        } else if (holder instanceof TitleViewHolder) {
            // Type 2 rows must hold a PhoneTitle; its color value supplies the color resource for
            // the title text.
            PhoneTitle param = (PhoneTitle) items.get(position);
            TitleViewHolder titleHolder = (TitleViewHolder) holder;
            titleHolder.title.setText(param.getTitle());
            titleHolder.title.setTextColor(ColorHelper.getColor(context, param.getColor().getColorResId()));
        } else if (holder instanceof AvailablePurchaseViewHolder) {
            final PhoneNumberItem item = items.get(position);
            AvailablePurchaseViewHolder availablePurchaseViewHolder = (AvailablePurchaseViewHolder) holder;

            // With billing supported, any item class is accepted here; otherwise the item must be
            // a PhoneService2, or the cast below throws.
            if (DeviceHelper.isBillingSupported()) {
                availablePurchaseViewHolder.productTitle.setText(item.getTitle());
                availablePurchaseViewHolder.productDescription.setText(item.getPrice());
                availablePurchaseViewHolder.productPrice.setText(item.getSubtitle());
                availablePurchaseViewHolder.productPrice.setTextColor(ColorHelper.getColor(context, item.getColor().getColorResId()));
                availablePurchaseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The duration string is what the purchase flow is started with, and the
                        // log line calls it the product id. A null value ends the click without
                        // any action.
                        if (item.getDuration() == null) {
                            Log.e(TAG, "onClick -> productId is null");
                            return;
                        }

                        // An id ending in ".phonenumber.change" posts a ShowEvent on the notify
                        // bus instead of starting a purchase, so the listener is never called for
                        // it.
                        if (item.getDuration().endsWith(".phonenumber.change")) {
                            postEvent(TextMeUp.getNotifyBus(), new ShowEvent());
                        } else {
                            if (listener != null) {
                                listener.onPurchaseRequested(new StartPurchaseFlowRequest(item.getDuration()));
                            } else {
                                Log.e(TAG, "onPurchaseRequested -> listener is null");
                            }
                        }
                    }
                });
            } else {
                // Same text mapping and click rules as the billing branch, read from the item cast
                // to a service.
                final PhoneService2 service = (PhoneService2) item;
                availablePurchaseViewHolder.productTitle.setText(service.getTitle());
                availablePurchaseViewHolder.productDescription.setText(service.getPrice());
                availablePurchaseViewHolder.productPrice.setText(service.getSubtitle());
                availablePurchaseViewHolder.productPrice.setTextColor(ColorHelper.getColor(context, service.getColor().getColorResId()));
                availablePurchaseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (service.getDuration() == null) {
                            Log.e(TAG, "onClick -> productId is null");
                            return;
                        }

                        if (service.getDuration().endsWith(".phonenumber.change")) {
                            postEvent(TextMeUp.getNotifyBus(), new ShowEvent());
                        } else {
                            if (listener != null) {
                                listener.onPurchaseRequested(new StartPurchaseFlowRequest(service.getDuration()));
                            } else {
                                Log.e(TAG, "onPurchaseRequested -> listener is null");
                            }
                        }
                    }
                });
            }
        } else if (holder instanceof ConversationInfoOptionViewHolder) {
            ConversationInfoOptionViewHolder optionHolder = (ConversationInfoOptionViewHolder) holder;
            // Type 6 rows must hold a PhoneNumberDetail, whose phone number gives the switch
            // state.
            final PhoneNumberDetail detail = (PhoneNumberDetail) items.get(position);

            optionHolder.optionSwitch.setVisibility(View.VISIBLE);
            optionHolder.optionName.setText(context.getResources().getString(R.string.mute_this_number));
            optionHolder.optionName.setTextColor(ColorHelper.getColor(context, R.color.black));
            optionHolder.optionSwitch.setClickable(true);
            optionHolder.icon.setImageDrawable(DrawableUtils.getDrawable(context, R.drawable.ic_notifications_paused_black_24dp));

            // The old listener is removed before setChecked. Otherwise, setting a recycled
            // switch's state would fire the previous row's handler and open a dialog or unmute a
            // number.
            optionHolder.optionSwitch.setOnCheckedChangeListener(null);
            if (detail.getPhoneNumber().isMuted()) {
                optionHolder.optionSwitch.setChecked(true);
            } else {
                optionHolder.optionSwitch.setChecked(false);
            }
            optionHolder.optionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Any toggle, on or off, goes through showNumberNameDialog, which decides from
                    // the number's stored muted flag rather than from isChecked.
                    showNumberNameDialog(detail.getPhoneNumber());
                }
            });
        } else if (holder instanceof BurnNumberViewHolder) {
            BurnNumberViewHolder burnViewHolder = (BurnNumberViewHolder) holder;
            final PhoneNumberEntry entry = (PhoneNumberEntry) items.get(position);
            burnViewHolder.globalLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The entry is handed to an overlay named "burn"; no burn request is sent from
                    // this click itself.
                    CoreApi.getOverlay(new ValueRequest(context)
                            .setName("burn")
                            .setValue(entry)
                    );
                }
            });

        } else if (holder instanceof VoicemailViewHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onVoicemailRequested(null);
                    }
                }
            });
        } else if (holder instanceof CallForwardingViewHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onCallForwardingRequested(null);
                    }
                }
            });
        }
    }

    /**
     * Posts an event on the given bus, only when the Otto SDK is enabled, while measuring the call.
     */
    private static void postEvent(com.squareup.otto.Bus bus, Object event) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        // When the SDK check fails, the method returns before posting and the event is dropped
        // with no error. The start and stop measures bracket only the post call.
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        bus.post(event);
        instance.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }

    /**
     * Toggles mute by stored state. A muted number is unmuted at once with no dialog, while an
     * unmuted one opens the mute dialog with its number and the source label "phone_number".
     */
    private void showNumberNameDialog(final PhoneNumber phoneNumber) {
        if (phoneNumber.isMuted()) {
            phoneNumber.unmute(context);
        } else {
            MuteConversationDialogFragment mutePhoneNumberDialogFragment = new MuteConversationDialogFragment();
            // The dialog is shown first, and its number and source are set on the same fragment
            // object right afterward.
            mutePhoneNumberDialogFragment.show(fragment.getFragmentManager(), MuteConversationDialogFragment.TAG);
            final String phoneNumberText = phoneNumber.getNumber();
            mutePhoneNumberDialogFragment.setPhoneNumber(phoneNumberText);
            mutePhoneNumberDialogFragment.setSource("phone_number");
        }
    }

    /**
     * Sends the entry's number through PhoneNumberApi2.burnNumber as a string request that also
     * carries the flow bus. The entry must have a phone number, or the number lookup fails.
     */
    public void burnPhoneNumber(PhoneNumberEntry entry) {
        StringRequest request = new StringRequest(context, TextMeUp.getFlowBus());
        request.setValue(entry.getPhoneNumber().getNumber());
        PhoneNumberApi2.burnNumber(request);
    }

    /**
     * Deletes every stored conversation whose PhoneNumberId matches the entry's number id,
     * clearing each one's messages before removing the conversation itself. When nothing matches,
     * nothing is deleted.
     */
    public void deleteConversations(PhoneNumberEntry entry) {
        for (Conversation c : DatabaseManager.getInstance(context).getConversationDao()
                .queryBuilder()
                .where(ConversationDao.Properties.PhoneNumberId.eq(entry.getPhoneNumber().getId()))
                .list()) {
            c.deleteMessages(context);
            c.delete();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each item's own type code selects the holder in onCreateViewHolder, so a wrong code
        // pairs the item with a holder whose branch casts to another class.
        PhoneNumberItem item = items.get(position);
        return item.getType();
    }


    /**
     * Holds the row title view; InformationViewHolder extends it and reuses the same title view.
     */
    private class TitleViewHolder extends RecyclerView.ViewHolder {

        protected final TextView title;

        public TitleViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
        }


    }

    private class InformationViewHolder extends TitleViewHolder {


        private final TextView subtitle;

        /**
         * Colors captured from the layout when the holder is created, used to reset the subtitle
         * on each bind.
         */
        private final ColorStateList subtitleColors;

        private final ImageView icon;

        /**
         * Capability badges, hidden and then shown per item on every bind.
         */
        private final TextView smsCapable;

        private final TextView voiceCapable;

        private final TextView mmsCapable;

        private final TextView premium;

        private final TextView subscription;


        public InformationViewHolder(View itemView) {
            super(itemView);
            subtitle = (TextView) itemView.findViewById(R.id.subtitle);
            subtitleColors = subtitle.getTextColors();
            icon = (ImageView) itemView.findViewById(R.id.icon);
            smsCapable = (TextView) itemView.findViewById(R.id.sms_capable);
            voiceCapable = (TextView) itemView.findViewById(R.id.voice_capable);
            mmsCapable = (TextView) itemView.findViewById(R.id.mms_capable);
            premium = (TextView) itemView.findViewById(R.id.premium);
            subscription = (TextView) itemView.findViewById(R.id.subscription);
        }
    }

    /**
     * Address rows have the same views as information rows; the address click is added while
     * binding.
     */
    private class AddressViewHolder extends InformationViewHolder {

        public AddressViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Color row. The whole layout is the click target, and the name and oval swatch show the
     * current color.
     */
    private class ColorViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout globalLayout;
        private final TextView colorName;
        private final ImageView color;

        public ColorViewHolder(View itemView) {
            super(itemView);
            globalLayout = (RelativeLayout) itemView.findViewById(R.id.global_layout);
            colorName = (TextView) itemView.findViewById(R.id.color_name);
            color = (ImageView) itemView.findViewById(R.id.color);
        }

    }

    /**
     * Voicemail row, type 5. Binding sets its click on the item view, not on this layout field.
     */
    private class VoicemailViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout globalLayout;

        public VoicemailViewHolder(View itemView) {
            super(itemView);
            globalLayout = (RelativeLayout) itemView.findViewById(R.id.global_layout);
        }

    }

    /**
     * Holds a name and a swatch view from the filter_all_item layout, which onCreateViewHolder
     * uses for type 1.
     */
    private class FilterAllViewHolder extends RecyclerView.ViewHolder {

        private final TextView colorName;
        private final ImageView color;

        public FilterAllViewHolder(View itemView) {
            super(itemView);
            colorName = (TextView) itemView.findViewById(R.id.color_name);
            color = (ImageView) itemView.findViewById(R.id.color);
        }

    }

    /**
     * Call-forwarding row, type 9; its click goes to the listener.
     */
    class CallForwardingViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout globalLayout;

        public CallForwardingViewHolder(View itemView) {
            super(itemView);
            globalLayout = (RelativeLayout) itemView.findViewById(R.id.global_layout);
        }

    }

    /**
     * Burn row, type 7; its global layout opens the burn overlay for the bound entry.
     */
    private class BurnNumberViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout globalLayout;

        public BurnNumberViewHolder(View itemView) {
            super(itemView);
            globalLayout = (RelativeLayout) itemView.findViewById(R.id.global_layout);
        }

    }

}
