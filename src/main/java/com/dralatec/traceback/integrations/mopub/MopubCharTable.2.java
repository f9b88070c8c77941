package com.dralatec.traceback.integrations.mopub;
import com.dralatec.traceback.DralatecConnector;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;

class MopubCharTable extends DralatecConnector {
    private static char[] charTable;
    private static long keyMultiplier;
    private static int stateIndexA;

    // Unpacks the character table from its ISO-8859-1 encoded form and sets the key multiplier.
    static void loadTable() {
        try {
            final char[] localTable = new char[12470];
            byte[] bytes = "".getBytes("ISO-8859-1");
            ByteBuffer buf = ByteBuffer.wrap(bytes);
            CharBuffer cbuf = buf.asCharBuffer();
            cbuf.get(localTable, 0, localTable.length);
            charTable = localTable;
            keyMultiplier = 8982025701112224649L;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
