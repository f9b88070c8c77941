/*
 * Configured by chained setters that may run before or after its view exists. Values given early
 * are kept in fields and applied in onCreateView, and later ones update the views directly. The
 * open flag records whether the attachment area is shown and drives the attachment button, focus
 * changes and back handling; every change to it goes through transition, which also notifies the
 * listener.
 */
package com.renrofen.textme3.fragment;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.sdk.base.fragment.BaseFragment;
import com.renrofen.sdk.util.ColorSet;
import com.renrofen.sdk.widget.chips.RecipientEditTextView;
import com.renrofen.textme3.R;
import com.renrofen.textme3.event.ComposerEvent;
import com.renrofen.textme3.event.MediaSelection;
import com.renrofen.textme3.event.SendComposition;
import com.renrofen.textme3.event.VideoEvent;
import com.renrofen.textme3.listener.ComposerEventListener;
import com.renrofen.textme3.widget.AbstractComposerSelector;

/**
 * The message composer at the bottom of the conversation and compose screens: the text field, the
 * send button, the attachment button, the price of a message and the preview of a pending photo. Sending hands a
 * SendComposition to the listener; opening and closing the attachment area is told to it as a
 * ComposerEvent with the animator to play.
 */
public class ComposerFragment extends BaseFragment {

    public static final String TAG = ComposerFragment.class.getSimpleName();

    /**
     * Adds nothing to ComposerEventListener, so a host may implement either one.
     */
    public interface ComposerListener extends ComposerEventListener {
    }

    /**
     * May be null; send then does nothing, and a transition only updates open.
     */
    private ComposerEventListener listener;
    private AbstractComposerSelector.Listener currentMode;
    private AbstractComposerSelector.SelectorType initialSelector;
    private ColorSet colorSet;
    private boolean active;
    private boolean inviteMode;
    /**
     * False at start, so the first tap on the attachment button opens the area.
     */
    private boolean open;
    /**
     * Non-null only on the compose screen; whether it is set decides if send keeps the typed text.
     */
    private RecipientEditTextView recipientEditText;
    /**
     * Kept because setPendingMessage may run before messageInput exists; onCreateView writes it
     * into the field later.
     */
    private String pendingMessage;
    private MediaSelection pendingPhoto;
    private VideoEvent pendingVideo;
    private String pricingText;

    private View rootView;
    private EditText messageInput;
    private TextView priceView;
    private ImageView photoView;

    public static ComposerFragment newInstance() {
        return new ComposerFragment();
    }

    public ComposerFragment setInitialMode(AbstractComposerSelector.Listener mode) {
        this.currentMode = mode;
        return this;
    }

    public ComposerFragment setInitialMode(AbstractComposerSelector.SelectorType selector) {
        this.initialSelector = selector;
        return this;
    }

    public ComposerFragment setColorSet(ColorSet colorSet) {
        this.colorSet = colorSet;
        return this;
    }

    public ComposerFragment setActive(boolean active) {
        this.active = active;
        return this;
    }

    public ComposerFragment setInviteMode(boolean inviteMode) {
        this.inviteMode = inviteMode;
        return this;
    }

    public ComposerFragment setRecipientEditText(RecipientEditTextView recipientEditText) {
        this.recipientEditText = recipientEditText;
        return this;
    }

    public ComposerFragment setComposerListener(ComposerEventListener listener) {
        this.listener = listener;
        return this;
    }

    public ComposerFragment setListener(ComposerEventListener listener) {
        return setComposerListener(listener);
    }

    /**
     * Stores the text and also writes it now if the view exists; before that, setMessageText
     * ignores it and onCreateView applies it later.
     */
    public ComposerFragment setPendingMessage(String pendingMessage) {
        this.pendingMessage = pendingMessage;
        setMessageText(pendingMessage);
        return this;
    }

    /**
     * Works the same way in two steps: the photo is shown now if the view exists, otherwise when
     * onCreateView calls showPendingPhoto.
     */
    public ComposerFragment setPendingPhoto(MediaSelection pendingPhoto) {
        this.pendingPhoto = pendingPhoto;
        showPendingPhoto();
        return this;
    }

