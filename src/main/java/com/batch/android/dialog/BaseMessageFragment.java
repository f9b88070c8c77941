/*
 * Base DialogFragment that keeps an in-app message and its model in the fragment arguments and
 * reports display, dismiss and cancel to InAppMessageManager. A caller stores both through
 * setMessage before showing. getMessage rebuilds the BatchMessage from the arguments on each call,
 * while getMessageModel reads the model once and caches it. Each public or overriding method wraps
 * an Internal twin with SafeDK checks and timing. When DexBridge reports the SDK disabled, the
 * wrapper skips the Internal work and instead does nothing, makes the plain DialogFragment call,
 * or returns null. The dismiss listener is held weakly, so the fragment never keeps it alive.
 */
package com.batch.android.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.batch.android.BatchMessage;
import com.batch.android.BatchPushPayload;
import com.batch.android.log.BatchLogger;
import com.batch.android.messaging.model.MessageModel;
import com.batch.android.module.InAppMessageManager;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.lang.ref.WeakReference;

/**
 * BaseMessageFragment
 * <p>
 * DialogFragment base class for an InApp message.
 */
public class BaseMessageFragment<T extends MessageModel> extends DialogFragment implements DialogListenerHost
{
    /**
     * Bundle key under which setMessageInternal stores the serialized model and
     * getMessageModelInternal reads it back, so both must keep using this same key.
     */
    protected static final String      MESSAGE_MODEL_KEY = "messageModel";

    /**
     * Weak ref of the dialog listener
     */
    private WeakReference<DialogDismissListener> listenerRef = new WeakReference<>(null);

    /**
     * Message model.
     * It is initialized at null, and lazy-loaded.
     */
    private T messageModel = null;

    /**
     * Public no-argument constructor, which Android needs to recreate the fragment; it routes
     * through startConstructorMeasure so timing begins before super() runs.
     */
    public BaseMessageFragment()
    {
        this(startConstructorMeasure());
    }

    /**
     * Receives the timing handle from startConstructorMeasure and stops that measurement once the
     * DialogFragment constructor has finished.
     */
    private BaseMessageFragment(StartTimeStats instance)
    {
        super();
        instance.stopMeasure("Lcom/batch/android/h/b/b;-><init>()V");
    }

    // SafeDK instrumentation has to run before the superclass constructor
    private static StartTimeStats startConstructorMeasure()
    {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/h/b/b;-><init>()V");
        StartTimeStats instance = StartTimeStats.getInstance();
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/h/b/b;-><init>()V");
        // Timing starts only if the SDK is enabled, but the instance is returned either way so the
        // private constructor can call stopMeasure on it.
        DexBridge.startMeasureIfSDKEnabled("com.batch|Lcom/batch/android/h/b/b;-><init>()V");
        return instance;
    }

    /**
     * Builds a fresh Bundle holding both the model and the payload and replaces the fragment
     * arguments with it, so a second call overwrites the first message. Because both live in the
     * arguments, they are restored with the fragment.
     */
    protected void setMessageInternal(BatchMessage payload, T messageModel)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable(MESSAGE_MODEL_KEY, messageModel);
        payload.writeToBundle(bundle);

