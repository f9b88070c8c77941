// Stand-in for SafeDK's SoomlaFilesBridge: opens the RandomAccessFile.
package com.safedk.android.internal.partials;

import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

public class SoomlaFilesBridge {
    public static RandomAccessFile randomAccessFileCtor(String name, String mode) throws FileNotFoundException {
        return new RandomAccessFile(name, mode);
    }
}
