/*
 * Routes an incoming Intent to the app's chat and deep-link handling. handleIntent first looks for
 * the app's own extras or scheme, which go to handleInternalIntent, and otherwise passes supported
 * share and view intents to handleExternalIntent. Both paths wrap the target in a deep link and
 * hand it to openDeepLink, which either runs it on the activity at once or stores it on TextMeUp
 * as pending. Contact content URIs instead send an outgoing message directly through
 * handleContactUri. The activity passed in must be a MainActivity, because several steps cast to
 * it.
 */
package com.renrofen.textme3.deeplink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.renrofen.sdk.util.lifecycle.ActivityLifecycleTracker;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.activity.MainActivity;
import com.renrofen.textme3.api.conversation.ApiRequests;
import com.renrofen.textme3.api.request.OutgoingMessage;
import com.renrofen.textme3.chat.view.ChatFragmentRequest;
import com.renrofen.textme3.database.DatabaseManager;
import com.renrofen.textme3.database.gen.Attachment;
import com.renrofen.textme3.database.gen.PhoneNumber;
import com.renrofen.textme3.database.gen.PhoneNumberDao;

import de.greenrobot.dao.Property;

import java.util.ArrayList;
import java.util.List;

public class DeepLinkHandler {

    private static final String TAG = "a";


    /**
     * Internal extras are checked first, so an intent that carries both the app's extras and a
     * share action is handled only as internal.
     */
    public static void handleIntent(Activity activity, Intent intent, boolean addToBackStack) {

        ((MainActivity) activity).handlingIntent = true;

        TextMeUp.getInstance().setAppState(ActivityLifecycleTracker.AppState.FOREGROUND);

        if(intent != null) {
            Log.d(TAG, "try extractData from intent -> " + intent.toString());
        } else {
            Log.e(TAG, "Cannot extract data Intent is null");
        }

        if(hasInternalExtras(activity, intent)) {
            handleInternalIntent(activity, intent, addToBackStack);
        } else if(isSupportedIntent(intent)) {
            handleExternalIntent(activity, intent, addToBackStack);
        }
        Log.i(TAG, "No data in this intent");
    }

    private static boolean isSupportedIntent(Intent intent) {
        if(intent == null) {
            return false;
        }
        String action = intent.getAction();

        if(action == null) {
            return false;
        }

        // The && binds tighter than ||, so a send action is accepted with or without data, while a
        // view action needs data.
        if(action.equals(Intent.ACTION_SEND) || action.equals(Intent.ACTION_VIEW)
           && intent.getData() != null) {
            return true;
        }

        return false;
    }

    /**
     * Indicate if the intent carries internal extras or data with the app's own scheme.
     */
    private static boolean hasInternalExtras(Context context, Intent intent) {

        if (intent == null) {
            return false;
        }
        Bundle extras = intent.getExtras();
        Uri NTUri = intent.getData();

        // Either a service-notification or conversation_id extra, or data whose scheme matches the
        // app's scheme resource, counts as internal.
        if ((extras != null && (extras.containsKey("KEY_EXTRA_IS_SERVICE_NOTIFICATION") || extras.containsKey("conversation_id")))
                || (NTUri != null && NTUri.getScheme().equalsIgnoreCase(context.getString(R.string.intent_filter_scheme_app)))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * To perform any action required on other application Intent
     *
     */
    private static void handleExternalIntent(Activity activity, Intent intent, boolean addToBackStack) {
        if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_SEND)) {

            // The link is built from string resources with the send action appended, and the
            // original intent is attached to it through setIntent.
            com.renrofen.textme3.DeepLinkHandler deepLink = new com.renrofen.textme3.DeepLinkHandler(activity.getApplicationContext(),
                    activity.getString(R.string.query_string_start)
                            + activity.getString(R.string.deeplink_action)
                            + Intent.ACTION_SEND).setIntent(intent);

            openDeepLink(activity, deepLink, addToBackStack);
        } else if (intent.getData() != null && intent.getAction() != null && intent.getAction().equalsIgnoreCase(Intent.ACTION_VIEW)) {
            Uri data = intent.getData();

            if(data.toString().startsWith("tel:")) {

                Crashlytics.log(Log.DEBUG, TAG, "tel: uri detected");

                try {
                    // Example: "tel:+1 555 0100" becomes "+15550100" and then "%2B15550100", so
                    // the plus is not decoded as a space when the link's query is parsed.
                    String allRaw = data.toString().replace("tel:", "").replace(" ", "");
                    allRaw = allRaw.replace("+", "%2B");

                    Uri newUri = Uri.parse(activity.getString(R.string.query_string_start)
                            + activity.getString(R.string.deeplink_action)
                            + "call&phone_number=" + allRaw);

                    com.renrofen.textme3.DeepLinkHandler deepLink = new com.renrofen.textme3.DeepLinkHandler(activity.getApplicationContext(),
                            newUri).setIntent(intent);

                    openDeepLink(activity, deepLink, addToBackStack);

                } catch (Exception e) {
                    // Any failure while building the call link is logged to Crashlytics, and the
                    // intent is dropped.
                    Crashlytics.logException(e);
                }
            } else if(data.toString().startsWith("content:")
                    && ContactsContract.AUTHORITY.equals(data.getAuthority())) {
                // Only rows from the contacts provider authority are handled; other content and
                // view URIs are ignored.
                handleContactUri(activity, data);
            }

        }
    }

