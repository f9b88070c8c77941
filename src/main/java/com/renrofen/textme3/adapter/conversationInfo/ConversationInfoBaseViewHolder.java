/*
 * Base holder for conversation info rows: it keeps the context and conversation given at creation
 * for subclasses and fills the holder's annotated view fields through bindViews. The binding runs
 * right after the RecyclerView holder is built, before the two fields are stored.
 */
package com.renrofen.textme3.adapter.conversationInfo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.textme3.database.gen.Conversation;

public class ConversationInfoBaseViewHolder extends RecyclerView.ViewHolder {

    private final Context context;

    private final Conversation conversation;

    public ConversationInfoBaseViewHolder(Context context, Conversation conversation, View v) {

        super(v);

        bindViews(this, v);

        this.context = context;

        this.conversation = conversation;

    }

    public Context getContext() {
        return context;
    }

    public Conversation getConversation() {
        return conversation;
    }

    // Binds the views only when the SDK is enabled, measuring the call time
    public static void bindViews(Object target, View view) {
        Logger.d("ButterKnife|SafeDK: Call> Lbutterknife/ButterKnife;->bind(Ljava/lang/Object;Landroid/view/View;)V");
        // When the check fails, ButterKnife.bind is skipped and this call sets none of the
        // target's annotated view fields.
        if (!DexBridge.isSDKEnabled("butterknife")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("butterknife", "Lbutterknife/ButterKnife;->bind(Ljava/lang/Object;Landroid/view/View;)V");
        ButterKnife.bind(target, view);
        instance.stopMeasure("Lbutterknife/ButterKnife;->bind(Ljava/lang/Object;Landroid/view/View;)V");
    }

}
