// Stand-in for Batch's MessageModel (Batch SDK is not served): the base of in-app message models.
package com.batch.android.messaging.model;

import java.io.Serializable;

public abstract class MessageModel implements Serializable {
    public String messageIdentifier;
}
