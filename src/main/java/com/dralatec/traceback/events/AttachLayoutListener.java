/*
 * Listens for layout changes on the view it is registered on, and on each change asks the owning
 * WebViewAttacher to attach web views under that view. Any Throwable is reported through
 * TraceLogger instead of reaching the layout code. Its log strings come from decodeString, which
 * runs a block transform over an int table using the key table set up by the static initializer.
 */
package com.dralatec.traceback.events;

import android.view.View;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * Forwards layout changes of the ad view to its web view attacher;
 * failures are reported instead of thrown.
 */
 final class AttachLayoutListener implements View.OnLayoutChangeListener { private ViewAd.WebViewAttacher owner;
    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/cs$d$1;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats.getInstance().startMeasure("com.dralatec","Lcom/dralatec/traceback/i/cs$d$1;-><clinit>()V");
            initDecodeTable();
            StartTimeStats.getInstance().stopMeasure("Lcom/dralatec/traceback/i/cs$d$1;-><clinit>()V");

        }
    }



    AttachLayoutListener(ViewAd.WebViewAttacher webViewAttacher) {
        this.owner = webViewAttacher;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop,
                               int oldRight, int oldBottom) {
        // Catching Throwable keeps a failure in attachWebViews out of the view system's layout
        // pass.
        try {
            this.owner.attachWebViews(v);
        } catch (Throwable t) {
            TraceLogger.logError(decodeString(new int[]{}, 21).intern(), decodeString(new int[]{}, 23).intern(), t, false);
        }
    }
    private static int[] decodeTable;
    // Decodes a string stored as pairs of ints, four chars per pair.
    private static String decodeString(int[] table, int size) {
        try {
        int i;
        char[] output = new char[table.length << 1];
        char[] itemBuf = new char[4];
        int[] cloneTable = decodeTable.clone();
        // Steps two ints per block; the ternary only tests i < table.length.
        for (i = 0; (i < table.length ? 2 : 73) == 2; i += 2) {
            itemBuf[0] = (char) (table[i] >> 16);
            itemBuf[1] = (char) table[i];
            itemBuf[2] = (char) (table[i + 1] >> 16);
            itemBuf[3] = (char) table[i + 1];
            TeaCipher.transformBlock(itemBuf, cloneTable, false);
            output[i << 1] = itemBuf[0];
            output[(i << 1) + 1] = itemBuf[1];
            output[(i << 1) + 2] = itemBuf[2];
            output[(i << 1) + 3] = itemBuf[3];
        }
        String result = new String(output, 0, size);
        return result;
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }
    static void initDecodeTable() {
        decodeTable = new int[]{};
    }
}
