// Stand-in for Batch's AlertMessage (Batch SDK is not served): the model of an alert-style in-app message.
package com.batch.android.messaging.model;

public class AlertMessage extends MessageModel {
    public String title;
    public String body;
    public String cancelLabel;
    public CTA acceptCTA;
}
