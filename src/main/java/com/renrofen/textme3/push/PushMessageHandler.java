/*
 * Turns the data map of an incoming Firebase RemoteMessage into app actions. A "tid" entry only
 * updates the phone stack and ends handling. Otherwise the "e", "message", "pa" and "url" entries
 * are checked in that order, and one push can trigger several of them unless an earlier branch
 * returns. Sync events under "e" go to notifyLastMessageInConversation, which stores them and
 * shows a system notification or a chat head; when it returns false, the "message" branch reuses
 * the parsed SyncData to find the conversation. Actions under "pa" are dispatched by pushToAction
 * on the main thread.
 */
package com.renrofen.textme3.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.renrofen.sdk.api.core.CoreApi;
import com.renrofen.sdk.api.core.task.TimestampRequest;
import com.renrofen.sdk.impl.activity.OverlayActivity;
import com.renrofen.sdk.util.StringUtils;
import com.renrofen.sdk.util.device.DeviceHelper;
import com.renrofen.textme3.MismatchingConversationException;
import com.renrofen.textme3.NotificationHelper;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.adapter.conversation.ConversationAdapter;
import com.renrofen.textme3.api.model.SyncData;
import com.renrofen.textme3.api.model.SyncResponse;
import com.renrofen.textme3.database.DatabaseManager;
import com.renrofen.textme3.database.gen.Contact;
import com.renrofen.textme3.database.gen.Conversation;
import com.renrofen.textme3.database.gen.ConversationDao;
import com.renrofen.textme3.database.gen.Message;
import com.renrofen.textme3.http.BundleUtils;
import com.renrofen.textme3.model.AnalyticsEvent2;
import com.renrofen.textme3.model.PauseEvent;
import com.renrofen.textme3.model.ReloadConversationsEvent;
import com.renrofen.textme3.phone.CallLogReportingService;
import com.renrofen.textme3.phone.LogOptions;
import com.renrofen.textme3.phone.PhoneManager;
import com.renrofen.textme3.phone.PhoneService;
import com.renrofen.textme3.session.CurrentUser;
import com.renrofen.textme3.widget.ChatHeadManager;
import com.renrofen.textme3.widget.ChatHeadConversationView;
import com.renrofen.textme3.widget.chatHeads.ChatHeadsRefreshEvent;
import com.renrofen.textme3.widget.chatHeads.Floaty;


import java.util.Map;

/**
 * Receives and analyzes the gcm action payload
 */
public class PushMessageHandler {

    private static final String TAG = "b";

    /**
     * Used for every preference, database, resource and intent call; startActivity and
     * startService are called on it directly.
     */
    private final Context context;

    public PushMessageHandler(Context context) {
        this.context = context;
    }

