/*
 * Checks that in-app products read by Gson from a key-to-product JSON map come back whole after a
 * round trip: BundleUtils turns the map into a Bundle, the Bundle is written to a Parcel and read
 * back, and BundleUtils turns it into a map again. Robolectric's runner is what lets Bundle and
 * Parcel work here without a device.
 */
package com.renrofen.textme3.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrofen.textme3.api.store.response.InAppProduct.InAppProduct;
import com.renrofen.textme3.http.BundleUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * Store products as the number screens keep them: read from the API's product map, saved into
 * the instance-state Bundle with BundleUtils and read back after the Bundle went through a Parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppProductStateTest {

    /**
     * Two products under the keys monthly and once: the first sets recurring and the second sets
     * managed, and the test expects the first to count as a subscription and the second as managed
     * but not a subscription.
     */
    private static final String PRODUCTS = "{"
            + "\"monthly\":{\"id\":\"p1\",\"sku\":\"number.monthly\",\"title\":\"Monthly\",\"price\":\"$2.99\",\"recurring\":true},"
            + "\"once\":{\"id\":\"p2\",\"sku\":\"number.once\",\"title\":\"Once\",\"price\":\"$0.99\",\"managed\":true}}";

    @Test
    public void productsSurviveInstanceStateAndKeepHowTheyAreBought() {
        HashMap<String, InAppProduct> products = new Gson().fromJson(PRODUCTS, new TypeToken<HashMap<String, InAppProduct>>() {}.getType());
        // The map key is not inside each product's JSON object, so it is copied in with setKey;
        // the getKey assertion below checks it survives the Bundle and Parcel trip.
        for (Map.Entry<String, InAppProduct> entry : products.entrySet()) {
            entry.getValue().setKey(entry.getKey());
        }

        Bundle saved = BundleUtils.toBundle(products);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(saved);
        // Rewinds the parcel so readBundle starts at the first byte that writeBundle wrote.
        parcel.setDataPosition(0);
        // The product class's loader is handed to the Bundle so its values can be unparcelled as
        // InAppProduct when toMap reads them.
        Bundle restored = parcel.readBundle(InAppProduct.class.getClassLoader());
        parcel.recycle();

        Map<String, InAppProduct> back = BundleUtils.toMap(restored, InAppProduct.class);
        assertEquals(2, back.size());
        InAppProduct monthly = back.get("monthly");
        assertEquals("number.monthly", monthly.getSku());
        assertEquals("monthly", monthly.getKey());
        assertTrue(monthly.isSubscription());
        InAppProduct once = back.get("once");
        assertTrue(once.isManaged());
        assertFalse(once.isSubscription());
    }
}
