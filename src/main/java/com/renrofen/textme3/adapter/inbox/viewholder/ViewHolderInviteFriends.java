/*
 * Forwards the row's two taps to the Listener given at construction: a tap anywhere on the row
 * asks for the invite, and a tap on the dismiss view asks to hide the row.
 */
package com.renrofen.textme3.adapter.inbox.viewholder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrofen.textme3.R;

/**
 * Inbox row that invites the user to bring friends; the row opens the invite screen and its close
 * button dismisses it.
 */
public class ViewHolderInviteFriends extends RecyclerView.ViewHolder {

    public interface Listener {
        void onInviteFriendsRequested();

        void onDismissInviteFriendsRequested();
    }

    public ViewHolderInviteFriends(Activity activity, View itemView, final Listener listener) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onInviteFriendsRequested();
            }
        });
        View dismiss = itemView.findViewById(R.id.invite_friends_dismiss);
        // The dismiss view is optional: a layout without it still gets the row click, and no
        // dismiss request can come from it.
        if (dismiss != null) {
            dismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDismissInviteFriendsRequested();
                }
            });
        }
    }
}
