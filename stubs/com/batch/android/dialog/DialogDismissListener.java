// Stand-in for Batch's DialogDismissListener (Batch SDK is not served).
package com.batch.android.dialog;

public interface DialogDismissListener {
    void onDialogDismiss(DialogListenerHost dialog);
}
