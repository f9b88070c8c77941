// Stand-in for Batch's DialogListenerHost (Batch SDK is not served).
package com.batch.android.dialog;

public interface DialogListenerHost {
    void setDismissListener(DialogDismissListener listener);
}
