/*
 * Turns the intent that opened the app into one pending fragment, or null when there is nothing to
 * show. ACTION_SEND is checked first and ignores the data uri. Otherwise the uri's scheme chooses
 * the result: the app's own scheme gives an action, the sms and mms schemes give a composition to
 * a recipient, and tel gives a number to dial.
 */
package com.renrofen.textme3.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.renrofen.textme3.R;
import com.renrofen.textme3.navigation.model.PendingFragment;
import com.renrofen.textme3.navigation.pending.ActionPendingFragment;
import com.renrofen.textme3.navigation.pending.ComposePendingFragment;

/**
 * Reads what the intent that opened the app asks for: an app link with an "action" (shown as
 * an action), a text or file shared to the app, a recipient to write to (sms:, smsto:, mms:), or
 * a number to call (tel:). Anything else asks for nothing (null).
 */
public class PendingFragmentFactory {

    public static PendingFragment fromIntent(Context context, Intent intent) {
        if (intent == null) {
            return null;
        }
        String action = intent.getAction();
        Uri data = intent.getData();

        if (Intent.ACTION_SEND.equals(action)) {
            ComposePendingFragment compose = new ComposePendingFragment();
            compose.setInitialText(intent.getStringExtra(Intent.EXTRA_TEXT));
            Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (stream != null) {
                // Only a MIME type starting with "image/" makes an image: "image/png" goes to
                // setImageUri, while "application/pdf" or no type at all goes to setAttachmentUri.
                // A share with text and no stream still yields a composition.
                if (intent.getType() != null && intent.getType().startsWith("image/")) {
                    compose.setImageUri(stream);
                } else {
                    compose.setAttachmentUri(stream);
                }
            }
            return compose;
        }
        // Past the send case, a uri with a scheme is needed to go further; anything else asks for
        // nothing.
        if (data == null || data.getScheme() == null) {
            return null;
        }
        String scheme = data.getScheme();
        if (scheme.equals(context.getString(R.string.intent_filter_scheme_app)) && data.isHierarchical()) {
            String appAction = data.getQueryParameter("action");
            if (appAction == null) {
                return null;
            }
            return new ActionPendingFragment(appAction)
                    .setPhoneNumber(data.getQueryParameter("phone_number"))
                    .setProductId(data.getQueryParameter("product_id"));
        }
        // The whole uri is kept, so the recipient is read from it later; the text comes from the
        // "sms_body" extra, which may be null.
        if (scheme.equals("sms") || scheme.equals("smsto") || scheme.equals("mms") || scheme.equals("mmsto")) {
            ComposePendingFragment compose = new ComposePendingFragment();
            compose.setPendingUri(data);
            compose.setInitialText(intent.getStringExtra("sms_body"));
            return compose;
        }
        if (scheme.equals("tel")) {
            ComposePendingFragment compose = new ComposePendingFragment();
            // getSchemeSpecificPart returns the decoded part after "tel:", so "tel:%2B1555" dials
            // "+1555".
            compose.setDialNumber(data.getSchemeSpecificPart());
            return compose;
        }
        return null;
    }
}
