/*
 * Builds a dialog listing the user's own numbers. When one is tapped, it fills a
 * StartConversationRequest with the recipients, the chosen number, the text-or-call mode and any
 * pending content, then hands it to ConversationApi.startConversation. chooseNumber is the form
 * without content and passes null text and attachment, which start then skips. The answer arrives
 * later on the bus from getBus(), not through these methods. Only static members and a private
 * constructor exist, so the class is never instantiated.
 */
package com.renrofen.textme3.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.api.conversation.ConversationApi;
import com.renrofen.textme3.api.conversation.request.StartConversationRequest;
import com.renrofen.textme3.database.gen.Attachment;
import com.renrofen.textme3.database.gen.PhoneNumber;

import java.util.ArrayList;
import java.util.List;

/**
 * Starting a text or a call when the user owns several numbers: the user first picks the number
 * the conversation goes out from.
 */
public class ConversationAction {

    /** What the pricing selector is opened for. */
    public enum Mode {
        TEXT, CALL
    }

    /** What the pricing selector prices. */
    public enum Type {
        TEXT, CALL
    }

    /** What starts once a number is picked. */
    public enum ActionType {
        TEXT, CALL
    }

    private ConversationAction() {
    }

    public static void chooseNumber(Activity activity, ArrayList<String> recipients, List<PhoneNumber> myPhoneNumbers,
                                    ActionType actionType) {
        chooseNumberWithContent(activity, recipients, myPhoneNumbers, actionType, null, null);
    }

    /**
     * Lists the user's numbers; the one picked starts the conversation with the given text and
     * attachment (a call when actionType is CALL).
     */
    public static void chooseNumberWithContent(final Activity activity, final ArrayList<String> recipients,
                                               final List<PhoneNumber> myPhoneNumbers, final ActionType actionType,
                                               final String text, final Attachment attachment) {
        // Labels are built in list order, so the dialog index which is also the index into
        // myPhoneNumbers; the list must not change while the dialog is open. An empty list shows a
        // dialog with only the title and Cancel.
        String[] labels = new String[myPhoneNumbers.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = myPhoneNumbers.get(i).getDisplayNumber();
        }
        // Cancel has no listener, so it only closes the dialog and no request is made.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.my_numbers)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        start(activity, recipients, myPhoneNumbers.get(which), actionType, text, attachment);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static void start(Activity activity, ArrayList<String> recipients, PhoneNumber phoneNumber,
                              ActionType actionType, String text, Attachment attachment) {
        StartConversationRequest request = new StartConversationRequest(activity, TextMeUp.getBus())
                .setRecipients(recipients);
        // Only CALL sets the call mode and asks the call to start by itself; every other action
        // type opens a text conversation.
        if (actionType == ActionType.CALL) {
            request.setMode(StartConversationRequest.Mode.CALL).setStartCall(true);
        } else {
            request.setMode(StartConversationRequest.Mode.TEXT);
        }
        request.setPhoneNumber(phoneNumber);
        // Null text or attachment is left unset, so those request fields keep their initial null.
        if (text != null) {
            request.setText(text);
        }
        if (attachment != null) {
            request.setAttachment(attachment);
        }
        ConversationApi.startConversation(request);
    }
}
