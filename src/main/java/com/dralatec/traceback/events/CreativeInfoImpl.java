/*
 * Accumulates the URLs tied to one ad creative in seven insertion-ordered lists, plus an optional
 * creative type, and serializes them into a JSONObject. The single-add methods and appendUnique
 * keep the lists free of null, empty and duplicate entries. As a result, the first value added to
 * a list stays at index 0, which toJSONObject relies on for the single destination and final URL
 * fields. The static key, log tag and decodeString helper serve only the error logging done when
 * serialization fails.
 */
package com.dralatec.traceback.events;

import android.text.TextUtils;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.ICreativeInfo;
import com.dralatec.traceback.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects creative URLs and converts them to json
 */
public class CreativeInfoImpl implements ICreativeInfo {

    /**
     * Stays null until setCreativeType receives a non-null value; while it is null, toJSONObject
     * leaves out the creative type key.
     */
    private Advertising.CreativeType creativeType;

    /**
     * Each list keeps insertion order and holds no duplicates; contains is a linear scan, so each
     * add costs time proportional to the list's current size.
     */
    private List<String> sourceUrls = new ArrayList<String>();
    private List<String> destUrls = new ArrayList<String>();
    private List<String> finalUrls = new ArrayList<String>();
    private List<String> imageUrls = new ArrayList<String>();
    private List<String> endCardImageUrls = new ArrayList<String>();
    private List<String> iconUrls = new ArrayList<String>();
    private List<String> videoUrls = new ArrayList<String>();

    /**
     * TAG and decodeKey are set only by initStatics, which the static block runs only when the SDK
     * is enabled; otherwise they keep their defaults of null and 0.
     */
    private static String TAG;
    private static int decodeKey;

