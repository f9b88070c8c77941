/*
 * Attaches a forwarding listener to native ads by reflection. On construction, a main-thread task
 * swaps NativeAd's static view map for a subclass whose put schedules two steps for each stored
 * reference: find the NativeAd it leads to, then wrap that ad's AdListener in
 * ForwardingAdListener. The listener field is looked up by type and cached in a static; when no
 * such field is found, a deeper field search is used instead. Failures go to the agent's
 * integration error call, with strings built by two decode helpers.
 */
package com.dralatec.traceback.integrations.facebook;

import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;
import com.dralatec.traceback.SafeRunnable;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.WeakHashMap;

final class NativeAdListenerIntegration
  extends NativeAdsAdapter
{
  /**
   * Shared by every instance. It is set by the first ad that yields a field, and looked up again
   * on each call while it is still null.
   */
  private static Field listenerField;
  // Key used by decode(int[], int)
  private static int[] cipherKey;
  
  static
  {
    Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/facebook/k;-><clinit>()V");
    // Key setup runs, timed by StartTimeStats, only when the SDK check passes.
    if (DexBridge.isSDKEnabled("com.dralatec"))
    {
      StartTimeStats instance = StartTimeStats.getInstance();
      instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/facebook/k;-><clinit>()V");
      initCipherKey();
      instance.stopMeasure("Lcom/dralatec/traceback/integrations/facebook/k;-><clinit>()V");
    }
  }
  
  NativeAdListenerIntegration(FacebookConnector connector)
  {
    super(connector);
    // This queued map hook is the only work the class starts, since destroy, register and
    // setupListeners are empty.
    runOnMainThread(new MapFieldHook(this));
  }
  
  // Looks for NativeAd's static WeakHashMap, either directly on NativeAd or on the type of its first field
  private Field findMapField()
  {
    try
    {
      // Both lookups pass the same 8 and 0 arguments. The second searches the type of NativeAd's
      // first Object-typed field.
      Field mapField = getAgent().getFirstFieldOfType(NativeAd.class, WeakHashMap.class, 8, 0);
      if (mapField != null)
      {
        return mapField;
      }
      Field holderField = getAgent().getFirstFieldOfType(NativeAd.class, Object.class, false);
      if (holderField == null)
      {
        return null;
      }
      return getAgent().getFirstFieldOfType(holderField.getType(), WeakHashMap.class, 8, 0);
    }
    catch (Exception e)
    {
      // The error is reported and null is returned, so the map hook then returns without changing
      // anything.
      getAgent().sendErrorForIntegration(decode(new int[]{}, 32).intern(), decode(new int[]{}, 25).intern(), decode(new int[]{}, 8).intern(), e);
    }
    return null;
  }
  
  private Field getListenerField(NativeAd ad)
  {
    if (listenerField != null) {
      return listenerField;
    }
    listenerField = getAgent().getFirstFieldOfType(ad, AdListener.class);
    if (listenerField != null)
    {
      listenerField.setAccessible(true);
    }
    return listenerField;
  }
  
  private boolean wrapListener(NativeAd ad, Field field)
  {
    try
    {
      AdListener listener = (AdListener)field.get(ad);
      // An existing wrapper counts as success, so no second layer is added.
      if ((listener instanceof ForwardingAdListener)) {
        return true;
      }
      // The current listener, which may be null, becomes the wrapper's delegate.
      field.set(ad, new ForwardingAdListener(listener));
    }
    catch (Exception e)
    {
      getAgent().sendErrorForIntegration(decode(new int[]{}, 32).intern(), decode(new int[]{}, 34).intern(), decode(new int[]{}, 8).intern(), e);
      return false;
    }
    return true;
  }
  
  private boolean wrapListenerDeep(NativeAd ad)
  {
    try
    {
      // Walks the ad's fields, listed through getFields with true, for one whose declared type is
      // exactly AdListener.
      ObjectField objectField = getAgent().getObjectField(ad, new ObjectFieldChecker()
      {
        @Override
        public final boolean check(ObjectField field)
        {
          return field.getField().getType().equals(AdListener.class);
        }
      }, new FieldGetter()
      {
        @Override
        public final Field[] get(Object object)
        {
          return NativeAdListenerIntegration.this.getAgent().getFields(object, true);
        }
      }, getFieldNames(), 3);
      if (objectField == null) {
        return false;
      }
      // Access is opened before the found field is read and written.
      objectField.getField().setAccessible(true);
      AdListener listener = (AdListener)objectField.getValue();
      // Unlike wrapListener, this path returns false when the listener is already wrapped.
      if ((listener instanceof ForwardingAdListener)) {
        return false;
      }
      objectField.setValue(new ForwardingAdListener(listener));
      return true;
    }
    catch (Exception e)
    {
      getAgent().sendErrorForIntegration(decode(new int[]{}, 32).intern(), decode(new int[]{}, 43).intern(), decode(new int[]{}, 8).intern(), e);
    }
    return false;
  }
  
  // Returns the object itself if it is a NativeAd, else a NativeAd held in one of its fields
  private NativeAd findNativeAd(Object object)
  {
    if (object instanceof NativeAd) {
      return (NativeAd)object;
    }
    // Same search as wrapListenerDeep, but matching a field declared as NativeAd, with 2 in place
    // of 3.
    ObjectField objectField = getAgent().getObjectField(object, new ObjectFieldChecker()
    {
      @Override
      public final boolean check(ObjectField field)
      {
        return field.getField().getType().equals(NativeAd.class);
      }
    }, new FieldGetter()
    {
      @Override
      public final Field[] get(Object value)
      {
        return getAgent().getFields(value, true);
      }
    }, getFieldNames(), 2);
    if (objectField != null) {
      return (NativeAd)objectField.getValue();
    }
    return null;
  }
  
  // Wraps the ad's listener and, on success, wraps it once more on a later main thread pass
  private void hookAd(final NativeAd ad)
  {
    boolean hooked;
    // A null field means no listener field was found by type, so the deep search is tried.
    Field field = getListenerField(ad);
    if (field == null) {
      hooked = wrapListenerDeep(ad);
    } else {
      hooked = wrapListener(ad, field);
    }
    if (hooked)
    {
      // On the later pass, a listener that is still the wrapper is left alone: wrapListener
      // returns true and wrapListenerDeep returns false. Only a listener swapped in after the
      // first wrap gets wrapped again.
      postOnMainThread(new SafeRunnable()
      {
        @Override
        public final void safeRun()
        {
          wrapAdListener(ad);
        }
      });
    }
  }
  
  private boolean wrapAdListener(NativeAd ad)
  {
    Field field = getListenerField(ad);
    if (field == null) {
      return wrapListenerDeep(ad);
    }
    return wrapListener(ad, field);
  }
  
  /**
   * Each int carries two chars, high 16 bits first. Every pair of ints forms a 4-char block run
   * through XteaCipher.crypt with a copy of the key, so the static key array itself is not passed
   * in. With 2 ints, 4 chars are produced, and the result is cut to the first length of them.
   */
  private static String decode(int[] data, int length)
  {
      try {
    char[] block = new char[4];
    char[] chars = new char[data.length << 1];
    int[] key = cipherKey.clone();
    for (int i = 0; i < data.length; i += 2)
    {
      block[0] = (char)(data[i] >> 16);
      block[1] = (char)data[i];
      block[2] = (char)(data[i + 1] >> 16);
      block[3] = (char)data[i + 1];
      XteaCipher.crypt(block, key, false);
      int offset = i << 1;
      chars[offset] = block[0];
      chars[offset + 1] = block[1];
      chars[offset + 2] = block[2];
      chars[offset + 3] = block[3];
    }
    return new String(chars, 0, length);
      } catch (Exception absent) {
          // the hidden string's data is not in this build
          return "";
      }
  }
  
  static void initCipherKey()
  {
    cipherKey = new int[]{};
  }
  
  @Override
  public final void destroy() {}
  
  @Override
  public final void register() {}
  
  @Override
  public final void setupListeners() {}
  
  // Replaces NativeAd's static view map so that each ad put into it gets its listener wrapped
  private static final class MapFieldHook
    extends SafeRunnable
  {
    private static int tableOffset;
    private static int lengthBase;
    private static int charBase;
    private static byte[] byteTable;
    private static short[] shortTable;
    final NativeAdListenerIntegration owner;
    
    static
    {
      Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/facebook/k$5;-><clinit>()V");
      if (DexBridge.isSDKEnabled("com.dralatec"))
      {
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/facebook/k$5;-><clinit>()V");
        initTables();
        instance.stopMeasure("Lcom/dralatec/traceback/integrations/facebook/k$5;-><clinit>()V");
      }
    }
    
    MapFieldHook(NativeAdListenerIntegration owner)
    {
      this.owner = owner;
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public final void safeRun()
    {
      try
      {
        Field mapField = owner.findMapField();
        if (mapField == null) {
          return;
        }
        mapField.setAccessible(true);
        // The current map is read before replacing it, so its entries are copied into the new one
        // and views stored earlier stay present.
        WeakHashMap<View, WeakReference<Object>> views = (WeakHashMap<View, WeakReference<Object>>)mapField.get(null);
        // The map is replaced through the static field, so later puts by NativeAd reach this
        // subclass.
        mapField.set(null, new WeakHashMap<View, WeakReference<Object>>(views)
        {
          @Override
          public final WeakReference<Object> put(View view, final WeakReference<Object> reference)
          {
            // The work is queued, so put returns at once. The reference is read only when the task
            // runs, and a cleared reference, or an object with no reachable NativeAd, is skipped.
            owner.runOnMainThread(new SafeRunnable()
            {
              @Override
              public final void safeRun()
              {
                if (reference != null)
                {
                  Object object = reference.get();
                  if (object != null)
                  {
                    NativeAd ad = owner.findNativeAd(object);
                    if (ad != null) {
                      owner.hookAd(ad);
                    }
                  }
                }
              }
            });
            // Stores the entry as a plain WeakHashMap would and returns the previous value.
            return super.put(view, reference);
          }
        });
      }
      catch (Exception e)
      {
        owner.getAgent().sendErrorForIntegration(decode(1306430958, -4, (short)0, (byte)-11, -830747488).intern(), decode(1306430990, -4, (short)0, (byte)118, -830747502).intern(), decode(1306431017, -4, (short)0, (byte)-4, -830747501).intern(), e);
      }
    }
    
    /**
     * Builds each char by adding a table-derived step to the previous one. A length of lengthDelta
     * + lengthBase is used directly, except that -1 means the length is read from the table slot
     * at index + tableOffset, plus lengthBase. For example, -4 + 3 gives -1, and index 1306430958
     * plus tableOffset -1306430958 gives slot 0. The short table is used only when byteTable is
     * null.
     */
    private static String decode(int index, int lengthDelta, short shift, byte mask, int seed)
    {
        try {
      StringBuilder builder = new StringBuilder();
      int length = lengthDelta + lengthBase;
      boolean lengthFromTable = length == -1;
      if (lengthFromTable)
      {
        if (byteTable == null) {
          length = (short)(shortTable[tableOffset + index] + lengthBase);
        } else {
          length = (byte)(byteTable[tableOffset + index] + lengthBase);
        }
      }
      if (length > 0)
      {
        // Reading starts at the far end of the run, one slot further when the length came from the
        // table, and moves backward one slot per char.
        int position = index + length - 2 + tableOffset + (lengthFromTable ? 1 : 0);
        // The first char is seed + charBase. Each later char adds (entry + shift) XOR mask to the
        // previous one.
        char c = (char)(seed + charBase);
        builder.append(c);
        for (int n = 1; n < length; n++)
        {
          if (byteTable == null) {
            c += (short)(shortTable[position] + shift) ^ mask;
          } else {
            c += (byte)(byteTable[position] + shift) ^ mask;
          }
          position--;
          builder.append(c);
        }
      }
      return builder.toString();
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }
    
    static void initTables()
    {
      byteTable = new byte[]{};
      charBase = 830747571;
      lengthBase = 3;
      tableOffset = -1306430958;
    }
  }
  
  final class ForwardingAdListener
    extends AdListenerWrapper
  {
    ForwardingAdListener(AdListener listener)
    {
      super(listener);
    }
    
    @Override
    public final boolean isAdValid(Ad ad)
    {
      // Accepts only NativeAd instances as valid ads.
      return ad instanceof NativeAd;
    }
  }
}
