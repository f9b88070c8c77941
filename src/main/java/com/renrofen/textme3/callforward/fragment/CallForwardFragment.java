/*
 * Lets the user type a call-forwarding destination on a numpad and phone composer, validates it,
 * and shows the forwarding properties and prices for the number passed in. onCreate builds the
 * view model from the PhoneNumber argument and posts a loading dialog. onStart binds the model and
 * wires the numpad and composer. onResume sets the toolbar, offers a copied number, revalidates
 * and requests properties. Results arrive as Otto bus events handled by the @Subscribe methods.
 * The static helpers at the end wrap bus posting, fragment replacement and libphonenumber calls;
 * the bus and libphonenumber ones first ask DexBridge whether the library is enabled and skip the
 * call or return a fallback when it is not.
 */
package com.renrofen.textme3.callforward.fragment;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.renrofen.sdk.base.fragment.BaseFragment2;
import com.renrofen.sdk.wrapper.CountryWrapper;
import com.renrofen.sdk.config.ProgressDialogConfiguration;
import com.renrofen.sdk.impl.fragment.CountryListFragment;
import com.renrofen.sdk.model.Country;
import com.renrofen.sdk.util.device.DeviceHelper;
import com.renrofen.sdk.widget.NumpadLayout;
import com.renrofen.sdk.widget.PhoneComposerTextView;
import com.renrofen.textme3.R;
import com.renrofen.textme3.ToolbarBuilder;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.activity.NewMainActivity;
import com.renrofen.textme3.api.phoneNumber.PhoneNumberApi2;
import com.renrofen.textme3.api.phoneNumber.model.PhoneNumberSummary;
import com.renrofen.textme3.api.phoneNumber.model.PhoneNumberWrapper;
import com.renrofen.textme3.api.phoneNumber.request.NumberNormalizationRequest;
import com.renrofen.textme3.api.phoneNumber.response.PhoneNumberProperties;
import com.renrofen.textme3.api.phoneNumber.response.SetPropertiesResponse;
import com.renrofen.textme3.api.pricing.response.GetPricingResponse;
import com.renrofen.textme3.binding.CallForwardFragmentBinding;
import com.renrofen.textme3.callforward.model.CallForwardModel;
import com.renrofen.textme3.callforward.viewmodel.CallForwardViewModel;
import com.renrofen.textme3.database.DatabaseManager;
import com.renrofen.textme3.database.gen.PhoneNumber;
import com.renrofen.textme3.model.AnalyticsEvent2;
import com.renrofen.textme3.model.CountryPickerRequest;
import com.renrofen.textme3.model.DismissEvent2;
import com.renrofen.textme3.model.LoadEvent;
import com.renrofen.textme3.model.ResetEvent2;
import com.renrofen.textme3.model.RetryEvent;
import com.renrofen.textme3.model.RetryEvent2;
import com.renrofen.textme3.model.TextValue;

import java.util.HashMap;
import java.util.Map;

/**
 * Lifecycle order matters here: viewModel is created in onCreate and binding in onCreateView, and
 * onStart and the bus handlers rely on both being set.
 */
public class CallForwardFragment extends BaseFragment2 {

    /**
     * Also used as the ProgressDialogConfiguration tag, so the dialog posted in onCreate and the
     * dismiss posts in the handlers refer to the same dialog.
     */
    private static final String LOG_TAG = "CallForwardFragment";

    /**
     * Bundle key under which newInstance stores the PhoneNumber parcelable and onCreate reads it
     * back.
     */
    private static final String PHONE_NUMBER = "PHONE_NUMBER";

    /**
     * Obtained from ViewModelProviders in onCreate, so the same instance is reused across
     * configuration changes; the rest of its state goes through onSaveState and onRestoreState.
     */
    CallForwardViewModel viewModel;
    /**
     * Null until onCreateView runs.
     */
    CallForwardFragmentBinding binding;
    /**
     * Taken from the binding in onCreateView; the numpad listener and some bus handlers check it
     * for null before use.
     */
    private PhoneComposerTextView phoneComposer;
    /**
     * Set only from the fragment arguments; fetchProperties reads its number, so properties can be
     * requested only when newInstance was given a number.
     */
    private PhoneNumber phoneNumber;

