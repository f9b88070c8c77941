package com.renrofen.textme3;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.RemoteInput;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.util.support.color.ColorHelper;
import com.renrofen.textme3.activity.MainActivity;
import com.renrofen.textme3.activity.InCallActivity;
import com.renrofen.textme3.database.gen.Attachment;
import com.renrofen.textme3.database.gen.Contact;
import com.renrofen.textme3.database.gen.Conversation;
import com.renrofen.textme3.database.gen.Message;
import com.renrofen.textme3.model.ConversationBitmap;
import com.renrofen.textme3.push.PushNotification;
import com.renrofen.textme3.phone.PhoneService;
import com.renrofen.textme3.session.CurrentUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The notification helper including notifications specific to this application.
 */
public class NotificationHelper extends com.renrofen.sdk.notification.NotificationHelper {

    /**
     * Created on the first getInstance call; later calls return it whatever context they pass.
     */
    private static NotificationHelper sInstance = null;
    /**
     * Fetched on the first scheduleReminder call and reused afterwards; while it is null no
     * reminder has been set, so there is nothing to cancel.
     */
    static private AlarmManager alarmManager;
    /**
     * The reminder last scheduled, kept so the next scheduleReminder can cancel it before setting
     * a new one.
     */
    private static PendingIntent reminderIntent;
    /**
     * Id of the last message a MessagingStyle notice was posted for;
     * showConversationWithBitmapAndFlag returns early while the conversation's last message still
     * has this id, so repeated calls for one message post once. Starts at 0.
     */
    private static Long lastConversationId = 0l;
    // Built while the app was in front and handed to the screen instead of shown; by id.
    private static final java.util.Map<Integer, Notification> heldNotifications = new java.util.HashMap<>();

    /**
     * Only getInstance constructs it; the context goes to the superclass constructor.
     */
    private NotificationHelper(Context context) {
        super(context);
    }

