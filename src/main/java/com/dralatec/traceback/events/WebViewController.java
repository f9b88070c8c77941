/*
 * Owns one hidden WebView with JavaScript turned on, and lets callers run scripts in it and get
 * their results asynchronously. The constructor posts creation of the view to the main looper.
 * executeJs formats a call with JsArgFormatter and hands a JsEvalTask to runOnMainThread; that
 * task registers a JsCallback in callbacks and loads the script wrapped by buildJsCall. The page
 * answers through the JsBridge added under a decoded name, and a JsResultTask later takes the
 * callback out of the map, while destroy tears the view down through WebViewDestroyTask. The
 * string constants come from decryptString over static tables that the static blocks fill only
 * when their SDK-enabled check passes.
 */
package com.dralatec.traceback.events;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.SoomlaNetworkBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.JsCallback;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.util.HashMap;

public final class WebViewController {

    static int seqIndex;
    static int seqCounter = 1;
    private static long keySeed;
    private static char[] keyChars;

    /**
     * The posted creation task writes this field on the main thread. It is null until that task
     * runs, after creation fails, and after WebViewDestroyTask has run.
     */
    WebView webView;
    /**
     * This is set only when WebView construction throws, to the exception class name, a decoded
     * separator and its message; JsEvalTask appends it to its error report.
     */
    String errorMessage;

    /**
     * Pending callbacks are keyed by the UUID from JsEvalTask; in the shown paths, only tasks run
     * on the main thread through runOnMainThread touch this map.
     */
    HashMap<String, JsCallback> callbacks = new HashMap<String, JsCallback>();

    private Handler handler;

    public WebViewController(final Context context) {
        synchronized (this) {
            // The handler is bound to the main looper, so the WebView is built on the main thread
            // even when the controller is constructed elsewhere. It is assigned under the same
            // lock getHandler takes.
            handler = new Handler(Looper.getMainLooper());
            final WebViewController controller = this;
            handler.post(new SafeRunnable() {
                @Override
                public void safeRun() {
                    // createWebView returns null when construction throws, leaving errorMessage as
                    // the reason.
                    controller.webView = controller.createWebView(context);
                }
            });
        }
    }