        setArguments(bundle);
    }

    /**
     * Parses the BatchMessage from the arguments again on every call; a parsing failure is logged
     * at debug level and returns null instead of throwing.
     */
    @Nullable
    protected BatchMessage getMessageInternal()
    {
        try {
            return BatchMessage.getMessageForBundle(getArguments());
        } catch (BatchPushPayload.ParsingException e) {
            BatchLogger.debug("Error while reading payload message from fragment arguments", e);
        }
        return null;
    }

    /**
     * Reads the model from the arguments once and caches it in messageModel. A stored value of the
     * wrong type yields null, and because the cache test is a null check, a null result is read
     * again on the next call.
     */
    @Nullable
    protected T getMessageModelInternal()
    {
        if (messageModel == null) {
            try {
                messageModel = (T) getArguments().getSerializable(MESSAGE_MODEL_KEY);
            } catch (ClassCastException e) {
                messageModel = null;
            }
        }

        return messageModel;
    }

    /**
     * Replaces any earlier listener. Only a weak reference is kept, so a listener that nothing
     * else holds may be collected and is then skipped on dismiss.
     */
    public void setListenerInternal(DialogDismissListener listener)
    {
        this.listenerRef = new WeakReference<>(listener);
    }

    /**
     * Reports the display to InAppMessageManager, which loads and caches the model on the way,
     * then hands the transaction to DialogFragment.show and returns the commit identifier it gives
     * back.
     */
    public int showInternal(FragmentTransaction transaction, String tag)
    {
        // Display event
        InAppMessageManager.getInstance().show(getMessageModel());

        return super.show(transaction, tag);
    }

    /**
     * Same as the transaction variant, but DialogFragment creates and commits its own transaction.
     */
    public void showInternal(FragmentManager manager, String tag)
    {
        // Display event
        InAppMessageManager.getInstance().show(getMessageModel());

        super.show(manager, tag);
    }

    /**
     * Runs the base dismiss handling first, then notifies the listener if it is still alive, then
     * reports the dismissal. The cached messageModel field is passed as is, so it holds the model
     * only once getMessageModelInternal has loaded it, as the show path does.
     */
    public void onDismissInternal(DialogInterface dialog)
    {
        super.onDismiss(dialog);

        // Perform user listener
        DialogDismissListener listener = this.listenerRef.get();
        if (listener != null) {
            listener.onDialogDismiss(this);
        }

        InAppMessageManager.getInstance().dismiss(messageModel);
    }

    /**
     * Runs the base cancel handling, then reports the cached model as cancelled. On Android, a
     * cancelled dialog is also dismissed, so onDismiss normally follows.
     */
    public void onCancelInternal(DialogInterface dialog)
    {
        super.onCancel(dialog);

        // Consider cancel as a reason to cancel
        InAppMessageManager.getInstance().cancel(messageModel);
    }

    //region Safe dk methods

    protected void setMessage(BatchMessage payload, T messageModel) {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/h/b/b;->a(Lcom/batch/android/BatchMessage;Lcom/batch/android/h/c/e;)V");
        // With the SDK disabled nothing is stored in the arguments.
        if (!DexBridge.isSDKEnabled("com.batch")) {
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.batch", "Lcom/batch/android/h/b/b;->a(Lcom/batch/android/BatchMessage;Lcom/batch/android/h/c/e;)V");
        setMessageInternal(payload, messageModel);
        StartTimeStats.getInstance().stopMeasure("Lcom/batch/android/h/b/b;->a(Lcom/batch/android/BatchMessage;Lcom/batch/android/h/c/e;)V");
    }

    /**
     * Implements DialogListenerHost. When the SDK is disabled the listener is not registered, so
     * it never hears of a dismiss.
     */
    @Override
    public void setDismissListener(DialogDismissListener listener) {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/h/b/b;->a(Lcom/batch/android/h/b/c;)V");
        if (!DexBridge.isSDKEnabled("com.batch")) {
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.batch", "Lcom/batch/android/h/b/b;->a(Lcom/batch/android/h/b/c;)V");
        setListenerInternal(listener);
        StartTimeStats.getInstance().stopMeasure("Lcom/batch/android/h/b/b;->a(Lcom/batch/android/h/b/c;)V");
    }

    @Nullable
    protected BatchMessage getMessage() {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/h/b/b;->c()Lcom/batch/android/BatchMessage;");
        // Null here and null from a parsing failure look the same to callers.
        if (!DexBridge.isSDKEnabled("com.batch")) {
            return null;
        }
        StartTimeStats.getInstance().startMeasure("com.batch", "Lcom/batch/android/h/b/b;->c()Lcom/batch/android/BatchMessage;");
        BatchMessage batchMessage = getMessageInternal();
        StartTimeStats.getInstance().stopMeasure("Lcom/batch/android/h/b/b;->c()Lcom/batch/android/BatchMessage;");
        return batchMessage;
    }

    @Nullable
    protected T getMessageModel() {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/h/b/b;->d()Lcom/batch/android/h/c/e;");
        if (!DexBridge.isSDKEnabled("com.batch")) {
            return null;
        }
        StartTimeStats.getInstance().startMeasure("com.batch", "Lcom/batch/android/h/b/b;->d()Lcom/batch/android/h/c/e;");
        T messageModelInternal = getMessageModelInternal();
        StartTimeStats.getInstance().stopMeasure("Lcom/batch/android/h/b/b;->d()Lcom/batch/android/h/c/e;");
        return messageModelInternal;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/h/b/b;->onCancel(Landroid/content/DialogInterface;)V");
        // When disabled, only the base cancel runs, so InAppMessageManager is not told of the
        // cancellation.
        if (!DexBridge.isSDKEnabled("com.batch")) {
            super.onCancel(dialogInterface);
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.batch", "Lcom/batch/android/h/b/b;->onCancel(Landroid/content/DialogInterface;)V");
        onCancelInternal(dialogInterface);
        StartTimeStats.getInstance().stopMeasure("Lcom/batch/android/h/b/b;->onCancel(Landroid/content/DialogInterface;)V");
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/h/b/b;->onDismiss(Landroid/content/DialogInterface;)V");
        // When disabled, only the base dismiss runs, so the listener and InAppMessageManager are
        // both skipped.
        if (!DexBridge.isSDKEnabled("com.batch")) {
            super.onDismiss(dialogInterface);
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.batch", "Lcom/batch/android/h/b/b;->onDismiss(Landroid/content/DialogInterface;)V");
        onDismissInternal(dialogInterface);
        StartTimeStats.getInstance().stopMeasure("Lcom/batch/android/h/b/b;->onDismiss(Landroid/content/DialogInterface;)V");
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/h/b/b;->show(Landroid/support/v4/app/FragmentTransaction;Ljava/lang/String;)I");
        // With the SDK disabled the dialog is still shown through DialogFragment, but no display
        // is reported and 0 is returned instead of the commit identifier.
        if (!DexBridge.isSDKEnabled("com.batch")) {
            super.show(transaction, tag);
            return 0;
        }
        StartTimeStats.getInstance().startMeasure("com.batch", "Lcom/batch/android/h/b/b;->show(Landroid/support/v4/app/FragmentTransaction;Ljava/lang/String;)I");
        int show = showInternal(transaction, tag);
        StartTimeStats.getInstance().stopMeasure("Lcom/batch/android/h/b/b;->show(Landroid/support/v4/app/FragmentTransaction;Ljava/lang/String;)I");
        return show;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/h/b/b;->show(Landroid/support/v4/app/FragmentManager;Ljava/lang/String;)V");
        // The disabled path shows the dialog without reporting the display.
        if (!DexBridge.isSDKEnabled("com.batch")) {
            super.show(manager, tag);
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.batch", "Lcom/batch/android/h/b/b;->show(Landroid/support/v4/app/FragmentManager;Ljava/lang/String;)V");
        showInternal(manager, tag);
        StartTimeStats.getInstance().stopMeasure("Lcom/batch/android/h/b/b;->show(Landroid/support/v4/app/FragmentManager;Ljava/lang/String;)V");
    }

    //endregion
}
