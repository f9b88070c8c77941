/*
 * Wraps the anjlab in-app billing client in a lazily created singleton that also listens on the
 * app's event bus. Product definitions come from the app's server through StoreManager, and
 * onProductsReceived stores them in products, ownedProducts and productTypes, which the lookup,
 * filter and sort methods then read. Store listing details are fetched from the billing client in
 * batches and kept in an LRU cache. Analytics filling and price-text binding reuse that cache.
 * Billing callbacks and receipt handling post their results onto the key, event and ad buses
 * instead of returning them, and lookups that may block run on RxJava's io scheduler.
 */
package com.renrofen.textme3.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;
import com.renrofen.sdk.util.StringUtils;
import com.renrofen.sdk.util.device.DeviceHelper;
import com.renrofen.textme3.DeepLinkHandler;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.api.store.StoreManager;
import com.renrofen.textme3.api.store.request.ReceiptRequest;
import com.renrofen.textme3.api.store.request.GetProductsRequest;
import com.renrofen.textme3.api.store.response.InAppProduct.InAppProduct;
import com.renrofen.textme3.api.store.response.ProductsResponse;
import com.renrofen.textme3.billing.purchase.BooleanFlag;
import com.renrofen.textme3.billing.purchase.ProductId;
import com.renrofen.textme3.billing.purchase.PurchaseCallback;
import com.renrofen.textme3.billing.purchase.PurchaseError;
import com.renrofen.textme3.billing.purchase.PurchaseRecord;
import com.renrofen.textme3.billing.purchase.Receipt;
import com.renrofen.textme3.billing.request.SkuDetailsResponse;
import com.renrofen.textme3.model.AnalyticsEvent2;
import com.renrofen.textme3.model.TrackingEvent;
import com.renrofen.textme3.model.StateEvent;
import com.renrofen.textme3.session.CurrentUser;
import com.renrofen.textme3.store.billing.StoreTextResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.threeten.bp.Period;

import rx.Single;
import rx.schedulers.Schedulers;

public class BillingProcessor implements com.anjlab.android.iab.v3.BillingProcessor.IBillingHandler {

    // <editor-fold desc="Class constants">
    private static final String TAG = "b";
    // </editor-fold>

    // <editor-fold desc="Instance holder">
    static BillingProcessor instance;
    // </editor-fold>

    HashMap<String, String> productTypes = new HashMap<String, String>();
    InAppProduct selectedProduct = null;

    /**
     * Product definitions from the last server response that carried a product map, in that map's
     * iteration order. This is null until the first such response, and until then the sku getters
     * return empty maps or null.
     */
    List<InAppProduct> products;
    /**
     * The loaded products whose sku the last response listed as owned, plus any subscriptions
     * added after a saved receipt. A null list means nothing is owned, as isOwnedProduct reads it.
     */
    List<InAppProduct> ownedProducts;

    /**
     * Null when the device reports billing as unavailable, so isReady, handleActivityResult and
     * consumePurchase check for null and return false.
     */
    private final com.anjlab.android.iab.v3.BillingProcessor iabClient;
    /**
     * Keyed by the requested product id on lookup and by skuDetails.productId on insert, so a later lookup
     * only hits when those two values match.
     */
    private final LruCache<String, SkuDetails> skuCache;

    /**
     * A serialized string map set by setPendingMapJson and consumed once by getPendingMap.
     */
    private String pendingMapJson;

    /**
     * The deep link opened after each saved receipt. It is not cleared there, so it applies to
     * every later receipt until it is replaced.
     */
    private String developerPayload;

    public BillingProcessor() {
        Log.i(TAG, "init BillingProcessor");
        // Holds up to 64 details objects and evicts the least recently used once more distinct ids
        // are stored.
        skuCache = new LruCache<>(64);
        // Built with the application context and the license key from string resources, so the
        // client is not tied to any activity.
        if (!DeviceHelper.isBillingUnavailable()) {
            iabClient = new com.anjlab.android.iab.v3.BillingProcessor(TextMeUp.getInstance().getApplicationContext(),
                    TextMeUp.getInstance().getApplicationContext().getResources().getString(R.string.license_key), this);
        } else {
            iabClient = null;
        }
    }

    // <editor-fold desc="Instance usage">

    /**
     * Get an instance of BillingProcessor
     *
     * @param activity current activity
     * @return instance not bonded with an activity
     */
    public static BillingProcessor getInstanceFor(Activity activity) {
        // The activity is ignored; every accessor returns the same process-wide instance.
        return getInstance();
    }

    /**
     * Get an instance of BillingProcessor
     *
     * @return instance not bonded with an activity
     */

    public static BillingProcessor getInstance() {
        // Created on first use and registered with the event bus only then, so the @Subscribe
        // handlers receive nothing until some caller has asked for the instance.
        if (instance == null) {
            instance = new BillingProcessor();
            TextMeUp.getEventBus().register(instance);
        }
        return instance;
    }

