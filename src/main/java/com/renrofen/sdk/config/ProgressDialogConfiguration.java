/*
 * Fluent request that describes a progress dialog: a sender tag, a message given as text or as a
 * string resource id, and a dismiss flag. Each setter returns this, so calls chain.
 */
package com.renrofen.sdk.config;

public class ProgressDialogConfiguration {

    private String progressMessage = null;
    /**
     * 0 is the unset value; it stays 0 until show or setProgressMessageId supplies a resource id.
     */
    private int progressMessageId = 0;
    private String senderTag = null;
    private boolean dismissed = false;

    public ProgressDialogConfiguration(String senderTag) {
        this.senderTag = senderTag;
    }

    public ProgressDialogConfiguration dismiss() {
        this.dismissed = true;
        return this;
    }

    /**
     * Asks for the dialog shown with the message of this string resource.
     */
    public ProgressDialogConfiguration show(int dialogMessageId) {
        // show only records the resource id and does not clear dismissed, so dismiss().show(id)
        // reports both.
        return setProgressMessageId(dialogMessageId);
    }

    public ProgressDialogConfiguration setProgressMessage(String dialogMessage) {
        this.progressMessage = dialogMessage;
        return this;
    }

    public ProgressDialogConfiguration setProgressMessageId(int dialogMessageId) {
        this.progressMessageId = dialogMessageId;
        return this;
    }

    public String getProgressMessage() {
        return progressMessage;
    }

    public int getProgressMessageId() {
        return progressMessageId;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    @Override
    public String toString() {
        // senderTag appears only here, since the class has no getter for it.
        return "ProgressDialogConfiguration{" +
                "DisMiss = " + dismissed +
                ", ProgressDialogMessage ='" + progressMessage + '\'' +
                ", ProgressDialogMessageId = " + progressMessageId +
                ", SenderTag= '" + senderTag + '\'' +
                '}';
    }
}
