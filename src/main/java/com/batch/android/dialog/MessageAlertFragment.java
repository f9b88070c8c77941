/*
 * Builds the alert-style dialog for an in-app message from an AlertMessage model kept by
 * BaseMessageFragment. newInstance creates the fragment and stores the message and model. When
 * Android later asks for the dialog, createDialogInternal reads the model back and assembles an
 * AlertDialog with an optional title, the body, a cancel button and, if the model has one, an
 * accept button. Button taps report a cancel or an action to InAppMessageManager. The fragment
 * registers itself as the dismiss and cancel listener, so the base class handlers run. Public
 * entry points wrap Internal twins with SafeDK checks and timing.
 */
package com.batch.android.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;

import com.batch.android.BatchMessage;
import com.batch.android.log.BatchLogger;
import com.batch.android.messaging.model.AlertMessage;
import com.batch.android.module.InAppMessageManager;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * DialogFragment for In-App Messaging alert messages
 */
public class MessageAlertFragment extends BaseMessageFragment<AlertMessage>
{

    /**
     * No-argument constructor needed when Android recreates the fragment; timing starts before the
     * base constructors run.
     */
    public MessageAlertFragment()
    {
        this(startConstructorMeasure());
    }

    private MessageAlertFragment(StartTimeStats instance)
    {
        super();
        instance.stopMeasure("Lcom/batch/android/h/b/a;-><init>()V");
    }

    // SafeDK instrumentation has to run before the superclass constructor
    private static StartTimeStats startConstructorMeasure()
    {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/h/b/a;-><init>()V");
        StartTimeStats instance = StartTimeStats.getInstance();
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/h/b/a;-><init>()V");
        DexBridge.startMeasureIfSDKEnabled("com.batch|Lcom/batch/android/h/b/a;-><init>()V");
        return instance;
    }

    /**
     * Creates the fragment and stores the message and model through setMessage, which stores
     * nothing if the SDK is disabled.
     */
    public static MessageAlertFragment newInstanceInternal(BatchMessage message,
            AlertMessage model)
    {
        MessageAlertFragment fragment = new MessageAlertFragment();
        fragment.setMessage(message, model);
        return fragment;
    }

    /**
     * Generate a new alert fragment for the given InApp message
     *
     * @param message The message to generate the dialog
     * @return A new alert fragment
     */
    public static MessageAlertFragment newInstance(BatchMessage message,
            AlertMessage model)
    {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/h/b/a;->a(Lcom/batch/android/BatchMessage;Lcom/batch/android/h/c/b;)Lcom/batch/android/h/b/a;");
        // When the SDK is disabled, this returns whatever DexBridge.generateEmptyObject produces
        // for this type and never calls newInstanceInternal.
        if (!DexBridge.isSDKEnabled("com.batch")) {
            return (MessageAlertFragment) DexBridge.generateEmptyObject("Lcom/batch/android/h/b/a;");
        }
        StartTimeStats.getInstance().startMeasure("com.batch", "Lcom/batch/android/h/b/a;->a(Lcom/batch/android/BatchMessage;Lcom/batch/android/h/c/b;)Lcom/batch/android/h/b/a;");
        MessageAlertFragment fragment = newInstanceInternal(message, model);
        StartTimeStats.getInstance().stopMeasure("Lcom/batch/android/h/b/a;->a(Lcom/batch/android/BatchMessage;Lcom/batch/android/h/c/b;)Lcom/batch/android/h/b/a;");
        return fragment;
    }

    /**
     * If the model cannot be read from the arguments, this logs an error and falls back to the
     * plain DialogFragment dialog.
     */
    @NonNull
    public Dialog createDialogInternal(Bundle savedInstanceState)
    {
        final AlertMessage model = getMessageModel();
        if (model == null) {
            BatchLogger.error(false, "Unknown error while creating alert fragment. Please report this to Batch's support. (code -3)");
            return super.onCreateDialog(savedInstanceState);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Because the dialog is cancelable, a back press goes through the cancel listener set
        // below, and BaseMessageFragment reports a cancel.
        builder.setCancelable(true);

        // Only the title is optional; the body and the cancel button are always set.
        if (model.title != null) {
            builder.setTitle(model.title);
        }

        builder.setMessage(model.body);

        // The cancel button reports a cancel itself, since AlertDialog closes the dialog after a
        // button tap by dismissing it, which runs onDismiss but not onCancel.
        builder.setNegativeButton(model.cancelLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                InAppMessageManager.getInstance().cancel(model);
            }
        });

        // The accept button exists only when the model has an acceptCTA. Its tap reports action
        // index 0 with the CTA action, then asks InAppMessageManager to carry out the CTA with the
        // current context and message.
        if (model.acceptCTA != null) {
            builder.setPositiveButton(model.acceptCTA.label, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    InAppMessageManager.getInstance().onAction(model, 0, model.acceptCTA.action);
                    InAppMessageManager.getInstance().showAction(getContext(), getMessage(), model.acceptCTA);
                }
            });
        }

        // The fragment itself receives dismiss and cancel, so BaseMessageFragment's onDismiss and
        // onCancel do the reporting.
        builder.setOnDismissListener(this);
        builder.setOnCancelListener(this);

        return builder.create();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/h/b/a;->onCreateDialog(Landroid/os/Bundle;)Landroid/app/Dialog;");
        // When disabled, the base dialog is built but discarded, and
        // DexBridge.generateEmptyObject's result is returned instead.
        if (!DexBridge.isSDKEnabled("com.batch")) {
            super.onCreateDialog(savedInstanceState);
            return (Dialog) DexBridge.generateEmptyObject("Landroid/app/Dialog;");
        }
        StartTimeStats.getInstance().startMeasure("com.batch", "Lcom/batch/android/h/b/a;->onCreateDialog(Landroid/os/Bundle;)Landroid/app/Dialog;");
        Dialog dialog = createDialogInternal(savedInstanceState);
        StartTimeStats.getInstance().stopMeasure("Lcom/batch/android/h/b/a;->onCreateDialog(Landroid/os/Bundle;)Landroid/app/Dialog;");
        return dialog;
    }
}
