/*
 * Feeds a conversation's messages to a RecyclerView, choosing one of fourteen view types for each
 * message by direction and content. getItemViewType sorts messages into incoming types 0–6 and
 * outgoing types 10–16 by attachment kind, location text, links and call info. onCreateViewHolder
 * and inflateItem turn a type into a layout and a holder, and onBindViewHolder fills it and picks
 * the bubble color. A selection list shared by toggleSelection, clearSelection and binding drives
 * a selection mode that shows timestamps and selection state on every row. Insert, update and
 * remove methods change the message list in place and send matching notify calls.
 */
package com.renrofen.textme3.adapter.conversation;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.util.ColorSet;
import com.renrofen.sdk.util.support.color.ColorHelper;
import com.renrofen.textme3.R;
import com.renrofen.textme3.adapter.attachment.AttachmentViewHolder;
import com.renrofen.textme3.adapter.attachment.CallMessageViewHolder;
import com.renrofen.textme3.adapter.attachment.LinkPreviewHolder;
import com.renrofen.textme3.adapter.attachment.LocationAttachmentCell;
import com.renrofen.textme3.adapter.attachment.MessageViewHolder;
import com.renrofen.textme3.adapter.attachment.SoundAttachmentCell;
import com.renrofen.textme3.database.gen.Attachment;
import com.renrofen.textme3.database.gen.Contact;
import com.renrofen.textme3.database.gen.Conversation;
import com.renrofen.textme3.database.gen.Message;
import com.renrofen.textme3.widget.CornerRadiusDrawable;
import com.renrofen.textme3.widget.SoundPlayer;

import java.util.ArrayList;
import java.util.List;

