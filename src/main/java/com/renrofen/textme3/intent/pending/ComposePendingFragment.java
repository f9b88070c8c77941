/*
 * A mutable holder for what an incoming intent asks to compose. Its setters return the same
 * object, so a caller can fill it in one chain. setDialNumber is the only way to make it a call
 * rather than a composition: it sets the number and the dial pad flag together, and
 * isDirectCompose and open both read that state. Fields never set stay null, and toString prints
 * all of them except the dial pad flag.
 */
package com.renrofen.textme3.intent.pending;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.renrofen.textme3.navigation.model.PendingFragment;

/**
 * A composition another app asked for: a recipient (sms:, tel:, a phone number), a text, an
 * image or a file to send. A number to call opens the dial pad.
 */
public class ComposePendingFragment extends PendingFragment {

    private Uri pendingUri;
    private Uri imageUri;
    private Uri attachmentUri;
    private String initialText;
    private String providedNumber;
    /**
     * Set only through setDialNumber, and never reset once set.
     */
    private boolean dialpadRequested;

    /**
     * Each setter returns this for chaining, as in new
     * ComposePendingFragment().setPendingUri(uri).setInitialText(text).
     */
    public ComposePendingFragment setPendingUri(Uri pendingUri) {
        this.pendingUri = pendingUri;
        return this;
    }

    public ComposePendingFragment setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
        return this;
    }

    public ComposePendingFragment setAttachmentUri(Uri attachmentUri) {
        this.attachmentUri = attachmentUri;
        return this;
    }

    public ComposePendingFragment setInitialText(String initialText) {
        this.initialText = initialText;
        return this;
    }

    /**
     * A number to call: the dial pad opens with it.
     */
    public ComposePendingFragment setDialNumber(String number) {
        this.providedNumber = number;
        this.dialpadRequested = true;
        return this;
    }

    public Uri getPendingUri() {
        return pendingUri;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public Uri getAttachmentUri() {
        return attachmentUri;
    }

    public String getInitialText() {
        return initialText;
    }

    public String getProvidedNumber() {
        return providedNumber;
    }

    public boolean isDialpadRequested() {
        return dialpadRequested;
    }

    /**
     * Composed in the app's own composer (anything but a call).
     */
    public boolean isDirectCompose() {
        // False exactly when setDialNumber was called, whatever else is set.
        return !dialpadRequested;
    }

    /**
     * Opens what is asked in another screen: the system dialer for a number to call.
     */
    public void open(Activity activity) {
        // Does nothing when no number was given, so a composition without one opens no screen
        // here.
        if (providedNumber != null) {
            // The number is encoded before it goes into the tel: uri, so characters such as + and
            // spaces survive parsing; "+1 555" becomes "tel:%2B1%20555".
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(providedNumber))));
        }
    }

    @Override
    public String toString() {
        return "ComposePendingFragment{pendingUri=" + pendingUri + ", imageUri=" + imageUri + ", attachmentUri=" + attachmentUri
                + ", initialText=" + initialText + ", providedNumber=" + providedNumber + '}';
    }
}
