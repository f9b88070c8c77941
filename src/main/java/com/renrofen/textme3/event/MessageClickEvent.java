/*
 * Describes a tap on a message in a list. It holds the list position and, once setMessage is
 * called, the message itself; open() acts on that message's first attachment.
 */
package com.renrofen.textme3.event;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.renrofen.textme3.database.gen.Attachment;
import com.renrofen.textme3.database.gen.Message;

import java.io.File;
import java.util.List;

public class MessageClickEvent {

    private int position;

    private Message message;

    public MessageClickEvent(int position) {
        this.position = position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public MessageClickEvent setMessage(Message message) {
        this.message = message;
        return this;
    }

    /**
     * Opens what the clicked message carries: a link in the browser, a downloaded file in its
     * viewer; a file not yet downloaded is fetched first. A message without attachment does nothing.
     */
    public void open(Activity activity) {
        // With no message set, or with a message that has no attachments, there is nothing to
        // open, so both cases return without doing anything.
        List<Attachment> attachments = message == null ? null : message.getAttachments();
        if (attachments == null || attachments.isEmpty()) {
            return;
        }
        // Only the first attachment is used; any further attachments are ignored.
        Attachment attachment = attachments.get(0);
        if (attachment.isLink()) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(attachment.getUrl())));
        } else if (new File(attachment.getLocalPath(activity)).exists()) {
            attachment.open(activity);
        } else {
            attachment.download(activity);
        }
    }
}
