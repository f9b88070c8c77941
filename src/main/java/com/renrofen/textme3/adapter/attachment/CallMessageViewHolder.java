/*
 * Shows a call record as a chat row: after the shared message binding, it replaces the content
 * text with a label and icon for the call's direction and fills a duration text formatted as
 * [h:]mm:ss. Taps and long presses on the row go onto the call bus through this holder's own
 * listeners, carrying the adapter position. A tap also carries the tapped view, the inherited
 * progress bar and click type 5.
 */
package com.renrofen.textme3.adapter.attachment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.util.ColorSet;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.model.AttachmentClickHandler;
import com.renrofen.textme3.model.CodeHolder;
import com.renrofen.textme3.database.gen.Message;

import java.util.Locale;

public class CallMessageViewHolder extends MessageViewHolder implements View.OnClickListener, View.OnLongClickListener  {

    final TextView durationText;
    final ImageView callTypeIcon;

    public CallMessageViewHolder(Context context, View v, ColorSet colorSet) {
        // Click type 5 is also handed to the base class, so the base toString reports the same
        // value that onClick below fixes in its event.
        super(context, v, colorSet, 5);

        durationText = (TextView) v.findViewById(R.id.call_time);
        callTypeIcon = (ImageView) v.findViewById(R.id.call_type_icon);

    }

    @Override
    public void onClick(View v) {
        postEvent(TextMeUp.getCallBus(), new AttachmentClickHandler(getAdapterPosition(), v, progressBar, 5));
    }

    @Override
    public boolean onLongClick(View v) {

        postEvent(TextMeUp.getCallBus(), new CodeHolder(getAdapterPosition()));

        // Returning true consumes the long press, so Android does not also deliver a plain click
        // for it.
        return true;
    }

    @Override
    public void bind(@NonNull Message message, boolean showSenderName) {
        super.bind(message, showSenderName);

        // With no call record, the row keeps whatever the base bind put in contentText. With one,
        // the text is forced visible. A call that is none of inbound, outbound, missed or declined
        // leaves the label and icon from the row's previous use.
        if (message.getCall() != null) {
            contentText.setVisibility(View.VISIBLE);
            if (message.getCall().isInbound()) {
                contentText.setText(getContext().getString(R.string.inbound_call));
                callTypeIcon.setImageResource(R.drawable.ic_call_received_green_24dp);
            } else if (message.getCall().isOutbound()) {
                contentText.setText(getContext().getString(R.string.outbound_call));
                callTypeIcon.setImageResource(R.drawable.ic_call_made_green_24dp);
            } else if (message.getCall().isMissed() || message.getCall().isDeclined()) {
                contentText.setText(getContext().getString(R.string.missed_call));
                callTypeIcon.setImageResource(R.drawable.ic_call_missed_red_24dp);
            }

            Integer callLength = message.getCall().getDuration();
            // Missed and declined calls, and calls without a duration, get an empty duration text,
            // so a recycled row never shows an earlier call's time.
            if (callLength != null && !(message.getCall().isMissed() || message.getCall().isDeclined())) {

                // Format the duration as [h:]mm:ss
                String time = "";
                int duration = message.getCall().getDuration();
                // The duration is split as whole seconds: 3725 gives hours 1, minutes 2, seconds 5
                // and the text 1:02:05, while 65 gives 01:05 with no hour part. Hours are not
                // zero-padded.
                int hours = (((duration / 3600)));
                int minutes = (((duration / 60)) % 60);
                int seconds = ((duration % 60));

                if (hours > 0) {
                    time += hours+":";
                }

                time += String.format(Locale.getDefault(), "%02d:", minutes);
                time += String.format(Locale.getDefault(), "%02d", seconds);

                durationText.setText(time);
            } else {
                durationText.setText("");
            }
        }
    }

    // Posts the event on the bus only when the Otto SDK is enabled, measuring the call
    public static void postEvent(com.squareup.otto.Bus bus, Object event) {
        // The debug line is logged even when the post is skipped, and the measurement brackets
        // only the bus.post call.
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        bus.post(event);
        instance.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }
}
