// Stand-in for SafeDK's OkHttpFilesBridge: passes available() through.
package com.safedk.android.internal.partials;

import java.io.FileInputStream;
import java.io.IOException;

public class OkHttpFilesBridge {
    public static int fileInputStreamAvailable(FileInputStream stream) throws IOException {
        return stream.available();
    }
}
