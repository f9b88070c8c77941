/*
 * Holds a header row's title view and binds it from its own constructor. It goes through
 * bindViews, which logs the call and, while the butterknife SDK is enabled, times
 * ButterKnife.bind.
 */
package com.renrofen.textme3.adapter.conversationInfo;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.textme3.R;
import com.renrofen.textme3.database.gen.Conversation;

public class ConversationInfoTitleViewHolder extends ConversationInfoBaseViewHolder {

    @Bind(R.id.title)
    TextView title;

    public ConversationInfoTitleViewHolder(Context context, Conversation conversation, View view) {
        super(context, conversation, view);
        // Binding runs after the base constructor, so title is usable once construction returns,
        // provided the SDK is enabled.
        bindViews(this, view);
    }

    // Binds through ButterKnife only while the butterknife SDK is enabled, timing the call.
    public static void bindViews(Object target, View view) {
        Logger.d("ButterKnife|SafeDK: Call> Lbutterknife/ButterKnife;->bind(Ljava/lang/Object;Landroid/view/View;)V");
        // When the SDK is disabled, the method returns without binding, and title keeps its
        // default null.
        if (!DexBridge.isSDKEnabled("butterknife")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("butterknife", "Lbutterknife/ButterKnife;->bind(Ljava/lang/Object;Landroid/view/View;)V");
        // ButterKnife.bind finds the binder class for the target's runtime class and calls its
        // bind, with the view as the source.
        ButterKnife.bind(target, view);
        instance.stopMeasure("Lbutterknife/ButterKnife;->bind(Ljava/lang/Object;Landroid/view/View;)V");
    }

}
