// Stand-in for the Fenrario SDK's entry point (not served): a plain stand-in; the SDK's Bluetooth scanning and uploads are not started, so nothing is collected or sent.
package io.fenrario.nodlesdk;

import android.content.Context;
import android.util.Log;

public class Fenrario {
    // Runs the SDK's background jobs one after another.
    public interface TaskRunner {
        void post(Runnable task);
    }

    public Fenrario(Context context, String publicKey) {
        if (publicKey == null || publicKey.isEmpty()) throw new IllegalArgumentException("public key required");
        Log.i("Fenrario", "stand-in: scanning is not started");
    }
}