    /**
     * The number goes into the arguments bundle rather than a field so it is still there when the
     * framework re-creates the fragment with its no-argument constructor.
     */
    public static CallForwardFragment newInstance(PhoneNumber phoneNumber) {

        Bundle args = new Bundle();

        CallForwardFragment f = new CallForwardFragment();

        args.putParcelable(PHONE_NUMBER, phoneNumber);

        if (f != null) {
            f.setArguments(args);
        }

        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (this != null) {
            super.onCreate(savedInstanceState);
        }
        // savedInstanceState is null on first creation, so onRestoreState receives null in that
        // case and the saved bundle only after re-creation.
        viewModel = ViewModelProviders.of(this).get(CallForwardViewModel.class);
        viewModel.onRestoreState(savedInstanceState);
        viewModel.initModel();
        Bundle args = getArguments();
        // Only a non-null parcelable replaces the field; with no argument phoneNumber stays null
        // and the view model gets no number.
        if (args != null && args.getParcelable(CallForwardFragment.PHONE_NUMBER) != null) {
            phoneNumber = args.getParcelable(CallForwardFragment.PHONE_NUMBER);
            viewModel.setPhoneNumber(phoneNumber);
        }
        // Shows the loading dialog until onPropertiesReceived, onPropertiesError or
        // onCallForwardError posts a dismiss with the same tag.
        postEvent(TextMeUp.getEventBus(), new ProgressDialogConfiguration(LOG_TAG).setProgressMessage(getString(R.string.loading)));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (this != null) {
            super.onSaveInstanceState(outState);
        }
        // Writes view model state into the bundle that onCreate later passes to onRestoreState.
        viewModel.onSaveState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with the fragment's own inflater and without the container; the binding root
        // becomes the fragment view.
        binding = CallForwardFragmentBinding.inflate(getLayoutInflater());

        View view = binding.getRoot();
        phoneComposer = binding.composerText;

        return view;
    }

    @Override
    public void onStart() {
        if (this != null) {
            super.onStart();
        }
        CallForwardFragment fragment = this;
        // The observer is tied to this fragment's lifecycle, and each model it emits is pushed
        // into the binding through applyModel.
        viewModel.getModel().observe(this, model -> {
            if (fragment != null) {
                fragment.applyModel(model);
            }
        });

        // Numpad, composer listener and ripple backgrounds are set again on every start, after the
        // view exists.
        NumpadLayout numpadLayout = binding.numpad;
        if (this != null) {
            setupNumpad(numpadLayout);
            if (this != null) {
                setupPhoneComposer();
                if (this != null) {
                    applyRippleBackgrounds();
                }
            }
        }
        // Gives layout expressions access to the view model, alongside the model set by
        // applyModel.
        binding.setCallForwardViewModel(viewModel);
    }

    /**
     * Every model update from the LiveData is handed to the binding, which refreshes the bound
     * views.
     */
    private void applyModel(CallForwardModel callForwardModel) {
        binding.setCallForwardModel(callForwardModel);
    }

    @Override
    public void onStop() {
        if (this != null) {
            super.onStop();
        }

    }