public class ConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "";
    private Context context;
    private ColorSet colors;
    private List<Message> messages;
    /**
     * Messages are matched with contains and remove, so by equals; release sets this list to null,
     * which is why every reader checks it first.
     */
    private List<Message> selected;
    private boolean dimmed = false;
    private boolean disableLinks = false;
    /**
     * Counts only selected messages that have text or whose first attachment is a link, so it can
     * be lower than getSelectionCount; hasTextSelection reads it.
     */
    private int selectedCount = 0;
    private Conversation conversation;
    /**
     * Each field keeps only the most recently created sound cell for its direction and is
     * overwritten whenever onCreateViewHolder makes another one.
     */
    private SoundAttachmentCell receiverSoundHolder = null;
    private SoundAttachmentCell senderSoundHolder = null;

    /**
     * A non-empty list is kept as given, so later inserts and removals change the caller's list
     * too; a null or empty one is replaced by a new ArrayList and the event is logged.
     */
    public ConversationAdapter(Context context, List<Message> messages, @Nullable Conversation conversation) {
        this.context = context;
        this.selected = new ArrayList<>();
        this.conversation = conversation;

        if (messages != null && messages.size() > 0) {
            this.messages = messages;
        } else {
            this.messages = new ArrayList<>();
            logToCrashlytics("No messages at adapter init -> create ArrayList");
        }
        Resources.Theme theme = context.getTheme();
        Log.d(TAG, theme.toString());
    }

    public void setColors(ColorSet colors) {
        this.colors = colors;
        notifyDataSetChanged();
    }

    // View types 0 - 6 use the left (incoming) layouts, 10 - 16 the right (outgoing) ones.
    @Override
    public int getItemViewType(int position) {
        // Checks run in a fixed order and the first match wins. For an incoming message with no
        // attachment whose text holds a location and a web address, the location check comes
        // first, so the result is 5, not 3.
        if (position >= 0 && position < getMessages().size()) {
            Message message = getMessages().get(position);

            // A null message or an out-of-range position falls back to 5, so these rows get a
            // location cell rather than an exception.
            if (message == null) { // Workaround to avoid crashes due to concurrent data modifications
                logToCrashlytics("Message is null at" + position);
                return 5;
            }

            Contact author = message.getSender();

            Attachment attachment = null;
            if (message.getAttachments() != null && message.getAttachments().size() > 0) {
                attachment = message.getAttachments().get(0);
            }

            // A message with no sender counts as outgoing, the same rule onBindViewHolder uses to
            // set its outgoing flag.
            if (author != null && !author.isCurrentUser(context)) {
                if (attachment != null) {
                    if (attachment.isLocation()) {
                        return 5;
                    }
                    if (attachment.isLink()) {
                        return 3;
                    }
                    if (attachment.isSticker()) {
                        return 2;
                    }
                    // Any attachment that is not a location, link, sticker, sound or voice note
                    // gets the generic attachment type 1.
                    if (!attachment.isSound() && !attachment.isVoiceNote()) {
                        return 1;
                    }
                    return 4;
                } else {
                    if (message.getText() != null && Attachment.isLocationText(message.getText())) {
                        return 5;
                    }
                    // find() matches a web address anywhere in the text, so a sentence that only
                    // contains one still gets the link type.
                    if (message.getText() != null && Patterns.WEB_URL.matcher(message.getText()).find()) { // Text exists and is an URL
                        return 3;
                    }
                    // Call info is checked only when there is no attachment and the text is
                    // neither a location nor a link.
                    if (message.getCallInfo() != null) { // Call message
                        return 6;
                    }
                    return 0;
                }
            } else {
                if (attachment != null) {
                    if (attachment.isLocation()) {
                        return 15;
                    }
                    if (attachment.isLink()) {
                        return 13;
                    }
                    if (attachment.isSticker()) {
                        return 12;
                    }
                    if (attachment.isSound() || attachment.isVoiceNote()) {
                        return 14;
                    }
                    return 11;
                } else {
                    if (message.getText() != null && Attachment.isLocationText(message.getText())) {
                        return 15;
                    }
                    if (message.getText() != null && Patterns.WEB_URL.matcher(message.getText()).find()) { // Text exists and is an URL
                        return 13;
                    }
                    if (message.getCallInfo() != null) { // Call message
                        return 16;
                    }
                    return 10;
                }
            }
        } else {// invalid position
            logToCrashlytics("invalid position" + position);
            return 5;
        }
    }

    public List<Message> getMessages() {
        return messages;
    }

    @Override
    public int getItemCount() {
        // messages is always set by the constructor; this check only guards against a null list.
        if (messages == null) {
            return 0;
        }
        return messages.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View initialView;
        // Every branch passes the same view type to inflateItem, so the layout and the holder
        // class always match; the holder gets the conversation's color set, or null if there is no
        // conversation, and an unknown type returns null.
        if (viewType == 0) { // incoming text
            initialView = inflateItem(LayoutInflater.from(parent.getContext()), parent, viewType);
            return new MessageViewHolder(context, initialView, (conversation != null ? conversation.getColorSet() : null));
        } else if (viewType == 1) { // incoming attachment
            initialView = inflateItem(LayoutInflater.from(parent.getContext()), parent, viewType);
            return new AttachmentViewHolder(context, initialView, (conversation != null ? conversation.getColorSet() : null));
        } else if (viewType == 10) { // outgoing text
            initialView = inflateItem(LayoutInflater.from(parent.getContext()), parent, viewType);
            return new MessageViewHolder(context, initialView, (conversation != null ? conversation.getColorSet() : null));
        } else if (viewType == 11) { // outgoing attachment
            initialView = inflateItem(LayoutInflater.from(parent.getContext()), parent, viewType);
            return new AttachmentViewHolder(context, initialView, (conversation != null ? conversation.getColorSet() : null));
        } else if (viewType == 2) {
            initialView = inflateItem(LayoutInflater.from(parent.getContext()), parent, viewType);
            return new AttachmentViewHolder(context, initialView, (conversation != null ? conversation.getColorSet() : null));
        } else if (viewType == 12) {
            initialView = inflateItem(LayoutInflater.from(parent.getContext()), parent, viewType);
            return new AttachmentViewHolder(context, initialView, (conversation != null ? conversation.getColorSet() : null));
        } else if (viewType == 3) { // incoming url
            initialView = inflateItem(LayoutInflater.from(parent.getContext()), parent, viewType);
            return new LinkPreviewHolder(context, initialView, (conversation != null ? conversation.getColorSet() : null));
        } else if (viewType == 13) { // outgoing url
            initialView = inflateItem(LayoutInflater.from(parent.getContext()), parent, viewType);
            return new LinkPreviewHolder(context, initialView, (conversation != null ? conversation.getColorSet() : null));
        } else if (viewType == 4) {
            initialView = inflateItem(LayoutInflater.from(parent.getContext()), parent, viewType);
            // The new sound cell is also kept in a field before it is returned, replacing any
            // earlier one.
            receiverSoundHolder = new SoundAttachmentCell(context, initialView, (conversation != null ? conversation.getColorSet() : null), SoundPlayer.Direction.Receiver);
            return receiverSoundHolder;
        } else if (viewType == 14) {
            initialView = inflateItem(LayoutInflater.from(parent.getContext()), parent, viewType);
            senderSoundHolder = new SoundAttachmentCell(context, initialView, (conversation != null ? conversation.getColorSet() : null), SoundPlayer.Direction.Sender);
            return senderSoundHolder;
        } else if (viewType == 15 || viewType == 5) {
            initialView = inflateItem(LayoutInflater.from(parent.getContext()), parent, viewType);
            return new LocationAttachmentCell(context, initialView, (conversation != null ? conversation.getColorSet() : null));
        } else if (viewType == 6 || viewType == 16) {
            initialView = inflateItem(LayoutInflater.from(parent.getContext()), parent, viewType);
            // It's not a real attachment but can be handled as a normal one ;-)
            return new CallMessageViewHolder(context, initialView, (conversation != null ? conversation.getColorSet() : null));
        }
        return null;
    }

    /**
     * Types 0–6 map to the left layouts and 10–16 to the right ones; any other value gets the
     * right-hand text layout.
     */
    private View inflateItem(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View initialView;
        switch (viewType) {
            // Cells
            case 6:
            case 16:
                int callCellLayout = 6 == viewType ? R.layout.conversation_call_left : R.layout.conversation_call_right;
                initialView = inflater.inflate(callCellLayout, parent, false);
                break;
            case 4:
            case 14:
                int soundCellLayout = 4 == viewType ? R.layout.conversation_sound_left : R.layout.conversation_sound_right;
                initialView = inflater.inflate(soundCellLayout, parent, false);
                break;
            case 1:
            case 5:
            case 11:
            case 15:
                // Location types share the photo layouts with generic attachments.
                int photoLayout = (1 == viewType || 5 == viewType) ? R.layout.conversation_photo_left : R.layout.conversation_photo_right;
                initialView = inflater.inflate(photoLayout, parent, false);
                break;

            case 2:
            case 12:
                int stickerLayout = 2 == viewType ? R.layout.conversation_sticker_left : R.layout.conversation_sticker_right;
                initialView = inflater.inflate(stickerLayout, parent, false);
                break;

            case 13:
            case 3:
                int urlViewLayout = 3 == viewType ? R.layout.conversation_url_left : R.layout.conversation_url_right;
                initialView = inflater.inflate(urlViewLayout, parent, false);
                break;
            case 0:
            case 10:
                int textViewLayout = 0 == viewType ? R.layout.conversation_item_left : R.layout.conversation_item_right;
                initialView = inflater.inflate(textViewLayout, parent, false);
                break;

            default:
                int defaultLayout = R.layout.conversation_item_right;
                initialView = inflater.inflate(defaultLayout, parent, false);
                break;

        }
        return initialView;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position1) {
        // Every holder is treated as a MessageViewHolder for the common bind, status and selection
        // calls before the type-specific casts below.
        final MessageViewHolder holder = (MessageViewHolder) holder1;
        final int pos = position1;
        // The message is read again here, so a null entry hides the row instead of binding it.
        Message message = getMessages().get(pos);

        if (message == null) { // Workaround to avoid crashes due to concurrent data modifications
            holder.itemView.setVisibility(View.GONE);
            logToCrashlytics("Message is null at" + position1);
            return;
        }

        int backgroundColor = ColorHelper.getColor(context, R.color.white);
        boolean applyBackground = true;
        int layoutId = getItemViewType(pos);
        // Without a conversation the message is bound as if it were in a group.
        holder.bind(message, conversation == null ? true : conversation.isGroup());

        // Timestamps show on the first row and on every row while any message is selected.
        boolean timestamp = pos == 0 || getSelectionCount() > 0;
        holder.updateStatus(message, timestamp, getSelectionCount() > 0);
        holder.updateSelection(getSelectionCount() > 0, isSelected(pos));
        boolean outgoing = false;
        Contact author = message.getSender();

        if (author == null || author.isCurrentUser(context)) {
            outgoing = true;
        }

        // Incoming types keep the white background, while outgoing types read colors.getRed(), so
        // setColors must have been called before an outgoing row is bound.
        switch (layoutId) {
            case 4:
                SoundAttachmentCell soundAttachmentCell = (SoundAttachmentCell) holder;
                soundAttachmentCell.setAttachment(message.getAttachments().get(0));
                // The incoming sound cell keeps its own look, so the common background step is
                // skipped.
                applyBackground = false;
                break;
            case 14:
                backgroundColor = ColorHelper.getColor(context, colors.getRed());
                SoundAttachmentCell sound = (SoundAttachmentCell) holder;
                sound.setAttachment(message.getAttachments().get(0));
                break;
            case 16:
                backgroundColor = ColorHelper.getColor(context, colors.getRed());
                break;
            // Falls through into case 3 so the outgoing link cell runs the same bind with the
            // outgoing color; the link cell colors itself through bind, so the common background
            // is skipped.
            case 13:
                backgroundColor = ColorHelper.getColor(context, colors.getRed());
            case 3:
                LinkPreviewHolder urlCell = ((LinkPreviewHolder) holder);
                urlCell.hideViews();
                // When links are disabled and no preview was bound, make the text links inert
                boolean boundStatus = urlCell.bind(message, backgroundColor, outgoing);
                if (!boundStatus && disableLinks) {
                    urlCell.getContentView().setLinksClickable(false);
                    urlCell.getContentView().setMovementMethod(null);
                }
                applyBackground = false;
                break;
            case 11:
                backgroundColor = ColorHelper.getColor(context, colors.getRed());
                ((AttachmentViewHolder) holder).getStatusText(message);
                break;
            case 1:
                ((AttachmentViewHolder) holder).getStatusText(message);
                break;
            case 12:
                backgroundColor = ColorHelper.getColor(context, colors.getRed());
                ((AttachmentViewHolder) holder).getStatusText(message);
                break;
            case 10:
                backgroundColor = ColorHelper.getColor(context, colors.getRed());
                break;
            case 2:
                ((AttachmentViewHolder) holder).getStatusText(message);
                break;
            // Falls through so outgoing locations reuse the location bind with the red color;
            // applyBackground stays true, so setBackground also runs afterwards.
            case 15:
                backgroundColor = ColorHelper.getColor(context, colors.getRed());
            case 5:
                LocationAttachmentCell attachmentCell = (LocationAttachmentCell) holder;
                attachmentCell.bind(message, backgroundColor, outgoing);
                break;
            default:
                break;
        }


        // Types 3, 4 and 13 turned this off above; all other types get the bubble color chosen in
        // the switch.
        if (applyBackground) {
            holder.setBackground(backgroundColor, outgoing);
        }

        // If dimmed
        if (dimmed) {
            holder.setTextColorRes(R.color.black_54);
        }
    }

    /**
     * Both branches apply the same CornerRadiusDrawable; setBackgroundDrawable is used only below
     * Lollipop.
     */
    public static void setRoundedBackground(View view, int backgroundColor, float topLeftRadius, float topRightRadius, float bottomLeftRadius, float bottomRightRadius) {
        Log.d(TAG, "setBackgroundColor");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setBackground(new CornerRadiusDrawable(backgroundColor, topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius));
        } else {
            view.setBackgroundDrawable(new CornerRadiusDrawable(backgroundColor, topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius));
        }
    }

    private boolean isSelected(int position) {
        if (selected != null) {
            // Matches by equals against the message now at this position, so the result follows
            // the message, not the index.
            return selected.contains(getMessages().get(position));
        }
        return false;
    }

    /**
     * first and last are the bounds of the rows to refresh when selection mode starts or ends; an
     * out-of-range pos is ignored without any notify call.
     */
    public void toggleSelection(int pos, int first, int last) {
        int count = getSelectionCount();
        if (getMessages() != null && pos < getMessages().size() && pos > -1) {
            Message msg = getMessages().get(pos);

            // Only text or link messages change selectedCount, so hasTextSelection stays false
            // when only, for example, stickers are selected.
            boolean isText = false; // The msg has text or a link attachment.
            if ((msg.getText() != null && msg.getText().length() > 0) || (msg.getAttachments() != null && msg.getAttachments().size() > 0 && msg.getAttachments().get(0).isLink())) {
                isText = true;
            }

            if (selected != null) {
                if (selected.contains(getMessages().get(pos))) {
                    selected.remove(getMessages().get(pos));
                    if (isText) {
                        selectedCount--;
                    }

                } else {
                    selected.add(getMessages().get(pos));
                    if (isText) {
                        selectedCount++;
                    }
                }
            }
            // Selection mode unchanged: refresh only this item
            if (count != 0 && getSelectionCount() != 0) {
                notifyItemChanged(pos);
            } else {
                notifyItemRangeChanged(first, last - first + 1);
            }
        }
    }

    public void clearSelection() {
        // Resets the text count together with the list so hasTextSelection cannot stay true after
        // clearing.
        selectedCount = 0;
        if (selected != null) {
            selected.clear();
        }
        synchronized (this) {
            // This is the only synchronized block in the class; the other methods that change
            // state take no lock.
            notifyDataSetChanged();
        }
    }

    public boolean hasTextSelection() {
        return selectedCount > 0;
    }

    public int getSelectionCount() {
        if (selected != null) {
            return selected.size();
        }
        return 0;
    }

    public List<Message> getSelected() {
        return selected;
    }

    public List<Message> getAllMessages() {
        return messages;
    }

    public void addMessage(Message message) {
        insertMessage(message, false);
    }

    /**
     * append false puts the message at index 0 and true at the end; a message already present by
     * equals is skipped, so a duplicate triggers no notify call.
     */
    private void insertMessage(Message message, boolean append) {
        try {
            if (!append) {
                // Add message to the beginning
                if (!messages.contains(message)) {
                    messages.add(0, message);
                    notifyItemInserted(0);
                }
            } else {
                // Add message to the end
                if (!messages.contains(message)) {
                    messages.add(messages.size(), message);
                    notifyItemInserted(messages.size() - 1);
                }
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }
    }

    /**
     * An existing message, found by equals, only has its row rebound; a new one is inserted at the
     * start or the end according to append.
     */
    public void updateMessage(Message message, boolean append) {
        if (message == null) {
            return;
        }

        // If the message exists, refresh the message.
        int index = messages.indexOf(message);
        if (index >= 0) {
            notifyItemChanged(index);
        } else {
            // If message doesn't exists, add the message.
            insertMessage(message, append);
        }
    }

    public void refreshMessage(Message message) {
        updateMessage(message, false);
    }

    /**
     * The parameter hides the field; each entry is looked up in the adapter's own list and nulls
     * are skipped.
     */
    public void removeMessages(List<Message> messages) {
        // If the message exists, remove the message.
        if (messages == null) {
            return;
        }
        for (Message message : messages) {
            removeMessage(message);
        }
    }

    private void removeMessage(Message message) {
        // If the message exists, remove the message.
        if (message == null) {
            return;
        }
        // After removing index 0 the next message becomes row 0 and needs the first-row timestamp,
        // so the rows from the removed index onward are rebound along with the removal notice.
        int index = messages.indexOf(message);
        if (index >= 0) {
            messages.remove(index);
            notifyItemRemoved(index);
            notifyItemRangeChanged(index, getItemCount());
        }
    }

    /**
     * After release, selection reads fall back to no selection and bound rows are treated as group
     * messages, since conversation is null.
     */
    public void release() {
        conversation = null;
        selected = null;
        receiverSoundHolder = null;
    }

    public void dim() {
        this.dimmed = true;
    }

    public void setDisableLinks(boolean disableLinks) {
        this.disableLinks = disableLinks;
    }

    // Crashlytics log call, measured and guarded by SafeDK
    public static void logToCrashlytics(String message) {
        Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/Crashlytics;->log(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.crashlytics")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.crashlytics", "Lcom/crashlytics/android/Crashlytics;->log(Ljava/lang/String;)V");
        Crashlytics.log(message);
        instance.stopMeasure("Lcom/crashlytics/android/Crashlytics;->log(Ljava/lang/String;)V");
    }
}
