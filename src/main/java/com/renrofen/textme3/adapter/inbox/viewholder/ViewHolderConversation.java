/*
 * Finds the row's views once and wires a long press that looks up the row's current conversation
 * through the InboxAdapter and opens an InboxItemBottomSheet for it; plain clicks go to whatever
 * setOnConversationClickListener sets. bind must be called for every conversation shown: it
 * overwrites every view it touches, clearing text, marker and picture when data is missing, so a
 * recycled row keeps nothing from its last conversation. The activity is used for strings, dates
 * and pictures.
 */
package com.renrofen.textme3.adapter.inbox.viewholder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.sdk.util.DateUtils2;
import com.renrofen.sdk.widget.HeadView;
import com.renrofen.textme3.NotificationHelper;
import com.renrofen.textme3.R;
import com.renrofen.textme3.adapter.inbox.InboxAdapter;
import com.renrofen.textme3.database.gen.Contact;
import com.renrofen.textme3.database.gen.Conversation;
import com.renrofen.textme3.database.gen.Message;
import com.renrofen.textme3.fragment.drawerFragments.inbox.InboxItemBottomSheet;

/**
 * Inbox row of one conversation: picture, title, last message, its time and an unread marker. A
 * long press offers the row's actions in an InboxItemBottomSheet.
 */
public class ViewHolderConversation extends RecyclerView.ViewHolder {

    /** The row's picture: the head view and the image inside it. */
    public static class Head {
        public final HeadView view;
        public final ImageView avatarImage;

        /**
         * avatarImage is read from the head view once, so it is the same ImageView for the
         * holder's lifetime.
         */
        Head(HeadView view) {
            this.view = view;
            this.avatarImage = view.imageView;
        }
    }

    private final Activity activity;
    public final View mGlobalLayout;
    public final View mSeparator;
    public final Head mHeadView;
    private final TextView mTitle;
    private final TextView mLastMessage;
    private final TextView mDate;
    private final View mUnreadMarker;

    public ViewHolderConversation(Activity activity, View itemView, final InboxAdapter adapter) {
        super(itemView);
        this.activity = activity;
        mGlobalLayout = itemView.findViewById(R.id.global_layout);
        mSeparator = itemView.findViewById(R.id.separator);
        mHeadView = new Head((HeadView) itemView.findViewById(R.id.contact_picture));
        mTitle = (TextView) itemView.findViewById(R.id.title);
        mLastMessage = (TextView) itemView.findViewById(R.id.subtitle);
        mDate = (TextView) itemView.findViewById(R.id.conversation_date);
        mUnreadMarker = itemView.findViewById(R.id.unread_marker);
        mGlobalLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The position is read at press time, not at construction, because the holder is
                // reused for other rows. NO_POSITION means the row has no current adapter
                // position, and returning false leaves the press unconsumed.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return false;
                }
                Conversation conversation = adapter.getConversation(position);
                if (conversation == null) {
                    return false;
                }
                // The row's actions: call, delete, mark as read, pin
                android.os.Bundle arguments = new android.os.Bundle();
                arguments.putParcelable(InboxItemBottomSheet.ARG_CONVERSATION, conversation);
                InboxItemBottomSheet sheet = new InboxItemBottomSheet();
                sheet.setArguments(arguments);
                // The cast requires the activity to be a FragmentActivity, since the sheet is
                // shown through its support fragment manager.
                sheet.show(((android.support.v4.app.FragmentActivity) ViewHolderConversation.this.activity).getSupportFragmentManager(), "InboxItemBottomSheet");
                return true;
            }
        });
    }

    /**
     * Fills the row; a selected row is marked activated.
     */
    public void bind(Conversation conversation, Conversation previous, boolean selected) {
        mTitle.setText(conversation.getTitle(activity));
        Message last = conversation.getLastMessage();
        mLastMessage.setText(last != null ? NotificationHelper.getMessagePreviewText(activity, last) : "");
        // With no last message, both subtitle and date are set to empty text, so a recycled row
        // shows no stale preview; a last message without a date also clears the date.
        mDate.setText(last != null && last.getDate() != null
                ? DateUtils2.getRelativeTimeString(activity.getResources(), last.getDate()) : "");
        // Unread shows the marker and a bold title. Read hides the marker with INVISIBLE, which
        // keeps its space so the row layout does not shift.
        boolean unread = !conversation.isRead(activity);
        mUnreadMarker.setVisibility(unread ? View.VISIBLE : View.INVISIBLE);
        mTitle.setTypeface(null, unread ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);

        mGlobalLayout.setActivated(selected);
        Contact contact = conversation.getContact(activity);
        // Without a contact the picture is cleared to no bitmap, so a recycled row does not show
        // the last conversation's picture.
        if (contact != null) {
            contact.showPicture(activity, mHeadView.view);
        } else {
            mHeadView.avatarImage.setImageBitmap(null);
        }
    }

    public void setOnConversationClickListener(View.OnClickListener listener) {
        mGlobalLayout.setOnClickListener(listener);
    }
}
