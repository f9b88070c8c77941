/*
 * Lists the calls of one call log entry in a RecyclerView, one row per position. Row i pairs
 * calls[i] with messages[i]: the call gives direction, label and duration, and the message gives
 * the date and time. onCreateViewHolder inflates a row and caches its child views in
 * CallDetailViewHolder, and onBindViewHolder fills them, so the two lists must line up in size and
 * order.
 */
package com.renrofen.textme3.fragment.conversationinfo;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.textme3.R;
import com.renrofen.textme3.calllog.CallLogViewModel;
import com.renrofen.textme3.database.gen.Call;
import com.renrofen.textme3.database.gen.Message;

import java.text.DateFormat;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public final class CallDetailAdapter extends RecyclerView.Adapter {

    /**
     * Source of both the calls and the messages; the row count comes from its messages list.
     */
    private CallLogViewModel.CallLogItem callLogItem;

    public CallDetailAdapter(CallLogViewModel.CallLogItem callLogItem) {
        this.callLogItem = callLogItem;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns CallDetailViewHolder instances.
        bindCallDetail((CallDetailViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return  (RecyclerView.ViewHolder ) createCallDetailViewHolder(parent,viewType);
    }

    /**
     * The int argument receives the view type from onCreateViewHolder. One layout is inflated for
     * every type, without attaching it to the parent, since RecyclerView adds the row itself.
     */
    public CallDetailViewHolder createCallDetailViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.call_detail_item, parent, false);
        CallDetailViewHolder holder = new CallDetailViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return callLogItem.getMessages().size();
    }
    public void bindCallDetail(CallDetailViewHolder holder, int position) {
        // Both lists are indexed by the same position, so the calls list needs at least as many
        // entries as the messages list, or get throws IndexOutOfBoundsException.
        Call call = callLogItem.getCalls().get(position);
        Message message = callLogItem.getMessages().get(position);

        // The first matching flag picks the icon and label; when none of the four is set, both
        // keep what the row showed before.
        if (call.isInbound()) {
            holder.getCallDirectionIcon().setImageResource(R.drawable.ic_call_received_green_24dp);
            holder.getCallTypeTextView().setText(holder.getRootView().getResources().getString(R.string.incoming_call));
        } else if (call.isOutbound()) {
            holder.getCallDirectionIcon().setImageResource(R.drawable.ic_call_made_green_24dp);
            holder.getCallTypeTextView().setText(holder.getRootView().getResources().getString(R.string.outgoing_call));
        } else if (call.isMissed()) {
            holder.getCallDirectionIcon().setImageResource(R.drawable.ic_call_missed_red_24dp);
            holder.getCallTypeTextView().setText(holder.getRootView().getResources().getString(R.string.missed_call));
        } else if (call.isVoicemail()) {
            holder.getCallDirectionIcon().setImageResource(R.drawable.ic_voicemail_grey_700_24dp);
            holder.getCallTypeTextView().setText(holder.getRootView().getResources().getString(R.string.voicemail));
        }

        // Date and time use the default locale's formats and are joined around the localized at
        // string, giving text in the form date at time.
        DateFormat dateFormat = DateFormat.getDateInstance();
        String dateString = dateFormat.format(message.getDate());
        DateFormat timeFormat = DateFormat.getTimeInstance();
        String timeString = timeFormat.format(message.getDate());

        String atText = holder.getRootView().getResources().getString(R.string.at);

        holder.getCallDateTextView().setText(dateString + " " + atText + " " + timeString);

        // Duration is counted in seconds: 3725 gives hours 1, minutes 62 % 60 = 2 and seconds 5,
        // shown as 1h 2m 5s, while 45 gives just 45s.
        Integer duration = call.getDuration();
        String durationString = "";
        // Missed calls, voicemails and calls with no duration get no duration text.
        if (duration!=null && !call.isMissed() && !call.isVoicemail()) {
            int hours = duration / 3600;
            int minutes = (duration / 60) % 60;
            int seconds = duration % 60;
            // Zero hours or minutes are left out, so 3605 shows as 1h 5s, while seconds always
            // appear, even as 0s.
            if (hours > 0) {
                durationString += String.valueOf(hours) + "h ";
            }
            if (minutes > 0) {
                String minutesString = String.format(Locale.getDefault(), "%dm ", minutes);
                durationString += minutesString;
            }
            String secondsString = String.format(Locale.getDefault(), "%ds", seconds);
            durationString += secondsString;
            holder.getCallDurationTextView().setText(durationString);
        } else {
            // The text is cleared so a recycled row does not keep a previous call's duration.
            holder.getCallDurationTextView().setText("");
        }
    }

    /**
     * Looks up the four child views once when the row is created, so binding does not search the
     * view tree again.
     */
    public final class CallDetailViewHolder extends RecyclerView.ViewHolder {

        @NotNull
        private final View rootView;

        public final ImageView getCallDirectionIcon() {
            return this.callDirectionIcon;
        }

        public final TextView getCallTypeTextView() {
            return this.callTypeTextView;
        }

        public final TextView getCallDateTextView() {
            return this.callDateTextView;
        }

        public final TextView getCallDurationTextView() {
            return this.callDurationTextView;
        }

        private ImageView callDirectionIcon;
        private TextView callTypeTextView;
        private TextView callDateTextView;
        private TextView callDurationTextView;

        public CallDetailViewHolder(@NotNull View view) {
            super(view);
            this.rootView = view;
            this.callDirectionIcon = (ImageView) this.rootView.findViewById(R.id.call_direction_icon);
            this.callTypeTextView = (TextView) this.rootView.findViewById(R.id.call_type);
            this.callDateTextView = (TextView) this.rootView.findViewById(R.id.call_date);
            this.callDurationTextView = (TextView) this.rootView.findViewById(R.id.call_duration);
        }

        @NotNull
        public final View getRootView() {
            return this.rootView;
        }

    }
}
