/*
 * Checks with a remote endpoint whether a reward video can be shown, and opens that video in a
 * Custom Tab. On resume, checkAvailability sends a signed request and stores the parsed answer in
 * adReady. Each outcome posts one of three event types on the app event bus. playVideo only
 * launches when adReady is set, and it clears the flag. Pause and stop also clear it, so each play
 * needs a fresh check. Both URLs carry a SHA-1 hex signature over the secret, publisher key, user
 * id, a new random request id and a profile string.
 */
package com.renrofen.sdk.monetization.adapters;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.util.Log;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.renrofen.sdk.monetization.MediationManager;
import com.renrofen.sdk.monetization.config.PublisherCredentials;
import com.renrofen.sdk.monetization.a.NameHolder;
import com.renrofen.sdk.monetization.a.TextValue;
import com.renrofen.sdk.monetization.a.TokenHolder;
import com.renrofen.sdk.util.CustomTabsHelper;
import com.renrofen.sdk.util.StringUtils;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.session.CurrentUser;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class SambaProvider extends AdNetworkAdapter {

    private static final String logTag = "f";
    /**
     * Static, so every instance shares these values, and each constructor call overwrites them.
     */
    private static String publisherKey = "YOUR_SAMBA_PUBLISHER_KEY";
    public static String secret = "YOUR_SAMBA_SECRET_KEY";
    private final Gson gson = new Gson();
    /**
     * True only after the latest availability response said available, with no play, pause or stop
     * since.
     */
    private boolean adReady;

    public SambaProvider(Context context, CurrentUser account, PublisherCredentials credentials) {
        super(account, credentials);
        // A null publisher id falls back to the string resource. A null secret keeps whatever
        // value the static field already holds.
        publisherKey = (credentials.getPublisherId() != null) ? credentials.getPublisherId() : context.getString(R.string.samba_publisher_key);
        if (credentials.getSecret() != null) {
            secret = credentials.getSecret();
        }
    }

    @Override
    public void onStop(Activity activity) {
        adReady = false;
    }

    @Override
    public void onPause(Activity activity) {
        adReady = false;
    }

    @Override
    public void onResume(Activity activity) {
        checkAvailability(activity);
    }

    @Override
    public void onVideoPlayed() {

    }

    @Override
    public void onStart(Activity activity, ViewGroup viewGroup) {

    }

    private void checkAvailability(Activity activity) {
        OkHttpClient client = new OkHttpClient();
        String requestId = UUID.randomUUID().toString();
        String profileinfo = "";
        // Profile is sent only when the age is strictly between 12 and 120 and the gender is
        // non-null. For example, age 25 with a gender printing as "m" gives "25,m". Otherwise it
        // is the empty string.
        if (account.getAge() > 12 && account.getAge() < 120 && account.getGender() != null)
            profileinfo = String.format("%d,%s", account.getAge(), account.getGender());

        String userId = getAccountName();
        // Hashes the parts joined with no separators, in this fixed order. The same profile string
        // is both signed and placed in the URL.
        String sig = StringUtils.sha1Hex(secret + publisherKey + userId + requestId + profileinfo);

        String url = MediationManager.getInstance(null).getBaseUrl() + activity.getString(R.string.uri_samba_available, publisherKey, userId, requestId, profileinfo, sig);

        Request request = new Request.Builder().url(url).build();
        // Only the connect timeout is set, and it is set on this per-call client before the
        // request is enqueued.
        client.setConnectTimeout(10, TimeUnit.SECONDS);

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A network failure clears the flag and posts a TokenHolder event instead of the
                // other two.
                adReady = false;
                TextMeUp.getEventBus().post(new TokenHolder(logTag));
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // A null body, an empty document (fromJson returns null) or malformed JSON
                    // throws inside the try, so it is treated like "not available".
                    AvailabilityResponse availabilityResponse = gson.fromJson(response.body().charStream(), AvailabilityResponse.class);
                    adReady = availabilityResponse.available;

                    if (adReady) {
                        TextMeUp.getEventBus().post(new NameHolder(logTag));
                    } else {
                        TextMeUp.getEventBus().post(new TextValue(logTag));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    TextMeUp.getEventBus().post(new TextValue(logTag));
                }
            }
        });
    }

    @Override
    public boolean playVideo(Activity activity) {

        if (adReady) {
            // The flag is cleared before launching, so a second call returns false until another
            // check succeeds.
            adReady = false;
            launchVideo(activity);
            Log.d(logTag, "video Played");
            return true;
        }
        return false;
    }

    private void launchVideo(Activity activity) {
        String format = activity.getString(R.string.uri_base_samba);

        String userId = getAccountName();

        // A new UUID for every ad request.
        String requestId = UUID.randomUUID().toString();
        String direct = "";
        // Here age and gender are included independently, each left blank when unknown. For
        // example, age 10, null gender and no avatar gives ",,".
        if (account.getAge() > 12 && account.getAge() < 120)
            direct = String.format("%d", account.getAge());
        String genderdirect = "";
        if (account.getGender() != null)
            genderdirect = String.format("%s", account.getGender());

        String avatarurl = "";
        if (TextMeUp.getInstance().getDefaultPictureUrl() != null) {
            avatarurl = TextMeUp.getInstance().getDefaultPictureUrl();
        }

        //additional fields
        String profileinfo = String.format("%s,%s,%s", direct, genderdirect, avatarurl);

        String sig = StringUtils.sha1Hex(secret + publisherKey + userId + requestId + profileinfo);

        // The uri_base_samba format gets the same five arguments, in the same order, as the
        // availability URL.
        String url = String.format(format, publisherKey, userId, requestId, profileinfo, sig);

        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                .enableUrlBarHiding()
                .setShowTitle(false)
                .setToolbarColor(activity.getColor(R.color.colorPrimary)).build();
        CustomTabsHelper.applyPackage(activity, customTabsIntent, url);
        customTabsIntent.launchUrl(activity, Uri.parse(url));
    }

    @Override
    public String getNetworkName() {
        return "samba";
    }

    /**
     * Gson fills this from the response body. A missing "a" key leaves available at its default of
     * false.
     */
    public class AvailabilityResponse {
        // JSON key as read at runtime
        @SerializedName("a")
        boolean available;
    }
}
