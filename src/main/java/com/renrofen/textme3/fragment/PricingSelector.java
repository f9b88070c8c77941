/*
 * Builds a dialog that lists the user's phone numbers and, when one is tapped, sends a call or a
 * text from that number to the recipients. A caller either uses show, which shows a toast instead
 * when there are no numbers, or builds the selector with newInstance and the setters before
 * showing it. The setters only fill fields in memory. onSaveInstanceState therefore writes every
 * field to the bundle, and onCreateDialog reads them back when the system recreates the dialog. A
 * text also carries the pending text and attachment; a call leaves them off.
 */
package com.renrofen.textme3.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.adapter.ConversationAction;
import com.renrofen.textme3.api.conversation.ApiRequests;
import com.renrofen.textme3.api.request.OutgoingMessage;
import com.renrofen.textme3.database.gen.Attachment;
import com.renrofen.textme3.database.gen.PhoneNumber;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks which of the user's numbers a text or call goes out from, then sends it (with the pending
 * text and attachment of a text) from the picked number.
 */
public class PricingSelector extends DialogFragment {

    public static final String TAG = PricingSelector.class.getSimpleName();

    /**
     * setPhoneNumbers replaces this list without copying it, so the dialog's item indexes follow
     * the caller's list in its order.
     */
    private List<PhoneNumber> phoneNumbers = new ArrayList<>();
    /**
     * show and setRecipient always put a fresh list here, so later changes to the caller's list do
     * not reach the dialog.
     */
    private ArrayList<String> recipients = new ArrayList<>();
    /**
     * Stays TEXT unless show or setType changes it; send maps it onto the outgoing message's type.
     */
    private ConversationAction.Type type = ConversationAction.Type.TEXT;
    private String text;
    private Attachment attachment;

    public static PricingSelector newInstance() {
        return new PricingSelector();
    }

    /**
     * Offers the user's numbers for a call (or text) to the participants.
     */
    public static void show(FragmentActivity activity, ArrayList<String> participants, List<PhoneNumber> myNumbers, ConversationAction.Mode mode) {
        // A null or empty list would give a dialog with no items, so the user gets a toast
        // instead: the calling message in CALL mode, the texting message in every other mode.
        if (myNumbers == null || myNumbers.isEmpty()) {
            Toast.makeText(activity, mode == ConversationAction.Mode.CALL ? R.string.none_of_your_numbers_support_calling : R.string.none_of_your_numbers_support_texting, Toast.LENGTH_SHORT).show();
            return;
        }
        PricingSelector selector = newInstance();
        selector.setPhoneNumbers(myNumbers);
        // Set directly as a copy of all participants, because setRecipient would keep just one.
        selector.recipients = new ArrayList<>(participants);
        // Every mode other than CALL becomes TEXT.
        selector.setType(mode == ConversationAction.Mode.CALL ? ConversationAction.Type.CALL : ConversationAction.Type.TEXT);
        selector.show(activity.getSupportFragmentManager(), TAG);
    }

    public void setPhoneNumbers(List<PhoneNumber> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    /**
     * Drops any earlier recipients, so the selector then addresses this one alone.
     */
    public void setRecipient(String recipient) {
        recipients = new ArrayList<>();
        recipients.add(recipient);
    }

    public void setType(ConversationAction.Type type) {
        this.type = type;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copied into an ArrayList because the bundle stores parcelables only in that type, which
        // needs PhoneNumber to be Parcelable.
        outState.putParcelableArrayList("phone_numbers", new ArrayList<>(phoneNumbers));
        outState.putStringArrayList("recipients", recipients);
        // Enums are Serializable, so the type goes in as Serializable and onCreateDialog casts it
        // back.
        outState.putSerializable("type", type);
        outState.putString("text", text);
        outState.putParcelable("attachment", attachment);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A dialog recreated by the system (rotation, process restored) takes back its choices
        if (savedInstanceState != null) {
            phoneNumbers = savedInstanceState.getParcelableArrayList("phone_numbers");
            recipients = savedInstanceState.getStringArrayList("recipients");
            type = (ConversationAction.Type) savedInstanceState.getSerializable("type");
            text = savedInstanceState.getString("text");
            attachment = savedInstanceState.getParcelable("attachment");
        }
        // One label per number, in list order, so the tapped index picks the same entry from
        // phoneNumbers. For example, a number labelled Work with number 555 shows as "Work 555",
        // and an unlabelled one shows as "555".
        String[] labels = new String[phoneNumbers.size()];
        for (int i = 0; i < labels.length; i++) {
            PhoneNumber number = phoneNumbers.get(i);
            labels[i] = number.getLabel() != null ? number.getLabel() + " " + number.getNumber() : number.getNumber();
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.send_using)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        send(phoneNumbers.get(which));
                    }
                })
                .create();
    }

    /**
     * Builds the outgoing message on the activity and the app's call bus, from the chosen number
     * to all recipients, then hands it to dispatchOutgoing.
     */
    void send(PhoneNumber from) {
        OutgoingMessage outgoing = new OutgoingMessage(getActivity(), TextMeUp.getCallBus())
                .setType(type == ConversationAction.Type.CALL ? OutgoingMessage.MessageType.CALL : OutgoingMessage.MessageType.TEXT)
                .setRecipients(recipients)
                .setPhoneNumber(from);
        // Calls carry no text or attachment; a text passes on its text and attachment even when
        // they are null.
        if (type != ConversationAction.Type.CALL) {
            outgoing.setText(text);
            outgoing.setAttachment(attachment);
        }
        ApiRequests.dispatchOutgoing(outgoing);
    }
}
