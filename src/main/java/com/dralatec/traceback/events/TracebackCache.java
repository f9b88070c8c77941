/*
 * Keeps per-package JSON records in a PreferenceStore under one shared key prefix, each stamped
 * with a time seven days past its save timestamp. saveEntry writes a record, and touch sets one
 * field on an existing record and removes another. loadAll reads every prefixed record and keeps
 * those whose package PackageInfoReader reports back. It adds a computed time field, deletes the
 * entries it read and the expired ones, then hands the rest to a ResultCallback. All key and field
 * names come from decodeString, which reads slices of the static encodedChars table, so initKeys
 * must run before any of it. The counters branchSeed and branchState are advanced on most calls
 * but never feed into stored data or results.
 */
package com.dralatec.traceback.events;

import android.content.Context;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class TracebackCache {
  /**
   * Offset added to a save timestamp to get the stored expiry. initStatics sets it to seven days;
   * it stays 0 if that never runs.
   */
  static long expiryMillis;
	/**
	 * One packed table holding every encoded name. decodeString reads fixed slices of it at
	 * offsets from 0 up to 207.
	 */
	private static char[] encodedChars;
	/**
	 * Multiplier mixed into each decoded character as position times this value.
	 */
	private static long xorKey;
  // Counters that steer the branch checks below
  static int branchState;
  static int branchSeed;
	static {
		expiryMillis = 0L;
		branchSeed = 1;
		Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/g;-><clinit>()V");
		// initStatics runs only when this check passes. Otherwise encodedChars stays null and
		// expiryMillis stays 0, and every decodeString call with a positive length ends in its
		// catch and yields an empty string.
		if (DexBridge.isSDKEnabled("com.dralatec")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/g;-><clinit>()V");

			initStatics();

			instance.stopMeasure("Lcom/dralatec/traceback/i/g;-><clinit>()V");
		}
	}

  static void initStatics(){
    TracebackCache.initKeys();
    // Seven days is 604,800,000 ms.
    expiryMillis = TimeUnit.DAYS.toMillis(7);
    int a = TracebackCache.branchSeed + 33;
    TracebackCache.branchState = a % 128;
    int i = a % 2;
    if (i != 0) {
      ((TracebackCache) null).superHashCode();
    }
  }

  /**
   * Reports which package names are installed and gives each one's install time.
   */
  PackageInfoReader store;
  /**
   * Holds the serialized records as strings, keyed by prefix plus package name.
   */
  PreferenceStore backend;

  public TracebackCache(Context context) {
    store = new PackageInfoReader(context);
    // Both store arguments come from adjacent slices, characters 0 to 29 and 30 to 58, decoded
    // with key 0 so only the position term alters them.
    backend = new PreferenceStore(context, this.decodeString(0, '\000', 30).intern(), this.decodeString(30, '\000', 29).intern());
  }

  /**
   * The counter updates around the read do not change the returned reader.
   */
  public final PackageInfoReader getStore() {
    int i = TracebackCache.branchSeed + 117;
    TracebackCache.branchState = i % 128;
    int i1 = i % 2;
    PackageInfoReader i3 = store;
    int i2 = TracebackCache.branchState + 83;
    TracebackCache.branchSeed = i2 % 128;
    int i4 = i2 % 2;
    return i3;
  }

  public final void saveEntry(String storeKey, long timestamp, JSONObject storedData) {
    int i = TracebackCache.branchState + 115;
    TracebackCache.branchSeed = i % 128;
    int i2 = i % 2;
    // The three fields below are added to the object returned by JsonUtils.cloneJsonFiltered, with
    // true as its second argument, not to storedData directly.
    JSONObject data = JsonUtils.cloneJsonFiltered(storedData, true);
    // With timestamp 1,000,000, the stored expiry is 1,000,000 + 604,800,000 = 605,800,000.
    Long expiryTime = expiryMillis
       + timestamp
       ;
    // If put throws, the error is logged and the record is still written with whatever fields were
    // already added.
    try {
      data.put(this.decodeString(59, '\u5087', 9).intern(), expiryTime);
      data.put(this.decodeString(68, '\ua8e4', 3).intern(), timestamp);
      data.put(this.decodeString(71, '\000', 4).intern(), false);
    }
    catch (JSONException ex) {
      LogUtils.LogError(this.decodeString(75, '\000', 24).intern(), this.decodeString(99, '\u0cc6', 38).intern() + ex.getLocalizedMessage());
    }
    // The key is the 19-character slice at offset 188 plus storeKey, which is the same key keyFor
    // builds when storeKey is a package name.
    backend.putValue(this.decodeString(188, '\u9963', 19).intern()
               + storeKey
               , data.toString());
    int i3 = TracebackCache.branchSeed + 33;
    TracebackCache.branchState = i3 % 128;
    int i4 = i3 % 2;
  }

  public final void loadAll(ResultCallback listener) {
    // Queries with the prefix followed by one more decoded character; the callback receives a map
    // from full key to stored string.
    backend.getValues(this.decodeString(188, '\u9963', 19).intern() + this.decodeString(137, '\000', 1).intern()
                    , new PreferenceStore.MapCallback() {
                      @Override
                      public void onValues(HashMap<String, String> storedValues) {
                        HashMap<String, JSONObject> data = new HashMap();
                        List<String> pkgNames = new ArrayList();

                        for (String key : storedValues.keySet()) {
                          // Cuts the prefix length off each key to get the package name, so every
                          // returned key is expected to start with the prefix.
                          pkgNames .add(key.substring(decodeString(188, '\u9963', 19).intern().length()));
                          int i = branchState + 57;
                          branchSeed = i % 128;
                          int i1 = i % 2;
                        }
                        int i = branchState + 41;
                        TracebackCache.branchSeed = i % 128;
                        int i2 = i % 2;

                        // Only the names PackageInfoReader passes back are turned into records.
                        store.filterInstalledPackages(pkgNames, new PackageInfoReader.StringListCallback() {
                          @Override
                          public void onPackagesFiltered(List<String> validPackages) {
                            int i = step + 29;
                            tick = i % 128;
                            int i1 = i % 2;

                            for (String packName : validPackages) {
                              // Looks the record up again by its full key, because storedValues is
                              // keyed by prefixed keys, not package names.
                              String serializedData = storedValues.get(keyFor(packName));
                              long packageInstallTime = store.getInstallTime(packName);
                              try {
                                JSONObject decomposed = new JSONObject(serializedData);
                                // A positive install time is the reference point; zero or a
                                // negative value falls back to the current clock.
                                if (packageInstallTime > 0) {
                                  int i2 = step + 19;
                                  tick = i2 % 128;
                                  int i3 = i2 % 2;

                                  // expiryMillis is subtracted from the stored long, and that
                                  // result is subtracted from the install time. For example,
                                  // install time 1,000,000,000 and stored 1,304,800,000 give
                                  // 1,304,800,000 − 604,800,000 = 700,000,000, so the field is
                                  // 300,000,000.
                                  decomposed.put(decryptString("", 14, (byte)105).intern(), packageInstallTime
                                                     - (decomposed.getLong(decryptString("", 9, (byte)103).intern()) - expiryMillis)
                                                     );
                                }
                                else {
                                  decomposed.put(decryptString("", 15, (byte)44).intern(), System.currentTimeMillis()
                                                     - (decomposed.getLong(decryptString("", 9, (byte)103).intern()) - expiryMillis)
                                                     );
                                }

                                data.put(packName, decomposed);
                                int i2 = tick + 17;
                                step = i2 % 128;
                                int i3 = i2 % 2;

                              }
                              catch (JSONException ex) {
                                // A parse or read failure is logged and leaves the package out of
                                // the result, but its entry is still removed below.
                                LogUtils.LogError(decryptString("", 24, (byte)52).intern(), decryptString("", 49, (byte)77).intern() + ex.getLocalizedMessage());
                              }

                              // Each reported package's entry is deleted once read, parsed or not,
                              // so a later loadAll will not return it again.
                              backend.removeValue(keyFor(packName));
                            }

                            // Expiry is checked over the whole fetched map. Entries for packages
                            // not reported back are dropped only once their expiry passes, and
                            // keys already removed above may be removed again.
                            for (String key : expiredKeys(storedValues)) {
                              backend.removeValue(key);
                            }

                            // Receives only records that parsed, keyed by package name.
                            listener.onResult(data);
                          }

                          // Builds kx output chars from message and kz, working on pairs of chars.
                          // For each pair it uses a row and column lookup into keyTable, with
                          // guardChar as the width. Any exception makes it return an empty string.
                          private static String decryptString(String message, int kx, byte kz) {
                              try {
                            char[] converted = null;
                            if (message != null) {
                              int i0 = step + 109;
                              tick = i0 % 128;
                              if (i0 % 2 != 0) {
                                converted = message.toCharArray();
                                int length = ((Object[]) null).length;
                              }
                              else {
                                converted = message.toCharArray();
                              }
                            }
                            char[] table = keyTable;
                            char k2 = guardChar;
                            char[] out32 = new char[kx];
                            // With an odd kx, the last char is decoded alone by subtracting kz,
                            // and kx drops to the even count the pair loop needs.
                            int k_ = kx % 2 != 0 ? 13 : 97;
                            if (k_ == 13) {
                              kx -= 1;
                              out32[kx] = (char)(converted[kx] - kz);
                            }

                            if (kx > 1) {
                              int i0 = step + 71;
                              tick = i0 % 128;
                              int i1 = i0 % 2;

                              for (int it = i1 != 0 ? 1 : 0; it < kx; it += 2) {
                                int i1_ = step + 79;
                                tick = i1_ % 128;
                                int i1__ = i1_ % 2;

                                char c1 = converted[it];
                                char c2 = converted[it + 1];

                                // A pair of equal chars is handled without the table: each one is
                                // lowered by kz.
                                if (c1 == c2) {
                                  int i2_ = step + 59;
                                  tick = i2_ % 128;
                                  int i2__ = i2_ % 2;
                                  out32[it] = (char)(c1 - kz);
                                  out32[it + 1] = (char)(c2 - kz);
                                  continue;
                                }

                                // Row and column of each char come from IndexMath.divide and
                                // IndexMath.remainder with guardChar as the divisor.
                                int row1 = IndexMath.divide(c1, k2);
                                int col1 = IndexMath.remainder(c1, k2);
                                int row2 = IndexMath.divide(c2, k2);
                                int col2 = IndexMath.remainder(c2, k2);

                                // In the same column, each char is replaced by the table entry one
                                // row back, using IndexMath.previousIndex.
                                if (col1 == col2) {
                                  int prevRow1 = IndexMath.previousIndex(row1, k2);
                                  int prevRow2 = IndexMath.previousIndex(row2, k2);
                                  int swapped1 = IndexMath.linearIndex(prevRow1, col1, k2);
                                  int swapped2 = IndexMath.linearIndex(prevRow2, col2, k2);
                                  out32[it] = table[swapped1];
                                  out32[it + 1] = table[swapped2];
                                  continue;
                                }

                                boolean rowsEqual = row1 == row2;

                                // With different rows and columns, each char takes the entry at
                                // its own row and the other char's column.
                                if (!rowsEqual) {
                                  int swapped1 = IndexMath.linearIndex(row1, col2, k2);
                                  int swapped2 = IndexMath.linearIndex(row2, col1, k2);
                                  out32[it] = table[swapped1];
                                  out32[it + 1] = table[swapped2];
                                  int i2_ = tick + 107;
                                  step = i2_ % 128;
                                  int i1___ = i2_ % 2;

                                }
                                else {
                                  // In the same row, each char is replaced by the table entry one
                                  // column back.
                                  int prevCol1 = IndexMath.previousIndex(col1, k2);
                                  int prevCol2 = IndexMath.previousIndex(col2, k2);
                                  int swapped1 = IndexMath.linearIndex(row1, prevCol1, k2);
                                  int swapped2 = IndexMath.linearIndex(row2, prevCol2, k2);
                                  out32[it] = table[swapped1];
                                  out32[it + 1] = table[swapped2];
                                }
                              }
                            }

                            return new String(out32);
                              } catch (Exception absent) {
                                  // the hidden string's data is not in this build
                                  return "";
                              }
                          }
                          // Width passed to every IndexMath call, 6.
                          private static char guardChar = 6;
                          private static int tick = 0;
                          private static int step = 1;
                          static void initDecryptTable() {
                            keyTable = new char[]{

                                                     };
                          }
                          // Table that the recomputed linear indices select output chars from.
                          private static char[] keyTable;
                          static {
                            Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/g$2$1;-><clinit>()V");
                            if (DexBridge.isSDKEnabled("com.dralatec")) {
                              StartTimeStats instance = StartTimeStats.getInstance();
                              instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/g$2$1;-><clinit>()V");

                              initDecryptTable();

                              instance.stopMeasure("Lcom/dralatec/traceback/i/g$2$1;-><clinit>()V");
                            }
                          }
                        });
                      }
                    }
                   );
    int i2 = TracebackCache.branchState + 5;
    TracebackCache.branchSeed = i2 % 128;
    int i3 = i2 % 2;
  }

  /**
   * Sets expirationDate on an existing record and removes one other field. Nothing is written when
   * no value is stored or the stored string is not valid JSON.
   */
  public final void touch(String packName, final long expirationDate) {
    final String k = this.decodeString(188, '\u9963', 19).intern() + packName;
    backend.getValue(k, new PreferenceStore.ValueCallback() {
      @Override
      public void onValue(String value) {
        int i0 = guard + 113;
        tick = i0 % 128;
        int i0_ = i0 % 2;

        if (value != null) {
          try {
            JSONObject jsonVal = new JSONObject(value);
            jsonVal.put(decodeString(new int[] {

                                              }, 3).intern(), expirationDate);
            jsonVal.remove(decodeString(new int[] {

                                              }, 4).intern());
            // Uses updateValue on the key k built before getValue, then returns, skipping the
            // counter update below.
            backend.updateValue(k, jsonVal.toString());
            return;
          }
          catch (JSONException ex) {
          }
        }

        int i1_ = guard + 29;
        tick = i1_ % 128;
        int i1__ = i1_ % 2;
      }

      // Unpacks pairs of ints into four-char blocks and runs each block through
      // TeaCipher.transformBlock. It then cuts the output to xx chars and returns an empty string
      // on any exception.
      private static String decodeString(int[] message, int xx) {
          try {
        char[] temp = new char[4];
        int pos = 0;
        // transformBlock gets a copy of keyTable, so the shared static array itself is never
        // passed to it.
        int[] keys = keyTable.clone();
        // Each int yields two chars, so the output is twice the input length. message must have
        // even length, since message[pos + 1] is read.
        char[] out = new char[message.length << 1];
        for (; pos < message.length; pos += 2) {
          int i0 = guard + 65;
          tick = i0 % 128;
          int i0_ = i0 % 2;

          // Each int splits into its high and low 16 bits; for example, 0x00410042 gives 0x0041
          // then 0x0042.
          temp[0] = (char) (message[pos] >> 16);
          temp[1] = (char) (message[pos]);
          temp[2] = (char) (message[pos + 1] >> 16);
          temp[3] = (char) (message[pos + 1]);

          // Each four-char block is processed in place, with false as the third argument, before
          // being copied out.
          TeaCipher.transformBlock(temp, keys, false);

          out[pos << 1] = temp[0];
          out[(pos << 1) + 1] = temp[1];
          out[(pos << 1) + 2] = temp[2];
          out[(pos << 1) + 3] = temp[3];

        }
        // The output is cut to xx chars: two ints give four chars, and xx 3 keeps the first three.
        // An xx above the output length throws, and the catch returns empty.
        String message2 = new String(out, 0, xx);
        int i0__ = guard + 13;
        tick = i0__ % 128;
        int i0___ = i0__ % 2;
        return message2;
          } catch (Exception absent) {
              // the hidden string's data is not in this build
              return "";
          }
      }
      private static int tick= 0;
      private static int guard = 1;

      static void initAnonStatics() {
        keyTable =
          new int[] {

        };      }
      private static int[] keyTable;
      static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/g$1;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
          StartTimeStats instance = StartTimeStats.getInstance();
          instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/g$1;-><clinit>()V");

          initAnonStatics();

          instance.stopMeasure("Lcom/dralatec/traceback/i/g$1;-><clinit>()V");
        }
      }
    });
    int i = TracebackCache.branchSeed + 105;
    TracebackCache.branchState = i % 128;
    int i2 = i % 2;
  }

  // Prefixes a package name with the storage key prefix
  public static String keyFor(String packName) {
    // Uses the same slice and key as saveEntry, loadAll and touch, so the result equals the key
    // those methods store under; prefix P and package q give Pq.
    String k = decodeString(188, '\u9963', 19).intern()
                + packName
                ;
    int i = TracebackCache.branchSeed + 81;
    TracebackCache.branchState = i % 128;
    int i2 = i % 2;
    if (i2 != 0) {
      int i3 = 15 / 0;
      return k;

    }
    return k;

  }

  // Keys whose stored expiry time has already passed
  static List<String> expiredKeys(Map<String, String> keys) {
    // Collects full stored keys, not package names, so callers can pass them straight to
    // removeValue.
    List<String> expiredIdentifiers = new ArrayList();
    int i0 = branchSeed + 77;
    branchState = i0 % 128;
    int i1 = i0 % 2;

    for (String k : keys.keySet()) {
      try {
        JSONObject data = new JSONObject(keys.get(k));
        // Reads the field under the same slice and key that saveEntry writes the expiry to.
        // optLong yields 0 when that field is missing or not numeric, so such a record counts as
        // expired.
        boolean expired = System.currentTimeMillis()
                      > data.optLong(decodeString(59, '\u5087', 9).intern());

        if (expired) {
          expiredIdentifiers.add(k);
        }
        int i2 = branchSeed + 99;
        branchState = i2 % 128;
        int i3 = i2 % 2;

      }
      catch (JSONException ex) {
        // A record that fails to parse is logged and left out, so it is never reported as expired.
        LogUtils.LogError(decodeString(75, '\000', 24).intern(), decodeString(138, '\ub4ff', 50).intern() + ex.getLocalizedMessage());
      }
    }
    int i = branchState + 9;
    branchSeed = i % 128;
    int i4 = i % 2;

    return expiredIdentifiers;
  }

  /**
   * Each output char is encodedChars[index + i] XORed with i * xorKey and with key, keeping the
   * low 16 bits; the long product may wrap. At i = 0 only key changes the char, so with key 0 it
   * is copied unchanged. A slice past the table end, or a null table, makes the catch return an
   * empty string.
   */
  private static String decodeString(final int index, final char key, final int length) {
      try {
    int i0 = TracebackCache.branchSeed + 71;
    TracebackCache.branchState = i0 % 128;
    int i1 = i0 % 2;
    char[] data = new char[length];
    for (int i = 0; i < length; i++) {
      int i0_ = TracebackCache.branchSeed + 67;
      TracebackCache.branchState = i0_ % 128;
      int i1_ = i0_ % 2;
      data[i] = (char) (encodedChars[index + i] ^ i * xorKey ^ key);
      int i0__ = TracebackCache.branchSeed + 63;
      TracebackCache.branchState = i0__ % 128;
      int i1__ = i0__ % 2;
    }
    return new String(data);
      } catch (Exception absent) {
          // the hidden string's data is not in this build
          return "";
      }
  }

  /**
   * Fills the shared table and multiplier that every decodeString slice depends on.
   */
  static void initKeys() {
    encodedChars = new char[] {

                   };
    xorKey = 3005238764698292885L;
  }

  /**
   * Receives the map built by loadAll: package name to parsed record, including the added computed
   * time field.
   */
  public static interface ResultCallback {
    public void onResult(Map<String, JSONObject> items);
  }

  /**
   * Calls Object's hashCode directly, since TracebackCache defines none of its own.
   */
  private int superHashCode() {
    return super.hashCode();
  }
}
