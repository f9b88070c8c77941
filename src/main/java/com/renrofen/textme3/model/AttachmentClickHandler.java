/*
 * Acts on a tap on a message's attachment. The constructor fixes the list position, the view that
 * anchors a snackbar, an optional progress bar and an action type. setMessage must be called
 * before execute, which stores the activity as context and then, for a sent message, dials the
 * number, opens a map, opens a link or opens media. Media not yet on disk is downloaded while this
 * object listens on the call bus, and attachmentLoaded opens it once the matching download event
 * arrives. resolveUrl relies on the context that execute sets.
 */
package com.renrofen.textme3.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.squareup.otto.Subscribe;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.database.DatabaseManager;
import com.renrofen.textme3.database.gen.Attachment;
import com.renrofen.textme3.database.gen.Conversation;
import com.renrofen.textme3.database.gen.Message;

import java.io.File;
import java.io.InvalidObjectException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AttachmentClickHandler {

    private static final String logTag = AttachmentClickHandler.class.getCanonicalName();

    private View anchorView = null;
    /**
     * Chooses the branch in execute: 1 is media, 2 location, 3 link and 5 call; any other value
     * does nothing for a sent message.
     */
    private int actionType;
    private Message message;
    private int position;
    /**
     * The message's first attachment, set by execute or resolveUrl and read again by
     * attachmentLoaded after the download finishes.
     */
    private Attachment attachment;
    private ProgressBar progressBar;
    /**
     * Set only by execute; attachmentLoaded and resolveUrl read it.
     */
    private Context context;

    public AttachmentClickHandler(int position, View anchorView, ProgressBar progressBar, int actionType) {
        this.position = position;
        this.progressBar = progressBar;
        this.anchorView = anchorView;
        this.actionType = actionType;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return this.position;
    }

    public View getAnchorView() {
        return anchorView;
    }

    public AttachmentClickHandler setMessage(Message message) {
        this.message = message;
        return this;
    }

    public void execute(final Activity activity) {

        // Stored first so that attachmentLoaded can still open the file after execute has
        // returned.
        this.context = activity;

        if (message == null) {
            Log.e(logTag, "message must not be null");
            return;
        }

        // A failed message gets a snackbar offering resend instead of the attachment action;
        // tapping resend posts a MessageEvent for the same message on the call bus.
        if (message.isFailed()) {

            Snackbar
                    .make(this.anchorView, R.string.message_not_sent, Snackbar.LENGTH_LONG)
                    .setAction(R.string.resend, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TextMeUp.getCallBus().post(new MessageEvent(message));
                        }
                    }).show();

        } else {

            // Only the first attachment is used; if the list is null or empty, the field keeps any
            // earlier value.
            if (message.getAttachments() != null && message.getAttachments().size() > 0) {
                this.attachment = message.getAttachments().get(0);
            }


            switch (actionType) {

                // Call the message's phone number
                case 5:
                    // No call is started when the number is missing or is the user's own number.
                    if (message.getPhoneNumber() != null && !message.getPhoneNumber().isOwnNumber(context)) {

                        Conversation conversation = DatabaseManager.getInstance(activity).getConversationDao().load(message.getConversationId());

                        TextMeUp.getCallBus().post(
                                new OutboundCallEvent(conversation)
                                        .setOrigin("from_convo")
                                        .setPhoneNumber(message.getPhoneNumber()));
                    }
                    break;

                // Open the location in a map
                case 2:
                    if (this.attachment != null && activity != null) {

                        String url = null;

                        try {
                            // Example: latitude 1.5, longitude 2.5 and name "Cafe" build
                            // "geo:1.5,2.5?q=1.5,2.5(Cafe)"; the name is URL-encoded, so a space
                            // in it becomes "+".
                            url = "geo:" + this.attachment.getLatitude() + "," + this.attachment.getLongitude();
                            url += ("?q=" + this.attachment.getLatitude() + "," + this.attachment.getLongitude());

                            String name = this.attachment.getProperty("name");

                            if (name != null) {
                                url += ("(" + URLEncoder.encode(name, "UTF-8") + ")");
                            }

                        } catch (InvalidObjectException | UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        activity.startActivity(mapIntent);
                    } else {
                        Log.e(logTag, "Attachment and/or activity are null");
                    }
                    break;

                // Open the link
                case 3:
                    if (this.attachment != null && this.attachment.getUrl() != null && activity != null) {

                        String url = this.attachment.getUrl();

                        // Offer wall
                        if (url.startsWith("http://links.example/p?a=offerwall&m=app")) {
                            // Three link prefixes are rewritten to the app's own URL scheme. The
                            // refill prefix is tested before the shorter welcome prefix, because
                            // that shorter prefix also matches refill links and would send them to
                            // the offer wall.
                            url = context.getString(R.string.url_scheme) + "://?action=offerwall";
                        /* Refill */
                        } else if (url.startsWith("http://links.example/welcomeft")) {
                            url = context.getString(R.string.url_scheme) + "://?action=refill";
                        /* Offer wall */
                        } else if (url.startsWith("http://links.example/welcome")) {
                            url = context.getString(R.string.url_scheme) + "://?action=offerwall";
                        } else {
                            // Check url starting with www. or https:// http://...
                            url = normalizeUrl(url);
                        }

                        // Any other link has already been normalized here; a failure to start the
                        // activity, such as no app handling the URI, is logged rather than thrown.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                        try {
                            activity.startActivity(browserIntent);

                        } catch (Exception ex) {
                            Log.e(logTag, ex.getMessage());
                            ex.printStackTrace();
                        }
                    } else {
                        Log.e(logTag, "Attachment and/or activity are null");
                    }

                    break;

                // Open the media, downloading it first if needed
                case 1:

                    if (this.attachment != null) {

                        if (attachment.isImage() || attachment.isVideo()) {

                            // Opens the file if it already exists at the attachment's local path;
                            // otherwise it downloads it first.
                            File localAttachment = new File(this.attachment.getLocalPath(activity));
                            if (localAttachment.exists()) {
                                if(activity != null) {
                                    // File found
                                    this.attachment.open(activity);
                                }
                            } else {

                                // Stays visible until attachmentLoaded hides it when the matching
                                // download event arrives.
                                if(progressBar != null) {
                                    progressBar.setVisibility(View.VISIBLE);
                                }

                                try {
                                    // Registers before the download starts so that
                                    // attachmentLoaded can receive its completion event; any error
                                    // from registering is ignored.
                                    TextMeUp.getCallBus().register(this);
                                } catch(Exception ex) {
                                }

                                if(activity != null) {
                                    // Trigger download
                                    this.attachment.download(activity);
                                }
                            }
                        }
                    } else {
                        Log.e(logTag, "Attachment is null");

                    }

                    break;

            }
        }
    }

    @Subscribe
    // Get notified when attachment is ready
    public void attachmentLoaded(AttachmentDownloadedEvent event) {
        // The bus calls this for each download event while this handler is registered. Events with
        // no id, or for another attachment, are ignored, and the handler keeps waiting.
        if (event.getAttachment() != null && attachment != null && event.getAttachment().getId() != null && event.getAttachment().getId().equals(attachment.getId())) {

            try {
                // Unregisters before opening so later download events no longer reach this
                // handler; an error because it was not registered is ignored.
                TextMeUp.getCallBus().unregister(this);
            } catch(Exception ex) {
                /* Was not registered */
            }

            if(progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

            if(context != null) {
                this.attachment.open(context);
            }
        }
    }

    public int getActionType() {
        return actionType;
    }


    /**
     * Returns the first attachment's URL, or null when there is no attachment or URL. The three
     * known prefixes are rewritten to the app scheme as in execute, but other links are not
     * normalized. message must be set, and when a prefix matches, context must already have been
     * set by execute.
     */
    public String resolveUrl() {

        if (message.getAttachments() != null && message.getAttachments().size() > 0) {
            this.attachment = message.getAttachments().get(0);
        }

        String url = null;

        if (this.attachment != null && this.attachment.getUrl() != null) {

            url = this.attachment.getUrl();

            // Offer wall
            if (url.startsWith("http://links.example/p?a=offerwall&m=app")) {
                url = context.getString(R.string.url_scheme) + "://?action=offerwall";
            /* Refill */
            } else if (url.startsWith("http://links.example/welcomeft")) {
                url = context.getString(R.string.url_scheme) + "://?action=refill";
            /* Offer wall */
            } else if (url.startsWith("http://links.example/welcome")) {
                url = context.getString(R.string.url_scheme) + "://?action=offerwall";
            }

        }

        return url;
    }

    public String normalizeUrl(String url) {

        if (url == null) {
            return url;
        }

        if (!url.startsWith("www.") && !url.startsWith("http://") && !url.startsWith("https://")) {
            // Prefix "www." when there is neither a scheme nor "www."
            url = "www." + url;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }

        return url;
    }
}
