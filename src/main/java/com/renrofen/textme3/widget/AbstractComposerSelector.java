package com.renrofen.textme3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Window;
import android.widget.LinearLayout;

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
}
