/*
 * Base RecyclerView row for one chat message: it looks up its child views once, then bind fills
 * them from a Message, setting the sender picture, the body text with emoji-only sizing and links,
 * and a timestamp that can carry the sender's name in groups. The adapter makes separate calls for
 * delivery status, selection mode and bubble colour. Clicks and long clicks become events on the
 * call bus, carrying the adapter position. setBackground stores the colour that setTextColorRes
 * checks, so the bubble colour must be set first for the content-colour rule to see it.
 */
package com.renrofen.textme3.adapter.attachment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.util.ColorSet;
import com.renrofen.sdk.util.DrawableUtils;
import com.renrofen.sdk.util.Linkifier;
import com.renrofen.sdk.util.support.color.ColorHelper;
import com.renrofen.sdk.widget.HeadView;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.model.AttachmentClickHandler;
import com.renrofen.textme3.model.CodeHolder;
import com.renrofen.textme3.widget.CornerRadiusDrawable;
import com.renrofen.textme3.database.gen.Attachment;
import com.renrofen.textme3.database.gen.Contact;
import com.renrofen.textme3.database.gen.Message;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    private static final String TAG = "b";
    /**
     * Each view may be null when the row layout lacks that id, because findViewById returns null
     * then; the null checks in bind, updateStatus and updateSelection depend on this.
     */
    final View backgroundView;
    final TextView contentText;
    final HeadView profilePicture;
    final TextView statusText;
    final TextView timestampText;
    private final ImageView selectBox;
    private Message message;
    private ColorSet colorSet;
    private int backgroundColor;
    private Context context;
    /**
     * Stays 0 with the three-argument constructor; it is forwarded in each click event and printed
     * by toString.
     */
    private int clickType = 0;
    /**
     * Both constructors set this to null and this class never assigns it, so click events carry
     * whatever a subclass puts here.
     */
    ProgressBar progressBar;

    /**
     * Both constructors do the same lookups and listener setup; this one leaves clickType at its
     * default.
     */
    public MessageViewHolder(@NonNull Context context, @NonNull View v, @NonNull final ColorSet colorSet) {
        super(v);
        this.context = context;
        this.colorSet = colorSet;

        backgroundView = v.findViewById(R.id.background);
        contentText = (TextView) v.findViewById(R.id.message_content);
        profilePicture = (HeadView) v.findViewById(R.id.profile_picture);
        statusText = (TextView) v.findViewById(R.id.message_status);
        timestampText = (TextView) v.findViewById(R.id.message_timestamp);
        selectBox = (ImageView) v.findViewById(R.id.select_box);
        progressBar = null;

        // Listening on the root view makes the whole row, not one child, receive taps and long
        // presses.
        v.setOnClickListener(this);
        v.setOnLongClickListener(this);
    }

    public MessageViewHolder(@NonNull Context context, @NonNull View v, @NonNull final ColorSet colorSet, int clickType) {
        super(v);
        this.clickType = clickType;
        this.context = context;
        this.colorSet = colorSet;

        backgroundView = v.findViewById(R.id.background);
        contentText = (TextView) v.findViewById(R.id.message_content);
        profilePicture = (HeadView) v.findViewById(R.id.profile_picture);
        statusText = (TextView) v.findViewById(R.id.message_status);
        timestampText = (TextView) v.findViewById(R.id.message_timestamp);
        selectBox = (ImageView) v.findViewById(R.id.select_box);
        progressBar = null;

        v.setOnClickListener(this);
        v.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        postEvent(TextMeUp.getCallBus(), new AttachmentClickHandler(getAdapterPosition(), v, progressBar, clickType));
    }

    @Override
    public boolean onLongClick(View v) {

        postEvent(TextMeUp.getCallBus(), new CodeHolder(getAdapterPosition()));

        return true;
    }

    private String getStatusText(Message message) {

        String status;

        // The stored status int is used as an index into Message.Status.values(), so it must match
        // the enum's declaration order. Statuses without a string resource fall back to the
        // constant's name.
        switch (Message.Status.values()[message.getStatus()]) {
            case TOO_LONG:
                status = context.getString(R.string.message_too_long);
                break;
            case SENT:
                status = context.getString(R.string.sent);
                break;
            case RECEIVED:
                status = context.getString(R.string.delivered);
                break;
            case READ:
                status = context.getString(R.string.read);
                break;
            case SENDING:
                status = context.getString(R.string.sending);
                break;
            default:
                status = Message.Status.values()[message.getStatus()].toString();
        }

        return status;
    }

    public void updateStatus(Message message, boolean isNew, boolean isLastMessage) {

        if (statusText != null) {
            // The status line appears only for a new message or one with a send or delivery error;
            // otherwise it is hidden.
            if (isNew || message.hasSendError() || message.hasDeliveryError()) {

                String status = "";

                // Messages from someone other than the current user, and call messages, get no
                // status word, only the date when they are the last message.
                if ((message.getSender() != null && !message.getSender().isCurrentUser(context)) || message.getCall() != null) {
                    status = "";
                } else {
                    status = getStatusText(message);
                }

                // For the last message, the current user's message with status SENT reads as the
                // sent string, " - ", then the full date and time. With an empty status, only the
                // date remains.
                if (isLastMessage) {
                    String date = DateFormat.getDateTimeInstance().format(message.getDate());

                    if (status.length() > 0) {
                        status += " - ";
                    }
                    status += date;
                }

                // GONE rather than INVISIBLE, so an empty status takes no room in the row.
                statusText.setVisibility(status.length() > 0 ? View.VISIBLE : View.GONE);
                statusText.setText(status);

                if (!message.hasSendError() && !message.hasDeliveryError()) {
                    statusText.setTextColor(ColorHelper.getColor(context, R.color.black_light));
                } else {
                    statusText.setTextColor(ColorHelper.getColor(context, R.color.red));
                }

            } else {
                statusText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A selected row shows a check icon tinted with the colour set's blue, and an unselected row
     * shows the grey empty circle. In select mode, the profile picture turns INVISIBLE and keeps
     * its space while the box is shown.
     */
    public void updateSelection(boolean recyclerInSelectMode, boolean selected) {
        if (selectBox != null) {
            if (selected) {
                Drawable blueBox =
                        DrawableUtils.tintDrawable(DrawableUtils.getDrawableCompat(context, R.drawable.ic_check_circle_white_24px), ColorHelper.getColor(context, colorSet.getBlue()));
                selectBox.setImageDrawable(blueBox);
            } else {
                selectBox.setImageResource(R.drawable.ic_radio_button_off_grey_700_24dp);
            }

            selectBox.setVisibility(recyclerInSelectMode ? View.VISIBLE : View.GONE);
        }
        if (profilePicture != null) {
            profilePicture.setVisibility(recyclerInSelectMode ? View.INVISIBLE : View.VISIBLE);
        }
    }


    // A high surrogate and its pair count as a single emoji
    public boolean isEmojiOnly(String message, int limit) {

        // Below API level 19, every message counts as not emoji-only, so the large-text branch in
        // bind never runs there.
        if (Build.VERSION.SDK_INT < 19)
            return false;

        int emojiLength = 0;

        // An empty string passes the loop and returns true. A character in the Emoticons block, or
        // a high surrogate whose next char is then skipped, counts as one emoji. Any other
        // character, including a space, returns false. With limit 4, four emoji pass and a fifth
        // returns false.
        for (int i = 0; i < message.length(); i++) {
            if (Character.UnicodeBlock.of(message.charAt(i)) == Character.UnicodeBlock.EMOTICONS
                    || Character.UnicodeBlock.of(message.charAt(i)) == Character.UnicodeBlock.HIGH_SURROGATES) {

                emojiLength++;

                if (Character.UnicodeBlock.of(message.charAt(i)) == Character.UnicodeBlock.HIGH_SURROGATES) {
                    i += 1;
                }

                if(emojiLength > limit) {
                    return false;
                }

            } else {
                return false;
            }
        }

        return true;

    }

    /**
     * When the second flag is true, timestamps of messages from other people get the sender's
     * display name and a bullet in front.
     */
    public void bind(@NonNull Message message, boolean isGroup){
        // Kept here only for toString.
        this.message = message;

        Contact sender = message.getSender();
        if(sender != null) {
            if(profilePicture != null) {
                if(context != null) {
                    sender.loadPictureInto(context, profilePicture);
                    if(profilePicture != null) {
                        // The border uses the colour set's red, or colorPrimary when no colour set
                        // was given.
                        profilePicture.setBorderColorResource(colorSet == null ? R.color.colorPrimary : colorSet.getRed());
                    }
                } else {
                    Log.e(TAG, "Unable to log contact picture -> context is null");
                }
            }
        } else {
            Log.i(TAG, "Message sender is null");
        }

        if (message.getBody() != null && message.getBody().length() > 0 && contentText != null) {

            // The body is hidden only when the first attachment is previewable and the body either
            // equals that attachment's URL, ignoring case, or is only whitespace. No attachments,
            // or a first attachment that cannot be previewed, always show the body.
            if (message.getAttachments() == null || message.getAttachments().size() <= 0 || !((Attachment) message.getAttachments().get(0)).isPreviewable() || (!message.getBody().equalsIgnoreCase(((Attachment) message.getAttachments().get(0)).getUrl()) && (message.getBody().replaceAll("\\s", "").length() != 0))) {
                // Up to four emoji are drawn at 40sp in black; other text uses 14sp and keeps
                // whatever colour was set on the view before.
                if(isEmojiOnly(message.getBody(), 4)) {
                    contentText.setText(message.getBody());
                    contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
                    contentText.setTextColor(Color.BLACK);
                } else {
                    contentText.setText(message.getBody());
                    contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }

                // Links are applied after the text and size are set, so they are built from the
                // current body.
                Linkifier.linkTextView(contentText , 15);

                contentText.setVisibility(View.VISIBLE);
            } else {
                contentText.setVisibility(View.GONE);
            }
        } else if(contentText != null) {
            contentText.setVisibility(View.GONE);
        }

        if (timestampText != null) {
            Date date = message.getDate();
            if (date != null) {
                String group = "";
                // In a group, a message from another member sent today at 15:07 reads as the name,
                // a bullet, then "Today, 3:07 PM". In an English locale, older days read like "Mar
                // 4, 3:07 PM". The current user's own messages never get the prefix.
                if(isGroup && sender != null && !(sender.isCurrentUser(context))) {
                    group = (sender.getDisplayName(context) + " \u2022 ");
                }
                if (DateUtils.isToday(date.getTime())) {
                    setTimestamp(group + "Today, " + new SimpleDateFormat("h:mm a", Locale.getDefault()).format(date));
                } else {
                    setTimestamp(group + new SimpleDateFormat("MMM d, h:mm a", Locale.getDefault()).format(date));
                }
            } else {
                Log.e(TAG, "Date is null");
            }
        }

    }

    private void setTimestamp(@NonNull String timestamp) {
        this.timestampText.setText(timestamp);
    }

    public Context getContext() {
        return context;
    }

    public void setBackground(int color, boolean border) {
        // The colour is stored even when there is no background view, because setTextColorRes
        // reads it.
        backgroundColor = color;
        if(backgroundView != null) {
            DrawableUtils.setBackgroundCompat(backgroundView, new CornerRadiusDrawable(color, border));
        } else {
            Log.e(TAG, "BackgroundView is null");
        }
    }
    public void setBackground(int color) {
        backgroundColor = color;
        if(backgroundView != null) {
            DrawableUtils.setBackgroundCompat(backgroundView, new CornerRadiusDrawable(color));
        } else {
            Log.e(TAG, "BackgroundView is null");
        }
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * The timestamp always takes the given colour. The body takes it only when no background was
     * set (0) or the background is white, so text on a coloured bubble keeps its own colour.
     */
    public void setTextColorRes(@ColorRes int color) {

        if (timestampText != null) {
            timestampText.setTextColor(context.getResources().getColor(color));
        }

        if (getBackgroundColor() == 0 || getBackgroundColor() == context.getResources().getColor(R.color.white)) {
            if (contentText != null) {
                contentText.setTextColor(context.getResources().getColor(color));
            }
        }

    }

    public TextView getTimestampView() {
        return timestampText;
    }

    public HeadView getProfilePictureView() {
        return profilePicture;
    }

    public TextView getContentView() {
        return contentText;
    }

    @Override
    public String toString() {
        // Includes the bound message's own toString, which is null before the first bind.
        return getClass().getSimpleName() + " {Message = "+message+" BackgroundColor = "+backgroundColor+" ClickType = " + clickType +"}";
    }

    // Posts the event on the bus only when the Otto SDK is enabled, measuring the call
    public static void postEvent(com.squareup.otto.Bus bus, Object event) {
        // The debug line is logged even when the post is skipped. The Otto bus is posted to only
        // when the SDK check passes, and the measurement brackets only the bus.post call.
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        bus.post(event);
        instance.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }
}