    /**
     * Builds the view with drawing off and JavaScript on, attaches a console logger and the
     * JsBridge, then loads a decoded start URL.
     */
    private WebView createWebView(final Context context) {
        WebView webView = null;
        try {
            webView = new WebView(context);
        } catch (final Exception e) {
            errorMessage = e.getClass().getName() + decryptString(0, '\u4fa7', 2).intern() + e.getLocalizedMessage();
            return null;
        }
        int next = seqCounter + 57;
        seqIndex = next % 128;
        webView.setWillNotDraw(true);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName(decryptString(2, '\u2d8d', 5).intern());
        final WebViewController controller = this;

        // This client forwards page console output to LogUtils.LogDebug under a decoded tag, and
        // it keeps its own keySeed and counters for its decryptString.
        webView.setWebChromeClient(new WebChromeClient() {
            private static long keySeed = -7488227039940402032L;
            private static int seqIndex;
            private static int seqCounter = 1;

            static {
                Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/as$1;-><clinit>()V");
                if (DexBridge.isSDKEnabled("com.dralatec")) {
                    StartTimeStats instance = StartTimeStats.getInstance();
                    instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/as$1;-><clinit>()V");
                    initStaticFields();
                    instance.stopMeasure("Lcom/dralatec/traceback/i/as$1;-><clinit>()V");
                }
            }

            @Override
            public boolean onConsoleMessage(final ConsoleMessage cm) {
                // Logs the level with a decoded suffix together with the source id, line and
                // message, then returns whatever the default handling returns.
                logConsoleMessage(new StringBuilder().append(cm.messageLevel()).append(decryptString("").intern()).toString(), cm.sourceId(), cm.lineNumber(), cm.message());
                boolean handled = super.onConsoleMessage(cm);
                int next = seqIndex + 91;
                seqCounter = next % 128;
                return handled;
            }

            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                // This overload passes the message where logConsoleMessage expects the source, and
                // the source id where it expects the message, so the two swap places in its log
                // line compared with the ConsoleMessage overload.
                int next = seqIndex + 97;
                seqCounter = next % 128;
                if (next % 2 != 0) {
                    logConsoleMessage("", message, lineNumber, sourceID);
                    super.onConsoleMessage(message, lineNumber, sourceID);
                } else {
                    logConsoleMessage("", message, lineNumber, sourceID);
                    super.onConsoleMessage(message, lineNumber, sourceID);
                    int length = ((Object[]) null).length;
                }
            }

            private static void logConsoleMessage(String level, String source, int line, String message) {
                final String tag = decryptString("").intern();
                // The built line reads level, message, separator, line number, separator, source.
                final String s = level + message + decryptString("").intern() + line + decryptString("").intern() + source;
                LogUtils.LogDebug(tag, s);
                int next = seqIndex + 55;
                seqCounter = next % 128;
            }

            // The first character is the key for the remaining ones.
            private static String decryptString(final String source) {
                // A null or empty source fails on data[0] and yields an empty string. Otherwise
                // output char i-1 is data[i] XOR i times the key XOR keySeed, cut to 16 bits.
                try {
                char[] data = source != null ? source.toCharArray() : null;
                char key = data[0];
                char[] result = new char[data.length - 1];
                int index = 1;
                while (index < data.length) {
                    int next = seqCounter + 123;
                    seqIndex = next % 128;
                    result[index - 1] = (char) (data[index] ^ index * key ^ keySeed);
                    ++index;
                    int after = seqIndex + 35;
                    seqCounter = after % 128;
                }
                return new String(result);
                } catch (Exception absent) {
                    // the hidden string's data is not in this build
                    return "";
                }
            }

            static void initStaticFields() {
            }
        });
        // The name decoded here uses the same table entry that buildJsCall passes as its first and
        // fifth format arguments.
        webView.addJavascriptInterface(new JsBridge(controller), decryptString(7, '\0', 13).intern());
        SoomlaNetworkBridge.webviewLoadUrl(webView, decryptString(20, '\0', 11).intern());
        return webView;
    }

    final void runOnMainThread(final Runnable runnable) {
        // Runs the task inline when already on the main thread, keeping it in order with the
        // caller. From other threads it posts to the main looper, and with no handler the task is
        // dropped.
        int next = seqCounter + 41;
        seqIndex = next % 128;
        final Handler handler = getHandler();
        if (handler != null) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                int step = seqIndex + 121;
                seqCounter = step % 128;
                runnable.run();
                return;
            }
            handler.post(runnable);
            int step = seqIndex + 61;
            seqCounter = step % 128;
        }
    }

    final void executeJs(final JsCallback callback, final String s, final Object... objectsToFormat) {
        // Formatting happens on the calling thread; only registration and evaluation move to the
        // main thread.
        runOnMainThread(new JsEvalTask(this, JsArgFormatter.format(s, objectsToFormat), callback));
        int next = seqCounter + 45;
        seqIndex = next % 128;
    }

    /**
     * This is synchronized like the constructor's block, so a handler assigned there is seen by
     * other threads.
     */
    private synchronized Handler getHandler() {
        int next = seqCounter + 1;
        seqIndex = next % 128;
        final Handler handler = this.handler;
        int after = seqCounter + 85;
        seqIndex = after % 128;
        return handler;
    }

    public final void destroy() {
        // Off the main thread, teardown queues behind tasks posted earlier; on the main thread it
        // runs at once.
        runOnMainThread(new WebViewDestroyTask(this));
        int next = seqCounter + 67;
        seqIndex = next % 128;
    }

    // Escapes the script and wraps it in the call that reports its result back under the callback id.
    static String buildJsCall(String callbackId, String script) {
        int next = seqCounter + 75;
        seqIndex = next % 128;
        // Four chained replacements escape the script before it is embedded. Order matters,
        // because each later replacement also acts on the output of the earlier ones.
        String escaped = script.replace(decryptString(31, '\0', 1).intern(), decryptString(32, '\0', 2).intern())
                .replace(decryptString(34, '\0', 1).intern(), decryptString(35, '\uee2a', 2).intern())
                .replace(decryptString(37, '\ua55f', 2).intern(), decryptString(39, '\ub911', 3).intern())
                .replace(decryptString(42, '\0', 1).intern(), decryptString(43, '\ua179', 3).intern());
        // The template gets seven arguments: the interface name, callback id, escaped script, a
        // decoded entry, then the interface name, callback id and that entry again.
        String format = String.format(decryptString(46, '\0', 126).intern(), decryptString(7, '\0', 13).intern(), callbackId, escaped,
                decryptString(172, '\u6025', 22).intern(), decryptString(7, '\0', 13).intern(), callbackId, decryptString(172, '\u6025', 22).intern());
        int after = seqCounter + 35;
        seqIndex = after % 128;
        if (after % 2 != 0) {
            ((WebViewController) null).hashCode();
        }
        return format;
    }

    // Decodes an entry of the encrypted string table.
    private static String decryptString(final int start, final char key, final int length) {
        // Each output char is keyChars[start + index] XOR index times keySeed XOR key, cut to 16
        // bits, so entries are picked by start and length within one shared table. A slice past
        // the table ends in the catch.
        try {
        int next = seqIndex + 107;
        seqCounter = next % 128;
        char[] chars;
        int index;
        if (next % 2 == 0) {
            chars = new char[length];
            index = 1;
        } else {
            chars = new char[length];
            index = 0;
        }
        while (index < length) {
            int step = seqIndex + 59;
            seqCounter = step % 128;
            if (step % 2 != 0) {
                chars[index] = (char) (keyChars[start + index] ^ index * keySeed ^ key);
                ++index;
                continue;
            }
            chars[index] = (char) ((keyChars[start >> index] | index ^ keySeed) & key);
            index += 86;
        }
        return new String(chars);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * The static block calls this only when its SDK-enabled check passes; otherwise keyChars stays
     * null and decodes that read it fall into the catch.
     */
    static void initStaticFields() {
        keyChars = new char[]{};
        keySeed = 1306698360755809374L;
    }

    /**
     * Turns a string and an argument list into the script text given to JsEvalTask. formatArg
     * converts each argument, the results are joined with a decoded separator, and s and the list
     * go into a decoded two-slot template.
     */
    static final class JsArgFormatter {

        private static int seqIndex;
        private static int seqCounter = 1;
        private static long keySeed;
        private static char[] keyChars;

        static {
            Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/as$a;-><clinit>()V");
            if (DexBridge.isSDKEnabled("com.dralatec")) {
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/as$a;-><clinit>()V");
                initStaticFields();
                instance.stopMeasure("Lcom/dralatec/traceback/i/as$a;-><clinit>()V");
            }
        }

        public static String format(final String s, final Object... args) {
            // An empty args array gives an empty list. A null argument adds no text, but the
            // separator check runs before it, so a null in the middle leaves two separators side
            // by side, while a leading null leaves none.
            StringBuilder sb = new StringBuilder();
            for (int argCounter = 0, arrLength = args.length; argCounter < arrLength; ++argCounter) {
                int next = seqIndex + 59;
                seqCounter = next % 128;
                final Object o;
                if (next % 2 == 0) {
                    o = args[argCounter];
                    int length = sb.length();
                    int trap = ((Object[]) null).length;
                    if (length > 0) {
                        sb.append(decryptString(0, '\u0f6c', 2).intern());
                    }
                } else {
                    o = args[argCounter];
                    if (sb.length() > 0) {
                        sb.append(decryptString(0, '\u0f6c', 2).intern());
                    }
                }
                if (o != null) {
                    int step = seqIndex + 21;
                    seqCounter = step % 128;
                    sb.append(formatArg(o));
                }
            }
            return String.format(decryptString(2, '\0', 6).intern(), s, sb);
        }

        // Strings are escaped and quoted, numbers are passed as they are, anything else becomes empty.
        private static String formatArg(final Object o) {
            // A non-String counts as a number when its toString parses with Double.parseDouble, so
            // NaN, Infinity or 1e3 also pass through unquoted. A Boolean or any other object
            // becomes empty.
            String s;
            if (!(o instanceof String)) {
                s = "";
                try {
                    Double.parseDouble(o.toString());
                    s = o.toString();
                    int next = seqCounter + 65;
                    seqIndex = next % 128;
                } catch (NumberFormatException e) {
                    // not a number: left empty
                }
            } else {
                // Four chained replacements escape the string, each also acting on earlier output,
                // before a decoded one-slot template wraps it.
                final String string = ((String) o).replace(decryptString(8, '\0', 1).intern(),
                        decryptString(9, '\u809a', 2).intern())
                        .replace(decryptString(11, '\0', 1).intern(),
                                decryptString(12, '\ua149', 2).intern())
                        .replace(decryptString(14, '\0', 1).intern(),
                                decryptString(15, '\ud16b', 2).intern())
                        .replace(decryptString(17, '\u3cda', 1).intern(),
                                decryptString(18, '\u6e3c', 2).intern());
                s = String.format(decryptString(20, '\0', 4).intern(), string);
            }
            int next = seqCounter + 71;
            seqIndex = next % 128;
            if (next % 2 != 0) {
                int trap = ((Object[]) null).length;
            }
            return s;
        }

        // Decodes an entry of the encrypted string table.
        private static String decryptString(final int start, final char key, final int length) {
            try {
            // This uses the same XOR scheme as the outer decoder, but over this class's own
            // keyChars and keySeed, starting each entry at index 0.
            int next = seqCounter + 47;
            seqIndex = next % 128;
            char[] chars = new char[length];
            int step = seqIndex + 3;
            seqCounter = step % 128;
            for (int index = 0; index < length; ++index) {
                chars[index] = (char) (keyChars[start + index] ^ index * keySeed ^ key);
            }
            return new String(chars);
            } catch (Exception absent) {
                // the hidden string's data is not in this build
                return "";
            }
        }

        static void initStaticFields() {
            keyChars = new char[]{};
            keySeed = 7225481139984347211L;
        }
    }

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/as;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/as;-><clinit>()V");
            initStaticFields();
            instance.stopMeasure("Lcom/dralatec/traceback/i/as;-><clinit>()V");
        }
    }
}