    static {
        // Logs that class initialization is running, then times initStatics between startMeasure
        // and stopMeasure on the shared StartTimeStats instance.
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/bx;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/bx;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/dralatec/traceback/i/bx;-><clinit>()V");
        }
    }

    static void initStatics() {
        // Must run before the decodeString call below, because decodeString subtracts decodeKey
        // from every character it produces.
        initDecodeKey();
        TAG = decodeString(27, 21, 284, false,
                "")
                .intern();
    }

    @Override
    public void addSourceUrl(String url) {
        // Null or empty URLs and URLs already in the list are ignored, so repeated calls with the
        // same URL store it once.
        if (sourceUrls != null && !TextUtils.isEmpty(url) && !sourceUrls.contains(url)) {
            sourceUrls.add(url);
        }
    }

    @Override
    public void addSourceUrlList(List<String> redirectUrlList) {
        // Entries pass through the same empty and duplicate filter as addSourceUrl, in the order
        // the given list holds them.
        appendUnique(redirectUrlList, sourceUrls);
    }

    @Override
    public void addDestUrl(String url) {
        if (destUrls != null && !TextUtils.isEmpty(url) && !destUrls.contains(url)) {
            destUrls.add(url);
        }
    }

    @Override
    public void addDestUrlList(List<String> redirectUrlList) {
        appendUnique(redirectUrlList, this.destUrls);
    }

    @Override
    public void addFinalUrl(String finalUrl) {
        if (finalUrls != null && !TextUtils.isEmpty(finalUrl) && !finalUrls.contains(finalUrl)) {
            finalUrls.add(finalUrl);
        }
    }

    @Override
    public void addFinalUrlList(List<String> finalUrlList) {
        appendUnique(finalUrlList, finalUrls);
    }

    @Override
    public void addImageUrl(String imageUrl) {
        if (imageUrls == null) {
            return;
        }
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        if (!imageUrls.contains(imageUrl)) {
            imageUrls.add(imageUrl);
        }
    }

    @Override
    public void addImageUrlList(List<String> imageUrlList) {
        appendUnique(imageUrlList, imageUrls);
    }

    @Override
    public void addEndCardImageUrl(String endCardImageUrl) {
        if (endCardImageUrls == null) {
            return;
        }
        if (TextUtils.isEmpty(endCardImageUrl)) {
            return;
        }
        if (!endCardImageUrls.contains(endCardImageUrl)) {
            endCardImageUrls.add(endCardImageUrl);
        }
    }

    @Override
    public void addEndCardImageUrlList(List<String> endCardImageUrlList) {
        appendUnique(endCardImageUrlList, endCardImageUrls);
    }

    @Override
    public void addIconUrl(String iconUrl) {
        if (iconUrls == null) {
            return;
        }
        if (TextUtils.isEmpty(iconUrl)) {
            return;
        }
        if (!iconUrls.contains(iconUrl)) {
            iconUrls.add(iconUrl);
        }
    }

    @Override
    public void addIconUrlList(List<String> iconUrlList) {
        appendUnique(iconUrlList, iconUrls);
    }

    @Override
    public void addVideoUrl(String videoUrl) {
        if (videoUrls == null) {
            return;
        }
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        if (!videoUrls.contains(videoUrl)) {
            videoUrls.add(videoUrl);
        }
    }

    @Override
    public void addVideoUrlList(List<String> videoUrlList) {
        appendUnique(videoUrlList, videoUrls);
    }

    @Override
    public void setCreativeType(Advertising.CreativeType creativeType) {
        // A null argument leaves any earlier type in place rather than clearing it.
        if (creativeType != null) {
            this.creativeType = creativeType;
        }
    }

    /**
     * Appends the new non-empty values to the destination list, skipping duplicates
     *
     * @param newValues  new list of values to append
     * @param mergedList destination list
     */
    private static void appendUnique(List<String> newValues, List<String> mergedList) {
        // A null input list adds nothing; a null destination list makes every entry be skipped.
        if (newValues == null) {
            return;
        }

        for (String value : newValues) {
            // Each value added is seen by later contains checks, so duplicates inside newValues
            // also collapse: merging [a, a, b] into [b] appends only a, giving [b, a].
            if (!TextUtils.isEmpty(value) && (mergedList != null && !mergedList.contains(value))) {
                mergedList.add(value);
            }
        }
    }

    @Override
    public JSONObject toJSONObject() {
        // Keys are written only for data that exists, so an instance with nothing added serializes
        // to an empty JSONObject.
        JSONObject json = new JSONObject();
        try {
            if (creativeType != null) {
                json.put(EventExtras.CREATIVE_TYPE, creativeType.getValue());
            }

            //Tracking information
            if (sourceUrls.size() > 0) {
                json.put(EventExtras.SOURCE_URLS, new JSONArray(sourceUrls));
            }

            // The first destination URL always goes under DEST_URL, and the whole list is added as
            // well only when it has two or more entries: [a, b] yields DEST_URL a plus DEST_URLS
            // [a, b], while [a] yields only DEST_URL.
            if (destUrls.size() > 0) {
                json.put(EventExtras.DEST_URL, destUrls.get(0));
                if (destUrls.size() > 1) {
                    json.put(EventExtras.DEST_URLS, new JSONArray(destUrls));
                }

            }
            // Follows the same rule as the destination URLs: first entry as a single value, full
            // array only from two entries up.
            if (finalUrls.size() > 0) {
                json.put(EventExtras.FINAL_URL, finalUrls.get(0));
                if (finalUrls.size() > 1) {
                    json.put(EventExtras.FINAL_URLS, new JSONArray(finalUrls));
                }
            }
            //Asset information
            if (imageUrls.size() > 0) {
                json.put(EventExtras.IMAGE_URLS, new JSONArray(imageUrls));
            }
            if (endCardImageUrls.size() > 0) {
                json.put(EventExtras.END_CARD_IMAGE_URLS, new JSONArray(endCardImageUrls));
            }
            if (iconUrls.size() > 0) {
                json.put(EventExtras.ICON_URLS, new JSONArray(iconUrls));
            }
            if (videoUrls.size() > 0) {
                json.put(EventExtras.VIDEO_URLS, new JSONArray(videoUrls));
            }

        } catch (JSONException ex) {
            // A JSONException skips the remaining puts; keys written before it stay in the
            // returned object.
            LogUtils.LogError(TAG,
                    decodeString(32, 22, 284, false,
                    "")
                    .intern(), ex);
        }
        return json;
    }

    /**
     * Decodes an obfuscated string: shifts each char, rotates the result and optionally reverses it
     */
    private static String decodeString(int length, int rotation, int offset, boolean reverse, String encoded) {
        // Works in three steps: each of the first length characters of encoded is shifted by
        // adding offset and subtracting decodeKey, the buffer is rotated left by rotation places,
        // then it is optionally reversed. Any exception, such as encoded being null or shorter
        // than length, makes the method return an empty string.
        try {
        char[] source = encoded != null ? encoded.toCharArray() : null;
        char[] decoded = new char[length];
        for (int index = 0; index < length; index++) {
            decoded[index] = (char) (source[index] + offset);
            decoded[index] -= decodeKey;
        }
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(decoded, 0, copy, 0, length);
            // With length 5 and rotation 2, split is 3: copy[0..2) moves to the tail and
            // copy[2..5) to the head, so abcde becomes cdeab. A rotation above length makes split
            // negative, the copy throws, and the catch returns an empty string.
            int split = length - rotation;
            System.arraycopy(copy, 0, decoded, split, rotation);
            System.arraycopy(copy, rotation, decoded, 0, split);
        }
        char[] result;
        if (reverse) {
            result = new char[length];
            for (int index = 0; index < length; index++) {
                // Index i takes decoded[length - i - 1], so cdeab becomes baedc.
                result[index] = decoded[length - index - 1];
            }
        } else {
            result = decoded;
        }
        return new String(result);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    static void initDecodeKey() {
        // Sets the value subtracted from each character in decodeString; initStatics calls this
        // before it decodes TAG.
        decodeKey = 191;
    }
}
