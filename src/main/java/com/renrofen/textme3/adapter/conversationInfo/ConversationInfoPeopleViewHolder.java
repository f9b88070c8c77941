/*
 * Shows one conversation member: display name, username and an avatar tinted with the
 * conversation's color. bindPerson fills the views set up by the binder, so it must be called
 * after binding.
 */
package com.renrofen.textme3.adapter.conversationInfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.renrofen.sdk.util.support.color.ColorHelper;
import com.renrofen.sdk.widget.CircularImageView;
import com.renrofen.textme3.R;
import com.renrofen.textme3.database.gen.Contact;
import com.renrofen.textme3.database.gen.Conversation;

public class ConversationInfoPeopleViewHolder extends ConversationInfoBaseViewHolder {

    @Bind(R.id.contact_name)
    TextView mContactNameTextView;

    @Bind(R.id.contact_username)
    TextView mContactUsernameTextView;

    @Bind(R.id.contact_picture)
    CircularImageView mContactPictureImageView;

    public ConversationInfoPeopleViewHolder(@NonNull Context context, @NonNull Conversation conversation, @NonNull View view) {
        super(context, conversation, view);
    }

    public void bindPerson(@NonNull Contact contact) {
        mContactNameTextView.setText(contact.getDisplayName(getContext()));
        mContactUsernameTextView.setText(contact.getUserName());

        // The username is hidden when it matches the display name ignoring case; for example,
        // "Sam" and "sam" show only one line. Both branches set visibility, so a later bindPerson
        // call never keeps the previous contact's state.
        if (contact.getDisplayName(getContext()).equalsIgnoreCase(contact.getUserName())) {
            mContactUsernameTextView.setVisibility(View.GONE);
        } else {
            mContactUsernameTextView.setVisibility(View.VISIBLE);
        }

        Conversation c = getConversation();
        // The conversation's UI color resource is resolved to a color value once and then used by
        // both avatar branches.
        int finalColor = ColorHelper.getColor(getContext(), c.getUIColor().getColorResId());

        // A stored picture file is shown as a thumbnail. Without one, a placeholder avatar is
        // drawn in the conversation color instead.
        if (contact.hasPictureFile(getContext())) {

            Bitmap bm = contact.getThumbnail(getContext(), 40, finalColor, 1);
            mContactPictureImageView.setImageBitmap(bm);
        } else {
            mContactPictureImageView.setImageBitmap(contact.createPlaceholderAvatar(getContext(), finalColor));
        }
    }
}
