/*
 * Concrete PIN screen whose mode decides what a finished four-digit entry does. Mode 0 asks for
 * the PIN twice and stores it if both match; mode 1 checks the stored PIN and clears it; mode 2
 * checks it and then switches to mode 0 so a new PIN can be set. Each branch ends in resetPin.
 * Success in modes 0 and 1 also closes the screen through onBackPressed and posts an analytics
 * event, and failures shake the digit row.
 */
package com.renrofen.sdk.applock.fragment;

import android.widget.TextView;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Bus;
import com.renrofen.sdk.base.application.AbstractBaseApplication;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.model.AnalyticsEvent2;

public class PinCodeSetupFragment extends PinCodeBaseFragment {

    public static final String TAG2 = "b";
    /**
     * First of the two mode-0 entries; null means the next PIN is treated as the first entry.
     */
    private String firstPin = null;
    /**
     * With the default of -1, no case in onPinEntered matches, so a finished PIN is ignored and
     * the keys stay disabled.
     */
    private int mode = -1;

    public static PinCodeSetupFragment newInstance() {
        PinCodeSetupFragment view = new PinCodeSetupFragment();
        view.firstPin = null;
        return view;
    }


    /**
     * Returns this so it can be chained after newInstance; it must be called before a PIN is
     * finished.
     */
    public PinCodeSetupFragment setMode(int mode) {
        this.mode = mode;
        return this;
    }

    @Override
    protected void onPinEntered(String pinCode) {
        // 0: set up a new passcode, 1: verify to disable, 2: verify before changing
        switch (mode){
            case 0:
                if(firstPin == null){
                    ((TextView) getView().findViewById(R.id.top_message)).setText(R.string.passcode_re_enter_passcode);
                    firstPin = pinCode;
                    this.resetPin();
                } else {
                    // A match stores the PIN and closes the screen; a mismatch drops firstPin, so
                    // both entries must be typed again.
                    if(pinCode.equals(firstPin)){
                        AbstractBaseApplication.getAppLockManager().setPassCode(pinCode);
                        getActivity().onBackPressed();
                        this.resetPin();
                        postToBus(TextMeUp.getAdBus(), new AnalyticsEvent2("passcode").putBoolean("enabled", true));
                    } else {
                        firstPin = null;
                        messageView.setText(R.string.passcode_enter_passcode);
                        // The shake's own resetPin runs later; the call after it clears the slots
                        // right away.
                        this.showErrorShake();
                        this.resetPin();
                    }
                }
                break;
            case 1:
                if(AbstractBaseApplication.getAppLockManager().checkPassCode(pinCode)){
                    AbstractBaseApplication.getAppLockManager().clearPassCode();
                    getActivity().onBackPressed();
                    this.resetPin();
                    postToBus(TextMeUp.getAdBus(), new AnalyticsEvent2("passcode").putBoolean("enabled", false));
                } else {
                    this.showErrorShake();
                    this.resetPin();
                }
                break;
            case 2:
                if(AbstractBaseApplication.getAppLockManager().checkPassCode(pinCode)){
                    messageView.setText(R.string.passcode_enter_passcode);
                    // After the old PIN checks out, the next four digits are handled as a first
                    // mode-0 entry, because firstPin is still null.
                    this.mode = 0;
                    this.resetPin();
                } else {
                    this.showErrorShake();
                    this.resetPin();
                }
                break;
        }

    }

    // Posts to the bus only when the SDK is enabled, measuring the call time
    public static void postToBus(Bus bus, Object event) {
        // Duplicates the base class helper and hides it for calls made inside this class; the
        // behaviour is the same.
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
