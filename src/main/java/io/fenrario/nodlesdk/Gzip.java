package io.fenrario.nodlesdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class Gzip {
    /**
     * Compresses the first length bytes into a complete gzip stream; close() writes the trailer
     * before the bytes are taken. Returns null on IOException.
     */
    public static byte[] compress(byte[] data, int length) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            GZIPOutputStream gzos = new GZIPOutputStream(baos);
            gzos.write(data, 0, length);
            gzos.close();
            return baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