    /**
     * Validation state and message are reset each time this runs, which is every onStart, before
     * the listener is attached.
     */
    private void setupPhoneComposer() {
        this.viewModel.resetValidation();
        this.viewModel.setMessage(null);

        // Disabling view state saving stops the composer from restoring its own text; onPause
        // stores the number in the view model instead.
        phoneComposer.setSaveEnabled(false);

        // Search configuration comes from the hosting activity's component.
        SearchManager searchManager =
                (SearchManager) getContext().getSystemService(Context.SEARCH_SERVICE);

        phoneComposer.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        phoneComposer.setPhoneComposerListener(new PhoneComposerTextView.Listener() {

            // A country detected from the typed digits is applied to both the composer and the
            // view model, keeping the two in step.
            @Override
            public void onCountryDetected(String iso2Country) {

                Country country = Country.fromIsoCode(iso2Country);

                phoneComposer.setCountry(country, true);
                viewModel.setCountry(country);
            }


            // Returning true reports the query as handled, so submitting does nothing further
            // here.
            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return true;
            }

            // The national number is a long, so its string has no leading zeros. When checkNumber
            // returns true the validation state is left as it is; otherwise the pair (true, false)
            // is set.
            @Override
            public void onPhoneNumberValidated(Phonenumber.PhoneNumber number) {
                Log.d(LOG_TAG, "onPhoneNumberValidated " + phoneNumberToString(number));
                String sequenceNumber = String.valueOf(getNationalNumber(number));
                if (viewModel.checkNumber(sequenceNumber))
                    return;
                viewModel.setValidationState(true, false);
            }

            // Special numbers skip checkNumber and always set (true, false).
            @Override
            public void onSpecialPhoneNumberValidated(String number) {
                Log.d(LOG_TAG, "onSpecialPhoneNumberValidated " + number);
                viewModel.setValidationState(true, false);
            }

            // An invalid number is checked as the raw composer text and, unless checkNumber
            // returns true, sets (false, true).
            @Override
            public void onPhoneNumberInvalidated() {
                Log.d(LOG_TAG, "onPhoneNumberInvalidated");
                if (viewModel.checkNumber(phoneComposer.getText().toString()))
                    return;
                viewModel.setValidationState(false, true);
            }

            // A short number is checked in its universal form and, unless checkNumber returns
            // true, sets (true, true).
            @Override
            public void onShortPhoneNumberEntered(String universalNumber) {
                Log.d(LOG_TAG, "onShortPhoneNumberEntered " + universalNumber);
                if (viewModel.checkNumber(universalNumber))
                    return;
                viewModel.setValidationState(true, true);
            }

            // Returns 0 when the library is reported disabled, so onPhoneNumberValidated would
            // then check the string "0".
            public long getNationalNumber(Phonenumber.PhoneNumber number) {
                Logger.d("LibPhoneNumber|SafeDK: Call> Lcom/google/i18n/phonenumbers/l$a;->b()J");
                if (!DexBridge.isSDKEnabled("com.google.i18n.phonenumbers")) {
                    return 0L;
                }
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("com.google.i18n.phonenumbers", "Lcom/google/i18n/phonenumbers/l$a;->b()J");
                long nationalNumber = number.getNationalNumber();
                instance.stopMeasure("Lcom/google/i18n/phonenumbers/l$a;->b()J");
                return nationalNumber;
            }

            // Used only for the debug log; returns DexBridge's empty String when the library is
            // reported disabled.
            public String phoneNumberToString(Phonenumber.PhoneNumber number) {
                Logger.d("LibPhoneNumber|SafeDK: Call> Lcom/google/i18n/phonenumbers/l$a;->toString()Ljava/lang/String;");
                if (!DexBridge.isSDKEnabled("com.google.i18n.phonenumbers")) {
                    return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
                }
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("com.google.i18n.phonenumbers",
                        "Lcom/google/i18n/phonenumbers/l$a;->toString()Ljava/lang/String;");
                String text = number.toString();
                instance.stopMeasure("Lcom/google/i18n/phonenumbers/l$a;->toString()Ljava/lang/String;");
                return text;
            }

        });

    }

    /**
     * Digit, delete and clear keys are forwarded to the composer; presses before the composer
     * exists are ignored.
     */
    private void setupNumpad(NumpadLayout numpadLayout) {

        numpadLayout.setListener(new NumpadLayout.Listener() {
            @Override
            public void onDigitPressed(char c) {
                if (phoneComposer != null) {
                    phoneComposer.appendDigit(c);
                }
            }

            @Override
            public void onDeletePressed() {
                if (phoneComposer != null) {
                    phoneComposer.deleteDigit();
                }
            }

            @Override
            public void onClearPressed() {
                if (phoneComposer != null) {
                    phoneComposer.clearDigits();
                }
            }
        });
    }

    /**
     * The toolbar is always set up. While the view model reports loading, the clipboard offer,
     * revalidation, orientation lock and properties request are all skipped.
     */
    @Override
    public void onResume() {

        if (this != null) {
            super.onResume();

            if (this != null)
                setupToolbar();
        } else {
            setupToolbar();
        }

        if (this.viewModel.isLoading())
            return;

        pasteNumberFromClipboard();

        if (this != null) {
            // Called directly with null; the handler does not read its argument.
            onCFValidatePNEvent(null);
        }


        // Phones are held in portrait while the fragment is resumed; onPause puts full sensor
        // rotation back.
        if (!DeviceHelper.isTablet()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (this == null)
                return;
        }

        fetchProperties();
    }

    /**
     * The request is built from the context, the app event bus and the stored number's text, so
     * phoneNumber must be non-null when this runs.
     */
    private void fetchProperties() {
        PhoneNumberApi2.getProperties(new NumberNormalizationRequest(getContext(), TextMeUp.getEventBus(), phoneNumber.getNumber()));
    }

    /**
     * Saves the composer text without its country code into the view model before the fragment
     * leaves the screen.
     */
    @Override
    public void onPause() {
        if (this != null) {
            super.onPause();
        }
        this.viewModel.updatePhoneNumber(phoneComposer.getTextWithoutCountryCode());

        if (!DeviceHelper.isTablet()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }

    }


    /**
     * The toolbar settings are posted on the bus with the light style rather than applied directly
     * here.
     */
    private void setupToolbar() {

        Toolbar toolbar = (Toolbar) binding.toolbarLayout.findViewById(R.id.toolbar);
        ToolbarBuilder builder = new ToolbarBuilder().setToolbar(toolbar)
                .setTitle(getString(R.string.call_forwarding));

        postEvent(TextMeUp.getEventBus(), builder.enableLight());
    }

    /**
     * Offers to use a copied number, but only when the settings allow pasting and the first clip
     * item differs from what the composer already shows.
     */
    public void pasteNumberFromClipboard() {

        if (!viewModel.getSettings().isPasteEnabled())
            return;

        ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = clipboardManager.getPrimaryClip();

        if (clipData != null && clipData.getItemCount() > 0) {

            ClipData.Item item = clipData.getItemAt(0);
            if (item != null) {

                // A clip item with no text gives the string "null" here, which then has to get
                // through parsing.
                final String phoneNumber = String.valueOf(item.getText());

                try {

                    // Text starting with "+" is parsed with an empty region, so the country code
                    // comes from the text, e.g. "+44 20 7946 0000"; other text such as
                    // "2025550123" is parsed as a number of the current country.
                    Phonenumber.PhoneNumber phoneNumberProto = parseNumber(getPhoneNumberUtil(), phoneNumber,
                            phoneNumber.startsWith("+") ? "" : Country.getCurrent().getIsoCode());

                    // The international form is used both for the comparison with the composer and
                    // for the dialog message.
                    String formattedNumber =
                            formatNumber(getPhoneNumberUtil(), phoneNumberProto, getInternationalFormat());

                    String message = getContext().getResources()
                            .getString(R.string.paste);

                    // If it's the same number already displayed...
                    if (phoneNumber.isEmpty() || phoneNumber.length() == 0 || (phoneComposer != null && phoneComposer.getText().toString().equals(formattedNumber))) {
                        // No dialog when the clipboard is empty, which is also the state
                        // clearClipboard leaves, or when the composer already shows this number.
                        return;
                    }

                    //set up dialog
                    AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                    alertDialog.setTitle(getContext().getResources().getString(R.string.numner_copied));
                    alertDialog.setMessage(message + " " + formattedNumber + " ?");
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getContext().getResources().getString(R.string.OK),
                            new DialogInterface.OnClickListener() {
                                // Accepting fills the composer from the original clipboard text,
                                // not the formatted form, and clears the clipboard.
                                public void onClick(DialogInterface dialog, int which) {
                                    setPhoneFromText(phoneNumber);
                                    clearClipboard();
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getContext().getString(R.string.No),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Declining clears the clipboard too, so the same clip is not
                                    // offered again on the next resume.
                                    clearClipboard();
                                    dialog.dismiss();
                                }
                            });
                    //now show dialog
                    alertDialog.show();

                } catch (Exception e) {
                    // Clipboard text that cannot be parsed is ignored
                }
            }


        }
    }

    /**
     * With a leading "+" the composer takes both country and number from the text. Otherwise the
     * view model number is cleared first and only the parsed national digits are set; if parsing
     * returns null the composer is left as it was.
     */
    private void setPhoneFromText(String phoneNumber) {
        if (phoneNumber.startsWith("+")) {
            phoneComposer.setCountryAndPhoneFromText(phoneNumber);
        } else {
            viewModel.clearPhoneNumber();
            Phonenumber.PhoneNumber phoneNumberProto = phoneComposer.parsePhoneNumber(phoneNumber);
            if (phoneNumberProto != null) {
                phoneComposer.setPhone(String.valueOf(getNationalNumber(phoneNumberProto)));
            }
        }
    }

    /**
     * Replaces the primary clip with empty plain text; pasteNumberFromClipboard then sees an empty
     * string and shows no dialog.
     */
    private void clearClipboard() {
        ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("", "");
        clipboardManager.setPrimaryClip(clipData);
    }

    private void applyRippleBackgrounds() {

        if (binding == null) {
            return;
        }

        // Context.getDrawable needs API 21, so older devices keep the backgrounds from the layout.
        if (Build.VERSION.SDK_INT >= 21) {
            binding.secondaryImageButton.setBackground(getContext().getDrawable(R.drawable.ripple_circle_effect));
            binding.primaryImageButton.setBackground(getContext().getDrawable(R.drawable.ripple_circle_effect));
        }

    }

    /**
     * A LoadEvent opens the country list; back-stack entry lets Back return here, and an analytics
     * event records the picker opening.
     */
    @Subscribe
    public void onFlagSpinnerClicked(LoadEvent loadEvent) {

        // Display country selection fragment
        CountryListFragment countryListFragment = CountryListFragment.newInstance();
        // Show it in the detail container on tablets, in the master container otherwise
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Tablets show the list in the detail container beside this screen; phones replace the
        // master container.
        if (DeviceHelper.isTablet()) {
            replaceFragment(transaction, R.id.detail_container, countryListFragment, CountryListFragment.LOG_TAG);
        } else {
            replaceFragment(transaction, R.id.master_container, countryListFragment, CountryListFragment.LOG_TAG);
        }
        transaction.addToBackStack(CountryListFragment.LOG_TAG).commit();
        postEvent(TextMeUp.getAdBus(), new AnalyticsEvent2("country_picker").putString("from","ratefinder"));
    }

    /**
     * A picked country goes to the composer and the view model, then the current number is
     * revalidated against it.
     */
    @Subscribe
    public void onCountrySelected(CountryWrapper countryWrapper) {
        if (phoneComposer == null) {
            return;
        }
        phoneComposer.setCountry(countryWrapper.getCountry(), true);
        viewModel.setCountry(countryWrapper.getCountry());
        if (this != null) {
            onCFValidatePNEvent(null);
        }
    }

    /**
     * Each field is applied only when set; a selectedIndex of 0 leaves the button colour alone,
     * any other value is used directly as the colour.
     */
    @Subscribe
    public void onUIChangeRequested(CountryPickerRequest request) {
        if (request.country != null) {
            phoneComposer.setCountry(request.country, true);
        }

        if (request.phoneNumber != null) {
            phoneComposer.setPhone(request.phoneNumber);
        }

        if (request.selectedIndex != 0) {
            binding.callForwardButton.setBackgroundColor(request.selectedIndex);
        }
    }

    /**
     * Stores the number without its country code, the same value onPause saves.
     */
    @Subscribe
    public void onCFUpdatePNEvent(DismissEvent2 dismissEvent2) {
        viewModel.updatePhoneNumber(phoneComposer.getTextWithoutCountryCode());
    }

    /**
     * Unlike the update handler, the destination takes the full composer text, country code
     * included.
     */
    @Subscribe
    public void onCFSetDestinationNoEvent(ResetEvent2 resetEvent2) {
        //Set the Destination number
        viewModel.setDestinationNumber(phoneComposer.getText().toString());
    }

    /**
     * The view model's current number counts as valid when the composer's validateNumber returns
     * non-null. Invalid sets (false, false), so this path never sets the second flag that
     * onPhoneNumberInvalidated sets.
     */
    @Subscribe
    public void onCFValidatePNEvent(RetryEvent2 retryEvent2) {
        if (phoneComposer == null) {
            return;
        }

        if (viewModel == null) {
            return;
        }

        if (phoneComposer.validateNumber(viewModel.getCurrentNumber()) != null) {
            viewModel.setValidationState(true, false);
        } else {
            viewModel.setValidationState(false, false);
        }

    }

    /**
     * The hosting activity must be a NewMainActivity, or the cast throws ClassCastException.
     */
    @Subscribe
    public void onRefillClickedEvent(RetryEvent retryEvent2) {
        //Refill
        ((NewMainActivity) getActivity()).showRefill();
    }


    /**
     * Rates are looked up by the stored number's text, or by "TMP" when there is no number or it
     * is empty.
     */
    @Subscribe
    public void onPricingReceived(GetPricingResponse response) {
        String iso = phoneNumber != null && phoneNumber.getNumber()
                .length() > 0 ? phoneNumber.getNumber() : "TMP";
        if (response.getPrices() != null) {
            HashMap<String, Float> rates = response.getRates(iso);
            if (rates != null) {
                for (Map.Entry<String, Float> rate : rates.entrySet()) {
                    // A price of 0 or less shows the free-calls text; a positive price is cut to
                    // an int, e.g. 2.7 becomes 2 credits per minute.
                    float price = rate.getValue();
                    String creditPrice = getString(R.string.freeCalls);

                    if (price > 0) {
                        creditPrice = getResources().getQuantityString(R.plurals.call_price_credit_per_minute, (int) price, (int) price);
                    }

                    // Runs once per rate entry, so the last entry iterated sets the final text.
                    viewModel.setPriceText(creditPrice);
                }
            }
        }
    }

    /**
     * The dialog is dismissed first; properties are stored, then applied, and observers are
     * notified only after both.
     */
    @Subscribe
    public void onPropertiesReceived(PhoneNumberProperties phoneNumberProperties) {
        postEvent(TextMeUp.getEventBus(), new ProgressDialogConfiguration(LOG_TAG).dismiss());
        viewModel.setProperties(phoneNumberProperties);
        viewModel.applyProperties();
        viewModel.notifyChanged();
    }

    @Subscribe
    public void onSetPropertiesReceived(SetPropertiesResponse response) {
        // The updated number is logged, saved through the DAO, then properties are requested again
        // so the screen shows the refreshed state.
        PhoneNumber updatedPhoneNumber = response.getUpdatedNumber();
        Log.d(LOG_TAG, "Save Phone Number in Database -> " + updatedPhoneNumber.toString());

        DatabaseManager.getInstance(getActivity()).getPhoneNumberDao().save(updatedPhoneNumber);
        if (this != null) {
            fetchProperties();
        }
    }

    /**
     * A properties error dismisses the loading dialog and shows the unsupported-number message
     * through the view model.
     */
    @Subscribe
    public void onPropertiesError(PhoneNumberWrapper phoneNumberWrapper) {
        postEvent(TextMeUp.getEventBus(), new ProgressDialogConfiguration(LOG_TAG).dismiss());
        viewModel.setError(getString(R.string.sorry_we_do_not_support_phone_number));
    }

    /**
     * A call-forward error dismisses the loading dialog and shows a short toast.
     */
    @Subscribe
    public void onCallForwardError(PhoneNumberSummary phoneNumberSummary) {
        postEvent(TextMeUp.getEventBus(), new ProgressDialogConfiguration(LOG_TAG).dismiss());
        Toast.makeText(getContext(), getString(R.string.call_forward_error), Toast.LENGTH_SHORT).show();
    }

    /**
     * Fills country and number from the event text in one call.
     */
    @Subscribe
    public void onSetPhoneComposerText(TextValue textValue){
        phoneComposer.setCountryAndPhoneFromText(textValue.getValue());
    }

    /**
     * With a null fragment the transaction is returned unchanged; otherwise the tag lets the
     * fragment be found later by tag.
     */
    public static FragmentTransaction replaceFragment(FragmentTransaction transaction,
            int containerId, Fragment fragment, String tag) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/support/v4/app/FragmentTransaction;->replace(ILandroid/support/v4/app/Fragment;Ljava/lang/String;)Landroid/support/v4/app/FragmentTransaction;");
        if (fragment == null) {
            return transaction;
        }
        return transaction.replace(containerId, fragment, tag);
    }

    /**
     * When the bus library is reported disabled the event is dropped without notice, so no dialog,
     * toolbar or analytics post takes effect; otherwise the post is timed by StartTimeStats.
     */
    public static void postEvent(Bus bus, Object event) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        bus.post(event);
        instance.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }

    /**
     * Returns DexBridge's empty object instead of INTERNATIONAL when the library is reported
     * disabled.
     */
    public static PhoneNumberUtil.PhoneNumberFormat getInternationalFormat() {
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
     * Returns DexBridge's empty String when the library is reported disabled; otherwise formats
     * with the given util and format.
     */
    public static String formatNumber(PhoneNumberUtil phoneUtil, Phonenumber.PhoneNumber number,
            PhoneNumberUtil.PhoneNumberFormat format) {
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
     * Returns null when the library is reported disabled; otherwise parse errors surface as
     * NumberParseException, which pasteNumberFromClipboard catches.
     */
    public static Phonenumber.PhoneNumber parseNumber(PhoneNumberUtil phoneUtil, CharSequence text, String defaultRegion)
            throws NumberParseException {
        Logger.d("LibPhoneNumber|SafeDK: Call> Lcom/google/i18n/phonenumbers/j;->a(Ljava/lang/CharSequence;Ljava/lang/String;)Lcom/google/i18n/phonenumbers/l$a;");
        if (!DexBridge.isSDKEnabled("com.google.i18n.phonenumbers")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.i18n.phonenumbers",
                "Lcom/google/i18n/phonenumbers/j;->a(Ljava/lang/CharSequence;Ljava/lang/String;)Lcom/google/i18n/phonenumbers/l$a;");
        Phonenumber.PhoneNumber number = phoneUtil.parse(text, defaultRegion);
        instance.stopMeasure("Lcom/google/i18n/phonenumbers/j;->a(Ljava/lang/CharSequence;Ljava/lang/String;)Lcom/google/i18n/phonenumbers/l$a;");
        return number;
    }

    /**
     * Returns the shared PhoneNumberUtil instance, or null when the library is reported disabled.
     */
    public static PhoneNumberUtil getPhoneNumberUtil() {
        Logger.d("LibPhoneNumber|SafeDK: Call> Lcom/google/i18n/phonenumbers/j;->a()Lcom/google/i18n/phonenumbers/j;");
        if (!DexBridge.isSDKEnabled("com.google.i18n.phonenumbers")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.i18n.phonenumbers",
                "Lcom/google/i18n/phonenumbers/j;->a()Lcom/google/i18n/phonenumbers/j;");
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        instance.stopMeasure("Lcom/google/i18n/phonenumbers/j;->a()Lcom/google/i18n/phonenumbers/j;");
        return phoneUtil;
    }

    /**
     * Same as the listener's copy; returns 0 when the library is reported disabled, so
     * setPhoneFromText would then set "0".
     */
    public static long getNationalNumber(Phonenumber.PhoneNumber number) {
        Logger.d("LibPhoneNumber|SafeDK: Call> Lcom/google/i18n/phonenumbers/l$a;->b()J");
        if (!DexBridge.isSDKEnabled("com.google.i18n.phonenumbers")) {
            return 0L;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.i18n.phonenumbers", "Lcom/google/i18n/phonenumbers/l$a;->b()J");
        long nationalNumber = number.getNationalNumber();
        instance.stopMeasure("Lcom/google/i18n/phonenumbers/l$a;->b()J");
        return nationalNumber;
    }
}
