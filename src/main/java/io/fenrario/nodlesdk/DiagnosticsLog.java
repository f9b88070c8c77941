package io.fenrario.nodlesdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide diagnostics: in-memory event counters plus an append-only binary file named "log"
 * in the data directory.
 */
class DiagnosticsLog {
    static Fenrario.TaskRunner worker;
    static JSONObject counters;
    static Object lock;

    /**
     * Starts a new counter set whose only entry is initTime, in whole seconds since the epoch. The
     * lock object is replaced along with it.
     */
    static void reset() {
        lock = new Object();
        counters = new JSONObject();
        try {
            counters.put("initTime", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static void attach(Fenrario.TaskRunner w) {
        reset();
        worker = w;
    }

    /**
     * Does nothing until reset has run. A name seen for the first time starts at 0, so its first
     * call stores 1.
     */
    static void countEvent(String name) {
        if(counters == null) return;
        synchronized (lock) {
            int count = counters.optInt(name, 0);
            try {
                counters.put(name, count+1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The file write runs on the worker, not on the caller's thread; with no worker attached the
     * entry is dropped. The record is big-endian: 4-byte seconds, 2-byte tag length, tag, 2-byte
     * value length, value. Tag "swbuf" with an empty value takes 4+2+5+2 = 13 bytes.
     */
    static void appendEntry(final String tag, final String value) {
        if(worker == null) return;

        worker.post(new Runnable() {
            @Override
            public void run() {

                File file = new File(SdkConfig.getDataDir(), "log");
                try {
                    FileOutputStream os = new FileOutputStream(file, true);

                    byte[] tagb = tag.getBytes();
                    byte[] valueb = value.getBytes();
                    // The 128 spare bytes cover the 8 bytes of fixed fields.
                    ByteBuffer buf = ByteBuffer.allocate(tagb.length+valueb.length+128);
                    buf.putInt((int)(System.currentTimeMillis()/1000));
                    buf.putShort((short)tagb.length);
                    buf.put(tagb);

                    buf.putShort((short)valueb.length);
                    buf.put(valueb);

                    os.write(buf.array(), 0, buf.position());
                    os.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    static void clearLog() {
        File file = new File(SdkConfig.getDataDir(), "log");
        file.delete();
        reset();
    }

    /**
     * Returns null before attach. The payload is the raw log bytes followed by the counters JSON,
     * gzipped. If the log can't be opened, only the counters are included.
     */
    static byte[] readLogCompressed() {
        if(worker == null) return null;

        File file = new File(SdkConfig.getDataDir(), "log");
        FileInputStream is = null;

        byte [] countersBytes;
        synchronized (lock) {
            countersBytes = counters.toString().getBytes();
        }

        int logFileLen = 0;

        try {
            is = new FileInputStream(file);
            logFileLen = is.available();
        } catch (IOException e) {
            e.printStackTrace();
        }

        byte[] data = new byte[logFileLen + countersBytes.length];

        if(logFileLen > 0 && is != null) {
            try {
                is.read(data, 0, logFileLen);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if(is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // counters JSON follows the raw log contents
        System.arraycopy(countersBytes, 0, data, logFileLen, countersBytes.length);

        return Gzip.compress(data, data.length);
    }

}
