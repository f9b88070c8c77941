// Stand-in for Play's in-app billing service, a host service that is not rebuilt here: the binder the
// served anjlab library binds with com.android.vending.billing.InAppBillingService.BIND. It answers each
// product's details from the API stand-in's store catalogue (ApiRoutes.PRODUCTS) and every purchase
// unpaid; only a test's own call to markPaid makes one paid. It grants nothing: the API stand-in asks it
// whether a receipt's purchase is paid.
package com.renrofen.apiserver;

import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class PlayBilling extends IInAppBillingService.Stub {

    static final int OK = 0, USER_CANCELED = 1, ITEM_UNAVAILABLE = 4, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;

    /** Skus a test marked paid, in order. */
    private final Set<String> paid = new LinkedHashSet<>();

    /** The API stand-in asks the service made last, as a server asks Play, whether a purchase is paid. */
    public PlayBilling() {
        ApiServer.play = this::paid;
    }

    private synchronized boolean paid(String sku, String purchaseToken) {
        return paid.contains(sku) && purchaseToken.equals("token." + sku);
    }

    /** The intent the library binds the service with. */
    public static Intent bindIntent() {
        return new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
    }

    /** For a test only: the sku counts as bought and paid from now on. */
    public synchronized void markPaid(String sku) {
        paid.add(sku);
    }

    private static Object[] product(String sku) {
        for (Object[] p : ApiRoutes.PRODUCTS) {
            if (p[0].equals(sku)) {
                return p;
            }
        }
        return null;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return OK;
    }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
        return OK;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        List<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
        for (String sku : skus != null ? skus : new ArrayList<String>()) {
            Object[] p = product(sku);
            if (p != null) {
                JsonObject o = new JsonObject();
                o.addProperty("productId", sku);
                o.addProperty("type", type);
                o.addProperty("title", ApiNumberRoutes.title(p));
                o.addProperty("description", ApiNumberRoutes.title(p));
                o.addProperty("price", ApiNumberRoutes.price((long) p[2]));
                o.addProperty("price_amount_micros", (long) p[2]);
                o.addProperty("price_currency_code", "USD");
                details.add(o.toString());
            }
        }
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", OK);
        b.putStringArrayList("DETAILS_LIST", details);
        return b;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        return getBuyIntentExtraParams(apiVersion, packageName, sku, type, developerPayload, null);
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type, String developerPayload) {
        return getBuyIntentExtraParams(apiVersion, packageName, newSku, type, developerPayload, null);
    }

    /** No payment is taken here: a paid sku (marked by a test) is owned already, any other purchase ends unpaid. */
    @Override
    public synchronized Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) {
        Bundle b = new Bundle();
        // Play answers an available sku that is not owned with RESPONSE_CODE 0 and a BUY_INTENT
        // pending intent. This bundle never holds BUY_INTENT, so such a sku gets USER_CANCELED at
        // once.
        b.putInt("RESPONSE_CODE", product(sku) == null ? ITEM_UNAVAILABLE : paid.contains(sku) ? ITEM_ALREADY_OWNED : USER_CANCELED);
        return b;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (String sku : paid) {
            JsonObject o = new JsonObject();
            o.addProperty("orderId", "stand-in." + sku);
            o.addProperty("packageName", packageName);
            o.addProperty("productId", sku);
            // Play gives the time the purchase was made. Here it is the time of each call, so it
            // changes from one call to the next.
            o.addProperty("purchaseTime", System.currentTimeMillis());
            o.addProperty("purchaseState", 0);
            o.addProperty("purchaseToken", "token." + sku);
            data.add(o.toString());
            signatures.add("");
        }
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", OK);
        b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(paid));
        b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return b;
    }

    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
        // Play's history also lists consumed purchases. Here it lists only the skus paid now, so a
        // sku drops out once consumePurchase removes it.
        return getPurchases(apiVersion, packageName, type, continuationToken);
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return paid.remove(purchaseToken.replaceFirst("^token\\.", "")) ? OK : ITEM_NOT_OWNED;
    }

    @Override
    public int stub(int apiVersion, String packageName, String type) {
        return OK;
    }
}
