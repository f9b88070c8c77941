/*
 * Shows a dial pad in a dialog anchored to the bottom of the screen, where the user sets a country
 * calling code and types a phone number. The full international number is then posted on the event
 * bus as a StringToken. Digit taps go either to the country code view or to the number field,
 * depending on countryCodeMode. Two TextWatchers then reparse that text with libphonenumber,
 * reformat the number as it is typed, and enable the validate button only for numbers the library
 * reports as valid. The fields countryCode, countryCodeMode and selectedCountry hold the state
 * these listeners share. Each libphonenumber, Otto and Picasso call in the class goes through a
 * static wrapper at the end, which first checks DexBridge.isSDKEnabled and returns a fallback
 * value when that check fails.
 */
package com.renrofen.sdk.impl.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.renrofen.sdk.base.application.AbstractBaseApplication;
import com.renrofen.sdk.config.SwitchFragmentRequest;
import com.renrofen.sdk.model.Country;
import com.renrofen.sdk.util.support.color.ColorHelper;
import com.renrofen.sdk.wrapper.StringToken;
import com.renrofen.sdk.widget.PadButton;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class DialerFragment extends DialogFragment {

    public static final String TAG = "com.renrofen.sdk.impl.fragment.b";


    /**
     * Country chosen for this dialog. When it is null, onCreateView falls back to the device
     * locale's region. It is restored from saved state in onCreateView and cleared again when a
     * number is validated.
     */
    private Country selectedCountry = null;

    /**
     * Bundle key under which onSaveInstanceState stores selectedCountry and from which
     * onCreateView reads it back.
     */
    private static final String EXTRA_KEY_INT_CURRENT_COUNTRY = "EXTRA_KEY_INT_CURRENT_COUNTRY";

    private ImageView flagView;

    private TextView countryCodeView;

    private EditText phoneNumberField;

    private Button validateButton;

    /**************************************
     * LibPhoneNumber variables and logic *
     **************************************/

    String previousCountryText;

    /**
     * Calling code currently in effect, shared by both watchers, onResume and the validate button.
     * A value of 0 means no code could be determined, and the wrappers also return 0 when the
     * library is disabled.
     */
    private int countryCode = 0;

    /**
     * When true, digit taps are appended to the country code view instead of the number field. A
     * long press on 0 sets it, and the country code watcher or a tap on the country code layout
     * clears it.
     */
    private boolean countryCodeMode = false;

    /**
     * Drives the repeated deletion while the erase button is held down. It is created in onCreate,
     * before any touch can reach eraseTouchListener.
     */
    private Handler handler;

    /**
     * Formatter built once for the locale's region. phoneNumberWatcher clears it and refeeds the
     * whole number on every change.
     */
    private AsYouTypeFormatter asYouTypeFormatter;
    private PhoneNumberUtil phoneUtil;

    /**
     * Creates a dialer with no arguments. The starting country then comes from saved state or the
     * device locale.
     */
    public static DialerFragment newInstance() {
        DialerFragment dialer = new DialerFragment();
        return dialer;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // PhoneUtil instance
        phoneUtil = getPhoneUtil();
        // The formatter is created here, so it exists before onCreateView attaches
        // phoneNumberWatcher, which uses it.
        asYouTypeFormatter = getFormatter(phoneUtil, Locale.getDefault().getCountry());
        handler = new DialerHandler(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-validate the current number
        if (phoneNumberField != null && String.valueOf(phoneNumberField.getText()).length() >= 1) {
            String phoneNumber = String.valueOf(phoneNumberField.getText());
            // The number is parsed against the region of the current calling code, so a number
            // with no "+" still resolves.
            String country = getRegionCodeForCountryCode(phoneUtil, countryCode);
            Phonenumber.PhoneNumber phoneNumberProto = null;
            try {
                phoneNumberProto = parse(phoneUtil, phoneNumber, country);
            } catch (NumberParseException e) {
                // A parse failure leaves phoneNumberProto null, which skips the enabling block
                // below.
                e.printStackTrace();
            }
            if (phoneNumberProto != null && isValid(phoneUtil, phoneNumberProto)) {
                int primaryColor =  getResources().getColor(R.color.colorPrimary);
                phoneNumberField.setTextColor(primaryColor);
                validateButton.setBackgroundResource(R.drawable.btn_dialer_validate);
                validateButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_dialer, container, false);

        // The saved country is only used when none is set yet, so a country already held by this
        // instance wins over the bundle.
        if (savedInstanceState != null) {
            if (selectedCountry == null && savedInstanceState.containsKey(EXTRA_KEY_INT_CURRENT_COUNTRY)) {
                this.selectedCountry = savedInstanceState.getParcelable(EXTRA_KEY_INT_CURRENT_COUNTRY);
            }
        }

        LinearLayout countryCodeLayout = (LinearLayout) rootView.findViewById(R.id.layoutCountryCode);
        countryCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves country code entry mode before the dialer closes and the country list
                // opens.
                countryCodeMode = false;
                // Open the country list.
                postEvent(TextMeUp.getUiBus(), new SwitchFragmentRequest(DialerFragment.TAG, CountryListFragment.LOG_TAG)
                        .setEnterAnimation(R.anim.slide_in_bottom)
                        .setExitAnimation(R.anim.slide_out_bottom));

                // Closing dialer
                if(DialerFragment.this != null) {
                    DialerFragment.this.dismiss();
                }
            }
        });

        validateButton = (Button) rootView.findViewById(R.id.button_validate);
        validateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the international number from "+", the calling code and the field text as
                // shown. For example, code 33 and field "612345678" give "+33612345678".
                String numberToValidate = "+".concat(String.valueOf(countryCode)).concat(phoneNumberField.getText().toString());
                // The state is reset before dismissing, so a dialer that is shown again starts
                // from the locale default instead of the last number.
                selectedCountry = null;
                countryCode = 0;
                phoneNumberField.setText("");
                if (DialerFragment.this != null) {
                    DialerFragment.this.dismiss();
                }
                // The number is posted after dismiss. The receiver gets it as a StringToken on the
                // event bus, not the UI bus.
                postEvent(TextMeUp.getEventBus(), new StringToken(numberToValidate));
            }
        });

        // Upper text on the digit keys takes the application's theme color. The star and diez keys
        // below use gray instead.
        int colorUpperText = getResources().getColor(AbstractBaseApplication.getInstance().getThemeColorResId());


        // Setting  PadButtons
        PadButton numberZero = (PadButton) rootView.findViewById(R.id.button0);
        numberZero.setUpperTextColor(colorUpperText);
        numberZero.setOnClickListener(digitClickListener);
        // A long press on 0 clears the number and switches to entering a new calling code. The
        // code view is reset to a grey "+" and the flag to the unknown flag.
        numberZero.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                phoneNumberField.setText("");
                countryCodeView.setTextColor(getResources().getColor(R.color.black_light));
                countryCodeView.setText("+");
                // Loads the unknown flag through the Picasso wrappers. If Picasso is disabled, the
                // wrappers skip the load.
                loadInto(loadDrawable(getPicasso(getActivity()), R.drawable.unknown_flag), flagView);
                countryCodeMode = true;
                return true;
            }
        });
        PadButton numberOne = (PadButton) rootView.findViewById(R.id.button1);
        numberOne.setUpperTextColor(colorUpperText);
        numberOne.setOnClickListener(digitClickListener);
        PadButton numberTwo = (PadButton) rootView.findViewById(R.id.button2);
        numberTwo.setUpperTextColor(colorUpperText);
        numberTwo.setOnClickListener(digitClickListener);
        PadButton numberThree = (PadButton) rootView.findViewById(R.id.button3);
        numberThree.setUpperTextColor(colorUpperText);
        numberThree.setOnClickListener(digitClickListener);
        PadButton numberFour = (PadButton) rootView.findViewById(R.id.button4);
        numberFour.setUpperTextColor(colorUpperText);
        numberFour.setOnClickListener(digitClickListener);
        PadButton numberFive = (PadButton) rootView.findViewById(R.id.button5);
        numberFive.setUpperTextColor(colorUpperText);
        numberFive.setOnClickListener(digitClickListener);
        PadButton numberSix = (PadButton) rootView.findViewById(R.id.button6);
        numberSix.setUpperTextColor(colorUpperText);
        numberSix.setOnClickListener(digitClickListener);
        PadButton numberSeven = (PadButton) rootView.findViewById(R.id.button7);
        numberSeven.setUpperTextColor(colorUpperText);
        numberSeven.setOnClickListener(digitClickListener);
        PadButton numberEight = (PadButton) rootView.findViewById(R.id.button8);
        numberEight.setUpperTextColor(colorUpperText);
        numberEight.setOnClickListener(digitClickListener);
        PadButton numberNine = (PadButton) rootView.findViewById(R.id.button9);
        numberNine.setUpperTextColor(colorUpperText);
        numberNine.setOnClickListener(digitClickListener);

        // # - *

        PadButton star = (PadButton) rootView.findViewById(R.id.button_star);
        star.setUpperTextColor(getActivity().getResources().getColor(R.color.gray));

        // Star and diez share the digit listener, but their ids match none of the digit branches,
        // so tapping them appends nothing.
        star.setOnClickListener(digitClickListener);

        PadButton diez = (PadButton) rootView.findViewById(R.id.button_diez);
        diez.setUpperTextColor(getActivity().getResources().getColor(R.color.gray));
        diez.setOnClickListener(digitClickListener);

        Button erase = (Button) rootView.findViewById(R.id.button_erase);
        // The erase key uses a touch listener rather than a click listener, so it can tell press
        // from release and repeat while held.
        erase.setOnTouchListener(eraseTouchListener);

        phoneNumberField = (EditText) rootView.findViewById(R.id.editTextPhoneNumber);
        // Setting the text before the watcher is attached keeps the empty start from reaching
        // phoneNumberWatcher.
        phoneNumberField.setText("");
        phoneNumberField.addTextChangedListener(phoneNumberWatcher);

        countryCodeView = (TextView) rootView.findViewById(R.id.countryCodeTextView);
        // Attached before the code is set below, so the initial "+code" text passes through
        // countryCodeWatcher. That call also sets previousCountryText.
        countryCodeView.addTextChangedListener(countryCodeWatcher);

        String isoCountry;
        if (selectedCountry == null) {
            // Trying to find the country automatically
            isoCountry = Locale.getDefault().getCountry();
            // Goes from the locale region to its calling code and back, so isoCountry is the
            // region the library returns for that code.
            countryCode = getCountryCodeForRegion(phoneUtil, isoCountry);
            isoCountry = getRegionCodeForCountryCode(getPhoneUtil(), countryCode);
        } else {
            // An explicit country overrides the locale. Its code and ISO code drive the prefix and
            // the flag.
            countryCode = selectedCountry.getCountryCode();
            isoCountry = selectedCountry.getIsoCode();
        }

        flagView = (ImageView) rootView.findViewById(R.id.destination_flag);
        // Shows the code with a leading "+". For example, code 44 gives "+44".
        countryCodeView.setText(String.format(Locale.getDefault(), "+%d", countryCode));
        countryCodeView.setTextColor(ColorHelper.getColor(getActivity(), R.color.colorPrimary));

        // The flag is only loaded when both the view and the region are known; otherwise the
        // failure is only logged.
        if (flagView != null) {
            if (isoCountry != null) {
                // Set flag automatically
                Country.loadFlag(getActivity(), flagView, isoCountry);
            } else {
                Log.e(TAG, "unable to load flag -> isoCode is null");
            }
        } else {
            Log.e(TAG, "unable to load flag -> imageView is null");
        }

        return rootView;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog takes its look from DialerFragmentStyle. configureWindow then places it on
        // screen.
        Dialog dialog = new Dialog(getActivity(), R.style.DialerFragmentStyle);
        if(DialerFragment.this != null) {
            configureWindow(dialog);
        }

        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        // Save the current country
        savedInstanceState.putParcelable(EXTRA_KEY_INT_CURRENT_COUNTRY, selectedCountry);

        if(DialerFragment.this != null) {
            super.onSaveInstanceState(savedInstanceState);
        }
    }


    /**
     * Places the dialog at the bottom left with a half-strength dim behind it and the DialerAnim
     * window animations.
     */
    private void configureWindow(Dialog dialog) {
        final Window window = dialog.getWindow();
        final WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.dimAmount = 0.5f;
        // Assigning the flags replaces any flags the window already had, so only FLAG_DIM_BEHIND
        // stays set.
        windowParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        windowParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        // The decor view width set here is overridden by the setLayout call below, which makes the
        // window full width with its height wrapped to the content.
        windowParams.width = dialog.getWindow().getDecorView().getWidth();
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        windowParams.x = 0;
        windowParams.windowAnimations = R.style.DialerAnim;
        window.setAttributes(windowParams);

        window.setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Maps the tapped key's id to its digit and appends it to whichever view countryCodeMode
     * selects. Each append fires the matching TextWatcher.
     */
    private View.OnClickListener digitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String buttonPressed = null;

            int id = v.getId();

            if (id == R.id.button0) {
                buttonPressed = String.valueOf(0);
            } else if (id == R.id.button1) {
                buttonPressed = String.valueOf(1);
            } else if (id == R.id.button2) {
                buttonPressed = String.valueOf(2);
            } else if (id == R.id.button3) {
                buttonPressed = String.valueOf(3);
            } else if (id == R.id.button4) {
                buttonPressed = String.valueOf(4);
            } else if (id == R.id.button5) {
                buttonPressed = String.valueOf(5);
            } else if (id == R.id.button6) {
                buttonPressed = String.valueOf(6);
            } else if (id == R.id.button7) {
                buttonPressed = String.valueOf(7);
            } else if (id == R.id.button8) {
                buttonPressed = String.valueOf(8);
            } else if (id == R.id.button9) {
                buttonPressed = String.valueOf(9);
            }

            // In code mode the digit goes after the existing "+" text. For example, "+3" becomes
            // "+33", which countryCodeWatcher then tries to parse.
            if (countryCodeMode) {
                String countryCodeText = countryCodeView.getText().toString();
                if (buttonPressed != null) {
                    countryCodeView.setText(countryCodeText + buttonPressed);
                }
            } else {
                String tmpText = phoneNumberField.getText().toString();
                if (buttonPressed != null) {
                    phoneNumberField.setText(tmpText + buttonPressed);
                }
            }
        }
    };


    /**
     * Pressing erase deletes one character at once. If the field is not empty, repeating starts
     * 400 ms later. Releasing removes any queued repeat.
     */
    private View.OnTouchListener eraseTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Delete the last digit, then keep deleting while the button is held down.
                    deleteLastDigit();
                    // Nothing is scheduled once the field is empty, so a tap that removes the last
                    // character queues no repeat.
                    if (!isInputEmpty()) {
                        Message message = handler.obtainMessage(DialerHandler.DELETE_MSG);
                        handler.sendMessageDelayed(message, 400);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    handler.removeMessages(DialerHandler.DELETE_MSG);
                    break;
                }
            }
            // Returning false leaves the event unconsumed, so the button still handles it itself.
            return false;
        }
    };

    /**
     * Repeats the deletion through delayed messages. The weak reference lets a pending message
     * find the fragment already gone, and in that case the chain stops.
     */
    static class DialerHandler extends Handler {

        /**
         * Message code shared by eraseTouchListener, which sends and removes it, and
         * handleMessage, which resends it.
         */
        public final static int DELETE_MSG = 3;

        WeakReference<DialerFragment> fragmentRef;
        DialerHandler(DialerFragment activity) {
            fragmentRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            DialerFragment fragment = fragmentRef.get();
            switch (msg.what) {
                case DELETE_MSG: {
                    if (fragment !=  null) {
                        // Keep deleting the last digit while the user is holding the button down.
                        fragment.deleteLastDigit();
                    }
                    // Reschedules itself every 50 ms until the field is empty or the fragment is
                    // gone. ACTION_UP stops it earlier by removing queued messages.
                    if (fragment != null && !fragment.isInputEmpty()) {
                        Message repeatDeleteMsg = Message.obtain(this, DELETE_MSG);
                        sendMessageDelayed(repeatDeleteMsg, 50);
                    }
                    break;
                }
            }
        }
    };


    /**
     * Looks only at the number field, not the country code view, even while in code mode.
     */
    private boolean isInputEmpty() {
        return phoneNumberField.getText().toString().length() == 0;
    }

    /**
     * Removes last character from the edittext that holds the number
     */
    private void deleteLastDigit() {
        String value = phoneNumberField.getText().toString();
        if (value.length() > 0) {
            // Every deletion goes through setText, so phoneNumberWatcher reformats the shorter
            // number.
            phoneNumberField.setText(value.subSequence(0, value.length() - 1));
        }
    }


    /**************************************
     * LibPhoneNumber variables and logic *
     **************************************/

    TextWatcher countryCodeWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String countryCodeTmpText = String.valueOf(s);
            // Returns at once when the text has not changed. This stops the nested call that the
            // setText below triggers with the same text from running again.
            if (!countryCodeTmpText.equalsIgnoreCase(previousCountryText)) {
                previousCountryText = countryCodeTmpText;
                // A lone "+" is not parsed, so after a long press on 0 the view just waits for
                // digits.
                if (countryCodeTmpText.length() > 1) {
                    try {
                        // Parsed with an empty default region, so the leading "+" alone decides
                        // the country code. If parsing fails, countryCode is reset to 0.
                        countryCode = getCountryCode(parse(phoneUtil, countryCodeTmpText, ""));
                    } catch (NumberParseException e) {
                        countryCode = 0;
                        Log.d(TAG, "Unable to determine country code for value " + countryCodeTmpText);
                    }
                    // Once a code is found, the view is rewritten as "+code" in the primary color
                    // and the flag follows that code.
                    if (countryCode != 0) {
                        Log.d(TAG, "setText +" + countryCode);
                        countryCodeView.setText("+" + countryCode);
                        countryCodeView.setTextColor(getResources().getColor(R.color.colorPrimary));
                        // Show the flag of the country
                        if (flagView != null) {
                            String isoCode = getRegionCodeForCountryCode(getPhoneUtil(), countryCode);
                            if (isoCode != null) {
                                FragmentActivity context = getActivity();
                                if (context != null) {
                                    Country.loadFlag(context, flagView, isoCode);
                                } else {
                                    Log.e(TAG, "unable to load flag -> context is null");
                                }
                            } else {
                                Log.e(TAG, "unable to load flag -> IsoCode is null");
                            }
                        }
                        // Any digits typed past the code move to the number field. For example,
                        // "+33612" with code 33 drops 3 characters and leaves "612".
                        String rawNumberWithoutCode = countryCodeTmpText.substring(String.valueOf(countryCode).length() + 1, countryCodeTmpText.length());
                        phoneNumberField.setText(rawNumberWithoutCode);
                        // Leaving code mode sends the next digit taps to the number field.
                        countryCodeMode = false;
                    } else {
                        // Without a code, the text stays grey and code mode stays on, so more
                        // digits can be added.
                        countryCodeView.setTextColor(getResources().getColor(R.color.black_light));
                    }
                }
            }
        }
    };

    /**
     * Rebuilds the formatted number from scratch on every change, prefixes the current code, and
     * sets the valid or invalid look of the field and validate button.
     */
    TextWatcher phoneNumberWatcher = new TextWatcher() {

        // Last text this watcher wrote. When its own setText fires it again with the same text,
        // the equality check ends that nested call.
        String previousNumber = null;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The formatter keeps the digits it was given, so it is cleared before refeeding the
            // whole number.
            clearFormatter(asYouTypeFormatter);
            String number = String.valueOf(s);
            if (s.length() > 0) {
                if (previousNumber == null || !previousNumber.equals(number)) {
                    // Remove whatever is not a number
                    number = number.replaceAll("[^\\+|^0-9]", "");
                    // Add current country code
                    number = "+" + countryCode + number;
                    String output = "";
                    // Build output
                    for (int i = 0; i < number.length(); i++) {
                        // Each call returns the formatted text for all digits so far, so only the
                        // last result is kept.
                        output = inputDigit(asYouTypeFormatter, number.charAt(i));
                    }

                    try {
                        String country = getRegionCodeForCountryCode(phoneUtil, countryCode);
                        // The formatted output is parsed against the region of the current code,
                        // and the result picks the enabled or disabled look.
                        Phonenumber.PhoneNumber phoneNumber = parse(phoneUtil, output, country);
                        if (isValid(phoneUtil, phoneNumber)) {
                            int primaryColor =  getResources().getColor(R.color.colorPrimary);
                            phoneNumberField.setTextColor(primaryColor);
                            validateButton.setBackgroundResource(R.drawable.btn_dialer_validate);
                            validateButton.setEnabled(true);
                        } else {
                            int blackColor =  getResources().getColor(R.color.black_light);
                            phoneNumberField.setTextColor(blackColor);
                            validateButton.setBackgroundResource(R.drawable.btn_dialer_topup_disabled);
                            validateButton.setEnabled(false);
                        }
                    } catch (NumberParseException e) {
                        // A parse failure leaves the field color and button state as they were.
                        e.printStackTrace();
                    }

                    // Cuts as many leading characters as "+" plus the code's digits, for example 3
                    // for code 33. The field then shows only the national part.
                    previousNumber = output.substring(String.valueOf(countryCode).length() + 1, output.length());
                    phoneNumberField.setText(previousNumber);
                    // Moves the cursor to the end, since the setText above resets the selection.
                    phoneNumberField.setSelection(phoneNumberField.getText().length());
                }
            }
        }
    };

    /*******************
     * SafeDK Override *
     *******************/

    public static Phonenumber.PhoneNumber parse(PhoneNumberUtil phoneUtil, CharSequence numberToParse, String defaultRegion) throws NumberParseException {
        // Wraps PhoneNumberUtil.parse. It returns null when the library is disabled, and otherwise
        // passes on any NumberParseException.
        Logger.d("LibPhoneNumber|SafeDK: Call> Lcom/google/i18n/phonenumbers/j;->a(Ljava/lang/CharSequence;Ljava/lang/String;)Lcom/google/i18n/phonenumbers/l$a;");
        if (!DexBridge.isSDKEnabled("com.google.i18n.phonenumbers")) { return null; }StartTimeStats.getInstance().startMeasure("com.google.i18n.phonenumbers", "Lcom/google/i18n/phonenumbers/j;->a(Ljava/lang/CharSequence;Ljava/lang/String;)Lcom/google/i18n/phonenumbers/l$a;");
        Phonenumber.PhoneNumber result = phoneUtil.parse(numberToParse, defaultRegion);
        StartTimeStats.getInstance().stopMeasure("Lcom/google/i18n/phonenumbers/j;->a(Ljava/lang/CharSequence;Ljava/lang/String;)Lcom/google/i18n/phonenumbers/l$a;");
        return result;
    }

    /**
     * Returns the shared PhoneNumberUtil instance, or null when the library is disabled.
     */
    public static PhoneNumberUtil getPhoneUtil() {
        Logger.d("LibPhoneNumber|SafeDK: Call> Lcom/google/i18n/phonenumbers/j;->a()Lcom/google/i18n/phonenumbers/j;");
        if (!DexBridge.isSDKEnabled("com.google.i18n.phonenumbers")) { return null; }StartTimeStats.getInstance().startMeasure("com.google.i18n.phonenumbers", "Lcom/google/i18n/phonenumbers/j;->a()Lcom/google/i18n/phonenumbers/j;");
        PhoneNumberUtil result = PhoneNumberUtil.getInstance();
        StartTimeStats.getInstance().stopMeasure("Lcom/google/i18n/phonenumbers/j;->a()Lcom/google/i18n/phonenumbers/j;");
        return result;
    }

    /**
     * Returns false when the library is disabled, so the number counts as invalid and the validate
     * button stays off.
     */
    public static boolean isValid(PhoneNumberUtil phoneUtil, Phonenumber.PhoneNumber number) {
        Logger.d("LibPhoneNumber|SafeDK: Call> Lcom/google/i18n/phonenumbers/j;->c(Lcom/google/i18n/phonenumbers/l$a;)Z");
        if (!DexBridge.isSDKEnabled("com.google.i18n.phonenumbers")) { return false; }StartTimeStats.getInstance().startMeasure("com.google.i18n.phonenumbers", "Lcom/google/i18n/phonenumbers/j;->c(Lcom/google/i18n/phonenumbers/l$a;)Z");
        boolean result = phoneUtil.isValidNumber(number);
        StartTimeStats.getInstance().stopMeasure("Lcom/google/i18n/phonenumbers/j;->c(Lcom/google/i18n/phonenumbers/l$a;)Z");
        return result;
    }

    /**
     * Returns 0 when the library is disabled, the same value used for an unknown calling code.
     */
    public static int getCountryCodeForRegion(PhoneNumberUtil phoneUtil, String regionCode) {
        Logger.d("LibPhoneNumber|SafeDK: Call> Lcom/google/i18n/phonenumbers/j;->c(Ljava/lang/String;)I");
        if (!DexBridge.isSDKEnabled("com.google.i18n.phonenumbers")) { return 0; }StartTimeStats.getInstance().startMeasure("com.google.i18n.phonenumbers", "Lcom/google/i18n/phonenumbers/j;->c(Ljava/lang/String;)I");
        int result = phoneUtil.getCountryCodeForRegion(regionCode);
        StartTimeStats.getInstance().stopMeasure("Lcom/google/i18n/phonenumbers/j;->c(Ljava/lang/String;)I");
        return result;
    }

    public static String getRegionCodeForCountryCode(PhoneNumberUtil phoneUtil, int countryCode) {
        Logger.d("LibPhoneNumber|SafeDK: Call> Lcom/google/i18n/phonenumbers/j;->c(I)Ljava/lang/String;");
        // When the library is disabled, it returns an object generated by DexBridge instead of the
        // library's region code.
        if (!DexBridge.isSDKEnabled("com.google.i18n.phonenumbers")) { return (String)DexBridge.generateEmptyObject("Ljava/lang/String;"); }StartTimeStats.getInstance().startMeasure("com.google.i18n.phonenumbers", "Lcom/google/i18n/phonenumbers/j;->c(I)Ljava/lang/String;");
        String result = phoneUtil.getRegionCodeForCountryCode(countryCode);
        StartTimeStats.getInstance().stopMeasure("Lcom/google/i18n/phonenumbers/j;->c(I)Ljava/lang/String;");
        return result;
    }

    /**
     * Feeds one character to the formatter and returns the formatted text for all input so far.
     */
    public static String inputDigit(AsYouTypeFormatter asYouTypeFormatter, char digit) {
        Logger.d("LibPhoneNumber|SafeDK: Call> Lcom/google/i18n/phonenumbers/b;->a(C)Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.google.i18n.phonenumbers")) { return (String)DexBridge.generateEmptyObject("Ljava/lang/String;"); }StartTimeStats.getInstance().startMeasure("com.google.i18n.phonenumbers", "Lcom/google/i18n/phonenumbers/b;->a(C)Ljava/lang/String;");
        String result = asYouTypeFormatter.inputDigit(digit);
        StartTimeStats.getInstance().stopMeasure("Lcom/google/i18n/phonenumbers/b;->a(C)Ljava/lang/String;");
        return result;
    }

    /**
     * Resets the formatter's input. When the library is disabled, nothing is cleared.
     */
    public static void clearFormatter(AsYouTypeFormatter asYouTypeFormatter) {
        Logger.d("LibPhoneNumber|SafeDK: Call> Lcom/google/i18n/phonenumbers/b;->a()V");
        if (!DexBridge.isSDKEnabled("com.google.i18n.phonenumbers")) { return; }StartTimeStats.getInstance().startMeasure("com.google.i18n.phonenumbers", "Lcom/google/i18n/phonenumbers/b;->a()V");
        asYouTypeFormatter.clear();
        StartTimeStats.getInstance().stopMeasure("Lcom/google/i18n/phonenumbers/b;->a()V");
    }

    /**
     * Reads the calling code from a parsed number. It returns 0 when the library is disabled.
     */
    public static int getCountryCode(Phonenumber.PhoneNumber p) {
        Logger.d("LibPhoneNumber|SafeDK: Call> Lcom/google/i18n/phonenumbers/l$a;->a()I");
        if (!DexBridge.isSDKEnabled("com.google.i18n.phonenumbers")) { return 0; }StartTimeStats.getInstance().startMeasure("com.google.i18n.phonenumbers", "Lcom/google/i18n/phonenumbers/l$a;->a()I");
        int result = p.getCountryCode();
        StartTimeStats.getInstance().stopMeasure("Lcom/google/i18n/phonenumbers/l$a;->a()I");
        return result;
    }

    /**
     * Builds an as-you-type formatter for the region. It returns null when the library is
     * disabled.
     */
    public static AsYouTypeFormatter getFormatter(PhoneNumberUtil phoneUtil, String regionCode) {
        Logger.d("LibPhoneNumber|SafeDK: Call> Lcom/google/i18n/phonenumbers/j;->d(Ljava/lang/String;)Lcom/google/i18n/phonenumbers/b;");
        if (!DexBridge.isSDKEnabled("com.google.i18n.phonenumbers")) { return null; }StartTimeStats.getInstance().startMeasure("com.google.i18n.phonenumbers", "Lcom/google/i18n/phonenumbers/j;->d(Ljava/lang/String;)Lcom/google/i18n/phonenumbers/b;");
        AsYouTypeFormatter result = phoneUtil.getAsYouTypeFormatter(regionCode);
        StartTimeStats.getInstance().stopMeasure("Lcom/google/i18n/phonenumbers/j;->d(Ljava/lang/String;)Lcom/google/i18n/phonenumbers/b;");
        return result;
    }

    /**
     * Posts the event on the given Otto bus. When Otto is disabled, the event is dropped.
     */
    public static void postEvent(com.squareup.otto.Bus bus, Object event) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) { return; }StartTimeStats.getInstance().startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        bus.post(event);
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }

    /**
     * Returns the Picasso instance for the context, or null when Picasso is disabled.
     */
    public static Picasso getPicasso(Context context) {
        Logger.d("Picasso|SafeDK: Call> Lcom/squareup/picasso/Picasso;->with(Landroid/content/Context;)Lcom/squareup/picasso/Picasso;");
        if (!DexBridge.isSDKEnabled("com.squareup.picasso")) { return null; }StartTimeStats.getInstance().startMeasure("com.squareup.picasso", "Lcom/squareup/picasso/Picasso;->with(Landroid/content/Context;)Lcom/squareup/picasso/Picasso;");
        Picasso result = Picasso.with(context);
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/picasso/Picasso;->with(Landroid/content/Context;)Lcom/squareup/picasso/Picasso;");
        return result;
    }

    /**
     * Starts a load request for a drawable resource. It returns null when Picasso is disabled.
     */
    public static RequestCreator loadDrawable(Picasso picasso, int resourceId) {
        Logger.d("Picasso|SafeDK: Call> Lcom/squareup/picasso/Picasso;->load(I)Lcom/squareup/picasso/RequestCreator;");
        if (!DexBridge.isSDKEnabled("com.squareup.picasso")) { return null; }StartTimeStats.getInstance().startMeasure("com.squareup.picasso", "Lcom/squareup/picasso/Picasso;->load(I)Lcom/squareup/picasso/RequestCreator;");
        RequestCreator result = picasso.load(resourceId);
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/picasso/Picasso;->load(I)Lcom/squareup/picasso/RequestCreator;");
        return result;
    }

    /**
     * Loads the request into the image view. When Picasso is disabled, nothing is loaded.
     */
    public static void loadInto(RequestCreator creator, ImageView target) {
        Logger.d("Picasso|SafeDK: Call> Lcom/squareup/picasso/RequestCreator;->into(Landroid/widget/ImageView;)V");
        if (!DexBridge.isSDKEnabled("com.squareup.picasso")) { return; }StartTimeStats.getInstance().startMeasure("com.squareup.picasso", "Lcom/squareup/picasso/RequestCreator;->into(Landroid/widget/ImageView;)V");
        creator.into(target);
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/picasso/RequestCreator;->into(Landroid/widget/ImageView;)V");
    }
}
