/*
 * Opens the Samba page for the current user in a Custom Tab. The URL carries the publisher ID,
 * user ID, a fresh random ID, a targeting string and a SHA-1 hex signature over those values. The
 * publisher ID and secret start from a resource and a built-in value, and are replaced by
 * credentials from the user's app settings where present. With no current user, only a warning is
 * logged.
 */
package com.renrofen.textme3.http;

import android.content.Context;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;

import com.crashlytics.android.Crashlytics;
import com.renrofen.sdk.monetization.config.PublisherCredentials;
import com.renrofen.sdk.util.CustomTabsHelper;
import com.renrofen.sdk.util.StringUtils;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.session.CurrentUser;

import java.util.UUID;

import timber.log.Timber;

public class SambaLauncher {


    public static void launchSamba(Context context) {
        CurrentUser user = CurrentUser.getCurrentUser();
        if (user != null) {
            String sambaUri = context.getString(R.string.uri_base_samba);
            String userId = String.valueOf(user.getId());
            // A new random UUID on every launch gives each signed URL a different signature, even
            // for the same user.
            String uid = UUID.randomUUID().toString();
            String target;
            // Joins age, gender and app targeting info with commas, each part empty when missing,
            // and keeps the age only from 13 to 119. Example: age 25 with null gender and null
            // targeting gives "25,,"; age 12 with the same values gives ",,".
            target = String.format("%s,%s,%s", (user.getAge() > 12 && user.getAge() < 120 ? String.format("%d", user.getAge()) : ""), (user.getGender() != null ? String.format("%s", user.getGender()) : ""), (TextMeUp.getInstance().getTargetingInfo() != null ? TextMeUp.getInstance().getTargetingInfo() : ""));

            String publisherId = context.getString(R.string.samba_publisher_key);
            String secretKey = "SAMBA_SECRET_KEY_PLACEHOLDER";

            try {
                // An exception anywhere in this chain, such as a null settings object, is logged
                // and the default values are kept, so the launch still goes ahead.
                PublisherCredentials credentials = user.getSettingsFromApp().getMonetizationSettings().getSambaCredentials();
                if (credentials.getPublisherId() != null) {
                    publisherId = credentials.getPublisherId();
                }

                if (credentials.getSecret() != null) {
                    secretKey = credentials.getSecret();
                }
            } catch (Exception exception) {
                Crashlytics.logException(exception);
            }

            // The secret is prepended to publisherId, userId, uid and target, all concatenated
            // with no separators, and the SHA-1 hex digest of that string becomes the signature.
            String accessKey = publisherId + userId + uid + target;

            String hashedKey = secretKey + accessKey;
            String hashedAccessKey = StringUtils.sha1Hex(hashedKey);

            // The base URI resource is used as a format string and is filled in this order:
            // publisher ID, user ID, random ID, targeting, signature.
            sambaUri = String.format(sambaUri, publisherId, userId, uid, target, hashedAccessKey);

            // CustomTab browsing
            CustomTabsIntent intent = new CustomTabsIntent.Builder().enableUrlBarHiding().setShowTitle(false).setToolbarColor(context.getResources().getColor(R.color.colorPrimary)).build();

            // This runs before launchUrl, so whatever it sets on the intent applies to this
            // launch.
            CustomTabsHelper.applyPackage(context, intent, sambaUri);

            intent.launchUrl(context, Uri.parse(sambaUri));
        } else {
            Timber.w("Unable to state Samba -> user is null", new Object[0]);
        }
    }
}