    /**
     * After any service-notification or conversation handling, intent data is always propagated as
     * a deep link as well, whichever extras were present.
     */
    private static void handleInternalIntent(Activity activity, Intent intent, boolean addToBackStack) {
        Log.d(TAG, "extractInternalIntentData");

            if (intent.getExtras() != null) {
                if(intent.getExtras().containsKey("KEY_EXTRA_IS_SERVICE_NOTIFICATION")) {
                    // Service notifications clear the back stack
                    clearBackStack2(activity);
                }else if (intent.getExtras().containsKey("conversation_id")) {

                    // A conversation id opens that conversation
                    String cId = intent.getExtras().getString("conversation_id");
                    ChatFragmentRequest chatFragmentRequest = null;

                        Bundle b = intent.getExtras();
                        if (b != null) {
                            chatFragmentRequest = new ChatFragmentRequest()
                                    .setConversationId(cId);

                            // Each one-shot extra is removed from the intent once it is copied, so
                            // handling the same intent again does not repeat the pending message,
                            // attachment or call.
                            if (b.containsKey("EXTRA_PENDING_MESSAGE")) {
                                chatFragmentRequest.setPendingMessage(b.getString("EXTRA_PENDING_MESSAGE"));
                                intent.removeExtra("EXTRA_PENDING_MESSAGE");
                            }
                            if (b.containsKey("EXTRA_PENDING_ATTACHMENT")) {
                                chatFragmentRequest.setPendingAttachment(((Attachment) b.getParcelable("EXTRA_PENDING_ATTACHMENT")));
                                intent.removeExtra("EXTRA_PENDING_ATTACHMENT");
                            }

                            if (b.containsKey("auto_call")) {
                                // A false auto_call is still removed from the intent but leaves
                                // the request unchanged.
                                if (b.getBoolean("auto_call")) {
                                    chatFragmentRequest.setAutoCall(true);
                                }
                                intent.removeExtra("auto_call");
                            }

                        }


                    ((MainActivity) activity).openChat(chatFragmentRequest);
                }
            }

        // Warn TextMeUp and propagate DL
        if (intent.getData() != null) {
            openDeepLink(activity, new com.renrofen.textme3.DeepLinkHandler(activity.getApplicationContext(), intent.getData()).setIntent(intent), addToBackStack);
        }
    }

    /**
     * Hands the deep link to the application and, if requested, processes it with the activity.
     */
    public static void openDeepLink(Activity activity, com.renrofen.textme3.DeepLinkHandler deepLink, boolean addToBackStack) {
        // With addToBackStack false, nothing runs here; the link is only stored as TextMeUp's
        // pending deep link.
        if (addToBackStack) {
            deepLink.executeWithActivity(activity);
        } else {
            TextMeUp.getInstance().setPendingDeepLink(deepLink);
        }
    }

    public static void handleContactUri(final Context context, final Uri data) {
        if (data != null) {
            // Reads only the first row: data5 selects the message type and data1 becomes the
            // recipient.
            Cursor c = context.getContentResolver().query(data, new String[]{"data1", "data5"}, null, null, null);

            if (c != null) {
                if (c.moveToFirst()) {

                    String dataValue = c.getString(c.getColumnIndex("data1"));
                    String actionType = c.getString(c.getColumnIndex("data5"));

                    OutgoingMessage.MessageType messageType =  null;

                    // A null action is mapped to an empty string so the switch does not throw; a
                    // missing or unknown action leaves the message type null.
                    switch (actionType != null ? actionType : "") {
                        case "ACTION_TEXT":
                            messageType = OutgoingMessage.MessageType.TEXT;
                            break;
                        case "ACTION_VIDEO":
                            messageType = OutgoingMessage.MessageType.VIDEO;
                            break;
                        case "ACTION_CALL":
                            messageType = OutgoingMessage.MessageType.CALL;
                            break;
                    }

                    // Sorted by Position in ascending order, so the first entry is the number used
                    // to send.
                    List<PhoneNumber> phoneNumbers = DatabaseManager.getInstance(context).getPhoneNumberDao().queryBuilder()
                            .orderAsc(new Property[]{PhoneNumberDao.Properties.Position})
                            .list();

                    // With no stored numbers, the user is prompted and nothing is sent; the cast
                    // requires the context to be a MainActivity.
                    if (phoneNumbers.size() == 0) {
                        c.close();
                        ((MainActivity)context).promptPhoneNumber(true);
                    } else {
                        ArrayList<String> recipients = new ArrayList<>();
                        // The recipient is data1 prefixed with "#".
                        recipients.add("#" + dataValue);
                        c.close();
                        ApiRequests.dispatchOutgoing(new OutgoingMessage(context, TextMeUp.getCallBus()).setType(messageType).setRecipients(recipients).setPhoneNumber(phoneNumbers.get(0)));
                    }
                } else {
                    // The cursor is closed on every branch before the work that follows.
                    c.close();
                }
            }
        }
    }


    /**
     * Delegates to MainActivity.clearBackStack with null, so the activity must be a MainActivity.
     */
    public static void clearBackStack2(Activity activity) {
        Log.d(TAG, "clearBackStack");
        ((MainActivity)activity).clearBackStack(null);
    }
}
