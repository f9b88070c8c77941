/*
 * Shows the participants of a conversation as RecyclerView rows with picture, display name and
 * phone number. The constructor fetches the participant contacts once through the application's
 * global context, and getItemCount and bindGroupMember then read that stored list.
 * onCreateViewHolder inflates a row, and GroupMemberViewHolder caches its three child views, which
 * bindGroupMember fills by position.
 */
package com.renrofen.textme3.fragment.conversationinfo;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrofen.sdk.widget.HeadView;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.database.gen.Contact;
import com.renrofen.textme3.database.gen.Conversation;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class GroupMemberAdapter extends RecyclerView.Adapter {

    /**
     * Filled once in the constructor; the row count and each bound row come from it.
     */
    private List<Contact> groupMembers;
    private Conversation conversation;

    public final class GroupMemberViewHolder extends RecyclerView.ViewHolder {
        public final HeadView getContactPicture() {
            return contactPicture;
        }

        public final TextView getContactNameTextView() {
            return contactNameTextView;
        }

        public final TextView getContactNumberTextView() {
            return contactNumberTextView;
        }

        @NotNull
        private final View rootView;

        private HeadView contactPicture;
        private TextView contactNameTextView;
        private TextView contactNumberTextView;

        /**
         * Child views are found once here, so each bind only sets their content.
         */
        public GroupMemberViewHolder(@NotNull View view) {
            super(view);
            this.rootView = view;
            contactPicture = (HeadView) rootView.findViewById(R.id.contact_picture);
            contactNameTextView = (TextView) rootView.findViewById(R.id.contact_name);
            contactNumberTextView = (TextView) rootView.findViewById(R.id.contact_number);
        }
    }

    public GroupMemberAdapter(@NotNull Conversation conversation) {
       this.conversation = conversation;
        // Contacts are resolved with the global application context, not the context of any view.
        this.groupMembers = conversation.getParticipantContacts(TextMeUp.getGlobalContext());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates GroupMemberViewHolder instances.
        bindGroupMember( (GroupMemberViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         return  (RecyclerView.ViewHolder ) createGroupMemberViewHolder(parent,viewType);
    }

    public GroupMemberViewHolder createGroupMemberViewHolder(@NotNull ViewGroup parent, int viewType) {
        // The row is inflated without attaching it to the parent, since RecyclerView adds it
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_member_item, parent, false);
        GroupMemberViewHolder holder = new GroupMemberViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return groupMembers.size();
    }
    public void bindGroupMember( @NotNull GroupMemberViewHolder holder, int position) {
        Contact contact = groupMembers.get(position);
        // The contact draws its own picture into the HeadView.
        contact.showPicture(TextMeUp.getGlobalContext(), holder.getContactPicture());
        holder.getContactNameTextView().setText(contact.getDisplayName(TextMeUp.getGlobalContext()));

        // The number is hidden when the display name already is the number
        if (contact.getDisplayName(TextMeUp.getGlobalContext()).equals(contact.getPhoneNumber())) {
            // GONE also removes the space the number would take, so the name stands alone in the
            // row.
            holder.getContactNumberTextView().setVisibility(View.GONE);
        } else {
            holder.getContactNumberTextView().setText(contact.getPhoneNumber());
            // Visibility is set again here because a recycled row may have been hidden for an
            // earlier contact.
            holder.getContactNumberTextView().setVisibility(View.VISIBLE);
        }
    }
}
