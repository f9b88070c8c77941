/*
 * Receives the broadcasts that EventBroadcaster sends and hands each one to a single registered
 * LocalEvent. Each receipt parses the JSON payload extra, then reads argument ID extras numbered
 * from 0 until one is absent, fetches each stored object, and lowers that ID's pending count,
 * removing the object when it reaches its last receiver. The payload and the fetched objects then
 * go to LocalEvent.onEvent, and anything that method throws is logged rather than propagated. All
 * shared state lives in EventBroadcaster's static maps, guarded by the same class lock that
 * storeObject and registerReceiver use.
 */
package com.dralatec.traceback.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.LocationBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Linking a registered <a>Event</a> instance to a broadcast receiver conditioned
 * with the event type.
 *
 */
final class EventReceiver extends BroadcastReceiver {

    /**
     * The event type this receiver was registered for, used as the prefix of the pending-count
     * keys it updates and removes.
     */
    private String action;
    private LocalEvent event;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/aw$1;-><clinit>()V");
        // The key state is set only when this check passes; otherwise keyChars stays null and any
        // unscramble call with a nonzero length ends in its catch and yields an empty string.
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/aw$1;-><clinit>()V");
            initStaticState();
            instance.stopMeasure("Lcom/dralatec/traceback/i/aw$1;-><clinit>()V");
        }
    }

    /**
     * The measurement that starts here is stopped only after both fields are assigned.
     */
    EventReceiver(String action, LocalEvent event) {
         Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/aw$1;-><init>(Ljava/lang/String;Lcom/dralatec/traceback/LocalEvent;)V");
         StartTimeStats instance = StartTimeStats.getInstance();
         Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/aw$1;-><init>(Ljava/lang/String;Lcom/dralatec/traceback/LocalEvent;)V");
         DexBridge.startMeasureIfSDKEnabled("com.dralatec|Lcom/dralatec/traceback/i/aw$1;-><init>(Ljava/lang/String;Lcom/dralatec/traceback/LocalEvent;)V");
         this.action = action;
         this.event = event;
         instance.stopMeasure("Lcom/dralatec/traceback/i/aw$1;-><init>(Ljava/lang/String;Lcom/dralatec/traceback/LocalEvent;)V");
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/aw$1;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
        // When the check fails, the broadcast is dropped entirely and onEvent is never called.
        if (!DexBridge.isSDKEnabled("com.dralatec")) {
            return;
        }
        LocationBridge.monitorLocationAccess("com.dralatec", intent, "onReceive");
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.dralatec",
                "Lcom/dralatec/traceback/i/aw$1;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
        handleReceive(context, intent);
        instance.stopMeasure("Lcom/dralatec/traceback/i/aw$1;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
    }

    public void handleReceive(Context context, Intent intent) {
        
        // TAG sits between event type and object ID in pendingCounts keys, so it must equal the
        // separator storeObject inserts or no count is ever found.
        String TAG   = unscramble(84, '\u6d03', 1).intern();
        String LogTag = unscramble(0, '\u14ef', 32).intern();

        LogUtils.LogDebug(LogTag, unscramble(32, '\0', 15).intern() + intentGetAction(intent) + unscramble(47, '\u795b', 13).intern() + intentGetExtras(intent));

        // Defaults to an empty object so onEvent still gets a non-null payload when the extra is
        // absent or cannot be parsed.
        JSONObject payload = new JSONObject();
        List<String> ids = new ArrayList<String>();
        List objects = new ArrayList();

        try {
            String payloadString = intentGetStringExtra(intent, JsonKeys.PAYLOAD);
            if (payloadString != null)
                payload = new JSONObject(payloadString);

          // The loop has no bound because arguments are stored as consecutive extras from index 0,
          // so sending three objects fills indexes 0 to 2 and index 3 returns null. An ID whose
          // object is already gone still adds null, which keeps argument positions aligned.
          for (int i = 0;; i++) {
              String id = intentGetStringExtra(intent, (JsonKeys.ARG_PREFIX + i));
              if (id == null) break;

              ids.add(id);

              Object obj = EventBroadcaster.fetchObject(id);
              objects.add(obj);
              LogUtils.LogDebug(LogTag, unscramble(60, '\u4325', 13).intern() + obj + unscramble(73, '\0', 11).intern() + id);
          }

          // The count was copied from receiverCounts when the object was sent; for example, a
          // count of 2 becomes 1 on the first receipt, and the second receipt removes both
          // entries. A missing count means no receiver was known at send time, so the object is
          // released at once.
          synchronized (EventBroadcaster.class) {
              for (String id : ids) {
                  Integer count = EventBroadcaster.pendingCounts.get(intentGetAction(intent) + TAG + id);
                  if (count == null || count == 1) {
                      EventBroadcaster.storedObjects.remove(id);
                      EventBroadcaster.pendingCounts.remove(action + TAG + id);
                  }
                  else {
                      EventBroadcaster.pendingCounts.put(action + TAG + id, count - 1);
                  }
              }
          }
        } catch (JSONException e) {
            // A parse failure happens before any argument is read, so onEvent still runs, but with
            // an empty payload and no arguments.
            LogUtils.LogError(LogTag, unscramble(85, '\0', 39).intern() + action);
            LogUtils.LogError(LogTag, unscramble(124, '\u831a', 8).intern() + e.getLocalizedMessage());
        }

        // Catching Throwable keeps a failing listener from escaping onReceive, and the inner try
        // does the same for failures during logging.
        try {
            event.onEvent(payload, objects.toArray());
        } catch (Throwable t) {
         try{
             String name = action;
             // name keeps the text after the first character of TAG's first match, so a
             // one-character TAG at index 3 leaves name starting at index 4.
             if (name.contains(TAG)) {
                 int pos = name.indexOf(TAG);
                 name = name.substring(pos+1);
             }
             TraceLogger.logErrorWithMessage(
                     LogTag, unscramble(132, '\0', 21).intern() + action, unscramble(153, '\0', 6).intern() + name
                     + unscramble(159, '\0', 1).intern(), t);
             LogUtils.LogError(LogTag, unscramble(132, '\0', 21).intern() + name);
             LogUtils.LogError(LogTag, unscramble(160, '\ud75d', 8).intern(), t);
        } catch (Exception e) {}
        }
    }

    private static char[] keyChars;
    private static long cipherKey;

    static void initStaticState() {
        keyChars = new char[]{};
        cipherKey = 8296637985628270621L;
    }

    // Decodes an obfuscated string from the key table.
    private static String unscramble(int offset, char key, int length) {
        try {
      char[] chars = new char[length];
      // Each char is the table entry at offset+j XORed with j times cipherKey and with key,
      // keeping the low 16 bits; an index past the table throws, and the catch then returns an
      // empty string.
      for (int j=0; j < length; j++) {
         chars[j] = (char) (int) (keyChars[offset + j] ^ j * cipherKey ^ key);
      }
      return new String(chars);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * These Intent wrappers log the call and return an empty placeholder for a null intent instead
     * of throwing; otherwise they delegate to the Intent directly.
     */
    public static String intentGetAction(Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getAction()Ljava/lang/String;");
        if (intent == null) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        return intent.getAction();
    }

    public static Bundle intentGetExtras(Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getExtras()Landroid/os/Bundle;");
        if (intent == null) {
            return (Bundle) DexBridge.generateEmptyObject("Landroid/os/Bundle;");
        }
        return intent.getExtras();
    }

    public static String intentGetStringExtra(Intent intent, String name) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getStringExtra(Ljava/lang/String;)Ljava/lang/String;");
        if (intent == null) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        return intent.getStringExtra(name);
    }
}
