/*
 * Connects an ad library to the app's rewarded-video adapter lifecycle. onStart registers the
 * account name, a logging callback and the user id with class l, and onPause and onResume pass the
 * activity on to it. The result of l.a(), or the flag given to b(boolean), is posted on the app
 * event bus as a NameHolder when true and a TextValue when false. playVideo shows the configured
 * placement through l.d.
 */
package com.renrofen.sdk.monetization.adapters;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.ironsource.mediationsdk.d.b;
import com.ironsource.mediationsdk.d.c;
import com.ironsource.mediationsdk.d.e;
import com.ironsource.mediationsdk.e.k;
import com.ironsource.mediationsdk.f.t;
import com.ironsource.mediationsdk.l;
import com.renrofen.sdk.monetization.a.NameHolder;
import com.renrofen.sdk.monetization.a.TextValue;
import com.renrofen.sdk.monetization.config.InterstitialConfig;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.session.CurrentUser;

public class RewardedVideoAdapter extends AdNetworkAdapter implements t{

    /**
     * Besides tagging log lines, this string is the payload of every NameHolder and TextValue this
     * class posts.
     */
    private static final String TAG = "d";
    private final String placementId;
    private boolean enabled = false;

    public RewardedVideoAdapter(CurrentUser currentUser, InterstitialConfig config) {
        super(currentUser, config);
        // Read once here, so a later config change does not reach playVideo.
        this.placementId = config.getPlacement();

    }

    @Override
    public void onStart(Activity activity, ViewGroup container) {
        // Exceptions from any step below are caught, printed and logged to Crashlytics at error
        // level, so a failed start does not crash the activity.
        try {
            String userId = getAccount().getIdString();
            l.a(getAccountName());
            l.b(getAccountName());
            // Each message goes to logcat prefixed with the tag's enum name; level is dropped.
            l.a(new e() {
                @Override
                public void b(c.a tag, String message, int level) {
                    Log.d(TAG, tag.name() + " " + message);
                }
            });


            l.a(activity, userId, new l.a[]{l.a.REWARDED_VIDEO});

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.log(Log.ERROR, TAG, e.toString());
        }
    }

    @Override
    public void onPause(Activity activity) {
        l.b(activity);
    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onVideoPlayed() {
    }

    @Override
    public void onResume(Activity activity) {
        l.a(activity);
        // Same mapping as b(boolean): true posts NameHolder, false posts TextValue.
        if (l.a()) {
            TextMeUp.getEventBus().post(new NameHolder(TAG));

        } else {
            TextMeUp.getEventBus().post(new TextValue(TAG));

        }
    }

    @Override
    public boolean playVideo(Activity activity) {
        // l.d(placementId) runs on both branches; the return only reports the l.a() result checked
        // first, so false still means l.d was called.
        if (l.a()) {
            l.d(placementId);
            Log.d(TAG, "video Played");
            return true;
        } else {
            l.d(placementId);
        }

        return false;
    }

    @Override
    public void b(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            TextMeUp.getEventBus().post(new NameHolder(TAG));

        } else {
            TextMeUp.getEventBus().post(new TextValue(TAG));
        }
    }

    @Override
    public void c() {
    }

    @Override
    public void a(k placement) {

    }

    @Override
    public void d() {

    }

    @Override
    public void e() {

    }

    @Override
    public void b(k placement) {

    }

    @Override
    public void d(b error) {
        // A null error is logged as "unknown" rather than throwing.
        Log.d(TAG, error == null ? "unknown" : error.toString());
    }

    @Override
    public void f() {

    }

    @Override
    public String getNetworkName() {
        return "ironsource";
    }

}
