/*
 * Carries one pending action and its data. The action string is fixed at construction, the
 * optional details are set through chained setters, and the handled flag records that the action
 * was acted on.
 */
package com.renrofen.textme3.action.pending;

import com.renrofen.textme3.database.gen.Attachment;
import com.renrofen.textme3.navigation.model.PendingFragment;

/**
 * An action a deep link or notification asked for (its name, the phone number or product it is
 * about), with the draft (text, attachment) or call a conversation should start with.
 */
public class ActionPendingFragment extends PendingFragment {

    private String action;
    private String phoneNumber;
    private String productId;
    private String text;
    private Attachment attachment;
    private boolean pendingCall;
    private boolean handled;

    public ActionPendingFragment(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    /**
     * Setters return this so a request builds in one chain, for example new
     * ActionPendingFragment(a).setPhoneNumber(n).setText(t).
     */
    public ActionPendingFragment setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public ActionPendingFragment setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public String getProductId() {
        return productId;
    }

    public ActionPendingFragment setText(String text) {
        this.text = text;
        return this;
    }

    public String getText() {
        return text;
    }

    public ActionPendingFragment setAttachment(Attachment attachment) {
        this.attachment = attachment;
        return this;
    }

    public Attachment getAttachment() {
        return attachment;
    }

    public ActionPendingFragment setPendingCall(boolean pendingCall) {
        this.pendingCall = pendingCall;
        return this;
    }

    public boolean isPendingCall() {
        return pendingCall;
    }

    /**
     * Shows the inbox.
     */
    public boolean isShowInbox() {
        // Exact match only: "inbox" is true here, while "inbox_x" is not.
        return "inbox".equals(action);
    }

    /**
     * An action the inbox carries out (on a conversation).
     */
    public boolean isInboxAction() {
        // Prefix test: "inbox_x" is true, but plain "inbox" is false because it lacks the
        // underscore. A null action makes both tests false.
        return action != null && action.startsWith("inbox_");
    }

    public boolean isHandled() {
        return handled;
    }

    /**
     * Unlike the other setters it returns nothing, so it cannot end a chain.
     */
    public void setHandled(boolean handled) {
        this.handled = handled;
    }
}
