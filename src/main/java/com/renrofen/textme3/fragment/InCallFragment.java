/*
 * Keeps the state of one call (direction, origin number, destination, whether it is connected),
 * and refresh redraws the whole screen from it. init can be called before onCreateView: refresh
 * then returns early, and onCreateView calls it again once the views exist. State changes come
 * from answer and from RefreshEvent, which checks the current call in PhoneManager's core. Decline
 * and hang up only post events on the TextMeUp bus and leave the state to whoever handles them.
 * The speaker button switches the audio route through PhoneManager directly.
 */
package com.renrofen.textme3.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrofen.sdk.base.fragment.BaseFragment;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.database.gen.PhoneNumber;
import com.renrofen.textme3.event.call.AnswerCallEvent;
import com.renrofen.textme3.event.call.CallTerminatedEvent;
import com.renrofen.textme3.event.call.RejectCallEvent;
import com.renrofen.textme3.model.RefreshEvent;
import com.renrofen.textme3.phone.PhoneManager;
import com.squareup.otto.Subscribe;

import org.linphone.core.LinphoneCall;

/**
 * The call screen inside InCallActivity: who is called or calling, on which of the user's numbers,
 * and the answer / decline buttons of a ringing inbound call or the hang-up and speaker buttons of
 * a call in progress. The buttons post the call events InCallActivity handles.
 */
public class InCallFragment extends BaseFragment {

    public static final String TAG = InCallFragment.class.getSimpleName();

    public enum Direction {INBOUND, OUTBOUND}

    /**
     * Adds the video label to the status line; it is set through init.
     */
    public boolean videoEnabled;

    private Direction direction = Direction.OUTBOUND;
    private PhoneNumber originNumber;
    private String destination;
    /**
     * Becomes true on answer or when the current call is connected; nothing here ever sets it back
     * to false.
     */
    private boolean inCall;
    /**
     * A local toggle starting at false; it does not read the real audio route, so its first tap
     * always selects the speaker.
     */
    private boolean speakerOn;

    private TextView contactView;
    private TextView statusView;
    private TextView warningView;
    private View answerButton;
    private View declineButton;
    private View hangUpButton;
    private View speakerButton;

    /**
     * @param autoAnswer an inbound call is answered at once
     */
    public void init(Direction direction, PhoneNumber originNumber, String destination, boolean inCall, boolean videoEnabled, boolean autoAnswer) {
        this.direction = direction;
        this.originNumber = originNumber;
        this.destination = destination;
        this.inCall = inCall;
        this.videoEnabled = videoEnabled;
        // Auto-answer applies only to an inbound call still ringing. answer posts AnswerCallEvent
        // and refreshes, and the refresh below then repeats it harmlessly.
        if (autoAnswer && direction == Direction.INBOUND && !inCall) {
            answer();
        }
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_in_call, container, false);
        contactView = (TextView) view.findViewById(R.id.call_contact);
        statusView = (TextView) view.findViewById(R.id.call_info);
        warningView = (TextView) view.findViewById(R.id.permission_explanation);
        answerButton = view.findViewById(R.id.in_call_answer);
        declineButton = view.findViewById(R.id.in_call_decline);
        hangUpButton = view.findViewById(R.id.in_call_hang_up);
        speakerButton = view.findViewById(R.id.in_call_speaker);

        answerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer();
            }
        });
        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextMeUp.getBus().post(new RejectCallEvent());
            }
        });
        hangUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextMeUp.getBus().post(new CallTerminatedEvent());
            }
        });
        speakerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag first, then routes audio and marks the button selected to match
                // it.
                speakerOn = !speakerOn;
                if (speakerOn) {
                    PhoneManager.getInstance().enableSpeaker();
                } else {
                    PhoneManager.getInstance().enableEarpiece();
                }
                speakerButton.setSelected(speakerOn);
            }
        });
        refresh();
        return view;
    }

    private void answer() {
        // Set before posting so the refresh below shows hang-up at once, without waiting for the
        // RefreshEvent from the connected call.
        inCall = true;
        TextMeUp.getBus().post(new AnswerCallEvent());
        refresh();
    }

    /**
     * Shows the state set by init: a ringing inbound call offers answer and decline, anything
     * else offers hang up.
     */
    public void refresh() {
        // contactView is null until onCreateView, and it stands for all the views; without this
        // check a refresh from init or an event would fail.
        if (contactView == null) {
            return;
        }
        contactView.setText(destination);
        boolean ringing = direction == Direction.INBOUND && !inCall;
        // Ringing inbound shows incoming; a connected call shows connected; an outbound call not
        // yet connected shows calling.
        int status = ringing ? R.string.in_call_incoming : inCall ? R.string.in_call_connected : R.string.in_call_calling;
        // For an origin number 5551234 on a connected video call, the status reads "<connected>
        // (<video>) · 5551234"; with no origin the suffix is empty.
        String via = originNumber != null ? " · " + originNumber.getNumber() : "";
        statusView.setText(getString(status) + (videoEnabled ? " (" + getString(R.string.in_call_video) + ")" : "") + via);
        answerButton.setVisibility(ringing ? View.VISIBLE : View.GONE);
        declineButton.setVisibility(ringing ? View.VISIBLE : View.GONE);
        hangUpButton.setVisibility(ringing ? View.GONE : View.VISIBLE);
        speakerButton.setVisibility(ringing ? View.GONE : View.VISIBLE);
    }

    /** The call's state changed (PhoneManager posts this when a call connects or the last one ends). */
    @Subscribe
    public void onCallStateChanged(RefreshEvent event) {
        // Only the Connected or StreamsRunning states mark the call as in progress. Any other
        // state, including no current call or no core, leaves inCall unchanged and just redraws.
        LinphoneCall call = PhoneManager.getCore() != null ? PhoneManager.getCore().getCurrentCall() : null;
        if (call != null && (call.getState() == LinphoneCall.State.Connected || call.getState() == LinphoneCall.State.StreamsRunning)) {
            inCall = true;
        }
        refresh();
    }

    public void showMicrophoneWarning(String message) {
        // A warning that arrives before the view exists is dropped, not kept for later.
        if (warningView != null) {
            warningView.setText(message);
            warningView.setVisibility(View.VISIBLE);
        }
    }

    public void onActivityFocusChanged(boolean hasFocus) {
        // Redraws when the activity regains focus so the screen catches up with changes made while
        // it was hidden.
        if (hasFocus) {
            refresh();
        }
    }
}
