/*
 * Keeps one overlay, a head view and a body view in the WindowManager, plus an ongoing
 * notification, driven by Otto bus events. createInstance builds the singleton and registers it on
 * three buses. show marks it shown, adds the head and posts the notification; dismiss undoes all
 * of this and clears the singleton. shown records whether it should be visible, attached whether
 * the head is in the window manager, and bodyOpen whether the body is too. Foreground and
 * background events detach and reattach without changing shown.
 */
package com.renrofen.textme3.widget.chatHeads;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.renrofen.textme3.NotificationHelper;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.database.gen.Conversation;
import com.renrofen.textme3.widget.ChatHeadConversationView;
import com.renrofen.textme3.widget.ChatHeadManager;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The floating chat head window: a head drawn over other apps that opens and closes the
 * conversation body when tapped, with an ongoing notification while it is shown. One instance
 * lives at a time; it hides while the app is in the foreground and closes on logout.
 */
public class Floaty {

    /**
     * Notification channel id, used by createNotification both to create the channel and to build
     * the notification.
     */
    private static final String CHANNEL_ID = "CHAT_HEADS";

    /**
     * The live instance: null before createInstance and after dismiss.
     */
    private static Floaty instance;

    private final Context context;
    private final View head;
    private final View body;
    private final int notificationId;
    private final Notification notification;
    private final WindowManager windowManager;
    /**
     * Buses this instance is registered on, kept so that dismiss can unregister from each one.
     */
    private final List<Bus> buses = new ArrayList<>();
    private boolean shown;
    private boolean attached;
    private boolean bodyOpen;

    private Floaty(Context context, View head, View body, int notificationId, Notification notification) {
        // The application context is kept for later system service lookups; the window manager
        // comes from the given context.
        this.context = context.getApplicationContext();
        this.head = head;
        this.body = body;
        this.notificationId = notificationId;
        this.notification = notification;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBody();
            }
        });
    }

    public static Floaty createInstance(Context context, View head, View body, int notificationId, Notification notification) {
        // Only the first call creates and registers. Later calls, even with other views, return
        // the same instance until dismiss.
        if (instance == null) {
            instance = new Floaty(context, head, body, notificationId, notification);
            // register skips a bus already in the list, so each bus delivers events once even if
            // two getters return the same bus.
            instance.register(TextMeUp.getChatHeadsBus());
            instance.register(TextMeUp.getUiBus());
            instance.register(TextMeUp.getCallBus());
        }
        return instance;
    }

    public static Floaty getInstance() {
        return instance;
    }

    /**
     * The ongoing notification shown with the chat heads; tapping it opens the conversation unless
     * another intent is given.
     */
    public static Notification createNotification(Context context, String title, String text, int iconRes,
                                                  PendingIntent intent, Conversation conversation) {
        // From Android O a notification needs a channel, so the channel is created with low
        // importance before building.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.createNotificationChannel(context, title, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW);
        }
        // With no intent given, a tap opens the conversation's id, or null when no conversation is
        // passed.
        if (intent == null) {
            intent = NotificationHelper.createConversationIntent(context,
                    conversation != null ? conversation.getConversationId() : null);
        }
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(iconRes)
                .setOngoing(true)
                .setContentIntent(intent)
                .build();
    }

    private void register(Bus bus) {
        // Compares by identity, so the same bus object is never registered twice.
        for (Bus registered : buses) {
            if (registered == bus) {
                return;
            }
        }
        bus.register(this);
        buses.add(bus);
    }

    public void show() {
        // shown is set first, so a later background event can attach the head even if attach
        // returns early now for lack of overlay permission.
        shown = true;
        attach();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted even when the head could not be attached.
        manager.notify(notificationId, notification);
    }

    /** Closes the chat heads: removes the window, the notification and the instance. */
    public void dismiss() {
        shown = false;
        // detach removes the body before the head, and does nothing when the head is not attached.
        detach();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notificationId);
        for (Bus bus : buses) {
            bus.unregister(this);
        }
        buses.clear();
        // Clearing the instance lets the next createInstance build a new one with new views.
        instance = null;
    }

    private void attach() {
        // Does nothing when already attached, or from Android M on when drawing overlays is not
        // allowed. In that case attached stays false and the body cannot open either.
        if (attached || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context))) {
            return;
        }
        windowManager.addView(head, layoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        attached = true;
    }

    private void detach() {
        if (!attached) {
            return;
        }
        // The body is removed first, so no body window stays on screen without its head.
        if (bodyOpen) {
            windowManager.removeView(body);
            bodyOpen = false;
        }
        windowManager.removeView(head);
        attached = false;
    }

    /** Opens the conversation body under the head, when the head is on screen. */
    public void openBody() {
        if (attached && !bodyOpen) {
            toggleBody();
        }
    }

    private void toggleBody() {
        // An open body always closes, but opening needs the head to be attached.
        if (bodyOpen) {
            windowManager.removeView(body);
            bodyOpen = false;
        } else if (attached) {
            windowManager.addView(body, layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Gravity.BOTTOM));
            bodyOpen = true;
        }
    }

    private static WindowManager.LayoutParams layoutParams(int width, int gravity) {
        // Overlays use TYPE_APPLICATION_OVERLAY from Android O on; earlier versions use
        // TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_FOCUSABLE leaves key input with the app underneath. The height wraps content,
        // and the caller sets width and gravity: the head wraps at the top start, the body spans
        // the width at the bottom.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT,
                type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = gravity;
        return params;
    }

    @Subscribe
    public void onAppForeground(ChatHeadsResumeEvent event) {
        // Hides the head without clearing shown, so the next background event brings it back; an
        // open body is closed too.
        detach();
    }

    @Subscribe
    public void onAppBackground(ChatHeadsPauseEvent event) {
        // Only a head marked shown comes back.
        if (shown) {
            attach();
        }
    }

    @Subscribe
    public void onRefresh(ChatHeadsRefreshEvent event) {
        // Redraws each conversation view held by ChatHeadManager.
        for (ChatHeadConversationView conversation : ChatHeadManager.getInstance().getConversations()) {
            conversation.refresh();
        }
    }

    @Subscribe
    public void onLogout(ChatHeadsEvent event) {
        // dismiss unregisters from the buses and clears the instance before the manager forgets
        // the conversations.
        dismiss();
        ChatHeadManager.getInstance().clearConversations();
    }
}