    /**
     * Handle a push notification
     */
    public void handlePush(RemoteMessage remoteMessage) {

        // Values are read with String casts, so every entry of the push data is expected to be a
        // string.
        Map data = remoteMessage.getData();

        // Stays true only when none of the "e", "message", "pa" or "url" branches below runs,
        // since each of them clears it; a true value at the end posts a PauseEvent on the event
        // bus.
        boolean keepPlaySound = true;

        // A "tid" push is exclusive: after the new tid is stored it returns without looking at any
        // other key, even when the phone update throws.
        if (data.containsKey("tid")) {
            String newTid = (String) data.get("tid");
            try {
                PhoneManager.setContactTid(newTid);
                // With the phone service running, the new tid is applied at once by refreshing
                // reachability and proxy configuration; otherwise the service is started and
                // nothing else is refreshed here.
                if (PhoneService.isReady()) {
                    PhoneManager.getInstance().updateNetworkReachability(context);
                    PhoneManager.getInstance().updateProxyConfig(context);
                } else {
                    Log.d(TAG, "PhoneService not ready yet");
                    PhoneService.start(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        SyncData syncData = null;

        // "e" holds the sync events as JSON
        if (data.containsKey("e")) {
            syncData = new Gson().fromJson((String) data.get("e"), SyncData.class);
            // True means the sync path handled the push fully, whether it notified, skipped on
            // purpose or hit a conversation mismatch. False comes only from a null synced
            // conversation or an unexpected exception, and then the push falls through to the
            // branches below with syncData still set.
            if (notifyLastMessageInConversation(syncData)) {
                return;
            }
            keepPlaySound = false;
        }

        if (data.containsKey("message")) {
            String action = (String) data.get("action");
            // A virtual currency push shows only the promotion notification and returns, so it
            // skips the conversation lookup, the PauseEvent and the credit update below.
            if ("virtual_currency".equalsIgnoreCase(action)) {

                NotificationHelper.showPromotionNotification(context,
                        (String) data.get("message"),
                        (String) data.get("new_balance"),
                        (String) data.get("reward"));

                return;
            }

            // Notify simple message
            String title = (String) data.get("sender");
            String message = (String) data.get("message");
            Bitmap largeIcon = null;
            // Without a "sender" the notification uses the app name and the launcher icon. With
            // one, the sender string is looked up as a contact identifier and that contact's saved
            // picture is used, falling back to the placeholder drawable.
            if (title == null) {
                title = context.getString(R.string.app_name);
                largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            } else {
                Contact recipient = Contact.forIdentifier(DatabaseManager.getInstance(context).getContactDao(), title);
                if (recipient.hasPictureFile(context)) {
                    largeIcon = BitmapFactory.decodeFile(recipient.getPicturePath(context));
                } else {
                    largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.contact_placeholder);
                }
            }

            // Look up the conversation of the first synced conversation id
            Conversation conversation = null;
            // Only the first synced conversation is looked up; unique() gives null when no stored
            // conversation has that id, which leads to the simple notification.
            if (syncData != null && !BundleUtils.isNullOrEmpty(syncData.getConversations())) {

                conversation = DatabaseManager.getInstance(context).getConversationDao().queryBuilder().where(
                        ConversationDao.Properties.ConversationId.eq(syncData.getConversations().get(0).getConversationId())).unique();

            }

            // Blocked and archived conversations end handling here, so they also skip the
            // PauseEvent, the credit update and any "pa" or "url" entries.
            if (conversation != null) {

                // No notification if the conversation is blocked
                if (conversation.isBlocked()) {
                    return;
                }

                // No notification if the conversation is archived
                if (conversation.isArchived()) {
                    return;
                }


                // Display a notification
                NotificationHelper.showConversationNotification(context, conversation, title, message, largeIcon);

            } else {

                // Otherwise a simple notification
                NotificationHelper.showSimpleNotification(context, title, message, largeIcon);

            }

            TextMeUp.getCallBus().post(new PauseEvent());

            // update credits if given
            if (data.containsKey("new_balance")) {
                // A non-numeric "new_balance" makes parseInt throw NumberFormatException, which is
                // caught so the rest of the push is still handled; with no stored current user the
                // balance is ignored.
                try {
                    String newCreditString = (String) data.get("new_balance");
                    if (newCreditString != null) {
                        int newCredit = Integer.parseInt(newCreditString);
                        CurrentUser currentUser = CurrentUser.loadCurrentUser(context);
                        if (currentUser != null) {
                            currentUser.setCredits(newCredit);
                            currentUser.refresh(context);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            keepPlaySound = false;
        }

        if (data.get("pa") != null) {
            final String pushAction = (String) data.get("pa");
            // The action runs later on the main looper, so handlePush returns before pushToAction
            // starts any activity, service or URI.
            Handler h = new Handler(Looper.getMainLooper());
            h.post(new Runnable() {
                public void run() {
                    pushToAction(pushAction);
                }
            });
            keepPlaySound = false;
        }

        if (data.get("url") != null) {
            final String url = (String) data.get("url");
            if (url != null) {
                Uri webpage = StringUtils.normalizeUri(context, url);

                // FLAG_ACTIVITY_NEW_TASK is needed because the context is not required to be an
                // Activity.
                Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
                webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(webIntent);
            }

            keepPlaySound = false;
        }



        if (keepPlaySound) {
            TextMeUp.getEventBus().post(new PauseEvent());
        }
    }

    /**
     * Syncs the conversation of the push and notifies its last message, as a notification or a chat head.
     * Returns true when the push needs no further handling.
     */
    public boolean notifyLastMessageInConversation(SyncData response) {

        Log.d(TAG, "notifyLastMessageInConversation");

        try {

            // Create the sync response from push and sync conversation
            final SyncResponse syncResponse = new SyncResponse();
            // The push events are wrapped in a new SyncResponse so that syncConversations can
            // store them and return the affected conversation.
            syncResponse.setEvents(response);

            final Conversation conversation = syncResponse.syncConversations(context, false, false);
            if (conversation != null) {

                // Check the message status
                Message message = conversation.getLastMessage();
                // shouldNotify returns true when the message must not be notified: a null message,
                // or a read or silenced message whose sender is not set to always notify.
                // Returning true here stops handlePush without a notification.
                if (shouldNotify(message)) {
                    return true;
                }

                // No notification if the recipient is muted
                if (conversation.getRecipient() != null && conversation.getRecipient().isMuted()) {
                    return true;
                }

                // Check if chat heads option is enabled
                boolean chatHeadsEnabled = false;
                // Chat heads stay off unless the user preference is set. When they are on, an
                // analytics event is posted for each notified message; from Android M the overlay
                // permission is checked with Settings.canDrawOverlays, and older versions count as
                // allowed.
                chatHeadsEnabled = PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean(context.getString(R.string.preferences_key_notification_enable_disable_chatheads), false);

                boolean canShowChatHeadOverlayPermissionAllowed = false;

                if (chatHeadsEnabled) {
                    TextMeUp.getAdBus().post(new AnalyticsEvent2("chat_heads_notification"));
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        canShowChatHeadOverlayPermissionAllowed = Settings.canDrawOverlays(context);
                    } else {
                        canShowChatHeadOverlayPermissionAllowed = true;
                    }
                } else {
                    canShowChatHeadOverlayPermissionAllowed = false;
                }

                // Display a notification if chat heads are enabled but the overlay permission is not given
                if ((chatHeadsEnabled && !canShowChatHeadOverlayPermissionAllowed)
                        && !conversation.isArchived() && !conversation.isBlocked()
                        && !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("KEY_APP_IS_OPEN", false)) {
                    NotificationHelper.showMessageNotification(context, conversation);
                }

                // Reload the conversation with the new message
                TextMeUp.getCallBus().post(new ReloadConversationsEvent()
                        .setConversation(conversation)
                        .setSingleMessage(conversation.getLastMessage())
                        .setMessagesByConversation(syncResponse.getMessagesByConversation())
                );

                // Notification path: chat heads off, or the app is open.
                if (chatHeadsEnabled == false || (
                    chatHeadsEnabled == true &&
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean("KEY_APP_IS_OPEN", false) == true
                )) {

                    // No notification if the conversation is archived
                    if (conversation.isArchived()) {
                        return true;
                    }

                    // No notification if the conversation is blocked
                    if (conversation.isBlocked()) {
                        return true;
                    }

                    NotificationHelper.showMessageNotification(context, conversation);
                }

                // Runs only with chat heads enabled, overlay permission granted and the app
                // closed. No system notification is shown on this path, so it plays its own
                // vibration and sound.
                if (chatHeadsEnabled && canShowChatHeadOverlayPermissionAllowed && PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean("KEY_APP_IS_OPEN", false) == false) {

                    if (DeviceHelper.shouldVibrate(context)) {
                        final Vibrator mVibrator = DeviceHelper.getVibrator(context);
                        // The -1 repeat index plays the pattern once.
                        if (mVibrator != null) {
                            // Vibrate: wait 0ms, vibrate 400ms, wait 250ms, vibrate 400ms
                            mVibrator.vibrate(new long[]{0, 400, 250, 400}, -1);
                        }
                    }

                    SharedPreferences notificationSoundPreferences = PreferenceManager.getDefaultSharedPreferences(context);

                    // The sound starts as the system default and a stored custom sound replaces
                    // it; the stored value "NOTIFICATION_NONE" turns sound off. A failure to load
                    // or play the ringtone, including a null Ringtone, is caught and printed.
                    Uri notificationSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    String notificationSound = notificationSoundPreferences.getString(context.getString(R.string.preferences_key_notification_custom_sound), null);
                    if (notificationSound != null) {
                        notificationSoundUri = Uri.parse(notificationSound);
                    }

                    if (notificationSound != null && notificationSound.equals("NOTIFICATION_NONE")) {
                        notificationSoundUri = null;
                    }

                    if(notificationSoundUri != null) {
                        try {
                            Ringtone ring = RingtoneManager.getRingtone(context, notificationSoundUri);
                            ring.play();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }


                    // An existing chat head for this conversation is brought to the front and
                    // opened. A new one is built on the main looper, because showChatHead creates
                    // views.
                    if (ChatHeadManager.getInstance().hasConversation(conversation.getConversationId())) {
                        ChatHeadManager.getInstance().moveConversationToFront(ChatHeadManager.getInstance().findConversation(conversation.getConversationId()));
                        ChatHeadManager.getInstance().findConversation(conversation.getConversationId()).open();
                        TextMeUp.getCallBus().post(new ChatHeadsRefreshEvent());
                    } else {

                        new Handler(Looper.getMainLooper()).post(() -> showChatHead(conversation));

                    }


                }

                // Sync done
                return true;

            }
            else {
                // A null conversation falls through to return false, so handlePush goes on to the
                // "message" branch.
                Log.wtf(TAG, "Conversation is null");
            }

        } catch (MismatchingConversationException mme) {
            // A mismatch returns true and ends handlePush with no notification. Any other
            // exception returns false, so the plain "message" handling can still run.
            Log.e(TAG, "Mismatch between Conversation and Recipient");
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Unable to notifyLastMessageInConversation for response: " + response + " Exception: " + e.getMessage() + " " + e.getCause());
            e.printStackTrace();

        }

        return false;
    }

    /**
     * Does nothing during a call, which is checked only when a phone core exists, or while the
     * dialer is visible. Otherwise it registers a new chat head view with ChatHeadManager and
     * initialises it. On first use it creates the Floaty instance from this view's head and body
     * plus a foreground notification; an existing Floaty is reused, and either way it is shown.
     */
    private void showChatHead(Conversation conversation) {
        // Disable chat heads on call
        if (PhoneManager.getCore() != null && PhoneManager.getInstance().isInCall()) {
            return;
        }

        // Disable chat heads on dialer
        if (TextMeUp.getInstance().isDialerVisible()) {
            return;
        }
        ChatHeadConversationView chatHeadView = new ChatHeadConversationView(context).setConversation(conversation)
                .setAdapter(new ConversationAdapter(context, conversation.getMessages(), conversation));
        ChatHeadManager.getInstance().addConversation(chatHeadView);
        chatHeadView.init(context);
        if (Floaty.getInstance() == null)
            Floaty.createInstance(context, chatHeadView.getHead(), chatHeadView.getBody(), 711, Floaty.createNotification(context, context.getString(R.string.app_name), context.getString(R.string.service_chat_heads_active), R.drawable.logo_mini_toast, null, conversation));
        Floaty.getInstance().show();
    }

    /**
     * Dispatches an action string from the "pa" entry. "account_updated" requests the profile of a
     * stored user with a positive id. The "start-call-logs", "push-call-logs" and "stop-call-logs"
     * prefixes send a CallLogReportingService command under the "action to perform" extra. Every
     * other action, including "test_push" after it is logged, is opened as the app-scheme URI
     * "<scheme>://?action=<action>", and "overlay" actions are opened that way too. A null action
     * throws at the first equalsIgnoreCase.
     */
    public void pushToAction(String actionFromPush) {
        Log.d(TAG, "pushToAction :" + actionFromPush);
        if (actionFromPush.equalsIgnoreCase("test_push"))
            Log.d(TAG, "Test Push received");
        if (actionFromPush.equalsIgnoreCase("account_updated")) {
            CurrentUser user = CurrentUser.loadCurrentUser(context);
            if (user != null) {
                if (user.getUserId() > 0) {
                    // Retrieve the user profile
                    CoreApi.getUserProfile(
                            new TimestampRequest(context, TextMeUp.getPhoneBus(), user.getUserId(), null));
                }
            }
        } else if (actionFromPush.startsWith("overlay")) {
            try {
                // Example: "overlay?url=a&b=c" splits into "url=a" and "b=c", so OverlayActivity
                // starts with "a". Without a "?" the index 1 access throws and the action is
                // logged to Crashlytics; either way the URI below is still opened.
                String[] query = actionFromPush.split("\\?")[1].split("&");
                for (String keyValue : query) {
                    String[] values = keyValue.split("=");
                    if(values[0].equalsIgnoreCase("url")) {
                        OverlayActivity.start(context, values[1]);
                        break;
                    }
                }
            } catch (Exception e) {
                Crashlytics.log(actionFromPush);
                Crashlytics.logException(e);
            }
            // Push to the intent
            String startIntentUri = context.getString(R.string.intent_filter_scheme_app) + "://" +
                    "?action=" + actionFromPush;
            TextMeUp.getInstance().openUri(context, startIntentUri);
        } else if(actionFromPush.startsWith("toll")) {
            // Push to the intent
            String startIntentUri = context.getString(R.string.intent_filter_scheme_app) + "://" +
                    "?action=" + actionFromPush;
            TextMeUp.getInstance().openUri(context, startIntentUri);
        } else if(actionFromPush.startsWith("start-call-logs")){
            Intent callLogIntent = new Intent(context, CallLogReportingService.class);
            Bundle bundle = new Bundle();
            // The action is embedded in an app-scheme URI so that Uri.getQueryParameter can read a
            // "json" value from it; when none is found, null is passed to parseLogOptions.
            Uri actionFromPushUri = Uri.parse(context.getString(R.string.intent_filter_scheme_app) + "://" + "?action=" + actionFromPush);
            String jsonString = actionFromPushUri.getQueryParameter("json");
            LogOptions logOptions = CallLogReportingService.parseLogOptions(jsonString);
            bundle.putString("action to perform", "start log collection");
            bundle.putParcelable("log options object", logOptions);
            callLogIntent.putExtras(bundle);
            context.startService(callLogIntent);
        } else if(actionFromPush.startsWith("push-call-logs")){
            Intent callLogIntent = new Intent(context, CallLogReportingService.class);
            Bundle bundle = new Bundle();
            bundle.putString("action to perform", "push logs");
            callLogIntent.putExtras(bundle);
            context.startService(callLogIntent);
        } else if(actionFromPush.startsWith("stop-call-logs")){
            Intent callLogIntent = new Intent(context, CallLogReportingService.class);
            Bundle bundle = new Bundle();
            bundle.putString("action to perform", "end log collection");
            callLogIntent.putExtras(bundle);
            context.startService(callLogIntent);
        } else {
            // Push to the intent
            String startIntentUri = context.getString(R.string.intent_filter_scheme_app) + "://" +
                            "?action=" + actionFromPush;
            TextMeUp.getInstance().openUri(context, startIntentUri);
        }
    }

    /**
     * Returns true when no notification should be displayed for the message
     */
    private boolean shouldNotify(Message message) {
        // A sender marked always-notify wins over read status and silence. Otherwise a status at
        // or past READ's ordinal, or a silent sender, suppresses the notification. For example, an
        // unread message from a silent sender returns true, but the same message from an
        // always-notify sender returns false.
        if (message == null) {
            return true;
        } else {
            if (message.getSender() != null && message.getSender().isAlwaysNotify()) {
                // Always notify for this sender
                return false;
            } else {
                if (message.getStatus() >= Message.Status.READ.ordinal()) {
                    // The message is read
                    return true;
                } else if (message.getSender() != null && message.getSender().isSilent()) {
                    // The sender is silenced
                    return true;
                } else {
                    Log.e(TAG, "No unread messages, will not notify");
                    return false;
                }
            }
        }
    }
}
