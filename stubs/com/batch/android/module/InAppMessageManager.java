// Stand-in for Batch's InAppMessageManager (Batch SDK is not served): tracks the in-app message on screen; actions go nowhere.
package com.batch.android.module;

import android.content.Context;

import com.batch.android.BatchMessage;
import com.batch.android.messaging.model.CTA;
import com.batch.android.messaging.model.MessageModel;

public class InAppMessageManager {
    private static final InAppMessageManager INSTANCE = new InAppMessageManager();
    private MessageModel shownMessage;

    public static InAppMessageManager getInstance() {
        return INSTANCE;
    }

    public void show(MessageModel message) {
        shownMessage = message;
    }

    public void dismiss(MessageModel message) {
        if (shownMessage == message) {
            shownMessage = null;
        }
    }

    public void cancel(MessageModel message) {
        dismiss(message);
    }

    public void onAction(MessageModel message, int index, String action) {
    }

    public void showAction(Context context, BatchMessage message, CTA cta) {
    }

    public MessageModel getShownMessage() {
        return shownMessage;
    }
}
