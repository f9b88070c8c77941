package com.dralatec.traceback.events;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class TraceConfig {
   private static int counter = 0;
   private static int admob = 1;
   private List<String> names = Arrays.asList(decode(0, 20, '\u0000').intern(), decode(20, 15, 'Ė').intern(), "");
   private int level = 7;
   private List<String> entries;
   private int count;
   private boolean enabled;
   private boolean active;
   private static char[] chars;
   private static long sdk;

   public TraceConfig() {
      this.entries = new ArrayList<String>();
      this.count = 2;
      this.enabled = true;
      this.active = true;
   }

   public final List<String> getNames() {
      int admobInt = counter + 49;
      admob = admobInt % 128;
      if ((admobInt % 2 == 0 ? 0 : 1) != 1) {
         List<String> result = this.names;
         int zero = 70 / 0;
         return result;
      } else {
         return this.names;
      }
   }

   public final TraceConfig setNames(List<String> names) {
      int admobInt = admob + 111;
      counter = admobInt % 128;
      admobInt %= 2;
      this.names = names;
      admobInt = admob + 73;
      counter = admobInt % 128;
      if ((admobInt % 2 != 0 ? 18 : 70) != 70) {
         int zero = 14 / 0;
         return this;
      }
      return this;
   }

   public final int getLevel() {
      int admobInt = admob + 29;
      counter = admobInt % 128;
      admobInt %= 2;
      int result = this.level;
      admobInt = admob + 123;
      counter = admobInt % 128;
      if ((admobInt % 2 != 0 ? 6 : 56) != 6) {
         return result;
      }
      ((TraceConfig) null).superHashCode();
      return result;
   }

   public final TraceConfig setLevel(int level) {
      int admobInt = counter + 19;
      admob = admobInt % 128;
      if ((admobInt % 2 == 0 ? true : false) != true) {
         this.level = level;
         return this;
      } else {
         this.level = level;
         ((TraceConfig) null).superHashCode();
         return this;
      }
   }

   public final List<String> getEntries() {
      int admobInt = counter + 111;
      admob = admobInt % 128;
      admobInt %= 2;
      List<String> result = this.entries;
      admobInt = counter + 15;
      admob = admobInt % 128;
      admobInt %= 2;
      return result;
   }

   public final TraceConfig setEntries(List<String> entries) {
      int admobInt = admob + 39;
      counter = admobInt % 128;
      if ((admobInt % 2 != 0 ? false : true) != false) {
         this.entries = entries;
         return this;
      } else {
         this.entries = entries;
         int length = ((Object[])null).length;
         return this;
      }
   }

   public final int getCount() {
      int admobInt = counter + 115;
      admob = admobInt % 128;
      int result;
      if ((admobInt % 2 == 0 ? false : true) != false) {
         result = this.count;
      } else {
         result = this.count;
         int length = ((Object[])null).length;
      }

      admobInt = counter + 97;
      admob = admobInt % 128;
      admobInt %= 2;
      return result;
   }

   public final TraceConfig setCount(int count) {
      int admobInt = admob + 25;
      counter = admobInt % 128;
      if ((admobInt % 2 != 0 ? 14 : 28) != 28) {
         this.count = count;
         int zero = 60 / 0;
      } else {
         this.count = count;
      }
      admobInt = admob + 87;
      counter = admobInt % 128;
      admobInt %= 2;
      return this;
   }

   public final boolean isEnabled() {
      int admobInt = counter + 67;
      admob = admobInt % 128;
      admobInt %= 2;
      boolean result = this.enabled;
      admobInt = counter + 19;
      admob = admobInt % 128;
      admobInt %= 2;
      return result;
   }

   public final TraceConfig setEnabled(boolean enabled) {
      int admobInt = counter + 21;
      admob = admobInt % 128;
      if ((admobInt % 2 == 0 ? 87 : 46) != 46) {
         this.enabled = enabled;
         int zero = 28 / 0;
         return this;
      } else {
         this.enabled = enabled;
         return this;
      }
   }

   public final boolean isActive() {
      int admobInt = counter + 101;
      admob = admobInt % 128;
      boolean result;
      if ((admobInt % 2 == 0 ? 1 : 0) != 0) {
         result = this.active;
         int zero = 67 / 0;
      } else {
         result = this.active;
      }

      admobInt = counter + 31;
      admob = admobInt % 128;
      admobInt %= 2;
      return result;
   }

   public final TraceConfig setActive(boolean active) {
      int admobInt = counter + 49;
      admob = admobInt % 128;
      admobInt %= 2;
      this.active = active;
      admobInt = counter + 105;
      admob = admobInt % 128;
      admobInt %= 2;
      return this;
   }

   // Decodes a string from the packed character table using the position and the given key.
   private static String decode(int offset, int length, char key) {
       try {
      int admobInt = admob + 75;
      counter = admobInt % 128;
      admobInt %= 2;
      char[] result = new char[length];
      int index = 0;
      admobInt = counter + 99;
      admob = admobInt % 128;
      admobInt %= 2;

      for (; (index < length ? 57 : 61) != 61; index++) {
         admobInt = admob + 105;
         counter = admobInt % 128;
         admobInt %= 2;
         result[index] = (char) (int) (chars[offset + index] ^ index * sdk ^ key);
      }
      return new String(result);
       } catch (Exception absent) {
           // the hidden string's data is not in this build
           return "";
       }
   }

   static {
      Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/ch;-><clinit>()V");
      if(DexBridge.isSDKEnabled("com.dralatec")) {
         StartTimeStats instance = StartTimeStats.getInstance();
         instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/ch;-><clinit>()V");
         initStaticFields();
         instance.stopMeasure("Lcom/dralatec/traceback/i/ch;-><clinit>()V");
      }
   }

   static void initStaticFields() {
      chars = new char[]{};
      sdk = 4081019531632886460L;
   }

   private int superHashCode() {
      return super.hashCode();
   }

}
