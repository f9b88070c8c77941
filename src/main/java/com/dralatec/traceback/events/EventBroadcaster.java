package com.dralatec.traceback.events;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.LocalEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Allows to broadcast and receive local events and centralizes object storage and retrieval
 * of objects passed as method arguments in local events.
 */
public class EventBroadcaster {

   static Map<String, Integer> pendingCounts;
   private static Map<String, Integer> receiverCounts;

   static Map<String, Object> storedObjects;

   static {
      Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/aw;-><clinit>()V");
      if (DexBridge.isSDKEnabled("com.dralatec")) {
         StartTimeStats instance = StartTimeStats.getInstance();
         instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/aw;-><clinit>()V");
         initStaticState();
         instance.stopMeasure("Lcom/dralatec/traceback/i/aw;-><clinit>()V");
      }
   }

   static void initStaticState() {
      initCipherState();
      storedObjects = new HashMap<>();
      receiverCounts = new HashMap<>();
      pendingCounts = new HashMap<>();
   }

   /**
    * Broadcasts the event.
    *
    * @param context   a context of the current activity
    * @param type      of this event
    * @param payload   JSON payload to encapsulate in the event
    * @param objects   objects to pass as arguments
    */
   public static void sendEvent(
         Context context,
         String type,
         JSONObject payload,
         Object ... objects)
   {
      Intent intent = intentPutExtra(new Intent(type), JsonKeys.PAYLOAD, payload.toString());

      if (objects != null) {
         for (int i = 0; i < objects.length; i++) {
            String id = storeObject(objects[i], type);
            intentPutExtra(intent, (JsonKeys.ARG_PREFIX + i), id);
         }
      }

      SessionRegistry.getInstance(context).sendBroadcast(intent);
   }

   /**
    * Stores the specified object and returns its ID.
    *
    * @param object      a local object to store
    * @param eventType   type of an event the object is associated with
    * @return            the ID of the stored object
    */
   private static synchronized String storeObject(Object object, String eventType) {
      String id = UUID.randomUUID().toString();
      storedObjects.put(id, object);
      pendingCounts.put((eventType + unscramble('\u8d0b', 851569569, "", "", "").intern() + id), receiverCounts.get(eventType));
      return id;
   }

   /**
    * Returns a previously stored object with the specified ID.
    *
    * @param id    ID of the object to fetch
    * @return      the stored object for the specified ID
    */
   static synchronized Object fetchObject(String id) {
      return (id != null ? storedObjects.get(id) : null);
   }

   /**
    * Registers the specified event instance as a receiver of the local events of the specified type.
    *
    * @param context   a context of the current activity
    * @param type      the type of local events to subscribe to
    * @param instance  an instance of <a>Event</a> that will be receiving the messages
    */
   public static void registerReceiver(
         Context context,
         String type,
         LocalEvent instance)
   {
      EventReceiver receiver = new EventReceiver(type, instance);
      instance.setBroadcastReceiver(receiver);

      SessionRegistry.getInstance(context).registerReceiver(receiver, new IntentFilter(type));

      // keeping track of local receivers per event type
      synchronized (EventBroadcaster.class) {
         Integer count = receiverCounts.get(type);
         if (count == null) count = 0;
         receiverCounts.put(type, ++count);
      }
   }

   /**
    * Unregisters the receiver bound to the specified event instance.
    *
    * @param context   a context of the current activity
    * @param instance  an event instance used during the registration
    */
   public static void unregisterReceiver(Context context, LocalEvent instance) {
      SessionRegistry.getInstance(context).unregisterReceiver(instance.getBroadcastReceiver());
   }

   // privates

   private static long cipherKey;
   private static int cipherMask;
   private static char cipherChar;

   // Decodes an obfuscated string.
   private static String unscramble(char key1, int key2, String s1, String s2, String s3) {
       try {
      char[] data = s3 != null ? s3.toCharArray() : null;
      char[] state = s2 != null ? s2.toCharArray() : null;
      char[] buffer = s1 != null ? s1.toCharArray() : null;

      buffer = buffer.clone();
      state = state.clone();

      buffer[0] ^= key1;
      state[2] += (char) key2;

      char[] buffer2 = new char[data.length];

      for (int i=0; i<buffer2.length; i++) {
         CharPairMixer.mix(buffer, state, i);
         buffer2[i] = (char) (int) (data[i] ^ buffer[(i+3)%4] ^ cipherKey ^ cipherMask ^ cipherChar);
      }

      return new String(buffer2);
       } catch (Exception absent) {
           // the hidden string's data is not in this build
           return "";
       }
   }

   static void initCipherState() {
      {
         cipherMask = 0;
         cipherKey = -3868589062899460731l;
         cipherChar = 0;
      }
   }

   public static Intent intentPutExtra(Intent intent, String key, String value) {
      Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->putExtra(Ljava/lang/String;Ljava/lang/String;)Landroid/content/Intent;");
      if (intent == null) {
         return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
      }
      return intent.putExtra(key, value);
   }
}
