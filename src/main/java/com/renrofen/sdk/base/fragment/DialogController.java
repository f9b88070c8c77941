package com.renrofen.sdk.base.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.renrofen.textme3.R;

/**
 * Shows a fragment's content inside a Dialog and removes the fragment once the dialog is dismissed.
 */
public class DialogController {

    private static final String TAG = DialogController.class.getName();

    private Fragment fragment;
    Dialog dialog;
    boolean dismissed;
    boolean dismissing;
    boolean dismissRequested;
    int backStackId = -1;
    private DialogInterface.OnDismissListener dismissListener;
    private DialogInterface.OnShowListener showListener;

    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private FragmentManager fragmentManager;
    private Activity activity;

    /**
     * Hosts an attached fragment: its dialog is built on the fragment's activity, and dismissing
     * removes the fragment from the manager that holds it.
     */
    public DialogController(Fragment fragment) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.fragmentManager = fragment.getFragmentManager();
    }

    /**
     * Public entry point; always passes false, so the commit can throw once state is saved, which
     * the dismiss listener catches.
     */
    public void dismiss() {
        Log.d(TAG, "dismiss");
        dismissInternal(false);
    }

    private void dismissInternal(boolean allowStateLoss) {
        // dialog.dismiss() below fires the listener from setupDialog, which calls dismiss() again;
        // setting dismissed first makes that re-entry return here.
        if (dismissed) {
            return;
        }
        dismissed = true;
        dismissing = false;
        if (dialog != null) {
            dialog.dismiss();
            // Cleared so show(), hide() and release() do nothing afterwards.
            dialog = null;
        }
        dismissRequested = true;
        if (backStackId >= 0) {
            // A non-negative id means the fragment was added with a back stack entry; INCLUSIVE
            // pops that entry too, not only the ones above it.
            fragmentManager.popBackStack(backStackId, android.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
            backStackId = -1;
        } else {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (fragment != null) {
                ft.remove(fragment);
            }
            // commit() throws IllegalStateException after the host's state is saved;
            // commitAllowingStateLoss() does not.
            if (allowStateLoss) {
                ft.commitAllowingStateLoss();
            } else {
                ft.commit();
            }
        }
    }

    /**
     * Must run before setupDialog, which uses the dialog created here. The title feature must be
     * requested before any content is set.
     */
    public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {

        Log.d(TAG, "getLayoutInflater");

        dialog = createDialog();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // Taken from the dialog's context so inflated views use the dialog's theme.
        LayoutInflater inflater = (LayoutInflater) dialog.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater;
    }

    public Dialog createDialog() {
        // Theme 0 means the activity's default dialog theme.
        return new Dialog(activity, 0);
    }

    public void setupDialog(View contentView, Bundle savedInstanceState) {

        // if we have content to display
        if (contentView != null) {
            // check if the view has a parent (force developers to have no parent)
            if (contentView.getParent() != null) {
                // A view can have only one parent, so setContentView below would fail with an
                // attached view.
                throw new IllegalStateException("DialogFragment can not be attached to a container view");
            }
            // let the content extend outside the screen limits
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            // attach the view to the dialog
            dialog.setContentView(contentView);
        }

        // Applied even without a content view; both sizes default to WRAP_CONTENT.
        dialog.getWindow().setLayout(width, height);
        // add the current activity as the owner
        dialog.setOwnerActivity(activity);

        // if the dialog is dismmissed
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.d(TAG, "onDismiss");
                try {
                    // Runs before the caller's listener; if the commit throws, that listener is
                    // skipped.
                    dismiss();
                    if (dismissListener != null) {
                        dismissListener.onDismiss(dialog);
                    }
                } catch (IllegalStateException e) {
                    // the fragment transaction can't be committed once the state has been saved
                    Log.e(TAG, "OnSaveInstanceState was already called, can't dismiss this dialog right now.", e);
                }
            }
        });

        // if the dialog was cancelled
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Log.d(TAG, "onCancel");
            }
        });

        // if the dialog was shown
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Log.d(TAG, "onShow");
                if (showListener != null) {
                    showListener.onShow(dialog);
                }
            }
        });
    }


    public void show() {
        if (dialog != null) {
            dismissRequested = false;
            dialog.show();
        }
    }

    public void hide() {
        if (dialog != null) {
            dialog.hide();
        }
    }

    public void release() {
        if (dialog != null) {
            // Dismisses the dialog but does not set dismissed or remove the fragment here.
            dismissRequested = true;
            dialog.dismiss();
            dialog = null;
        }
    }
}
