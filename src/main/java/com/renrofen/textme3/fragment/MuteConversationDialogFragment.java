/*
 * Shows a single-choice list of mute durations and applies the chosen one at once, either to a
 * conversation through a settings request or to a locally stored phone number record. The caller
 * sets a conversation or a phone number, and optionally a source, before showing it; only the
 * phone number and conversation id are written to the saved bundle. A tap turns the index into an
 * epoch-seconds string through computeMuteUntil, sends or stores it, dismisses, and, when a source
 * is set, posts an analytics event labelled by getDurationLabel. Both index switches read the same
 * index as the entries of R.array.mute_duration, so the three must stay in the same order.
 */
package com.renrofen.textme3.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.event.PhoneNumberEvent;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.api.request.ConversationSettingsRequest;
import com.renrofen.textme3.api.conversation.ApiRequests;
import com.renrofen.textme3.model.AnalyticsEvent2;
import com.renrofen.textme3.database.gen.Conversation;
import com.renrofen.textme3.database.gen.PhoneNumber;

public class MuteConversationDialogFragment extends DialogFragment {

    /**
     * Class tag
     */
    public final static String TAG = MuteConversationDialogFragment.class.getName();

    private String phoneNumber = null;

    private String conversationId = null;

    /**
     * Origin reported in the mute_convo analytics event; when null, no event is posted. It is not
     * saved in the bundle, so it is null after the fragment is recreated.
     */
    private String source;

    private Conversation conversation;

    /**
     * Copies the id out so it can be saved in the bundle; passing null keeps any earlier
     * conversationId.
     */
    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
        if (this.conversation != null) {
            conversationId = conversation.getConversationId();
        }
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys are read back in onCreateDialog.
        outState.putString("PHONE_NUMBER", phoneNumber);
        outState.putString("CONVERSATION_ID", conversationId);

        if (this != null)
            super.onSaveInstanceState(outState);
    }


    @Override

    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Only non-null saved values replace the fields, so values given through the setters are
        // not cleared by a bundle that lacks them.
        if (savedInstanceState != null) {
            if (savedInstanceState.getString("PHONE_NUMBER") != null) {
                this.phoneNumber = savedInstanceState.getString("PHONE_NUMBER");
            }
            if (savedInstanceState.getString("CONVERSATION_ID") != null) {
                this.conversationId = savedInstanceState.getString("CONVERSATION_ID");
            }
        }

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Mute this conversation for")
                .setSingleChoiceItems(R.array.mute_duration, -1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // The 'which' argument contains the index position
                        // of the selected item
                        String muteUntil = computeMuteUntil(which);

                        // A phone number takes priority: the conversation id is used only when no
                        // phone number was set, and having neither throws.
                        if (phoneNumber == null) {
                            if (conversationId == null) {
                                throw new RuntimeException("Conversation id is null");
                            }

                            // Change conversation properties
                            ApiRequests.dispatch(new ConversationSettingsRequest(getActivity(), TextMeUp.getCallBus())
                                    .setConversationId(conversationId)
                                    .setSetting(ConversationSettingsRequest.ConversationSetting.muted_until)
                                    .setExtra(muteUntil));

                            if (MuteConversationDialogFragment.this != null)
                                MuteConversationDialogFragment.this.dismiss();
                        } else {
                            // Update local phone number
                            PhoneNumber phoneNumberRecord = PhoneNumber.findByNumber(getContext(), phoneNumber);
                            // muteUntil is in epoch seconds, so it is multiplied by 1000 for the
                            // millisecond Date; e.g. index 1 at now = 1,000,000 s stores
                            // 1,003,600,000 ms. An index outside 0–5 gives null, and
                            // Long.parseLong then throws NumberFormatException.
                            phoneNumberRecord.setMutedUntil(new java.util.Date(Long.parseLong(muteUntil) * 1000));
                            // The updated record is broadcast as a PhoneNumberEvent for listeners
                            // on the event bus.
                            postToBus(TextMeUp.getEventBus(), new PhoneNumberEvent((phoneNumberRecord)));

                            if (MuteConversationDialogFragment.this != null)
                                MuteConversationDialogFragment.this.dismiss();
                        }

                        // Runs after either path, so both conversation and phone-number mutes are
                        // reported.
                        if (source != null) {
                            postToBus(TextMeUp.getEventBus(),
                                    new AnalyticsEvent2("mute_convo")
                                            .putString("from", source)
                                            .putString("duration", getDurationLabel(which)));
                        }
                    }
                });

        // Create the AlertDialog object and return it
        return builder.create();
    }

    /**
     * Posts the event on the bus only when the Otto SDK is enabled, measuring the call
     */
    public static void postToBus(com.squareup.otto.Bus bus, Object event) {
        // When the check fails, the event is dropped with no error and no fallback, so subscribers
        // never see it.
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        bus.post(event);
        stats.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }

    /**
     * Maps the same indices as computeMuteUntil to analytics labels; any other index yields null.
     */
    private String getDurationLabel(int which) {
        String durationLabel = null;


        switch (which) {
            case 0:
                durationLabel = "30m";
                break;
            case 1:
                durationLabel = "1h";
                break;
            case 2:
                durationLabel = "4h";
                break;
            case 3:
                durationLabel = "12h";
                break;
            case 4:
                durationLabel = "unlimited";
                break;
            case 5:
                durationLabel = "unmute";
                break;
        }

        return durationLabel;
    }

    /**
     * Returns the mute end as a decimal string of epoch seconds. Indices 0–3 add 1800, 3600, 14400
     * and 43200 seconds (30 minutes to 12 hours) to the current time, index 4 returns a fixed
     * value that does not depend on the current time, index 5 returns "0" for unmute, and any
     * other index returns null.
     */
    private String computeMuteUntil(int which) {
        String muteUntil = null;

        long tsLong = System.currentTimeMillis() / 1000;

        switch (which) {
            case 0:
                muteUntil = String.valueOf(tsLong + 1800);
                break;
            case 1:
                muteUntil = String.valueOf(tsLong + 3600);
                break;
            case 2:
                muteUntil = String.valueOf(tsLong + 14400);
                break;
            case 3:
                muteUntil = String.valueOf(tsLong + 43200);
                break;
            case 4:
                muteUntil = "31536000000";
                break;
            case 5:
                muteUntil = "0";
                break;
        }

        return muteUntil;
    }

    /**
     * Dismissing without a choice only logs; no mute is applied.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        Log.d(TAG, "Cancel");
    }
}
