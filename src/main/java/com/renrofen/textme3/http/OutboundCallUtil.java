/*
 * Launches the in-call screen for an outbound call event. A pending settings action of the current
 * user takes priority and ends the method early. Otherwise, it resolves a callee, taking it from
 * the event or else from the conversation's members. It then starts InCallActivity with the
 * destination and optional origin number, clears the back stack and finishes the calling activity.
 * An analytics event follows whenever the event has an origin, even if no call was started.
 */
package com.renrofen.textme3.http;

import android.app.Activity;
import android.content.Intent;

import com.renrofen.sdk.config.SwitchFragmentRequest;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.activity.InCallActivity;
import com.renrofen.textme3.database.gen.Contact;
import com.renrofen.textme3.database.gen.Conversation;
import com.renrofen.textme3.database.gen.GroupMember;
import com.renrofen.textme3.model.AnalyticsEvent2;
import com.renrofen.textme3.model.OutboundCallEvent;
import com.renrofen.textme3.session.CurrentUser;

import java.util.ArrayList;
import java.util.Arrays;

import timber.log.Timber;

/**
 * Utility class to do outbound call
 */

public class OutboundCallUtil {

    public static void startOutboundCall(Activity activity, OutboundCallEvent event) {

        // When the user's settings hold a pending action, that action runs instead of the call,
        // and no analytics event is posted.
        if (CurrentUser.getCurrentUser() != null && CurrentUser.getCurrentUser().ensureSettings(activity) != null && CurrentUser.getCurrentUser().ensureSettings(activity).getPendingAction() != null) {
            CurrentUser.getCurrentUser().ensureSettings(activity).runPendingAction();
            return;
        }

        Timber.d("onNewOutboundCall", new Object[0]);

        Conversation conversation = event.getConversation();

        Contact destination = event.getCallee();

        if(conversation == null) {
            Timber.w("InCallUtil", new Object[]{"Conversation object is null"});
            return;
        }

        if(destination == null) {
            // Pick a member of the conversation that is not the current user
            for (GroupMember member : conversation.getMembers()) {
                // The loop does not break, so the last member who is not the current user becomes
                // the callee.
                if (!member.getContact().isCurrentUser(activity)) {
                    destination = member.getContact();
                }
            }
        }

        // A missing callee, or one with neither a phone number nor a user name, starts no call.
        // Execution still falls through to the analytics block.
        if(destination == null || (destination.getPhoneNumber() == null && destination.getUserName() == null)) {
            // User or Phone number cannot be found
        }
        else {
            // Switch to call screen and do calling process
            Intent callActivity = new Intent(activity, InCallActivity.class);
            callActivity.putExtra("EXTRA_FROM_USER_ACTION", true);
            callActivity.putExtra("EXTRA_OUTBOUND_CALL", true);
            // The phone number is preferred. Otherwise the hashed user ID is sent, even though the
            // check above tests the user name.
            callActivity.putExtra("EXTRA_DESTINATION", destination.getPhoneNumber() != null ? destination.getPhoneNumber() : destination.getHashedUserId());
            if (conversation.getOriginNumber() != null) {
                callActivity.putExtra("EXTRA_ORIGIN_NUMBER", conversation.getOriginNumber());
            }

            // Required because the activity is launched as a new task.
            callActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Timber.d("Start InCallActivity", new Object[0]);
            activity.startActivity(callActivity);

            // Asks listeners on the ad bus to clear the fragment back stack before the current
            // activity finishes.
            TextMeUp.getAdBus().post(new SwitchFragmentRequest("action_clear_back_stack"));

            activity.finish();
        }

        if(event.getOrigin() != null) {
            // The event name depends on video, and "from" strips the prefix "from_", so an origin
            // of "from_chat" is reported as "chat".
            TextMeUp.getEventBus().post(new AnalyticsEvent2((event.isVideoEnabled()? "videocall_out" : "call_out"), new ArrayList<String>(Arrays.asList("action", "voip")))
                    .setAction(event.getOrigin())
                    .putString("from", event.getOrigin() == null ? "unknown" : event.getOrigin().replace("from_", ""))
            );
        }
    }
}
