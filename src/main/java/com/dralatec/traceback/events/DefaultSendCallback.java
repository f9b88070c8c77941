package com.dralatec.traceback.events;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import org.json.JSONObject;

final class DefaultSendCallback implements EventReporter2.Callback2
{
    private static char[] table;
    private static char gridSize = '\u0003';
    private EventReporter2 sink;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/cy$11;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/cy$11;-><clinit>()V");
            initStaticFields();
            instance.stopMeasure("Lcom/dralatec/traceback/i/cy$11;-><clinit>()V");
        }
    }

    DefaultSendCallback(final EventReporter2 sink)
    {
        this.sink = sink;
    }

    @Override
    public final void accept(final JSONObject payload)
    {
        sink.sendEvent(decodeText((byte) 115, 11, "").intern(), payload);
    }

    // Decodes an obfuscated string pairwise over a character grid
    private static String decodeText(byte shift, int length, String s) {
        try {
        char[] source = s != null ? s.toCharArray() : null;
        char[] grid = table;
        char size = gridSize;
        char[] result = new char[length];
        if (length % 2 != 0) {
            length--;
            result[length] = (char) (source[length] - shift);
        }
        if (length > 1) {
            for (int index = 0; index < length; index += 2) {
                char first = source[index];
                int next = index + 1;
                char second = source[next];
                if (first == second) {
                    result[index] = (char) (first - shift);
                    result[next] = (char) (second - shift);
                } else {
                    int firstRow = GridCipher.rowOf(first, size);
                    int firstColumn = GridCipher.columnOf(first, size);
                    int secondRow = GridCipher.rowOf(second, size);
                    int secondColumn = GridCipher.columnOf(second, size);
                    if (firstColumn != secondColumn) {
                        if (firstRow != secondRow) {
                            int firstIndex = GridCipher.indexOf(firstRow, secondColumn, size);
                            int secondIndex = GridCipher.indexOf(secondRow, firstColumn, size);
                            result[index] = grid[firstIndex];
                            result[next] = grid[secondIndex];
                        } else {
                            int shiftedFirstColumn = GridCipher.shift(firstColumn, size);
                            int shiftedSecondColumn = GridCipher.shift(secondColumn, size);
                            int firstIndex = GridCipher.indexOf(firstRow, shiftedFirstColumn, size);
                            int secondIndex = GridCipher.indexOf(secondRow, shiftedSecondColumn, size);
                            result[index] = grid[firstIndex];
                            result[next] = grid[secondIndex];
                        }
                    } else {
                        int shiftedFirstRow = GridCipher.shift(firstRow, size);
                        int shiftedSecondRow = GridCipher.shift(secondRow, size);
                        int firstIndex = GridCipher.indexOf(shiftedFirstRow, firstColumn, size);
                        int secondIndex = GridCipher.indexOf(shiftedSecondRow, secondColumn, size);
                        result[index] = grid[firstIndex];
                        result[next] = grid[secondIndex];
                    }
                }
            }
        }
        return new String(result);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    static void initStaticFields() {
        table = new char[]{};
    }
}