    public static BillingProcessor getInstance(Activity activity) {
        return getInstanceFor(activity);
    }

    public static BillingProcessor from(Activity activity) {
        return getInstanceFor(activity);
    }

    public static BillingProcessor with(Activity activity) {
        return getInstanceFor(activity);
    }

    /**
     * Lets callers check for the singleton without creating it and starting billing client setup.
     */
    public static boolean isInitialized() {
        return (instance != null);
    }

    /**
     * Does nothing; the singleton and its billing client stay in place.
     */
    public void release() {
    }
    // </editor-fold>

    // <editor-fold desc="Billing client callbacks">

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // The purchase is not handled here; the record is posted on the key bus for whichever
        // listener sends the receipt on.
        TextMeUp.getKeyBus().post(new PurchaseRecord(productId, details));
    }

    @Override
    public void onPurchaseHistoryRestored() {
        // Looks up listing details for the owned ids and posts them. It then always posts a
        // BooleanFlag, even when nothing is owned, so listeners learn that the restore ended.
        List<String> skuList = iabClient.listOwnedProducts();

        if (skuList != null && skuList.size() > 0) {
            // Copies the owned ids into an ArrayList because the listing call takes one.
            ArrayList<String> productDatas = new ArrayList<String>(skuList.size());
            productDatas.addAll(skuList);

            List<SkuDetails> skuDetails = iabClient.getPurchaseListingDetails(productDatas);
            TextMeUp.getKeyBus().post(new SkuDetailsResponse(skuDetails));
        }

        TextMeUp.getKeyBus().post(new BooleanFlag());
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // Codes 1, 3 and 6 are turned into bus events; any other code is only logged at wtf level
        // with its throwable.
        switch (errorCode) {
            case 1:
                TextMeUp.getKeyBus().post(new PurchaseError());
                break;
            case 3:
            case 6:
                TextMeUp.getEventBus().post(new StateEvent());
                break;
            default:
                Log.wtf(TAG, "Billing error: " + errorCode + " ***See anjlab constants file to match error***", error);
        }
    }

    @Override
    public void onBillingInitialized() {
        // When owned purchases exist, the restore path runs and posts BooleanFlag(). Otherwise a
        // product request starts in the background and BooleanFlag(false) is posted at once.
        if (iabClient.listOwnedProducts() != null && iabClient.listOwnedProducts().size() > 0) {
            this.onPurchaseHistoryRestored();
        } else {
            // getProducts(true) may send a network request, so it runs on the io scheduler. noop
            // discards the result and only failures are logged.
            Single.fromCallable(() -> refreshProductsFromNetwork())
                    .subscribeOn(Schedulers.io())
                    .subscribe(BillingProcessor::noop, BillingProcessor::logProductsError);

            TextMeUp.getKeyBus().post(new BooleanFlag(false));
        }
    }

    /**
     * Returns a fixed false only so the work fits Single.fromCallable. The products themselves
     * arrive later through onProductsReceived.
     */
    private Boolean refreshProductsFromNetwork() {
        getProducts(true);
        return false;
    }

    private static void logProductsError(Throwable throwable) {
        Log.i(TAG, "error getting products: " + throwable.getMessage());
    }

    @Nullable
    public SkuDetails getSkuDetails(String productId) {
        // Ids containing "renewable." are flagged as subscriptions; loadSkuDetails also routes
        // each id by the same substring.
        if(productId != null && productId.contains("renewable.")){
            return getSkuDetails(productId, true);
        }
        return getSkuDetails(productId, false);
    }

    @Nullable
    public SkuDetails getSkuDetails(String productId, boolean aRenewable) {
        ArrayList<String> productIds = new ArrayList<>(1);
        productIds.add(productId);
        List<SkuDetails> self = loadSkuDetails(productIds, aRenewable);

        // A one-id query gives a result only when exactly one details object comes back, whether
        // fresh or cached; no match gives null.
        if (self != null && self.size() == 1) {
            return self.get(0);
        }

        return null;
    }

    @Nullable
    public List<SkuDetails> getSkuDetailsList(ArrayList<String> productIds) {
         // Passes the flag as false; each id is still routed by its own "renewable." substring
         // inside loadSkuDetails.
         return loadSkuDetails(productIds, false);
    }

    @Nullable
    public List<SkuDetails> loadSkuDetails(ArrayList<String> productIds, boolean aRenewable) {
        List<SkuDetails> listDetails = new ArrayList<>(0);
        List<SkuDetails> renewables = new ArrayList<>(0);
        List<SkuDetails> self = new ArrayList<>(0);

        ArrayList<String> renewableIds = new ArrayList<>(0);
        ArrayList<String> selfIds = new ArrayList<>(0);
        List<SkuDetails> cachedProducts = new ArrayList<>(0);


        // Cached ids are served from memory and left out of the queries. The remaining ids are
        // split into those containing "renewable.", which use the subscription listing call, and
        // the rest, which use the purchase listing call.
        for (String id : productIds) {
            if (skuCache != null && skuCache.get(id) != null) {
                cachedProducts.add(skuCache.get(id));
            } else if (id.contains("renewable.")) {
                renewableIds.add(id);
            } else {
                selfIds.add(id);
            }
        }

        // Ids are sent in batches of at most 20. For 45 ids the loop queries indexes 0-20, 20-40
        // and 40-45; on the last pass the subList end is clamped to the list size.
        int maxCountAllowed = 20;

        if (renewableIds.size() > 0) {
            int start = 0;
            int end = maxCountAllowed;
            while (start < renewableIds.size()) {
                ArrayList<String> requestedIds = new ArrayList<String>();

                requestedIds.addAll(renewableIds.subList(start, (end > renewableIds.size() ? renewableIds.size() : end)));
                List<SkuDetails> requestedSkuDetails = iabClient.getSubscriptionListingDetails(requestedIds);
                // A null or empty batch result is skipped, so a batch that returns nothing leaves
                // its ids out of the result and the later batches still run.
                if (requestedSkuDetails != null && requestedSkuDetails.size() > 0) {
                    renewables.addAll(requestedSkuDetails);
                }
                start = end;
                end += maxCountAllowed;
            }
        }

        if (selfIds.size() > 0) {
            int start = 0;
            int end = maxCountAllowed;
            while (start < selfIds.size()) {
                ArrayList<String> requestedIds = new ArrayList<String>();

                // One-time ids use the same batching, but through the purchase listing call.
                requestedIds.addAll(selfIds.subList(start, (end > selfIds.size() ? selfIds.size() : end)));
                List<SkuDetails> requestedSkuDetails = iabClient.getPurchaseListingDetails(requestedIds);
                if (requestedSkuDetails != null && requestedSkuDetails.size() > 0) {
                    self.addAll(requestedSkuDetails);
                }
                start = end;
                end += maxCountAllowed;
            }
        }

        if (renewables.size() > 0) {
            listDetails.addAll(renewables);
        }

        if (self.size() > 0) {
            listDetails.addAll(self);
        }

        // With no fresh results, the cached ones are returned unsorted and the cache is not
        // touched. Null means neither the cache nor the store had any of the ids.
        if(listDetails.size() == 0){
            if (cachedProducts.size() > 0) {
                return cachedProducts;
            } else {
                return null;
            }
        }

        if (cachedProducts.size() > 0)
            listDetails.addAll(cachedProducts);

        // When both skus have a type in productTypes, they are ordered by type in reverse string
        // order; otherwise by ascending priceValue. For types "b" and "a", "b".compareTo("a") is
        // positive and times -1 gives negative, so "b" sorts first. Types are known only after
        // onProductsReceived has run.
        Collections.sort(listDetails, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareSkuDetails((SkuDetails) lhs, (SkuDetails) rhs);
            }

            public int compareSkuDetails(SkuDetails skuDetails, SkuDetails skuDetails2) {
                int state = 0;

                String productType1 = productTypes.get(skuDetails.productId);
                String productType2 = productTypes.get(skuDetails2.productId);

                if (productType1 != null && productType2 != null) {
                    state = productType1.compareTo(productType2) * -1;
                }

                if (state != 0) {
                    return state;
                } else {
                    return skuDetails.priceValue >= skuDetails2.priceValue ? 1 : -1;
                }
            }
        });


        // Logs each result's id, title, description and price text at debug level.
        for (SkuDetails skuDetails : listDetails) {
            Log.d(TAG, skuDetails.productId + ": " + skuDetails.title + " - " + skuDetails.description + " (" + skuDetails.priceText + ")");
        }

        // Every returned entry, including those that came from the cache, is stored under its own
        // productId, which also refreshes its place in the LRU order.
        if (skuCache != null) {
            for (SkuDetails skuDetails : listDetails) {
                skuCache.put(skuDetails.productId, skuDetails);
            }
        }

        return listDetails;
    }

    public boolean isReady() {
        // True only when a client exists and the library reports that it has finished
        // initializing.
        return iabClient != null && iabClient.isInitialized();
    }

    public void purchase(final Activity activity, String productSku,
                         boolean isSubscription, @Nullable String skuToReplace) {
        // Subscriptions and one-time products go through different client calls. Both pass null as
        // the payload argument, plus the extras bundle from buildPurchaseExtras, which can be
        // null.
        if (isSubscription) {
            iabClient.subscribe(activity, productSku, null,
                    buildPurchaseExtras(activity, skuToReplace));
        } else {
            iabClient.purchase(activity, productSku, null,
                    buildPurchaseExtras(activity, skuToReplace));
        }
    }

    @Deprecated
    public void purchase(Activity activity, String productSku, boolean isSubscription) {
        Log.d(TAG, "Doesn't support skuToReplace");
        purchase(activity, productSku, isSubscription, null);
    }

    public void purchase(final Activity activity, final InAppProduct product) {
        // Routes by the product's own subscription flag, with no sku to replace.
        purchase(activity, product.getSku(), product.isSubscription(), null);
    }

    private Bundle buildPurchaseExtras(Activity activity, String skuToReplace) {
        // Returns null when there is neither a signed-in user nor a sku to replace. Otherwise the
        // bundle is created on first need and only the keys that apply are set.
        Bundle extras = null;
        String accountId = getAccountId(activity);

        if (accountId != null) {
            extras = new Bundle();

            extras.putString("accountId", accountId);
        }

        if (!TextUtils.isEmpty(skuToReplace)) {
            if (extras == null) {
                extras = new Bundle();
            }

            // skusToReplace is always a one-element list holding the single sku being replaced.
            String[] skus = {skuToReplace};
            extras.putStringArrayList("skusToReplace",
                    new ArrayList<>(Arrays.asList(skus)));
        }

        return extras;
    }

    private String getAccountId(Activity activity) {
        String accountId = null;

        // The account id sent with purchases is the SHA-256 hex of the current user's id string,
        // not the raw id. The activity argument is not used.
        if(CurrentUser.getCurrentUser() != null){
            accountId = StringUtils.sha256Hex(CurrentUser.getCurrentUser().getIdString());
        }

        return accountId;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Without a client this returns false, so the caller handles the result itself.
        return iabClient != null && iabClient.handleActivityResult(requestCode, resultCode, data);
    }

    public boolean consumePurchase(Receipt receipt) {
        // Consumes by product id only, and returns false when there is no client.
        return iabClient != null && iabClient.consumePurchase(receipt.getProductId());
    }

    public void requestStoreProducts() {
        // Fire-and-forget: the request carries the key bus for its reply, and nothing is returned
        // here.
        StoreManager.getProducts(new GetProductsRequest(TextMeUp.getInstance().getApplicationContext(), TextMeUp.getKeyBus()));
    }

    // </editor-fold>
    public Map<String, InAppProduct> getProducts(boolean aRefresh) {
        // Builds a new sku-keyed map on each call; when skus repeat, the later product wins.
        Map<String, InAppProduct> listProducts = new HashMap<String, InAppProduct>();

        // When nothing is loaded and aRefresh is set, a server request is sent and an empty map is
        // returned at once. Callers must read again after the products arrive.
        if (products != null && products.size() > 0) {
            for (final InAppProduct product : products) {
                listProducts.put(product.getSku(), product);
            }
        } else if (aRefresh) {
            // Retrieve products from TextMe server
            StoreManager.getProducts(new GetProductsRequest(TextMeUp.getInstance().getApplicationContext(), TextMeUp.getKeyBus()));
            Log.d(TAG, "AIAP Store products request sent TextMe server");
        } else {
            Log.d(TAG, "Do not refresh product list from network");
        }

        return listProducts;
    }

    public Map<String, InAppProduct> getSubscriptionProducts(boolean aRefresh) {
        Map<String, InAppProduct> listProducts = new HashMap<String, InAppProduct>();

        // Same loading rule as getProducts, keeping only products flagged renewable.
        if (products != null && products.size() > 0) {
            for (final InAppProduct product : products) {
                if (product.isRenewable()) {
                    listProducts.put(product.getSku(), product);
                }
            }
        } else if (aRefresh) {
            // Retrieve products from TextMe server
            StoreManager.getProducts(new GetProductsRequest(TextMeUp.getInstance().getApplicationContext(), TextMeUp.getKeyBus()));
        } else {
            Log.d(TAG, "Do not refresh product list from network");
        }

        return listProducts;
    }

    public Map<String, InAppProduct> getManagedProducts(Context context, boolean aRefresh) {
        Map<String, InAppProduct> listProducts = new HashMap<String, InAppProduct>();

        // Same loading rule, keeping only managed products; the refresh request uses the caller's
        // context instead of the application context.
        if (products != null && products.size() > 0) {
            for (final InAppProduct product : products) {
                if (product.isManaged()) {
                    listProducts.put(product.getSku(), product);
                }
            }
        } else if (aRefresh) {
            // Retrieve products from TextMe server
            StoreManager.getProducts(new GetProductsRequest(context, TextMeUp.getKeyBus()));
        } else {
            Log.d(TAG, "Do not refresh product list from network");
        }

        return listProducts;
    }

    // <editor-fold desc="Bus listeners">
    @Subscribe
    public void onProductsReceived(ProductsResponse aResponse) {
        // Rebuilds products from the response map, giving each product its map key as id and
        // recording its type for the sort in loadSkuDetails. productTypes is only ever added to,
        // so types of skus missing from later responses remain.
        if (aResponse.getProducts() != null) {
            products = new ArrayList<InAppProduct>(aResponse.getProducts().size());
            Iterator<String> iterator = aResponse.getProducts().keySet().iterator();
            String key;
            InAppProduct currentProduct;
            while (iterator.hasNext()) {
                key = iterator.next();
                currentProduct = aResponse.getProducts().get(key);
                currentProduct.setId(key);
                products.add(currentProduct);
                productTypes.put(currentProduct.getSku(), currentProduct.getType());
            }
            Log.d(TAG, "AIAP Store products received from TextMe server. Product count: " + aResponse.getProducts().size());
        }

        // Ownership is recomputed against the current products, which are kept from an earlier
        // response when this one has no product map. With no products at all, ownedProducts is
        // left as it was.
        if (aResponse.getOwnedProductIds() != null && products != null) {
            ownedProducts = new ArrayList<>(aResponse.getOwnedProductIds().size());
            for (InAppProduct product: products) {
                if (aResponse.getOwnedProductIds().contains(product.getSku())) {
                    ownedProducts.add(product);
                }
            }
        }

        // Posted for every response, even one with neither products nor owned ids.
        TextMeUp.getKeyBus().post(new PurchaseCallback());
    }

    public boolean isOwnedProduct(InAppProduct aProduct) {
        // Membership follows InAppProduct's equals through List.contains, and a null list counts
        // as not owned.
        return ownedProducts != null && ownedProducts.contains(aProduct);
    }

    @Subscribe
    public void onReceiptSaved(Receipt aReceipt) {

        InAppProduct purchasedProduct = null;

        // A failed consume is only logged; the rest of the handling still runs.
        if (!BillingSubscriber.getInstance().consumePurchase(aReceipt)) {
            Log.e(TAG, "Unable to consume: " + aReceipt.getProductId());
        }

        // No-ad purchases enable a setting on the current user at once, using the application
        // context.
        if (BillingSubscriber.getInstance().isNoAdProduct(aReceipt.getProductId())) {
            final CurrentUser user = CurrentUser.getCurrentUser();
            if (user != null) {
                user.setSettingEnabled(TextMeUp.getInstance().getApplicationContext(), true);
            } else {
                Log.e(TAG, "unable to retrieve user in database");
            }
        }

        // Reads the product map through BillingSubscriber and asks for a refresh when none is
        // loaded.
        Map<String, InAppProduct> listProducts = BillingSubscriber.getInstance().getProducts(true);

        if (listProducts != null && listProducts.get(aReceipt.getProductId()) != null){
            purchasedProduct = listProducts.get(aReceipt.getProductId());
        }

        // Products were not loaded yet
        if (purchasedProduct == null) {

            // Try to request the products again
            if (listProducts == null && BillingSubscriber.getInstance().isReady()) {
                // The second request is made only when the first call gave no map at all and the
                // subscriber is ready; the product is then looked up once more.
                listProducts = BillingSubscriber.getInstance().getProducts(true);
            }

            // Try to get the product again
            if (listProducts != null && listProducts.get(aReceipt.getProductId()) != null){
                purchasedProduct = listProducts.get(aReceipt.getProductId());
            }
        }

        // Only subscription purchases are added to the owned list here, before the store refresh
        // requested next.
        if (purchasedProduct != null && purchasedProduct.isSubscription()) {
            BillingSubscriber.getInstance().addOwnedProduct(purchasedProduct);
        }

        // Refresh store products status
        StoreManager.getProducts(new GetProductsRequest(TextMeUp.getInstance().getApplicationContext(), TextMeUp.getKeyBus()));

        // The purchased id is posted on the event bus after the refresh request has been sent.
        TextMeUp.getEventBus().post(new ProductId(aReceipt.getProductId()));

        // A payload recognized as a deep link is opened with the application context.
        if (developerPayload != null && DeepLinkHandler.isDeepLink(developerPayload)) {
            DeepLinkHandler.open(TextMeUp.getInstance().getApplicationContext(), developerPayload);
        }

    }

    public void addOwnedProduct(InAppProduct aProduct) {
        // Creates the list on first use; a product added twice appears twice.
        if (ownedProducts == null) {
            ownedProducts = new ArrayList<>(1);
        }
        ownedProducts.add(aProduct);
    }

    public boolean containsSubscription(List<SkuDetails> aLst) {

        // A null or empty list gives false. Otherwise the answer depends only on whether any
        // loaded product is recurring, not on which details aLst holds.
        if (aLst == null || aLst.size() == 0) {
            return false;
        }

        if (products == null || products.size() == 0) {
            return false;
        }

        for (InAppProduct product: products) {
            if (product.isRecurring()) {
                return true;
            }
        }

        return false;
    }

    // </editor-fold>

    public void submitReceipt(final PurchaseRecord aRecord, final HashMap<String, String> aExtras) {
        // Send receipt to server
        StoreManager.saveReceipt(new ReceiptRequest(TextMeUp.getInstance(), TextMeUp.getKeyBus())
                .setAccountId(TextMeUp.getInstance().getAccountId())
                .setPurchaseKey(aRecord.getPurchaseKey())
                .setPurchaseData(aRecord.getPurchaseData())
                .setExtras(aExtras)
                .setSignature(aRecord.getSignature()));
    }

    public String getProductTitle(String productId) {
        int i;
        // Matches the sku ignoring case and returns the first hit's title; null when products are
        // not loaded or no sku matches.
        if (products != null) {
            for (i = 0; i < products.size(); i++) {
                if (products.get(i).getSku().equalsIgnoreCase(productId)) {
                    return products.get(i).getTitle();
                }
            }
        }
        return null;
    }

    public boolean isNoAdProduct(String sku) {
        // A plain substring test on ".noad."; null gives false.
        return (sku != null && sku.contains(".noad."));
    }

    public String getProductPrice(String productId) {
        int i;
        // Same first-match search ignoring case, returning the price string; a null id returns
        // null without searching.
        if (productId != null && products != null) {
            for (i = 0; i < products.size(); i++) {
                if (products.get(i).getSku().equalsIgnoreCase(productId)) {
                    return products.get(i).getPrice();
                }
            }
        }
        return null;
    }

    public String getSkuByPrice(String price) {
        int i;
        // Reverse lookup by price string, ignoring case. When several products share a price, the
        // first one in products order wins.
        if (price != null && products != null) {
            for (i = 0; i < products.size(); i++) {
                if (price.equalsIgnoreCase(products.get(i).getPrice())) {
                    return products.get(i).getSku();
                }
            }
        }
        return null;
    }

    /**
     * Sets the payload that is opened as a deep link once a purchase receipt is saved.
     *
     * @param uri the deep link
     */
    public void setDeveloperPayload(String uri) {
        this.developerPayload = uri;
    }

    public String getDeveloperPayload() { return this.developerPayload; }

    public void setPendingMapJson(String aJson) {
        pendingMapJson = aJson;
    }
    
    @Nullable
    public HashMap<String, String> getPendingMap() {
        // Parses the stored JSON into a string map and then clears it, so a second call returns
        // null until setPendingMapJson is called again.
        HashMap map = null;
        if (pendingMapJson == null) {
            return null;
        }

        Type empMapType = new TypeToken<HashMap<String, String>>() { }.getType();
        // Parsing happens before the field is cleared, so if Gson throws, the JSON stays pending
        // for the next call.
        map = new Gson().fromJson(pendingMapJson, empMapType);

        pendingMapJson = null;

        return map;
    }

    public void restoreSkuDetails() {
        // Loads details for every known sku into the cache and discards the returned list; nothing
        // happens before products arrive.
        if (products != null && products.size() > 0) {
            List<InAppProduct> productDatas = new ArrayList<>(products);

            ArrayList<String> productIds = new ArrayList<>(productDatas.size());

            for (InAppProduct sku : productDatas) {
                productIds.add(sku.getSku());
            }

            getSkuDetailsList(productIds);
        }
    }

    public void onProductsUpdated(HashMap<String, InAppProduct> products) {

    }

    /** The product's store details as text; null until they are loaded. */
    @Nullable
    public String getProductDetails(String productId) {
        // Reads only the cache and never queries the store. The text comes from
        // SkuDetails.toString() and is null until a load has stored that id.
        SkuDetails details = skuCache != null ? skuCache.get(productId) : null;
        return details != null ? details.toString() : null;
    }

    public void loadProductDetails(String productId, boolean renewable) {
        // Like querySkuDetails and addSkus, this fills the cache on the calling thread and drops
        // the returned list.
        loadSkuDetails(new ArrayList<>(Collections.singletonList(productId)), renewable);
    }

    public void querySkuDetails(ArrayList<String> productIds) {
        loadSkuDetails(productIds, false);
    }

    /** Loads the details of the given products, which the store screens then read. */
    public void addSkus(Set<String> skus) {
        // Copies the set into a list, so query order follows the set's iteration order.
        loadSkuDetails(new ArrayList<>(skus), false);
    }

    public void onSkusUpdated(Set<String> skuList) {

    }

    public void fillProductDetails(String aParam, AnalyticsEvent2 params) {

        // A null id or null event leaves the event unchanged.
        if (aParam == null || params == null) {
            return;
        }

        // product_id is set at once; the other properties are added only after the background
        // lookup.
        params.putString("product_id", aParam);

        // The lookup runs on the io scheduler. When details are found, the event gets currency,
        // price and type and is posted to the ad bus; when none are found, it is never posted.
        Single.fromCallable(() -> {
            return getSkuDetails(aParam);
        })
                .subscribeOn(Schedulers.io())
                .subscribe((skuDetails) -> BillingProcessor.populateProductProps(params, skuDetails), BillingProcessor::logDetailsError);
    }

    private static void populateProductProps(AnalyticsEvent2 params, SkuDetails skuDetails) {
        // Null details mean the event is not posted; the price is stored as a double.
        if (skuDetails != null) {
            params.putString("product_currency", skuDetails.currency);
            params.putDouble("product_price", skuDetails.priceValue);
            params.putString("product_type", (skuDetails.isSubscription ? "subscription" : "product"));
            TextMeUp.getAdBus().post(params);
        }
    }

    private static void logDetailsError(Throwable throwable) {
        Log.e(TAG, "Error getting product details: " + throwable.getMessage());
    }

    /** Tracks a store element's event (shown, tapped) under its tracking id and name, with any extra parameters. */
    public void track(String event, String trackingId, String trackingName, java.util.Map<String, Object> extra) {
        // A null event name records nothing.
        if (event == null) {
            return;
        }
        AnalyticsEvent2 analyticsEvent = new AnalyticsEvent2(event);
        if (extra != null) {
            // extra is copied into a new HashMap before it is set as params, so later changes by
            // the caller do not reach the event. tracking_id and tracking_name are added after it.
            analyticsEvent.setParams(new java.util.HashMap<>(extra));
        }
        analyticsEvent.putString("tracking_id", trackingId).putString("tracking_name", trackingName);
        // Placeholder filling is started before the event is posted to the ad bus.
        onEvent(analyticsEvent);
        TextMeUp.getAdBus().post(analyticsEvent);
    }

    /** Each tracked event passes here: product placeholders in its parameters get the store's values. */
    public void onEvent(TrackingEvent event) {
        // Only AnalyticsEvent2 instances are filled; other TrackingEvent types pass through
        // unchanged.
        if (event instanceof AnalyticsEvent2) {
            fillFromPayload((AnalyticsEvent2) event);
        }
    }

    public void fillFromPayload(AnalyticsEvent2 aParam) {
        if (aParam == null) {
            return;
        }

        Bundle bundle = aParam.getBundle();

        // Needs both a bundle and a product_id. The lookup runs on the io scheduler and updates
        // the same event object in place.
        if (bundle != null && aParam.getString("product_id") != null) {

            Single.fromCallable(() -> {
                return getSkuDetails(aParam.getString("product_id"));
            })
                    .subscribeOn(Schedulers.io())
                    .subscribe(skuDetails -> BillingProcessor.applyPlaceholders(aParam, skuDetails), BillingProcessor::logFillError);
        }
    }

    private static void applyPlaceholders(AnalyticsEvent2 aParam, SkuDetails skuDetails) {
        if (skuDetails != null) {

            // A value is replaced only when it equals the placeholder text, ignoring case, so a
            // concrete value already present is kept. The price placeholder is replaced with a
            // double.
            if (aParam.getString("product_currency") != null && aParam.getString("product_currency").equalsIgnoreCase("@{product_currency}")) {
                aParam.putString("product_currency", skuDetails.currency);
            }

            if (aParam.getString("product_price") != null && aParam.getString("product_price").equalsIgnoreCase("@{product_price}")) {
                aParam.putDouble("product_price", skuDetails.priceValue);
            }
        }
    }

    private static void logFillError(Throwable throwable) {
        Log.e(TAG, "Error getting product details: " + throwable.getMessage());
    }

    public void bindPriceView(StoreTextResponse aItem, String aProductId, String aPrice, TextView view) {
        // Starts from the item's base text; the AtomicReference lets the callback swap in the
        // chosen text.
        AtomicReference<String> description = new AtomicReference<>(aItem.getText());

        // The lookup runs on the io scheduler; when no details are found, the item and the view
        // keep their text.
        Single.fromCallable(() -> {
            return resolveSkuDetails(aProductId, aPrice);
        })
                .subscribeOn(Schedulers.io())
                .subscribe(skuDetails -> updateView(aItem, description, aProductId, aPrice, view, skuDetails), BillingProcessor::logBindError);
    }

    private void updateView(StoreTextResponse aItem, AtomicReference<String> description, String aProductId, String aPrice, TextView view, SkuDetails skuDetails) {
        if (skuDetails == null) {
            return;
        }

        // Trial text takes precedence over introductory text. Either is used only when the details
        // report that period and the item supplies non-empty text; otherwise the base text stays.
        if (skuDetails.haveTrialPeriod && !TextUtils.isEmpty(aItem.getTrialText())) {
            description.set(aItem.getTrialText());
        } else if (skuDetails.haveIntroductoryPeriod && !TextUtils.isEmpty(aItem.getIntroductoryText())) {
            description.set(aItem.getIntroductoryText());
        }

        description.set(formatDescription(skuDetails, description.get(), aProductId, aPrice));

        // The formatted text is written back into the item, so a later bind of the same item
        // starts from text whose placeholders are already filled.
        aItem.setText(description.get());

        if (view != null) {
            view.setText(description.get());
        }
    }

    private static void logBindError(Throwable throwable) {
        Log.e(TAG, "Error getting product details: " + throwable.getMessage());
    }

    @Nullable
    private SkuDetails resolveSkuDetails(String aProductId, String aPrice) {
        SkuDetails skuDetails = null;
        // An empty id falls back to the first product whose price string matches aPrice; if the id
        // is still empty, the result is null.
        if (TextUtils.isEmpty(aProductId)) {
            aProductId = BillingSubscriber.getInstance().getSkuByPrice(aPrice);
        }

        if (TextUtils.isEmpty(aProductId)) {
            return null;
        }

        skuDetails = BillingSubscriber.getInstance().getSkuDetails(aProductId);
        return skuDetails;
    }

    private String formatDescription(SkuDetails skuDetails, String description, String aProductId, String aPrice) {
        if (skuDetails == null) {
            return description;
        }

        // Replaces the placeholder tokens with store values. With priceText "1.99" and
        // subscriptionPeriod "P1M", "<PRICE> every <SUB_PERIOD>" becomes "1.99 every " followed by
        // the month_period plural for 1. Tokens whose condition is false stay in the text.
        String aDesc = description.replace("<PRICE>", skuDetails.priceText);

        if (skuDetails.isSubscription) {
            aDesc = aDesc.replace("<SUB_PERIOD>", formatSubscriptionPeriod(skuDetails.subscriptionPeriod));
        }

        if (skuDetails.haveIntroductoryPeriod) {
            aDesc = aDesc.replace("<INTRODUCTORY_PRICE>", skuDetails.introductoryPriceText).replace("<INTRODUCTORY_PRICE_PERIOD>", formatPeriod(skuDetails.introductoryPricePeriod, false, true));
        }

        if (skuDetails.haveTrialPeriod) {
            aDesc = aDesc.replace("<TRIAL_PERIOD>", formatPeriod(skuDetails.subscriptionFreeTrialPeriod, true, false));
        }

        return aDesc;
    }

    private String formatSubscriptionPeriod(String aPeriod) {
        // Plain subscription periods use the strings that are neither trial nor introductory.
        return formatPeriod(aPeriod, false, false);
    }

    private String formatPeriod(String aPeriod, boolean isTrial, boolean isIntroductory) {
        String aDesc = null;

        // Parses an ISO-8601 period with ThreeTen and describes only the largest positive unit, so
        // "P1Y6M" gives the year plural for 1. "P1W" parses to 7 days and gets the week string,
        // while "P14D" gets the day plural for 14. A period with no positive years, months or days
        // returns null.
        Period period = Period.parse(aPeriod);

        if (period.getYears() > 0) {
            aDesc = TextMeUp.getAppContext().getResources().getQuantityString(R.plurals.year_period, period.getYears(), period.getYears());
        } else if (period.getMonths() > 0) {
            if (isTrial) {
                aDesc = TextMeUp.getAppContext().getResources().getQuantityString(R.plurals.month_period_trial, period.getMonths(), period.getMonths());
            } else if (isIntroductory) {
                aDesc = TextMeUp.getAppContext().getResources().getQuantityString(R.plurals.month_period_introductory, period.getMonths(), period.getMonths());
            } else {
                aDesc = TextMeUp.getAppContext().getResources().getQuantityString(R.plurals.month_period, period.getMonths(), period.getMonths());
            }
        } else if (period.getDays() > 0) {
            if (isTrial) {
                if (period.getDays() == 7) {
                    aDesc = TextMeUp.getAppContext().getResources().getString(R.string.week_period_trial);
                } else {
                    aDesc = TextMeUp.getAppContext().getResources().getQuantityString(R.plurals.day_period_trial, period.getDays(), period.getDays());
                }
            } else if (isIntroductory) {
                if (period.getDays() == 7) {
                    aDesc = TextMeUp.getAppContext().getResources().getString(R.string.week_period_introductory);
                } else {
                    aDesc = TextMeUp.getAppContext().getResources().getQuantityString(R.plurals.day_period_introductory, period.getDays(), period.getDays());
                }
            } else {
                if (period.getDays() == 7) {
                    aDesc = TextMeUp.getAppContext().getResources().getString(R.string.week_period);
                } else {
                    aDesc = TextMeUp.getAppContext().getResources().getQuantityString(R.plurals.day_period, period.getDays(), period.getDays());
                }
            }
        }

        return aDesc;
    }

    /**
     * Success consumer for the background product refresh; the value is ignored.
     */
    private static void noop(Boolean aBoolean) {
    }

}