    public ComposerFragment setPendingVideo(VideoEvent pendingVideo) {
        this.pendingVideo = pendingVideo;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are looked up once and kept in fields; every method that touches them checks for
        // null, since it may run before this point.
        rootView = inflater.inflate(R.layout.fragment_composer, container, false);
        messageInput = (EditText) rootView.findViewById(R.id.message_input);
        priceView = (TextView) rootView.findViewById(R.id.text_price_textView);
        photoView = (ImageView) rootView.findViewById(R.id.message_photo);
        View sendButton = rootView.findViewById(R.id.btn_done);
        if (colorSet != null) {
            sendButton.setBackgroundColor(colorSet.getPrimaryColor());
        }
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        rootView.findViewById(R.id.btn_attachment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button toggles: with the area open it closes it, otherwise it opens it, and
                // in both cases the focus mode is unfocused.
                transition(open ? ComposerEvent.ComposerEventType.CLOSE_ATTACHMENT_CONTAINER : ComposerEvent.ComposerEventType.OPEN_ATTACHMENT_CONTAINER, false);
            }
        });
        messageInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Typing closes the attachment area.
                if (hasFocus && open) {
                    transition(ComposerEvent.ComposerEventType.CLOSE_ATTACHMENT_CONTAINER, true);
                }
            }
        });
        // Applies text given before the view existed; with null, the field keeps what the layout
        // inflated.
        if (pendingMessage != null) {
            setMessageText(pendingMessage);
        }
        // Called even with null, so the price view is hidden when no price was given.
        setPricingText(pricingText);
        showPendingPhoto();
        return rootView;
    }

    private void send() {
        // Trimming turns text of only spaces into an empty string; for example "  " becomes "" and
        // is not sent.
        String text = messageInput.getText().toString().trim();
        // Without a listener nothing is sent either, and the typed text stays in the field.
        if (TextUtils.isEmpty(text) || listener == null) {
            return;
        }
        // Always passes a null attachment; a pending photo or video is not included in it.
        listener.sendComposition(new SendComposition(text, null));
        // On the compose screen the text stays until the conversation is started (a refused or missing recipient keeps it)
        if (recipientEditText == null) {
            messageInput.setText("");
            pendingMessage = null;
        }
    }

    private void transition(ComposerEvent.ComposerEventType type, boolean focused) {
        // open follows the requested type, so any type other than OPEN_ATTACHMENT_CONTAINER,
        // including NONE, marks the area closed.
        open = type == ComposerEvent.ComposerEventType.OPEN_ATTACHMENT_CONTAINER;
        if (listener != null) {
            // Each call builds a new animator from 0 to 1 lasting 200 ms and hands it over without
            // starting it. focused true maps to KEYBOARD and false to UNFOCUSED.
            listener.onTransition(new ComposerEvent(type, focused ? com.renrofen.textme3.widget.Mode.KEYBOARD : com.renrofen.textme3.widget.Mode.UNFOCUSED, ValueAnimator.ofFloat(0f, 1f).setDuration(200L)));
        }
    }

    private void showPendingPhoto() {
        // Does nothing until both the view and a photo with a preview exist. The photo view is
        // only made visible here, and clearSelector hides it again.
        if (photoView != null && pendingPhoto != null && pendingPhoto.getPreview() != null) {
            photoView.setImageBitmap(pendingPhoto.getPreview());
            photoView.setVisibility(View.VISIBLE);
        }
    }

    public void show() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    public void setMessageText(String text) {
        // Null text is ignored rather than turned into an empty field. The cursor is placed after
        // the last character, so typing continues at the end.
        if (messageInput != null && text != null) {
            messageInput.setText(text);
            messageInput.setSelection(messageInput.length());
        }
    }

    public void setInviteMessage(String message) {
        setMessageText(message);
    }

    public void setPricingText(String pricingText) {
        // Stored first, so a call made before onCreateView still takes effect once the view
        // exists.
        this.pricingText = pricingText;
        if (priceView != null) {
            priceView.setText(pricingText);
            // Null hides the view entirely; any other string, even an empty one, shows it.
            priceView.setVisibility(pricingText == null ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * @return whether the attachment area is open
     */
    public boolean isOpen() {
        return open;
    }

    public AbstractComposerSelector.Listener getCurrentMode() {
        return currentMode;
    }

    /**
     * Closes the attachment area if it is open.
     */
    public void refreshSelector() {
        // When the area is already closed, no event is sent to the listener.
        if (open) {
            transition(ComposerEvent.ComposerEventType.CLOSE_ATTACHMENT_CONTAINER, false);
        }
    }

    public void resetSelector() {
        refreshSelector();
    }

    /**
     * Closes the attachment area and drops what was typed.
     */
    public void clearSelector() {
        refreshSelector();
        // messageInput is null before onCreateView; in that case only the pending photo and video
        // are dropped.
        if (messageInput != null) {
            messageInput.setText("");
        }
        pendingPhoto = null;
        pendingVideo = null;
        if (photoView != null) {
            photoView.setVisibility(View.GONE);
        }
    }

    /**
     * An open attachment area is closed by back; otherwise back is left to the host.
     */
    public boolean onBackPressed() {
        // Returns true when back was used to close the area, so the host must not act on that
        // press as well.
        if (open) {
            transition(ComposerEvent.ComposerEventType.CLOSE_ATTACHMENT_CONTAINER, false);
            return true;
        }
        return false;
    }
}
