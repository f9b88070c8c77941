// Stand-in for SafeDK's GlideFilesBridge: passes the file calls through.
package com.safedk.android.internal.partials;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class GlideFilesBridge {
    public static boolean fileCreateNewFile(File file) throws IOException {
        return file.createNewFile();
    }

    public static FileOutputStream fileOutputStreamCtor(File file) throws FileNotFoundException {
        return new FileOutputStream(file);
    }
}