    /**
     * Lazily creates the single instance: a first call with an activity context creates it, and a
     * later call with the application context returns that same object.
     */
    public static NotificationHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NotificationHelper(context);
        }

        return sInstance;
    }


    /**
     * Builds, without posting, a low-key ongoing notice titled with the app name and showing group
     * as its text; a tap opens MainActivity through createMainActivityIntent. The CALL channel is
     * created first so the id the builder names exists on Android 8+.
     */
    @SuppressLint("InlinedApi")
    public static Notification buildCallNotification(Context context, String group) {
        createNotificationChannel(context, context.getString(R.string.notification_channel_call), "CALL", NotificationManager.IMPORTANCE_LOW);

        String body = group;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "CALL");

        setCategory(builder, NotificationCompat.CATEGORY_SERVICE);
        // Minimum priority keeps this notice low in the shade on versions that still use
        // priorities instead of channels.
        setPriority(builder, Notification.PRIORITY_MIN);
        setContentTitle2(builder, context.getString(R.string.app_name));
        setContentText(builder, body);
        setSmallIcon2(builder, R.drawable.ic_stat_ic_notif);
        Notification notification = builder.setContentIntent(createMainActivityIntent(context))
                .build();

        // These flags are ORed onto the built notification: ongoing keeps it from being swiped
        // away, and alert-once means that re-posting under the same id updates it without sounding
        // again.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;

        return notification;
    }

    /**
     * Request code 1001 with FLAG_UPDATE_CURRENT returns the same PendingIntent on every call,
     * with its extras refreshed. The boolean extra marks the tap as coming from this notice.
     */
    private static PendingIntent createMainActivityIntent(@NonNull Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intentPutExtraBoolean(intent, "KEY_EXTRA_IS_SERVICE_NOTIFICATION", true);
        return PendingIntent.getActivity(context, 1001, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Post an ongoing call notification
     *
     * @param context The context
     * @param group   The title of the notification
     */
    public static void postOngoingCall(@NonNull Context context, @NonNull String group, boolean isPersistentOverride) {
        // Each branch posts the buildOngoingCall result under id 2000, the id showOngoingCall also
        // uses, so each replaces the other's notice rather than stacking.
        if (isPersistentOverride) {
            showNotification(2000, buildOngoingCall(context, group, isPersistentOverride));
        } else {
            showNotification(2000, buildOngoingCall(context, group, isPersistentOverride));
        }
    }

    /**
     * Builds an ongoing call notice titled with group, with a running chronometer; both the tap
     * and the back-to-call action open InCallActivity.
     */
    private static Notification buildOngoingCall(Context context, String group, boolean isInBackground) {
        // On Android 7+ this is IMPORTANCE_LOW, otherwise PRIORITY_LOW. The same number feeds the
        // channel, which is made only on 8+ and so always gets IMPORTANCE_LOW, and setPriority.
        int importance = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? NotificationManager.IMPORTANCE_LOW : Notification.PRIORITY_LOW;

        createNotificationChannel(context, context.getString(R.string.call), "CALL", importance);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "CALL");

        setSmallIcon2(builder, R.drawable.ic_ongoing_call);
        setCategory(builder, NotificationCompat.CATEGORY_CALL);
        setContentTitle2(builder, group);
        setContentText(builder, context.getString(R.string.ongoing_call_tap_to_return));

        setPriority(builder, importance);
        // With setWhen below, the shown time counts up from the moment this notice was built, so
        // rebuilding it restarts the count.
        builder.setUsesChronometer(true);
        builder.setContentIntent(createInCallIntent(context, isInBackground));
        builder.addAction(R.drawable.phone_icon, context.getString(R.string.back_to_call), createInCallIntent(context, isInBackground));
        builder.setWhen(System.currentTimeMillis());
        // Not auto-cancelled and ongoing: a tap or a swipe leaves it in place until id 2000 is
        // cancelled or replaced.
        builder.setAutoCancel(false);
        builder.setOngoing(true);

        return builder.build();
    }

    /**
     * Builds and posts the same kind of call notice as buildOngoingCall, but without the
     * chronometer, under the shared id 2000.
     */
    public static void showOngoingCall(@NonNull Context context, @NonNull String from) {
        int importance = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? NotificationManager.IMPORTANCE_LOW : Notification.PRIORITY_LOW;

        createNotificationChannel(context, context.getString(R.string.call), "CALL", importance);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "CALL");

        setSmallIcon2(builder, R.drawable.ic_ongoing_call);
        setCategory(builder, NotificationCompat.CATEGORY_CALL);
        setContentTitle2(builder, from);
        setContentText(builder, context.getString(R.string.ongoing_call_tap_to_return));
        setPriority(builder, importance);
        builder.setContentIntent(createInCallIntent(context, false));
        // The action and the tap build the same request code, so they end up as one PendingIntent.
        builder.addAction(R.drawable.phone_icon, context.getString(R.string.back_to_call), createInCallIntent(context, true));
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(false);
        builder.setOngoing(true);

        showNotification(2000, builder.build());
    }

    /**
     * Request code 2001 with FLAG_UPDATE_CURRENT gives one PendingIntent for every caller.
     * setFlags replaces all flags rather than adding to them; NEW_TASK lets the activity start
     * from outside an activity.
     */
    private static PendingIntent createInCallIntent(Context context, boolean isInBackground) {
        Intent intent = new Intent(context, InCallActivity.class);
        intentSetFlags(intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, 2001, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Shows the conversation's notice with a reminder requested.
     */
    public static void showMessageNotification(Context context, Conversation conversation) {
        showConversationNotification(context, conversation, null, null, null);
    }

    /**
     * Same as showMessageNotification, except that the caller chooses whether a reminder follows
     * the posted notice.
     */
    public static void showReminderMessageNotification(Context context, Conversation conversation, boolean withReminder) {
        showConversationNotificationInternal(context, conversation, null, null, null, withReminder);
    }

    // Show notification with icon, title and message resolved dynamically.
    // If conversation is set to NULL, then the title, message and bitmap (that can be NULL) will be used.
    public static void showSimpleNotification(Context context, String title, String message, Bitmap bitmap) {
        // The null conversation sends showConversationNotificationInternal down its plain branch.
        showConversationNotification(context, null, title, message, bitmap);
    }


    /**
     * Always asks for a reminder. title and message matter only when conversation is null;
     * largeIcon does not reach the MessagingStyle path at all.
     */
    @SuppressLint("InlinedApi")
    public static void showConversationNotification(Context context, Conversation conversation, @Nullable String title, @Nullable String message, @Nullable Bitmap largeIcon) {
        showConversationNotificationInternal(context, conversation, title, message, largeIcon, true);
    }


    /**
     * appChannel false: the MESSAGE channel, with sound and the car extension.
     */
    static public void showConversationWithBitmap(Context context, Conversation conversation, Bitmap largeIcon) {
        showConversationWithBitmapAndFlag(context, conversation, largeIcon, false);
    }

    /**
     * Builds a MessagingStyle notice of up to six recent messages, tagged with the conversation id
     * and keyed by its hash, with mark-as-read and reply actions. appChannel true moves it to the
     * low-importance MISCELLANEOUS channel and drops both the sound and the car extension.
     */
    static public void showConversationWithBitmapAndFlag(Context context, Conversation conversation, Bitmap largeIcon, boolean appChannel) {
        // Runs only while the app is in the background; otherwise nothing is posted here.
        if (!TextMeUp.getInstance().isInBackground()) {
            return;
        }

        // Skips a repeat for the same last message: two pushes about message 42 post one notice,
        // and the id is then recorded below.
        if (conversation != null && conversation.getLastMessage() != null)
            if (conversation.getLastMessage().getId().equals(lastConversationId))
                return;
        lastConversationId = conversation.getLastMessage().getId();


        // The conversation id's hash keys the notice, so each conversation keeps one notice that
        // later calls replace, while different conversations stack. Example: ids "a" and "b" give
        // 97 and 98.
        int notificationId = conversation.getConversationId().hashCode();

        cancelNotification(notificationId);

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Sound resolves in three steps: the system default notification sound; then a stored
        // custom URI replaces it; then the stored value NOTIFICATION_NONE means silence, as null.
        Uri ringtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        String soundUri = sharedPrefs.getString(context.getString(R.string.preferences_key_notification_custom_sound), null);
        if (soundUri != null) {
            ringtone = Uri.parse(soundUri);
        }

        if (soundUri != null && soundUri.equals("NOTIFICATION_NONE")) {
            ringtone = null;
        }

        CurrentUser.loadCurrentUser(context).refresh();

        // MISCELLANEOUS stays the id when conversation is null. Otherwise appChannel picks the
        // low-importance channel or the high-importance MESSAGE channel, creating it on Android
        // 8+.
        String channelId = "MISCELLANEOUS";

        if (conversation != null) {

            if (appChannel) {
                channelId = "MISCELLANEOUS";
                createNotificationChannel(context, context.getString(R.string.miscellaneous), channelId, NotificationManager.IMPORTANCE_LOW);
            } else {
                channelId = "MESSAGE";
                createNotificationChannel(context, context.getString(R.string.message), channelId, NotificationManager.IMPORTANCE_HIGH);
            }
        }


        // Below Android 8 a summary titled with the app name goes out under id 3000, so the
        // notices in group MESSAGING bundle under it. It replaces whatever else is showing under
        // 3000, such as a notice from showConversationNotificationInternal.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            NotificationCompat.Builder summary = new NotificationCompat.Builder(context, appChannel ? "MISCELLANEOUS" : "MESSAGE")
                    .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                    .setContentTitle(context.getString(R.string.app_name))
                    .setSmallIcon(R.drawable.ic_stat_ic_notif)
                    .setGroupSummary(true)
                    .setGroup("MESSAGING");

            showNotification(3000, summary.build());

        }

        // With appChannel true this is channelId, MISCELLANEOUS here; otherwise MESSAGE.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, appChannel ? channelId : "MESSAGE");
        setVisibility(builder);


        builder.setAutoCancel(true);

        // Only the MESSAGE path gets sound and defaults; the MISCELLANEOUS notice stays silent.
        if (!appChannel) {
            setSoundAndDefaults(builder, ringtone);
        }

        setPriority(builder, NotificationCompat.PRIORITY_MAX);
        setCategory(builder, NotificationCompat.CATEGORY_MESSAGE);

        setSmallIcon2(builder, R.drawable.ic_stat_ic_notif);

        builder.setContentIntent(createConversationIntent(context, conversation.getConversationId()));

        // The unread count across all messages feeds both the notice number and the launcher
        // badge. If counting throws, both get 0 and the error is logged.
        int count = 0;

        try {
            count = (int) Message.getUnreadCount(context);
        } catch (Exception e) {
            e.printStackTrace();
            logException(e);
        }

        builder.setNumber(count);

        shortcutBadgerSetCount(context, count);

        // The string passed here names the user; messages added with a null sender show as the
        // user's own.
        final NotificationCompat.MessagingStyle messagingStyle =
                new NotificationCompat.MessagingStyle(context.getString(R.string.me));

        // Only group conversations get a title; one-to-one chats show the sender names alone.
        messagingStyle.setConversationTitle(conversation.isGroup() ? conversation.getTitle(context) : null);

        List<Message> messages = conversation.getLastMessages(context, 6);

        List<String> messagePreviews = new ArrayList<>();
        // Historical
        if (messages != null && isPreviewEnabled()) {
            // Reversed in place, so messages reach the style in the opposite order from the list
            // that getLastMessages returned.
            Collections.reverse(messages);
            for (Message message : messages) {

                // A null sender marks the user's own messages, as MessagingStyle expects; other
                // messages carry the sender's display name.
                String sender = message.getSender().isMe(context) ? null : message.getSender().getDisplayName(context);

                // A call entry reads as a symbol plus a missed, inbound or outbound label; a call
                // that is none of the three shows the symbol alone.
                if (message.getCall() != null) {
                    StringBuilder builderMsg = new StringBuilder();
                    builderMsg.append("\ud83d\udcf1");

                    if (message.getCall().isMissed()) {

                        builderMsg.append(context.getString(R.string.missed_call));

                    } else if (message.getCall().isInbound()) {

                        builderMsg.append(context.getString(R.string.inbound_call));

                    } else if (message.getCall().isOutbound()) {

                        builderMsg.append(context.getString(R.string.outbound_call));

                    }

                    // Only incoming messages whose status is not READ go to messagePreviews, which
                    // later feeds the car extension's unread list; the style itself shows every
                    // message.
                    if (!message.getSender().isMe(context) && message.getStatus().intValue() != Message.Status.READ.ordinal()) {
                        messagePreviews.add(builderMsg.toString());
                    }

                    messagingStyle.addMessage(builderMsg.toString(), message.getDate().getTime(), sender);


                } else if ((message.getBody() == null || message.getBody().length() == 0)
                        && message.getAttachments() != null && message.getAttachments().size() > 0) {
                    // Reached only by a message with no body text and at least one attachment, and
                    // only the first attachment picks the label. A sticker gets no symbol, and an
                    // attachment of none of the listed kinds leaves msg empty.
                    Attachment attachment = message.getAttachments().get(0);
                    String msg = "";

                    StringBuilder bldr = new StringBuilder();

                    if (attachment.isPicture()) {
                        bldr.append("\ud83d\udcf7").append(" ");
                        msg = context.getString(R.string.new_picture);

                    } else if (attachment.isSticker()) {

                        msg = context.getString(R.string.new_sticker);

                    } else if (attachment.isVideo()) {

                        bldr.append("\ud83d\udcf9").append(" ");

                        msg = context.getString(R.string.new_video);

                    } else if (attachment.isLocation()) {

                        bldr.append("\ud83d\udccd").append(" ");

                        msg = context.getString(R.string.new_location);

                    } else if (attachment.isVoiceMessage()) {

                        bldr.append("\ud83d\udce3").append(" ");

                        msg = context.getString(R.string.new_voice_message);

                    } else if (attachment.isVoicemail()) {
                        bldr.append("\ud83d\udce3").append(" ");

                        msg = context.getString(R.string.new_voicemail);

                    } else if (attachment.isLink()) {
                        bldr.append("\ud83d\udcbb").append(" ");

                        msg = context.getString(R.string.new_link);

                    }

                    bldr.append(msg);
                    msg = bldr.toString();

                    if (!message.getSender().isMe(context) && message.getStatus().intValue() != Message.Status.READ.ordinal())
                        messagePreviews.add(msg);

                    messagingStyle.addMessage(msg, message.getDate().getTime(), sender);

                } else {

                    // If adding fails, the failure and the message are logged and the message is
                    // added again with an empty sender. That retry sits outside the try, so a
                    // second failure propagates, and the message is left out of messagePreviews.
                    try {
                        messagingStyle.addMessage(message.getBody(), message.getDate().getTime(), sender);

                        if (!message.getSender().isMe(context) && message.getStatus().intValue() != Message.Status.READ.ordinal())
                            messagePreviews.add(message.getBody());

                    } catch (Exception e) {
                        crashlyticsLog(Log.ERROR, "NotificationManager", "incomplete message object? " + message.toString());
                        logException(e);

                        messagingStyle.addMessage(message.getBody(), message.getDate().getTime(), "");
                    }
                }
            }
        }

        // With previews off, no message text is shown: one generic line appears under the latest
        // sender, whose name, or the "you" string, gets ":" appended.
        if (!isPreviewEnabled()) {
            Message lastMessage = null;

            // Preview is off in this branch, so the reverse at 286 did not run. The first element
            // is therefore the latest, as getLastMessages returns them newest first.
            if (messages != null && !messages.isEmpty()) {
                lastMessage = messages.get(0);
            }

            if (lastMessage != null) {

                String sender = (lastMessage.getSender().isMe(context) ? context.getString(R.string.you) : lastMessage.getSender().getDisplayName(context)) + ":";

                // Show a generic "new message" text under the last sender
                messagingStyle.addMessage(context.getString(R.string.new_message), lastMessage.getDate().getTime(), sender);

            }
        }

        builder.setStyle(messagingStyle);

        builder.setShowWhen(true);
        // Uses the same group key as the pre-Oreo summary.
        builder.setGroup("MESSAGING");
        // The accent color comes from the conversation's theme.
        builder.setColor(ContextCompat.getColor(context, conversation.getColorTheme().getColorRes()));

        // Set the marked as read action

        PendingIntent markAsReadIntentSetRead = PendingIntent.getBroadcast(context.getApplicationContext(),
                conversation.getLastMessage().getId().intValue(), createMarkReadIntent(context, notificationId, conversation.getConversationId()), 0);

        // The mark-as-read broadcast above uses the last message id, truncated to int, as its
        // request code, with flags 0. A PendingIntent already stored for that code and action is
        // therefore returned unchanged, extras included. Example: id 4294967297 truncates to 1.
        // The action is offered only while the conversation is unread, but the car extension
        // always uses the intent.
        if (!conversation.isRead(context))
            builder.addAction(new NotificationCompat.Action.Builder(
                    R.drawable.ic_check_box_black_24dp, context.getString(R.string.inbox_item_mark_as_read),
                    markAsReadIntentSetRead)
                    .build());


        // Set the reply action
        RemoteInput remoteInput = new RemoteInput.Builder("extra_voice_reply")
                .setLabel(context.getString(R.string.reply_from_notification))
                .build();

        // The request code is the notice id with FLAG_UPDATE_CURRENT, so each conversation keeps
        // one reply intent whose extras follow the latest call. The typed reply travels under the
        // key extra_voice_reply.
        PendingIntent replyIntent = PendingIntent.getBroadcast(context.getApplicationContext(),
                notificationId,
                createReplyIntent(context, notificationId, conversation.getConversationId()),
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Generated replies let the system suggest quick answers for this action.
        builder.addAction(
                new NotificationCompat.Action.Builder(
                        R.drawable.ic_send_grey_700_24dp,
                        context.getString(R.string.reply_from_notification),
                        replyIntent)
                        .addRemoteInput(remoteInput)
                        .setAllowGeneratedReplies(true)
                        .build());

        // The car extension repeats the conversation for in-car display: its title, the time of
        // the last message, the read and reply intents, and each unread incoming preview with ". "
        // appended.
        NotificationCompat.CarExtender.UnreadConversation.Builder unreadConvBuilder =
                new NotificationCompat.CarExtender.UnreadConversation.Builder(conversation.getTitle(context))
                        .setLatestTimestamp(conversation.getLastMessage().getDate().getTime())
                        .setReadPendingIntent(markAsReadIntentSetRead)
                        .setReplyAction(replyIntent, remoteInput);

        for (String message : messagePreviews)
            unreadConvBuilder.addMessage(message + ". ");

        final NotificationCompat.CarExtender carExtender = new NotificationCompat.CarExtender()
                .setUnreadConversation(unreadConvBuilder.build())
                .setColor(context.getResources().getColor(conversation.getColorTheme().getColorRes()));

        // The sender's avatar, size 60 and tinted with the theme color, is attached only when the
        // sender has a profile picture.
        if (conversation.getLastMessage() != null && conversation.getLastMessage().getSender() != null)
            if (conversation.getLastMessage().getSender().hasProfilePicture(context))
                carExtender.setLargeIcon(conversation.getLastMessage().getSender().getAvatar(context, 60, context.getResources().getColor(conversation.getColorTheme().getColorRes()), 2));

        // The extension is attached only on the MESSAGE path.
        if (!appChannel)
            builder.extend(carExtender);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Posted with the conversation id as tag and its hash as id; cancelling the notice through
        // NotificationManagerCompat takes that same tag and id pair.
        notificationManager.notify(conversation.getConversationId(), notificationId, builder.build());
    }


    /**
     * Creates a channel on Android 8+ and does nothing below that. The third argument is the
     * channel id the builders pass and the second is the name users see: for example, (context,
     * label, "MESSAGE", IMPORTANCE_HIGH) makes channel MESSAGE shown as label. Only the MESSAGE
     * channel gets a notification light, in the primary color.
     */
    public static void createNotificationChannel(Context context, String description, String channelName, int importance) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelName, description, importance);

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);

            if (channelName.equals("MESSAGE")) {
                channel.enableLights(true);
                channel.setLightColor(ColorHelper.getColor(context, R.color.colorPrimary));
            }

            notificationManager.createNotificationChannel(channel);
        }
    }


    /**
     * Builds the explicit broadcast the reply action fires: the reply action string, the notice id
     * and the conversation id as extras, and this package as target. FLAG_INCLUDE_STOPPED_PACKAGES
     * lets it reach the app even while the app is stopped.
     */
    private static Intent createReplyIntent(Context context, int notificationId, String conversationId) {

        Intent intentReply = new Intent();
        intentAddFlags(intentReply, Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intentSetAction(intentReply, "com.renrofen.textme3.auto.ACTION_MESSAGE_REPLY");
        intentPutExtraInt(intentReply, "conversation_notification_id", notificationId);
        intentPutExtraString(intentReply, "conversation_id", conversationId);
        intentSetPackage(intentReply, context.getPackageName());
        return intentReply;
    }

    /**
     * Same shape and extra keys as createReplyIntent, but with the read action.
     */
    private static Intent createMarkReadIntent(Context context, int notificationId, String conversationId) {

        Intent intentReply = new Intent();
        intentAddFlags(intentReply, Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intentSetAction(intentReply, "com.renrofen.textme3.auto.ACTION_MESSAGE_READ");
        intentPutExtraInt(intentReply, "conversation_notification_id", notificationId);
        intentPutExtraString(intentReply, "conversation_id", conversationId);
        intentSetPackage(intentReply, context.getPackageName());
        return intentReply;
    }

    /**
     * Builds the fallback conversation notice, or a plain notice when conversation is null,
     * drawing on up to five unread conversations. It then posts the notice, or holds it and hands
     * it to the screen over the event bus, or posts nothing.
     */
    @SuppressLint("InlinedApi")
    private static void showConversationNotificationInternal(Context context, Conversation conversation, @Nullable String title, @Nullable String message, @Nullable Bitmap largeIcon, boolean withReminder) {

        // On Android 7+, with a conversation, while the app is in the background, the
        // MessagingStyle path takes over. title, message and withReminder then play no part, and
        // no reminder is scheduled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && conversation != null && TextMeUp.getInstance().isInBackground()) {
            // Use 7.x specific notification service
            showConversationWithBitmap(context, conversation, largeIcon);
            return;
        }

        // The first unread conversation supplies the headline sender and lastCall; it need not be
        // the conversation passed in.
        List<Conversation> conversations = Conversation.getUnreadConversations(context, 5);

        // Get some additional information on the conversation
        Message lastMessage = null;

        String lastCall = null;

        String headline = null;
        String headline2 = null;

        // lastCall keeps that message's body; a body equal to "call", in any case, later stops the
        // notice from being shown at all.
        if (conversations.size() > 0) {
            lastMessage = conversations.get(0).getLastMessage();
            lastCall = lastMessage.getBody();
            if (lastMessage.getSender() != null) {
                headline = lastMessage.getSender().getDisplayName(context);
            } else {

                Log.e("NotificationManager", "last sender is null");
            }
        }

        createNotificationChannel(context, context.getString(R.string.message), "MESSAGE", NotificationManager.IMPORTANCE_HIGH);


        String channelId;
        channelId = "MESSAGE";

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

        Bitmap avatar = null;

        if (conversation != null) {

            // With no unread conversations there is nothing to show for a conversation.
            if (conversations.size() == 0)
                return;

            builder.setContentIntent(createConversationIntent(context, conversation.getConversationId()));
            int color = ColorHelper.getColor(context, conversation.getColorTheme().getColorRes());
            // Avatar: the sender's picture at size 40 when one exists, otherwise a default avatar
            // in the theme color; none when the last message has no sender.
            if (lastMessage != null && lastMessage.getSender() != null) {
                if (lastMessage.getSender().hasProfilePicture(context)) {
                    avatar = lastMessage.getSender().getAvatar(context, 40, color, 2);
                } else {
                    avatar = lastMessage.getSender().getDefaultAvatar(context, color);
                }
            }

            // Group: the title is a group symbol plus the conversation title, and the text is
            // "Sender: preview", so sender Ann and body hi give "Ann: hi". One-to-one: the title
            // is the sender name and the text is the preview.
            if (conversation.isGroup()) {
                headline2 = headline != null ? headline + ": " + getMessagePreviewText(context, lastMessage) : getMessagePreviewText(context, lastMessage);
                headline = "\ud83d\udc65 " + conversation.getTitle(context);
            } else {
                headline = headline != null ? headline : null;
                headline2 = getMessagePreviewText(context, lastMessage);
            }

        } else {

            // Plain notice: it opens MainActivity without a conversation and uses the given icon
            // or the launcher icon, plus the given title or the app name.
            builder.setContentIntent(createDefaultIntent(context));

            avatar = largeIcon != null ? largeIcon :
                    BitmapFactory.decodeResource(context.getResources(),
                            R.mipmap.ic_launcher);

            headline2 = message;
            headline = title != null ? title : context.getString(R.string.app_name);
        }


        // Previews off replaces both texts with the app name and the generic new-message line.
        if (!isPreviewEnabled()) {
            headline = context.getString(R.string.app_name);
            headline2 = context.getString(R.string.new_message);
        }

        builder.setAutoCancel(true);
        setVisibility(builder);


        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Same three-step sound rule as in showConversationWithBitmapAndFlag.
        Uri ringtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        String soundUri = sharedPrefs.getString(context.getString(R.string.preferences_key_notification_custom_sound), null);
        if (soundUri != null) {
            ringtone = Uri.parse(soundUri);
        }

        if (soundUri != null && soundUri.equals("NOTIFICATION_NONE")) {
            ringtone = null;
        }

        // Unlike the MessagingStyle path, sound and defaults always apply here.
        setSoundAndDefaults(builder, ringtone);

        setPriority(builder, NotificationCompat.PRIORITY_MAX);
        setCategory(builder, NotificationCompat.CATEGORY_MESSAGE);

        // A null headline leaves the title unset; a null headline2 falls back to the new_message
        // string.
        if (headline != null) {
            setContentTitleWithFallback(builder, headline, context.getResources().getString(R.string.app_name));
        }
        setContentTextWithFallback(builder, headline2, context.getResources().getString(R.string.new_message));
        setSmallIcon2(builder, R.drawable.ic_stat_ic_notif);
        if (avatar != null) {
            setLargeIcon(builder, avatar);
        }

        // Set the marked as read action

        PendingIntent markAsReadIntentSetRead = null;

        // Only a conversation with a last message gets a mark-as-read intent. Its code is the
        // message id, as in the MessagingStyle path, but it carries notice id 3000. When the
        // intent stays null, neither the mark-as-read action nor the car extension is added.
        if (conversation != null && conversation.getLastMessage() != null)
            markAsReadIntentSetRead = PendingIntent.getBroadcast(context.getApplicationContext(),
                    conversation.getLastMessage().getId().intValue(), createMarkReadIntent(context, 3000, conversation.getConversationId()), 0);


        List<String> messagePreview = new ArrayList<>();

        // 3000 for conversation notices; only the plain branch below moves it to 5000.
        int notificationId = 3000;

        // The branches are tried in order. Previews off wins even for a plain notice, which then
        // keeps id 3000. Next, a conversation while the app is in front goes to the screen as a
        // ConversationBitmap, and nothing is posted or held. The last else runs only for a null
        // conversation, since a conversation with no unread ones returned earlier.
        if (!isPreviewEnabled()) {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(context.getString(R.string.new_message)));
        } else if (conversation != null && TextMeUp.getInstance().isInForeground()) {
            ottoPost(TextMeUp.getEventBus(),
                    new ConversationBitmap(conversation, avatar));
            return;
        } else if (conversation != null && conversations.size() == 1) {

            // One unread conversation: one line per unread message of that conversation, with the
            // sender name in bold and in the theme color, and their count as number and badge.
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            inboxStyle.setBigContentTitle(context.getString(R.string.notification_new_messages));
            Conversation messageConversation = conversations.get(0);
            List<Message> messages = messageConversation.getUnreadMessages(context);
            for (Message aMessage : messages) {
                Contact sender = aMessage.getSender();
                String displayName = "";
                if (sender != null) {
                    displayName = sender.getDisplayName(context);
                }
                StringBuilder builderMsg = new StringBuilder();
                // Example: displayName Ann and preview hi give "Ann: hi", with both spans covering
                // 0 to 3. An empty name gives no prefix and zero-length spans.
                builderMsg.append((displayName.length() > 0 ? displayName + ": " : "") + getMessagePreviewText(context, aMessage));
                Spannable spannable = new SpannableString(builderMsg.toString());
                spannable.setSpan(
                        new StyleSpan(Typeface.BOLD),
                        0,
                        displayName.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                int standard = ContextCompat.getColor(context, messageConversation.getColorTheme().getColorRes());
                spannable.setSpan(new ForegroundColorSpan(standard), 0,
                        displayName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                inboxStyle.addLine(spannable);
                // Plain preview texts, without names, feed the car extension.
                messagePreview.add(getMessagePreviewText(context, aMessage));
            }
            builder.setStyle(inboxStyle);
            builder.setNumber(messages.size());

            shortcutBadgerSetCount(context, messages.size());

            // Mark as read is offered only while that conversation is unread and an intent exists.
            if (!messageConversation.isRead(context) && markAsReadIntentSetRead != null) {
                String text = context.getString(R.string.inbox_item_mark_as_read);

                builder.addAction(new NotificationCompat.Action.Builder(
                        R.drawable.ic_check_box_black_24dp, text,
                        markAsReadIntentSetRead)
                        .build());
            }

        } else if (conversation != null && conversations.size() > 1) {
            // Several unread conversations: the previews come from the passed conversation's
            // unread messages, but each line shows one conversation's last message. Number and
            // badge count conversations, so three chats give 3 however many messages they hold.
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            inboxStyle.setBigContentTitle(context.getString(R.string.notification_new_messages));
            List<Message> messages = conversation.getUnreadMessages(context);
            for (Message aMessage : messages) {
                messagePreview.add(getMessagePreviewText(context, aMessage));
            }

            for (Conversation aconversation : conversations) {
                Message aMessage = aconversation.getLastMessage();
                Contact sender = aMessage.getSender();
                String displayName = "";
                if (sender != null) {
                    displayName = sender.getDisplayName(context);
                }
                StringBuilder builderMsg = new StringBuilder();
                builderMsg.append((displayName != null && displayName.length() > 0 ? displayName + ": " : "") + getMessagePreviewText(context, aMessage));

                Spannable spannable = new SpannableString(builderMsg.toString());
                spannable.setSpan(
                        new StyleSpan(Typeface.BOLD),
                        0,
                        displayName.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                int standard = ContextCompat.getColor(context, aconversation.getColorTheme().getColorRes());
                spannable.setSpan(new ForegroundColorSpan(standard), 0,
                        displayName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                inboxStyle.addLine(spannable);
            }
            builder.setStyle(inboxStyle);
            builder.setNumber(conversations.size());

            shortcutBadgerSetCount(context, conversations.size());
        } else {
            if (conversation == null) {
                builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));

                notificationId = 5000;
            }
        }

        // Remote reply and car extension
        if (messagePreview.size() > 0 && markAsReadIntentSetRead != null) {
            // Reached only with previews and a mark-as-read intent, so conversation is non-null
            // here. The reply code is notificationId, 3000, so every notice from this path shares
            // one reply intent whose conversation_id follows the latest call.
            RemoteInput remoteInput = new RemoteInput.Builder("extra_voice_reply")
                    .setLabel(context.getString(R.string.reply_from_notification))
                    .build();

            PendingIntent replyIntent = PendingIntent.getBroadcast(context.getApplicationContext(),
                    notificationId, createReplyIntent(context, notificationId, conversation.getConversationId()),
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // The car extension mirrors the conversation as in the MessagingStyle path, but with
            // the avatar chosen above.
            String conversationName = conversation.getTitle(context);

            NotificationCompat.CarExtender.UnreadConversation.Builder unreadConvBuilder =
                    new NotificationCompat.CarExtender.UnreadConversation.Builder(conversationName)
                            .setLatestTimestamp(conversation.getLastMessage().getDate().getTime())
                            .setReadPendingIntent(markAsReadIntentSetRead)
                            .setReplyAction(replyIntent, remoteInput);

            for (String singleMessage : messagePreview)
                unreadConvBuilder.addMessage(singleMessage + ". ");


            final NotificationCompat.CarExtender carExtender = new NotificationCompat.CarExtender()
                    .setUnreadConversation(unreadConvBuilder.build())
                    .setColor(context.getResources().getColor(conversation.getColorTheme().getColorRes()));

            if (avatar != null)
                carExtender.setLargeIcon(avatar);

            builder.extend(carExtender);
        }

        // Nothing is shown when the first unread conversation's last body is "call", ignoring
        // case.
        if (lastCall == null || !lastCall.equalsIgnoreCase("call")) {

            // When the app is not in the background, or there is no text, the notice is not
            // posted. It is wrapped in a PushNotification with its texts, avatar and tap intent,
            // held under its id, and posted on the event bus for the screen. It waits in
            // heldNotifications until schedule or scheduleNotification posts it or
            // clearNotifications drops it.
            if (!TextMeUp.getInstance().isInBackground() || headline2 == null || headline2.length() <= 0) {

                PushNotification pushNotification;

                if (conversation != null) {
                    Notification rawNotification = builder.build();
                    PendingIntent intent = createConversationIntent(context, conversation.getConversationId());

                    pushNotification = new PushNotification(conversation, rawNotification, headline, headline2, avatar, intent);
                } else {
                    Notification rawNotification = builder.build();
                    PendingIntent intent = createDefaultIntent(context);

                    pushNotification = new PushNotification(null, rawNotification, headline, headline2, avatar, intent);
                }
                pushNotification.setNotificationId(notificationId);
                heldNotifications.put(notificationId, pushNotification.getNotification());

                // When the bus library is disabled, the post is dropped while the held entry
                // remains.
                ottoPost(TextMeUp.getEventBus(), pushNotification);

            } else {

                // In the background with text, the notice is posted directly.
                showNotification(notificationId, builder.build());

                // A reminder needs both withReminder and the reminder setting, which counts as on
                // when it was never stored.
                if (withReminder && sharedPrefs.getBoolean(context.getString(R.string.preferences_key_notification_reminder), true)) {
                    scheduleReminder(context, conversation);
                }

                // Below API 21 an in-app banner also appears, but only when there is an avatar; it
                // opens the same target as the notice.
                if (Build.VERSION.SDK_INT < 21) {
                    if (avatar != null) {
                        if (conversation != null)
                            showAlertBanner(context, headline, headline2, avatar, createConversationIntent(context, conversation.getConversationId()));
                        else
                            showAlertBanner(context, headline, headline2, avatar, createDefaultIntent(context));
                    }
                }

            }
        }

    }


    /**
     * Schedules a reminder for this conversation.
     */
    static private void scheduleReminder(Context context, Conversation conversation) {
        // Fetches the AlarmManager once. On later calls the previous reminder is cancelled first,
        // so at most one stays pending, and a null conversation cancels it without setting a new
        // one.
        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        } else if (reminderIntent != null) {
            // Replace the previously scheduled reminder
            alarmManager.cancel(reminderIntent);
        }

        if (conversation != null) {

            Intent alarmIntent = new Intent(context, NotificationReminder.class);
            intentPutExtraString(alarmIntent, "CONVERSATION_ID", conversation.getConversationId());
            // Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent every time,
            // with CONVERSATION_ID replaced by the latest conversation.
            reminderIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Wait 5min until showing again
            long milis = SystemClock.elapsedRealtime() + (1000 * 60 * 5);
            // ELAPSED_REALTIME_WAKEUP counts from boot, including sleep, and wakes the device.
            // Example: elapsedRealtime 100000 sets the alarm at 400000, five minutes later.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, milis, reminderIntent);
        }

    }

    /**
     * Returns the body as it is whenever it is non-null, even when empty. With no body, it returns
     * the first attachment's label with a symbol (a sticker gets none), a missed-call label, or an
     * empty string for other calls. It returns null when none of these apply or the attachment is
     * of no listed kind.
     */
    public static String getMessagePreviewText(Context context, Message message) {
        String messageText = message.getBody();
        if (messageText == null) {
            if (message.getAttachments() != null && message.getAttachments().size() > 0) {
                Attachment attachment = message.getAttachments().get(0);

                if (attachment.isPicture()) {
                    messageText = "\ud83d\udcf7 " + context.getString(R.string.new_picture);
                } else if (attachment.isSticker()) {
                    messageText = context.getString(R.string.new_sticker);
                } else if (attachment.isVideo()) {
                    messageText = "\ud83d\udcf9 " + context.getString(R.string.new_video);
                } else if (attachment.isLocation()) {
                    messageText = "\ud83d\udccd " + context.getString(R.string.new_location);
                } else if (attachment.isVoiceMessage()) {
                    messageText = "\ud83d\udce3 " + context.getString(R.string.new_voice_message);
                } else if (attachment.isVoicemail()) {
                    messageText = "\ud83d\udce3 " + context.getString(R.string.new_voicemail);
                } else if (attachment.isLink()) {
                    messageText = "\ud83d\udcbb " + context.getString(R.string.new_link);
                }
            } else if (message.getCall() != null) {

                if (message.getCall().isMissed()) {
                    messageText = context.getString(R.string.missed_call);
                } else {
                    messageText = "";
                }
            }
        }

        return messageText;
    }

    /**
     * Opens MainActivity with no conversation_id extra.
     */
    private static PendingIntent createDefaultIntent(Context context) {
        return createConversationIntent(context, null);
    }


    public static PendingIntent createConversationIntent(Context context, String conversationId) {
        Intent intent = new Intent(context, MainActivity.class);
        if (conversationId != null) {
            intentPutExtraString(intent, "conversation_id", conversationId);
        }
        // Every call shares request code 3001 with FLAG_UPDATE_CURRENT, so there is one live
        // PendingIntent for MainActivity. Each call replaces its extras, including
        // conversation_id, or drops them when conversationId is null.
        return PendingIntent.getActivity(context,
                3001,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Shows the credit notice under id 4000 with the earn_credit sound. When credit is given and a
     * user is loaded, the message is rewritten from the amount earned, and the new balance is
     * stored before posting.
     */
    @SuppressLint("InlinedApi")
    public static void showPromotionNotification(Context context, String message, String credit, @Nullable String newCreditAmount) {
        if (message != null) {
            // Every "TextMe" in the message becomes the app name string.
            message = message.replace("TextMe", context.getString(R.string.app_name));
        }

        int creditAmountInt = 0;
        int newCreditAmountInt = 0;

        if (credit != null && CurrentUser.loadCurrentUser(context) != null) {
            // credit is parsed as a float and truncated, so "12.9" gives 12.
            creditAmountInt = (int) Float.parseFloat(credit);
            // Without newCreditAmount, the earned amount is the new balance minus the stored
            // credits: credit "50" with 45 stored gives 5.
            if (newCreditAmount == null) {
                newCreditAmountInt = creditAmountInt - CurrentUser.loadCurrentUser(context).getCredits();
            } else {
                // Parses as an integer first, then as a truncated float: "7" gives 7, while "7.5"
                // throws NumberFormatException and becomes 7. Text that is neither lets the second
                // exception propagate.
                try {
                    newCreditAmountInt = Integer.parseInt(newCreditAmount);
                } catch (NumberFormatException e) {
                    // Try as float
                    newCreditAmountInt = (int) Float.parseFloat(newCreditAmount);
                }
            }

            // Only a positive amount rewrites the message, using the earn_credit plural with the
            // app name and the amount; zero or less keeps the pushed text.
            if (newCreditAmountInt > 0) {
                message = context.getResources().getQuantityString(
                        R.plurals.earn_credit,
                        newCreditAmountInt,
                        context.getResources().getString(R.string.app_name),
                        newCreditAmountInt
                );
            }

            // Saving new credit BEFORE showing the notification
            CurrentUser.loadCurrentUser(context).setCredits(creditAmountInt);
            CurrentUser.loadCurrentUser(context).refresh(context);
        }

        // The high-importance PROMOTION channel, shared by every promotion notice.
        createNotificationChannel(context, context.getString(R.string.promotions), "PROMOTION", NotificationManager.IMPORTANCE_HIGH);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "PROMOTION")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true);

        setPriority(builder, NotificationCompat.PRIORITY_MAX);
        setCategory(builder, NotificationCompat.CATEGORY_MESSAGE);
        setContentTitle2(builder, context.getString(R.string.kaching));
        setContentTextWithFallback(builder, message, context.getResources().getString(R.string.new_message));
        setLargeIcon(builder, BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_toast_textme_currency));
        setSmallIcon2(builder, R.drawable.ic_stat_ic_notif);

        // The sound is a raw resource of this package, addressed by an android.resource URI.
        setSound2(builder, Uri.parse("android.resource://" + context.getPackageName() + "/raw/earn_credit"));

        builder.setContentIntent(createPromotionIntent(context));

        // Below API 21 an in-app banner with the currency icon also appears.
        if (Build.VERSION.SDK_INT < 21) {
            showAlertBanner(context, context.getString(R.string.kaching), message, BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ic_toast_textme_currency), createPromotionIntent(context));
        }

        showNotification(4000, builder.build());
    }

    /**
     * Request code 4001 with FLAG_UPDATE_CURRENT and no extras: it simply opens MainActivity.
     */
    public static PendingIntent createPromotionIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        return PendingIntent.getActivity(context,
                4001,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }


    /**
     * Each intent wrapper logs the call. When intent is null, it returns an empty Intent object
     * generated by DexBridge instead of throwing; otherwise it returns what the Intent method
     * returns, which is the same intent.
     */
    public static Intent intentAddFlags(Intent intent, int flags) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->addFlags(I)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.addFlags(flags);
    }

    /**
     * Same pattern as intentAddFlags, for a String extra.
     */
    public static Intent intentPutExtraString(Intent intent, String key, String value) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->putExtra(Ljava/lang/String;Ljava/lang/String;)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.putExtra(key, value);
    }

    /**
     * Same pattern as intentAddFlags, for a boolean extra.
     */
    public static Intent intentPutExtraBoolean(Intent intent, String key, boolean defaultValue) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->putExtra(Ljava/lang/String;Z)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.putExtra(key, defaultValue);
    }

    /**
     * Same pattern as intentAddFlags, for an int extra.
     */
    public static Intent intentPutExtraInt(Intent intent, String key, int defaultValue) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->putExtra(Ljava/lang/String;I)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.putExtra(key, defaultValue);
    }

    /**
     * Same pattern as intentAddFlags, for the action.
     */
    public static Intent intentSetAction(Intent intent, String action) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->setAction(Ljava/lang/String;)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.setAction(action);
    }

    /**
     * Same pattern as intentAddFlags, but setFlags replaces every existing flag.
     */
    public static Intent intentSetFlags(Intent intent, int flags) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->setFlags(I)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.setFlags(flags);
    }

    /**
     * Same pattern as intentAddFlags; the package restricts delivery to that app.
     */
    public static Intent intentSetPackage(Intent intent, String packageName) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->setPackage(Ljava/lang/String;)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.setPackage(packageName);
    }

    /**
     * Logs the call, then returns false without touching the badge when the badge library is
     * disabled. Otherwise it times applyCount and returns whether the count was applied; a count
     * of 0 is passed on like any other.
     */
    public static boolean shortcutBadgerSetCount(Context context, int count) {
        Logger.d("ShortcutBadger|SafeDK: Call> Lme/leolin/shortcutbadger/b;->a(Landroid/content/Context;I)Z");
        if (!DexBridge.isSDKEnabled("me.leolin.shortcutbadger"))
            return false;

        StartTimeStats.getInstance().startMeasure("me.leolin.shortcutbadger", "Lme/leolin/shortcutbadger/b;->a(Landroid/content/Context;I)Z");
        boolean applied = me.leolin.shortcutbadger.ShortcutBadger.applyCount(context, count);
        StartTimeStats.getInstance().stopMeasure("Lme/leolin/shortcutbadger/b;->a(Landroid/content/Context;I)Z");

        return applied;
    }

    /**
     * When the bus library is disabled the event is silently dropped; otherwise the post is timed.
     */
    public static void ottoPost(com.squareup.otto.Bus bus, Object obj) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        if (!DexBridge.isSDKEnabled("com.squareup.otto"))
            return;

        StartTimeStats.getInstance().startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        bus.post(obj);
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }

    /**
     * Crash reporting is skipped entirely when that library is disabled.
     */
    public static void logException(Throwable throwable) {
        Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
        if (!DexBridge.isSDKEnabled("com.crashlytics"))
            return;

        StartTimeStats.getInstance().startMeasure("com.crashlytics", "Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
        Crashlytics.logException(throwable);
        StartTimeStats.getInstance().stopMeasure("Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
    }

    /**
     * Like logException: a disabled library means nothing is logged.
     */
    public static void crashlyticsLog(int level, String tag, String msg) {
        Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/Crashlytics;->log(ILjava/lang/String;Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.crashlytics"))
            return;

        StartTimeStats.getInstance().startMeasure("com.crashlytics", "Lcom/crashlytics/android/Crashlytics;->log(ILjava/lang/String;Ljava/lang/String;)V");
        Crashlytics.log(level, tag, msg);
        StartTimeStats.getInstance().stopMeasure("Lcom/crashlytics/android/Crashlytics;->log(ILjava/lang/String;Ljava/lang/String;)V");
    }

    /**
     * A plain alias of cancelNotification; held notices are left as they are.
     */
    public static void cancel(int notificationId) {
        cancelNotification(notificationId);
    }

    /** The user is on the screen these notifications point to: they go, and are held no more. */
    public static void clearNotifications(int notificationId) {
        // Removing the held entry first means a pending scheduleNotification or schedule finds
        // nothing to show for this id.
        heldNotifications.remove(notificationId);
        cancelNotification(notificationId);
    }

    /** The app came back to the front: what it shows now replaces the notification of that id. */
    public static void refreshNotifications(int notificationId) {
        // The held entry is kept, so a later schedule or scheduleNotification can still post it.
        cancelNotification(notificationId);
    }

    /** Shows the held notification of that id after the delay, unless cleared in between. */
    public static void scheduleNotification(int delayMs, final int notificationId) {
        // Runs on the main thread after delayMs. Removing while reading makes each held notice
        // show at most once: two scheduleNotification(500, 3000) calls post it once.
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Notification notification = heldNotifications.remove(notificationId);
                if (notification != null) {
                    showNotification(notificationId, notification);
                }
            }
        }, delayMs);
    }

    /** Shows every held notification after the delay. */
    public static void schedule(int delayMs) {
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Iterates over a copy of the keys, because entries are removed inside the loop
                // and iterating the live key set while removing would fail.
                for (Integer id : new java.util.ArrayList<>(heldNotifications.keySet())) {
                    showNotification(id, heldNotifications.remove(id));
                }
            }
        }, delayMs);
    }

    /** Starts the phone service after the delay. */
    public static void scheduleStart(int delayMs) {
        // Uses the application context, so the start does not depend on any screen still existing.
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                PhoneService.start(TextMeUp.getAppContext());
            }
        }, delayMs);
    }

    /**
     * showAlertBanner takes the photo before the intent, so the arguments swap places here.
     */
    public static void showInAppNotification(Context context, String title, String message, PendingIntent sender, Bitmap photo) {
        showAlertBanner(context, title, message, photo, sender);
    }

    /**
     * The one instance method here; it hands the preferences to the superclass's loadPreferences.
     */
    public void load(Context context, android.content.SharedPreferences preferences) {
        loadPreferences(context, preferences);
    }

    /**
     * A push payload shown as a plain notification: its "sender" (else the app name) and
     * "message".
     */
    public static void showNotification(int notificationId, android.os.Bundle payload) {
        // With a null conversation the id comes from showConversationNotificationInternal: 5000
        // with previews on, 3000 with them off. Whether the notice is posted or held for the
        // screen follows the same background rule.
        Context context = TextMeUp.getAppContext();
        String title = payload.getString("sender");
        showSimpleNotification(context, title != null ? title : context.getString(R.string.app_name), payload.getString("message"), null);
    }
}
