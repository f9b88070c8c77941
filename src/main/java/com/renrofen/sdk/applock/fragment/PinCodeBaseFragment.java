/*
 * Base dialog fragment for a four-digit PIN keypad: ten digit keys append to a shared pinCode
 * string, an erase key drops the last digit, and four image slots mirror the string's length by
 * switching between empty and full drawables. When the fourth digit arrives, the keys are disabled
 * and the subclass hook onPinEntered is posted on a Handler 5 ms later. The subclass then calls
 * resetPin or showErrorShake to clear the state and re-enable input. The typed digits and the
 * layout id are saved across recreation; onCreateView refills the slots and, if four digits were
 * already typed, fires onPinEntered again. onResume publishes toolbar settings over an event bus.
 */
package com.renrofen.sdk.applock.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Bus;
import com.renrofen.sdk.base.fragment.BaseDialogFragment;
import com.renrofen.sdk.util.device.DeviceHelper;
import com.renrofen.sdk.widget.KeyPadButton;
import com.renrofen.textme3.ConfigHolder;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.ToolbarBuilder;

public abstract class PinCodeBaseFragment extends BaseDialogFragment {


    /**
     * Digit slots in entry order; slot n shows the full drawable exactly when pinCode has at least
     * n characters.
     */
    protected ImageSwitcher pinDigit1 = null;
    protected ImageSwitcher pinDigit2 = null;
    protected ImageSwitcher pinDigit3 = null;
    protected ImageSwitcher pinDigit4 = null;
    protected TextView messageView = null;
    /**
     * Digits typed so far, from zero to four characters; every key press, erase and reset rewrites
     * it.
     */
    private String pinCode;
    protected int layoutId = R.layout.fragment_applock_pin_keyboard;
    /**
     * Set once four digits are held and cleared only by resetPin; while it is true the keys stay
     * disabled.
     */
    private boolean pinComplete = false;
    private KeyPadButton keyButton0, keyButton1, keyButton2, keyButton3, keyButton4, keyButton5, keyButton6, keyButton7, keyButton8, keyButton9;
    private ImageButton eraseButton;
    private ImageView logoView;

    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starting with an empty string means the length checks and appends below never meet null;
        // onCreateView replaces this with the saved value when one exists.
        pinCode = ("");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The PIN key ends in a space and must match character for character the key read back in
        // onCreateView, or the typed digits are lost on recreation.
        outState.putInt("XML_ID_TO_USE", this.layoutId);
        outState.putString("CURRENT_PIN_CODE ", this.pinCode);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onSaveInstanceState writes no "message" key, so a message is restored only if the bundle
        // already carries one.
        String message = null;
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("XML_ID_TO_USE")) {
                layoutId = savedInstanceState.getInt("XML_ID_TO_USE");
            }
            if (savedInstanceState.containsKey("CURRENT_PIN_CODE ")) {
                pinCode = savedInstanceState.getString("CURRENT_PIN_CODE ");
            }
            if (savedInstanceState.containsKey("message")){
                message = savedInstanceState.getString("message");
            }
        }
        View view = inflater.inflate(R.layout.fragment_applock_manage_pincode, container, false);

        messageView = (TextView) view.findViewById(R.id.top_message);
        if (message != null){
            messageView.setText(message);
        }

        pinDigit1 = (ImageSwitcher) view.findViewById(R.id.pincode_1);
        // Each slot is first reset to empty, then filled if the restored pinCode reaches that
        // position; for example, a restored "12" fills slots 1 and 2 and leaves 3 and 4 empty.
        initPinSlot(pinDigit1);

        if(pinCode.length() > 0){
            pinDigit1.setImageResource(R.drawable.passcode_field_full);
        }

        pinDigit2 = (ImageSwitcher) view.findViewById(R.id.pincode_2);
        initPinSlot(pinDigit2);

        if(pinCode.length() > 1){
            pinDigit2.setImageResource(R.drawable.passcode_field_full);
        }

        pinDigit3 = (ImageSwitcher) view.findViewById(R.id.pincode_3);
        initPinSlot(pinDigit3);

        if(pinCode.length() > 2){
            pinDigit3.setImageResource(R.drawable.passcode_field_full);
        }

        pinDigit4 = (ImageSwitcher) view.findViewById(R.id.pincode_4);
        initPinSlot(pinDigit4);

        if(pinCode.length() > 3){
            pinDigit4.setImageResource(R.drawable.passcode_field_full);
            // Four restored digits count as a finished entry, which triggers the delayed
            // onPinEntered call near the end of this method.
            pinComplete = true;
        }


        // All ten digit keys share keyListener, which tells them apart by view id.
        keyButton0 = (KeyPadButton)view.findViewById(R.id.button0);
        keyButton0.setOnClickListener(keyListener);

        keyButton1 = (KeyPadButton)view.findViewById(R.id.button1);
        keyButton1.setOnClickListener(keyListener);

        keyButton2 = (KeyPadButton)view.findViewById(R.id.button2);
        keyButton2.setOnClickListener(keyListener);

        keyButton3 = (KeyPadButton)view.findViewById(R.id.button3);
        keyButton3.setOnClickListener(keyListener);

        keyButton4 = (KeyPadButton)view.findViewById(R.id.button4);
        keyButton4.setOnClickListener(keyListener);

        keyButton5 = (KeyPadButton)view.findViewById(R.id.button5);
        keyButton5.setOnClickListener(keyListener);

        keyButton6 = (KeyPadButton)view.findViewById(R.id.button6);
        keyButton6.setOnClickListener(keyListener);

        keyButton7 = (KeyPadButton)view.findViewById(R.id.button7);
        keyButton7.setOnClickListener(keyListener);

        keyButton8 = (KeyPadButton)view.findViewById(R.id.button8);
        keyButton8.setOnClickListener(keyListener);

        keyButton9 = (KeyPadButton)view.findViewById(R.id.button9);
        keyButton9.setOnClickListener(keyListener);

        eraseButton = (ImageButton) view.findViewById(R.id.button_erase);
        eraseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the slot at the last position and cuts one character, so "123" becomes
                // "12" and slot 3 clears; an empty pinCode matches no branch and nothing happens.
                if(pinCode.length() == 1){
                    pinDigit1.setImageResource(R.drawable.passcode_field_empty);
                    pinCode = "";
                } else if(pinCode.length() == 2){
                    pinDigit2.setImageResource(R.drawable.passcode_field_empty);
                    pinCode = pinCode.substring(0, 1);
                } else if(pinCode.length() == 3){
                    pinDigit3.setImageResource(R.drawable.passcode_field_empty);
                    pinCode = pinCode.substring(0, 2);
                } else if(pinCode.length() == 4){
                    pinDigit4.setImageResource(R.drawable.passcode_field_empty);
                    pinCode = pinCode.substring(0, 3);
                }
            }
        });

        logoView = (ImageView) view.findViewById(R.id.passcode_logo);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        if(pinComplete){
            // Disabling the keys first stops extra digits from being typed while the handler call
            // is pending.
            setKeysEnabled(false);
            // The post runs after onCreateView has returned, so the subclass handler is called
            // with the view already created.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PinCodeBaseFragment.this.onPinEntered(pinCode);
                }
            }, 5);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks one of three toolbar routes. With hasNetworkAndFlag, a bare ConfigHolder goes to
        // getBus(). A tablet in portrait gets the security title, light style and back icon
        // wrapped in a ConfigHolder on the same bus. Otherwise, the same builder goes unwrapped to
        // the global event bus, and setupToolbar is not called.
        if (hasNetworkAndFlag()) {
            postToBus(getBus(), new ConfigHolder(new ToolbarBuilder().setToolbar(toolbar)));
            setupToolbar(toolbar, null);
        } else {
            if (DeviceHelper.isTabletLayout(getContext()) && DeviceHelper.isPortrait2()) {
                postToBus(getBus(), new ConfigHolder(new ToolbarBuilder().setToolbar(toolbar).setMenuRes(R.string.preference_category_title_security).enableLight().setIconRes(R.drawable.ic_arrow_back)));
                setupToolbar(toolbar, null);
            } else {
                postToBus(TextMeUp.getEventBus(), new ToolbarBuilder().setToolbar(toolbar).setMenuRes(R.string.preference_category_title_security).enableLight().setIconRes(R.drawable.ic_arrow_back));
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds a full-screen dialog with no title whose content is an empty RelativeLayout; the
        // window size is set after setContentView.
        RelativeLayout layout = new RelativeLayout(getActivity());
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.YELLOW));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    /**
     * Called with exactly four digits while every key, erase included, is disabled; input comes
     * back only through resetPin.
     */
    protected abstract void onPinEntered(String pinCode);

    /**
     * Appends the pressed digit, then fills the slot that matches the new length; for example,
     * "12" plus key 7 gives "127", length 3, which fills slot 3.
     */
    private View.OnClickListener keyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.button0) {
                pinCode = pinCode + "0";
            } else if (id == R.id.button1) {
                pinCode = pinCode + "1";
            } else if (id == R.id.button2) {
                pinCode = pinCode + "2";
            } else if (id == R.id.button3) {
                pinCode = pinCode + "3";
            } else if (id == R.id.button4) {
                pinCode = pinCode + "4";
            } else if (id == R.id.button5) {
                pinCode = pinCode + "5";
            } else if (id == R.id.button6) {
                pinCode = pinCode + "6";
            } else if (id == R.id.button7) {
                pinCode = pinCode + "7";
            } else if (id == R.id.button8) {
                pinCode = pinCode + "8";
            } else if (id == R.id.button9) {
                pinCode = pinCode + "9";
            }

            if(pinCode.length() == 1){
                pinDigit1.setImageResource(R.drawable.passcode_field_full);
            } else if(pinCode.length() == 2){
                pinDigit2.setImageResource(R.drawable.passcode_field_full);
            } else if(pinCode.length() == 3){
                pinDigit3.setImageResource(R.drawable.passcode_field_full);
            } else if(pinCode.length() == 4){
                pinDigit4.setImageResource(R.drawable.passcode_field_full);
                // Reaching four digits locks the keypad at once, so pinCode cannot grow past four.
                pinComplete = true;
                PinCodeBaseFragment.this.setKeysEnabled(false);
            }

            // Because the keys are disabled from four digits on, this fires once per completed
            // entry until resetPin clears the flag.
            if(pinComplete){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PinCodeBaseFragment.this.onPinEntered(pinCode);
                    }
                }, 5);
            }
        }
    };

    protected void initPinSlot(ImageSwitcher view) {
        // The factory must be set before setImageResource, because an ImageSwitcher shows images
        // only in child views that the factory creates.
        view.setFactory(new ViewSwitcher.ViewFactory() {// Create factory
            @Override
            public View makeView() {
                return new ImageView(getActivity());// Create a new ImageView
            }
        });
        view.setImageResource(R.drawable.passcode_field_empty);
    }

    protected void resetPin(){
        // The null checks let subclasses call this before onCreateView has bound the slots; it
        // also clears the digits and the completion flag and re-enables the keys.
        if(pinDigit1!=null){
            pinDigit1.setImageResource(R.drawable.passcode_field_empty);
        }
        if(pinDigit2!=null){
            pinDigit2.setImageResource(R.drawable.passcode_field_empty);
        }
        if(pinDigit3!=null){
            pinDigit3.setImageResource(R.drawable.passcode_field_empty);
        }
        if(pinDigit4!=null){
            pinDigit4.setImageResource(R.drawable.passcode_field_empty);
        }
        pinCode = "";
        pinComplete = false;
        setKeysEnabled(true);
    }

    private void setKeysEnabled(boolean enabled) {
        // Each view is null until onCreateView binds it, so calls made before then are skipped
        // quietly.
        if (keyButton0 != null)
            keyButton0.setEnabled(enabled);
        if (keyButton1 != null)
            keyButton1.setEnabled(enabled);
        if (keyButton2 != null)
            keyButton2.setEnabled(enabled);
        if (keyButton3 != null)
            keyButton3.setEnabled(enabled);
        if (keyButton4 != null)
            keyButton4.setEnabled(enabled);
        if (keyButton5 != null)
            keyButton5.setEnabled(enabled);
        if (keyButton6 != null)
            keyButton6.setEnabled(enabled);
        if (keyButton7 != null)
            keyButton7.setEnabled(enabled);
        if (keyButton8 != null)
            keyButton8.setEnabled(enabled);
        if (keyButton9 != null)
            keyButton9.setEnabled(enabled);
        if (eraseButton != null)
            eraseButton.setEnabled(enabled);
    }

    protected void showErrorShake() {
        // The Thread is only handed to runOnUiThread as a Runnable, so run executes on the main
        // thread, where the animation must start; getView() has to be non-null by then.
        Thread t = new Thread() {
            @Override
            public void run() {
                Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                shake.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Resets the PIN once more when the shake ends, so the slots are empty
                        // even if input arrived during the animation.
                        PinCodeBaseFragment.this.resetPin();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                View row = getView().findViewById(R.id.pin_code_row);
                row.startAnimation(shake);
            }
        };
        getActivity().runOnUiThread(t);
    }

    // Posts to the bus only when the SDK is enabled, measuring the call time
    public static void postToBus(Bus bus, Object event) {
        // When the SDK check fails, the event is dropped without notice; otherwise the timing
        // measure brackets only the bus.post call.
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
