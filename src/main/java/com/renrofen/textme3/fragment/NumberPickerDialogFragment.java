/*
 * Bottom sheet that lets the user choose which of their own phone numbers, filtered by calling or
 * texting support, to place a call or send a text from, with a price shown for each number.
 * Callers go through showPicker or showWithAttachment, which reuse one static instance, set its
 * destinations and mode, and show it only if at least one number qualifies. onCreateDialog
 * registers on the invite bus, onCreateView builds the list and requests pricing,
 * onPricingReceived fills in the prices, and onDismiss unregisters. Picking a row dismisses the
 * sheet and sends an OutgoingMessage, either dispatched directly or, for texts to several
 * recipients, posted on the event bus.
 */
package com.renrofen.textme3.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Subscribe;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.adapter.PhoneNumberAdapter2;
import com.renrofen.textme3.adapter.PhoneNumberAdapter2.Mode;
import com.renrofen.textme3.adapter.PricingAdapter;
import com.renrofen.textme3.api.request.OutgoingMessage;
import com.renrofen.textme3.api.conversation.ApiRequests;
import com.renrofen.textme3.api.pricing.PricingManager;
import com.renrofen.textme3.api.pricing.request.GetPricingRequest;
import com.renrofen.textme3.api.pricing.response.GetPricingResponse;
import com.renrofen.textme3.model.ApiResponseEvent;
import com.renrofen.textme3.database.gen.Attachment;
import com.renrofen.textme3.database.gen.PhoneNumber;
import com.renrofen.textme3.fragment.contact.ContactDetailsFragment;
import com.renrofen.textme3.http.PhoneNumbers;
import com.renrofen.sdk.util.device.DeviceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NumberPickerDialogFragment extends BottomSheetDialogFragment {

    /**
     * The single shared fragment returned by getInstance; fields set on it persist between shows
     * unless they are overwritten.
     */
    private static NumberPickerDialogFragment instance;

    /**
     * Draft text carried into the outgoing message so it is not lost while the user picks a
     * number.
     */
    private String pendingMessage;

    private Attachment pendingAttachment;

    public static final String TAG = NumberPickerDialogFragment.class.getName();

    private RecyclerView recyclerView;

    private PricingAdapter adapter;

    /**
     * Recipients after stripNonDigits; the first entry is the one used for single-recipient
     * pricing.
     */
    private ArrayList<String> destinationNumbers;

    private String destinationNumber;

    /**
     * Own numbers that support the current mode, rebuilt by filterPhoneNumbers.
     */
    private List<PhoneNumber> phoneNumbers;

    /**
     * Prices handed to the row adapter; onCreateView issues a pricing request only while this is
     * null.
     */
    private HashMap<String, Float> pricing;

    /**
     * CALL or TEXT. It must be set before the view is created, since onCreateView, onItemSelected
     * and onPricingReceived call equals on it.
     */
    private Mode mode;

    /**
     * Passed to the outgoing message; replaced on every getInstance call.
     */
    private String lookupKey;

    /**
     * Passes a null key, so showPicker and showWithAttachment clear any lookup key set earlier.
     */
    public static NumberPickerDialogFragment getInstance(){
        return getInstance(null);
    }

    /**
     * Creates the shared instance on first use and overwrites its lookup key on every call.
     */
    public static NumberPickerDialogFragment getInstance(String lookupKey){
        if(instance == null){
            instance = new NumberPickerDialogFragment();
        }

        if(instance != null)
            instance.lookupKey = lookupKey;


        return instance;
    }

    private String pendingLookupKey;

    /**
     * Reuses the shared instance. Destinations are replaced only when the list is non-null, and a
     * pending message or attachment left by an earlier showWithAttachment is not cleared here.
     */
    public static void showPicker(FragmentActivity activity, ArrayList<String> destinationNumbers, List<PhoneNumber> phoneNumbers, Mode mode) {
        NumberPickerDialogFragment fragment = NumberPickerDialogFragment.getInstance();
        if (fragment != null)
            fragment.setDestinationNumbers(destinationNumbers);
        // Sets the mode and refilters. A count of zero shows a toast matching the mode instead of
        // the sheet; e.g. in TEXT mode with three numbers of which none supports texting, the
        // count is 0 and the texting toast appears.
        int count = fragment.setModeAndCount(mode);

        if (count == 0) {
            Toast.makeText(activity, activity.getString(mode == Mode.TEXT ? R.string.none_of_your_numbers_support_texting : R.string.none_of_your_numbers_support_calling), Toast.LENGTH_SHORT).show();
        } else {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            if (fragment != null)
                fragment.show(fragmentManager, NumberPickerDialogFragment.TAG);
        }
    }

    /**
     * Same flow as showPicker, but it also stores the draft text and attachment so onItemSelected
     * can send them from the chosen number; null arguments leave earlier values in place.
     */
    public static void showWithAttachment(FragmentActivity activity, ArrayList<String> destinationNumbers, List<PhoneNumber> phoneNumbers, Mode mode, String pendingMessage, Attachment attachment) {
        NumberPickerDialogFragment fragment = NumberPickerDialogFragment.getInstance();
        if (fragment != null)
            fragment.setDestinationNumbers(destinationNumbers);
        int count = fragment.setModeAndCount(mode);

        if (pendingMessage != null) {
            if (fragment != null)
                fragment.setPendingMessage(pendingMessage);
        }

        if (attachment != null) {
            if (fragment != null)
                fragment.setPendingAttachment(attachment);
        }


        if (count == 0) {
            Toast.makeText(activity, activity.getString(mode == Mode.TEXT ? R.string.none_of_your_numbers_support_texting : R.string.none_of_your_numbers_support_calling), Toast.LENGTH_SHORT).show();
        } else {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            if (fragment != null)
                fragment.show(fragmentManager, NumberPickerDialogFragment.TAG);
        }
    }

    /**
     * Mode is still null here, so filterPhoneNumbers leaves the list empty until setModeAndCount
     * refilters it.
     */
    public NumberPickerDialogFragment() {
        super();
        if (this != null) {
            filterPhoneNumbers(); // Always filter phone numbers
        }
    }

    /**
     * Rebuilds phoneNumbers from all stored numbers, keeping those with supportsCalling in CALL
     * mode or supportsTexting in TEXT mode; with no mode set, none are kept.
     */
    public void filterPhoneNumbers() {
        List<PhoneNumber> phoneNumbers = PhoneNumber.getAll(getContext());
        this.phoneNumbers = new ArrayList<>(phoneNumbers.size());

        for(PhoneNumber number : phoneNumbers){
            if(this.mode == Mode.CALL){
                if( number.supportsCalling()){
                    this.phoneNumbers.add(number);
                }
            }else if(this.mode == Mode.TEXT){
                if(number.supportsTexting()){
                    this.phoneNumbers.add(number);
                }
            }
        }

        int count = this.phoneNumbers.size();
    }

    /**
     * Returns the filtered count, which the show helpers use to choose between the sheet and a
     * toast.
     */
    public int setModeAndCount(Mode mode) {
        this.mode = mode;

        if (this != null) {
            filterPhoneNumbers();
        }

        return (phoneNumbers == null) ? 0 : phoneNumbers.size();
    }

    /**
     * Replaces the whole recipient list with this single number.
     */
    public void setDestinationNumber(String destinationNumber){
        this.destinationNumbers = new ArrayList<String>(1);
        this.destinationNumbers.add(PhoneNumbers.stripNonDigits(destinationNumber));
    }

    /**
     * Copies each number through stripNonDigits into a new list; a null argument keeps the
     * existing list.
     */
    public void setDestinationNumbers(ArrayList<String> destinationNumbers){

        if(destinationNumbers != null) {
            this.destinationNumbers = new ArrayList<String>(destinationNumbers.size());

            for (String number : destinationNumbers) {
                this.destinationNumbers.add(PhoneNumbers.stripNonDigits(number));
            }
        }
    }

    public void setPendingMessage(String pendingMessage) {
        this.pendingMessage = pendingMessage;
    }

    public void setPendingAttachment(Attachment attachment) {
        this.pendingAttachment = attachment;
    }

    /**
     * Saves the state needed to rebuild the sheet, apart from phoneNumbers, which onCreateView
     * recomputes from the restored mode.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("LOOKUP_KEY", lookupKey);
        outState.putSerializable("MODE", this.mode);
        outState.putString("DESTINATION_NUMBER", this.destinationNumber);
        outState.putString("PENDING_MESSAGE", this.pendingMessage);
        outState.putParcelable("PENDING_ATTACHMENT", this.pendingAttachment);
        outState.putStringArrayList("DESTINATION_NUMBERS", destinationNumbers);
        if (this != null) {
            super.onSaveInstanceState(outState);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pricing, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setNestedScrollingEnabled(true);

        // Restores only non-null values, so state set through the static helpers is kept when the
        // bundle lacks it.
        if (savedInstanceState != null) {
            if (savedInstanceState.getString("LOOKUP_KEY") != null) {
                lookupKey = savedInstanceState.getString("LOOKUP_KEY");
            }
            if (savedInstanceState.getSerializable("MODE") != null) {
                this.mode = (Mode) savedInstanceState.getSerializable("MODE");
                // The own-number list is not saved, so it is refiltered from the restored mode.
                filterPhoneNumbers();
            }
            if (savedInstanceState.getString("DESTINATION_NUMBER") != null) {
                this.destinationNumber = savedInstanceState.getString("DESTINATION_NUMBER");
            }
            if (savedInstanceState.getStringArrayList("DESTINATION_NUMBERS") != null) {
                this.destinationNumbers = savedInstanceState.getStringArrayList("DESTINATION_NUMBERS");
            }
            if (savedInstanceState.getString("PENDING_MESSAGE") != null) {
                this.pendingMessage = savedInstanceState.getString("PENDING_MESSAGE");
            }
            if (savedInstanceState.getParcelable("PENDING_ATTACHMENT") != null) {
                this.pendingAttachment = (Attachment) savedInstanceState.getParcelable("PENDING_ATTACHMENT");
            }
        }

        // The adapter is built after the restore so that PhoneNumberAdapter2 receives the restored
        // mode and filtered numbers.
        adapter = new PricingAdapter(getActivity(), new PricingAdapter.PriceSelectionListener() {
            // Dismisses first, then sends using the chosen row's number.
            @Override
            public void onPriceSelected(PhoneNumberAdapter2.Pricing pricing) {

                // Close dialog

                if (NumberPickerDialogFragment.this != null)
                    NumberPickerDialogFragment.this.dismiss();

                // Fire call or sms
                onItemSelected(pricing);
            }
        }, new PhoneNumberAdapter2(mode, pricing, phoneNumbers));

        recyclerView.setAdapter(adapter);

        // Asks for rates from each of the user's numbers to the destinations, voice rates in CALL
        // mode and text rates in TEXT mode; the reply arrives on the invite bus at
        // onPricingReceived.
        if (pricing == null) {

            GetPricingRequest getPricingRequest = new GetPricingRequest(getActivity(), TextMeUp.getInviteBus());

            List<String> myNumbers = new ArrayList<>();

            for (PhoneNumber number : phoneNumbers) {
                myNumbers.add(number.getNumber());
            }

            getPricingRequest.setTextmeNumbers(myNumbers);

            getPricingRequest.setPhoneNumbers(destinationNumbers);
            getPricingRequest.setVoiceRate(this.mode.equals(Mode.CALL));
            getPricingRequest.setTextRate(this.mode.equals(Mode.TEXT));
            PricingManager.getPricing(getPricingRequest);
        }
        return view;
    }

    /**
     * Builds the outgoing call or text from the chosen row's number to all destinations, carrying
     * over the draft text, attachment and lookup key.
     */
    private void onItemSelected(PhoneNumberAdapter2.Pricing pricing) {

        OutgoingMessage.MessageType type = null;

        // type stays null if the mode is neither CALL nor TEXT.
        if (this.mode.equals(Mode.CALL)) {
            type = OutgoingMessage.MessageType.CALL;
        } else if (this.mode.equals(Mode.TEXT)) {
            type = OutgoingMessage.MessageType.TEXT;
        }

        OutgoingMessage outgoing =
                new OutgoingMessage(getActivity(), TextMeUp.getCallBus())
                        .setType(type)
                        .setRecipients(destinationNumbers)
                        .setSource("ChatFragment")
                        .setPhoneNumber(pricing.getNumber());

        if (pendingMessage != null) {
            // attach the pending message in the event it's lost during picking a number
            outgoing.setText(pendingMessage);
        }

        if (pendingAttachment != null) {
            // attach attachment in the event it's lost during picking a number
            outgoing.setAttachment(pendingAttachment);
        }

        // May be null when the sheet was opened through the static helpers, since getInstance()
        // clears the key.
        outgoing.setLookupKey(lookupKey);

        // Clear back stack only
        if (this.mode.equals(Mode.CALL)) {
            // Calls clear the dialpad, chat and contact screens before the message is sent.
            if (this != null)
                clearCallBackStack();
        }

        // Texts to more than one recipient are posted as an ApiResponseEvent on the event bus for
        // a subscriber to handle; single texts and all calls are dispatched directly. E.g. a TEXT
        // to 3 numbers is posted, and a CALL to 1 number is dispatched.
        if (type == OutgoingMessage.MessageType.TEXT && destinationNumbers.size() > 1) {

            // Post message to bus
            postToBus(TextMeUp.getEventBus(), new ApiResponseEvent(outgoing));
        } else {
            ApiRequests.dispatchOutgoing(outgoing);
        }

    }

    /**
     * Runs only when the device is not a tablet in landscape and the back stack is non-empty. It
     * removes the dialpad, chat and contact details fragments, each in its own committed
     * transaction, then pops one back-stack entry if any remain.
     */
    private void clearCallBackStack() {
        if (!DeviceHelper.isTabletLandscape() && getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            Fragment dialpadFragment = getActivity().getSupportFragmentManager().findFragmentByTag(DialpadFragment.TAG);
            if (dialpadFragment != null) {
                removeFragment(getActivity().getSupportFragmentManager().beginTransaction(), dialpadFragment).commit();
            }

            Fragment chatFragment = getActivity().getSupportFragmentManager().findFragmentByTag("ChatFragment");
            if (chatFragment != null) {
                removeFragment(getActivity().getSupportFragmentManager().beginTransaction(), chatFragment).commit();
            }

            Fragment contactFragment = getActivity().getSupportFragmentManager().findFragmentByTag(ContactDetailsFragment.TAG);
            if (contactFragment != null) {
                removeFragment(getActivity().getSupportFragmentManager().beginTransaction(), contactFragment).commit();
            }
            // popBackStackImmediate runs synchronously, so the stack is unwound before the
            // outgoing message is sent.
            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        // Registering when the dialog is created pairs with the unregister in onDismiss and lets
        // onPricingReceived receive the reply to the request made in onCreateView.
        registerBus(TextMeUp.getInviteBus(), this);

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Unregisters from the invite bus so a dismissed sheet no longer receives pricing replies.
        unregisterBus(TextMeUp.getInviteBus(), this);
        if (this != null)
            super.onDismiss(dialog);
    }

    /**
     * Picks the rate map. Calls use voice rates to the first destination only, texts to several
     * destinations use the summed text rate, and a single text uses text rates to that
     * destination; the adapter then refreshes its prices.
     */
    @Subscribe
    public void onPricingReceived(GetPricingResponse response) {
        HashMap<String, Float> pricing;
        if (this.mode.equals(Mode.CALL)) {
            pricing = response.getVoiceRatesTo(destinationNumbers.get(0));
        } else {
            if (destinationNumbers.size() > 1) {
                pricing = response.getSumTextRate();
            } else {
                pricing = response.getTextRatesTo(destinationNumbers.get(0));
            }
        }

        adapter.updatePrices(pricing);
    }

    /**
     * Removes the fragment from the transaction, skipping null fragments
     */
    public static FragmentTransaction removeFragment(FragmentTransaction transaction, Fragment fragment) {
        // Because a null fragment returns the transaction unchanged, callers can commit the result
        // either way.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/support/v4/app/FragmentTransaction;->remove(Landroid/support/v4/app/Fragment;)Landroid/support/v4/app/FragmentTransaction;");
        if (fragment == null) {
            return transaction;
        }
        return transaction.remove(fragment);
    }

    /**
     * Registers the subscriber when the Otto SDK is enabled, measuring the call
     */
    public static void registerBus(com.squareup.otto.Bus bus, Object subscriber) {
        // When the check fails, nothing is registered and onPricingReceived never fires; otherwise
        // the register call is timed.
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->a(Ljava/lang/Object;)V");
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->a(Ljava/lang/Object;)V");
        bus.register(subscriber);
        stats.stopMeasure("Lcom/squareup/b/b;->a(Ljava/lang/Object;)V");
    }

    /**
     * Unregisters the subscriber when the Otto SDK is enabled, measuring the call
     */
    public static void unregisterBus(com.squareup.otto.Bus bus, Object subscriber) {
        // Called from onDismiss; when the check fails it does nothing, matching a registration
        // that was also skipped.
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->b(Ljava/lang/Object;)V");
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->b(Ljava/lang/Object;)V");
        bus.unregister(subscriber);
        stats.stopMeasure("Lcom/squareup/b/b;->b(Ljava/lang/Object;)V");
    }

    /**
     * Posts the event on the bus when the Otto SDK is enabled, measuring the call
     */
    public static void postToBus(com.squareup.otto.Bus bus, Object event) {
        // A failed check drops the event, so a multi-recipient text posted by onItemSelected
        // reaches no subscriber.
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        bus.post(event);
        stats.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }
}
