/*
 * Publishes launcher shortcuts for recent conversations. updateShortcuts creates a ShortcutTask
 * and runs it on the thread pool. The task's constructor runs on the caller's thread: it asks for
 * three recent conversations and reverses their order. doInBackground then builds one shortcut per
 * titled conversation and replaces the dynamic shortcut set. Below API level N_MR1 both steps are
 * skipped, so the shortcuts stay as they were.
 */
package com.renrofen.textme3.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.AsyncTask;
import android.os.Build;

import com.renrofen.textme3.activity.MainActivity;
import com.renrofen.textme3.database.gen.Contact;
import com.renrofen.textme3.database.gen.Conversation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConversationShortcuts {



    public static void updateShortcuts(Context context) {

        ShortcutTask task = new ShortcutTask(context);
        // The thread pool executor lets this task run without waiting behind other AsyncTasks on
        // the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static class ShortcutTask extends AsyncTask<Void, Void, Void> {
        /**
         * The weak reference keeps the pending task from holding the context alive; if it has been
         * collected, doInBackground publishes nothing.
         */
        private WeakReference<Context> contextRef;
        private ShortcutManager shortcutManager;
        /**
         * Stays null below N_MR1; doInBackground reads it only under the same version check.
         */
        private List<Conversation> conversations = null;

        ShortcutTask(Context context) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                contextRef = new WeakReference<>(context);

                shortcutManager = context.getSystemService(ShortcutManager.class);

                // fetch conversations.
                conversations = Conversation.getRecentConversations(context, 3);

                List<ShortcutInfo> shortcutInfoList = new ArrayList<>(3);

                // Reversing changes the order of the shortcut list passed to setDynamicShortcuts.
                Collections.reverse(conversations);

            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        @SuppressLint("NewApi")
        protected Void doInBackground(Void... params) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                List<ShortcutInfo> shortcutInfoList = new ArrayList<>(3);
                Context context = contextRef.get();

                if (context != null) {
                    for (Conversation conversation : conversations) {

                        Icon avatar = null;

                        // Without a contact, avatar stays null and the shortcut is built without
                        // an icon.
                        Contact contact = conversation.getContact(context);
                        if (contact != null) {
                            Bitmap bitmap = contact.getThumbnail(context, 40, 40, 0);

                            if (bitmap != null) {
                                avatar = Icon.createWithBitmap(bitmap);
                            } else {
                                // When no thumbnail exists, the placeholder avatar is tinted with
                                // the conversation's theme color.
                                avatar = Icon.createWithBitmap(contact.createPlaceholderAvatar(context, context.getColor(conversation.getColorTheme().getColorResId())));
                            }
                        }
                        // Conversations with an empty title get no shortcut, since it would have
                        // no label.
                        if (conversation.getTitle(context).length() > 0) {
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.setAction("OPEN_CONVERSATION");
                            intent.putExtra("conversation_id", conversation.getConversationId());

                            // The conversation id also serves as the shortcut id, so the intent
                            // and the shortcut share one identifier.
                            ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, conversation.getConversationId()).setShortLabel(conversation.getTitle(context)).setIntent(intent);

                            if (avatar != null) {
                                builder.setIcon(avatar);
                            }
                            shortcutInfoList.add(builder.build());
                        }
                    }

                    // This replaces the whole dynamic set, so conversations no longer in the list
                    // lose their shortcuts.
                    shortcutManager.setDynamicShortcuts(shortcutInfoList);
                }
            }

            return null;
        }
    }
}
