package com.dralatec.traceback.events;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A recorded event with its payload, source and timestamp.
 */
public final class TimedEvent {

   private String payload;
   private long timestamp;
   private EventSource source;

   /**
    * Identifies the source of an event by ID and name.
    */
   public static final class EventSource {
      private int id;
      private String name;

      public EventSource(int id, String name){
         this.id = id;
         this.name = name;
      }

      public final int getId() {
         return id;
      }

      public final String getName() {
         return name;
      }
   }

   /**
    * Creates a new instance of the timed event.
    *
    * @param payload payload for the local event
    * @param id ID of the event source
    * @param name name of the event source
    * @param timestamp timestamp for the local event
    */
   public TimedEvent(
         String payload,
         int id,
         String name,
         long timestamp)
   {
      this.payload = payload;
      this.timestamp = timestamp;
      this.source = new EventSource(id, name);
   }

   /**
    * Gets the payload for the local event.
    *
    * @return the payload
    */
   public final String getPayload() {
      return payload;
   }

   /**
    * Gets the JSON payload for the local event.
    *
    * @return the payload
    * @throws JSONException throws an exception when the underlying payload cannot
    * be parsed into a JSON object.
    */
   public final JSONObject getPayloadJson() throws JSONException {
      if (!TextUtils.isEmpty(payload)) {
         return new JSONObject(payload);
      }
      else {
         return new JSONObject();
      }
   }

   /**
    * Gets the source of the event.
    *
    * @return the source
    */
   public final EventSource getSource() {
      return source;
   }

   /**
    * Gets the timestamp for the local event.
    *
    * @return the timestamp
    */
   public final long getTimestamp() {
      return timestamp;
   }
}
