/*
 * Builds a flat list of voicemail rows from the whole message table. Messages are read newest
 * first, and only those with a voicemail attachment and an existing conversation are kept. A
 * header row is inserted whenever the formatted day changes. The list object never changes: load
 * clears and refills it, so whoever holds getVoicemails sees each reload, and getCallLogs adds the
 * adapter redraw. deleteVoicemail(adapter, position) maps adapter positions to list indexes with
 * an offset of one.
 */
package com.renrofen.textme3.voicemaillog;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;

import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.database.DatabaseManager;
import com.renrofen.textme3.database.gen.Attachment;
import com.renrofen.textme3.database.gen.Conversation;
import com.renrofen.textme3.database.gen.Message;
import com.renrofen.textme3.database.gen.MessageDao;
import com.renrofen.textme3.model.ReloadConversationsEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The voicemails of the call log, newest first, under a header row for each day.
 */
public class VoicemailLogViewModel extends AndroidViewModel {

    /**
     * A row of the log: a day header (section and title set) or a voicemail.
     */
    public static class VoicemailItem {
        /**
         * For a header the conversation, message and attachment are all null; a non-null section
         * is what marks a row as a header.
         */
        private final Conversation conversation;
        private final Message message;
        private final Attachment attachment;
        private final String section;
        private final String title;

        VoicemailItem(Conversation conversation, Message message, Attachment attachment) {
            this(conversation, message, attachment, null, null);
        }

        VoicemailItem(Conversation conversation, Message message, Attachment attachment, String section, String title) {
            this.conversation = conversation;
            this.message = message;
            this.attachment = attachment;
            this.section = section;
            this.title = title;
        }

        static VoicemailItem header(String day) {
            // Section and title are both the formatted day.
            return new VoicemailItem(null, null, null, day, day);
        }

        public Conversation getConversation() {
            return conversation;
        }

        public Message getMessage() {
            return message;
        }

        public Attachment getAttachment() {
            return attachment;
        }

        public String getSection() {
            return section;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Shared by reference with the adapter, so it is mutated in place and never reassigned.
     */
    private final List<VoicemailItem> voicemails = new ArrayList<>();

    public VoicemailLogViewModel(@NonNull Application application) {
        super(application);
        load();
    }

    public List<VoicemailItem> getVoicemails() {
        return voicemails;
    }

    /**
     * Reads the voicemails from the database again and redraws the list.
     */
    public void getCallLogs(RecyclerView.Adapter adapter) {
        // The database is read on the calling thread.
        load();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    void load() {
        // Cleared first so a reload does not duplicate rows.
        voicemails.clear();
        DatabaseManager database = DatabaseManager.getInstance(getApplication());
        // Every message is loaded and then filtered in memory; the descending date order makes
        // each day's voicemails contiguous.
        List<Message> messages = database.getMessageDao().queryBuilder().orderDesc(MessageDao.Properties.Date).list();
        String currentDay = null;
        for (Message message : messages) {
            Attachment voicemail = findVoicemail(message);
            // Drops messages with no voicemail or no conversation id.
            if (voicemail == null || message.getConversationId() == null) {
                continue;
            }
            Conversation conversation = database.getConversationDao().load(message.getConversationId());
            // A message whose conversation no longer exists is skipped too.
            if (conversation == null) {
                continue;
            }
            // Day strings use the device's short date format; a message with no date falls under
            // the header of the epoch day.
            String day = DateFormat.getDateFormat(getApplication()).format(message.getDate() != null ? message.getDate() : new Date(0));
            // Compares with the last header only, which works because of the date order. Example:
            // two voicemails from one day get one header, and the next, from the day before,
            // formats differently and gets a new one.
            if (!day.equals(currentDay)) {
                voicemails.add(VoicemailItem.header(day));
                currentDay = day;
            }
            voicemails.add(new VoicemailItem(conversation, message, voicemail));
        }
    }

    private static Attachment findVoicemail(Message message) {
        List<Attachment> attachments = message.getAttachments();
        if (attachments != null) {
            for (Attachment attachment : attachments) {
                // Only the first voicemail attachment counts, so a message with two still yields
                // one row.
                if (attachment.isVoicemail()) {
                    return attachment;
                }
            }
        }
        return null;
    }

    /**
     * The user confirmed the deletion asked in the conversation's row: the log completes it (the
     * adapter then removes the row it marked).
     */
    public void deleteVoicemail(Conversation conversation) {
        // Only posts on the bus; this model's list stays unchanged until the next load.
        TextMeUp.getEventBus().post(new ReloadConversationsEvent().setConversation(conversation).setUpdateType(2));
    }

    /**
     * Deletes the voicemail of the adapter row (row 0 is the ad slot) and its day header when it
     * was the day's only voicemail.
     */
    public void deleteVoicemail(RecyclerView.Adapter adapter, int position) {
        // Example: list [header, A, B]; adapter position 2 gives index 1, which is A.
        int index = position - 1;
        // Out-of-range positions and header rows are ignored.
        if (index < 0 || index >= voicemails.size() || voicemails.get(index).getSection() != null) {
            return;
        }
        VoicemailItem item = voicemails.remove(index);
        // Removes the message from storage through its conversation; the row was already taken out
        // of the list above.
        item.getConversation().deleteMessages(getApplication(), Collections.singletonList(item.getMessage()));
        // index - 1 is never negative here: load always puts a header before the first voicemail,
        // so a voicemail sits at index 1 or later.
        boolean headerBefore = voicemails.get(index - 1).getSection() != null;
        // After the removal, index points at the row that followed the deleted one, or past the
        // end.
        boolean headerOrEndAfter = index >= voicemails.size() || voicemails.get(index).getSection() != null;
        // Example: [H1, A, H2, B]; deleting B leaves H2 last, with a header before and the end
        // after, so H2 goes too, giving [H1, A]. Deleting A from [H1, A, B] keeps H1, because B
        // follows it.
        if (headerBefore && headerOrEndAfter) {
            voicemails.remove(index - 1);
        }
    }
}
