/*
 * A single static helper that loads an asset's bytes fully into memory before decoding them in one
 * go.
 */
package com.renrofen.sdk.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads files bundled in the application assets.
 */
public class AssetUtils {

    /**
     * Returns the whole asset as UTF-8 text, or null when it cannot be read.
     */
    public static String readAsset(Context context, String name) {
        // try-with-resources closes the asset stream on both the normal path and the IOException
        // path.
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // Copies in chunks of up to 4096 bytes until read returns -1 at end of stream.
            // Decoding only at the end keeps multi-byte characters that are split across chunks
            // intact.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
