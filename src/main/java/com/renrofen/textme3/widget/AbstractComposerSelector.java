package com.renrofen.textme3.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrofen.sdk.util.device.ScreenUtils;

import com.renrofen.sdk.widget.ObservableEditText;
import com.renrofen.sdk.widget.ObservableEditTextListener;
import com.renrofen.textme3.R;
import com.renrofen.textme3.database.gen.Attachment;
import com.renrofen.textme3.session.CurrentUser;

/**
 * Base composer view. initView runs from every constructor and wires the message input to the
 * action listener.
 */
public abstract class AbstractComposerSelector extends LinearLayout {

    private static final String TAG = "AbstractComposerSelector";

    protected Window window;

    private Context context;

    public ObservableEditText messageInput;

    /** The mode a composer opens in (a {@link Mode}). */
    public interface SelectorType {
    }

    /** The mode a conversation's composer opens in (a {@link Mode}). */
    public interface Listener extends SelectorType {
    }

    /** The focus states of the composer, which are its modes. */
    public static final class FocusState {
        public static final Mode UNFOCUSED = Mode.UNFOCUSED;
        public static final Mode KEYBOARD = Mode.KEYBOARD;

        private FocusState() {
        }
    }

    protected View inputView;

    protected View placeholderView;

    protected ImageView thumbnailView;

    /** A thumbnail that arrived during a mode change; shown once the keyboard mode is in. */
    protected Bitmap pendingThumbnail;

    private Mode mode = Mode.UNFOCUSED;

    private boolean autoAddSignature = true;

    public void setAutoAddSignature(boolean autoAddSignature) {
        this.autoAddSignature = autoAddSignature;
    }

    public interface OnComposerActionListener {
        void onAction();
    }

    public void setWindows(Window window) {
        this.window = window;
    }

    private OnComposerActionListener listener;

    /**
     * Forwards each edit-text event to the action listener, or ignores it while none is set.
     */
    private ObservableEditTextListener textListener = new ObservableEditTextListener() {

        @Override
        public void onEditTextEvent() {
            if (listener != null) {
                listener.onAction();
            }
        }
    };

    public void setHint(String hint) {
        if (messageInput != null)
            messageInput.setHint(hint);
    }

    public void setMessage(String message) {
        if (messageInput != null)
            messageInput.setText(message);
    }

    boolean showSignature = false;

    public AbstractComposerSelector setShowSignature(boolean showSignature) {
        this.showSignature = showSignature;
        return this;
    }

    public AbstractComposerSelector(Context context) {
        super(context);
        initView(context);
    }

    public AbstractComposerSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AbstractComposerSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * It is called from the constructors, so a subclass override runs before the subclass's own
     * fields are initialized.
     */
    protected void initView(Context context) {
        this.context = context;

        inflateLayout(context);
        messageInput = (ObservableEditText) findViewById(R.id.message_input);
        messageInput.setListener(textListener);
    }


    public void attachFile(Attachment file) {
        file.attach(context, null);
    }

    /**
     * Appends only when there is a current user, its settings report needsRefresh, and auto-add is
     * on. The endsWith check keeps repeated calls from adding the signature twice.
     */
    public void appendSignature() {
        // Automatically add the signature
        if (CurrentUser.getCurrentUser() != null
                && CurrentUser.getCurrentUser().getSettingsFromApp().needsRefresh()
                && autoAddSignature) {
            // - Check if already applied

            final String signature = "\n" + CurrentUser.getCurrentUser().getSettingsFromApp().getPhoneNumberListKey();

            if (!messageInput.getText().toString().endsWith(signature)) {
                messageInput.getText().append(signature);
                // Puts the cursor just before the signature. For example, "Hi" plus "\nAB" gives
                // length 5, so pos is 2.
                int pos = messageInput.getText().length() - signature.length();
                messageInput.setSelection(pos, pos);
            }
        }
    }


    public void setListener(OnComposerActionListener listener) {
        this.listener = listener;
    }

    public OnComposerActionListener getListener() {
        return listener;
    }

    /**
     * Binds the views every composer layout has; a subclass inflates its layout first.
     */
    protected void inflateLayout(Context context) {
        inputView = findViewById(R.id.message_input);
        placeholderView = findViewById(R.id.composer_placeholder);
        thumbnailView = (ImageView) findViewById(R.id.composer_thumbnail);
    }

    protected abstract AnimatorSet getKeyboardModeAnimation(Mode mode);

    protected abstract AnimatorSet getStickerModeAnimation(Mode mode);

    protected abstract AnimatorSet getCameraModeAnimation(Mode mode);

    protected abstract AnimatorSet getLibraryModeAnimation(Mode mode);

    protected abstract AnimatorSet getUnfocusedModeAnimation();

    public Mode getMode() {
        return mode;
    }

    /**
     * Switches the composer to the given mode through the mode's transition; each transition gets
     * the mode being left.
     */
    public void setMode(Mode target) {
        if (target == mode) {
            return;
        }
        Mode from = mode;
        AnimatorSet transition;
        switch (target) {
            case KEYBOARD:
                transition = getKeyboardModeAnimation(from);
                break;
            case STICKER:
                transition = getStickerModeAnimation(from);
                break;
            case CAMERA:
                transition = getCameraModeAnimation(from);
                break;
            case LIBRARY:
                transition = getLibraryModeAnimation(from);
                break;
            default:
                transition = getUnfocusedModeAnimation();
                mode = Mode.UNFOCUSED;
                break;
        }
        transition.start();
    }

    /** The keyboard mode is in: the input takes the focus. */
    protected void onKeyboardModeShown(Mode from) {
        inputView.requestFocus();
        onModeChanged(from, Mode.KEYBOARD);
    }

    protected void onModeChanged(Mode from, Mode to) {
        this.mode = to;
    }

    /** Shows a picture of the attached media in place of the placeholder. */
    public void setThumbnail(Bitmap thumbnail) {
        if (thumbnailView != null) {
            thumbnailView.setImageBitmap(thumbnail);
        }
    }

    /** The layout can be re-arranged when it has a thumbnail beside the input. */
    protected boolean isLayoutAdjustable() {
        return thumbnailView != null;
    }

    /** Side by side in landscape, stacked in portrait. */
    protected void updateLayout(ScreenUtils.Screen.DeviceOrientation orientation) {
        setOrientation(orientation == ScreenUtils.Screen.DeviceOrientation.LANDSCAPE ? HORIZONTAL : VERTICAL);
    }

    /** Moves the composer back to its resting place when leaving the given mode. */
    protected Animator getMoveAnimation(Mode mode, int duration) {
        return ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, getTranslationY(), 0f).setDuration(duration);
    }
}
