/*
 * Derives key bytes from the app's own signing certificates and returns strings used with signed
 * requests. getSignatureHash hashes each certificate, Base64-encodes the last result, trims it and
 * hashes that text again; any failure yields null.
 */
package com.renrofen.textme3.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import com.renrofen.textme3.R;

public class AppSignatureHelper {

    public final static String TAG = "e";

    public static byte[] getSignatureHash(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_SIGNATURES);

            String base64Signature = null;
            DigestHolder md = new DigestHolder();
            // DigestStub.getInstance is MessageDigest's static factory, so this is a provider
            // digest for the algorithm named by the SHA resource.
            md.setDigest(DigestStub.getInstance(context.getString(R.string.SHA)));
            for (Signature signature : info.signatures) {
                md.getDigest().update(signature.toByteArray());
                // digest() resets the digest, so each pass hashes one certificate on its own, and
                // only the last certificate's encoding is kept.
                base64Signature = Base64Util.encode(md.getDigest().digest());
            }

            // Trim removes the newline that DEFAULT Base64 flags append. If there are no
            // signatures, the value is still null, this line throws, and the outer catch returns
            // null.
            String base64Hash = base64Signature.trim();

            md.setDigest(DigestStub.getInstance(context.getString(R.string.SHA_256)));
            md.getDigest().reset();
            byte[] hash = null;
            try {
                hash = md.getDigest().digest(base64Hash.getBytes(context.getString(R.string.UTF_8)));
            } catch (Exception e) {
                // An unsupported charset name leaves hash null, and null is returned.
                Log.e(TAG, "TMError", e);
            }

            return hash;

        } catch (Exception e) {
            Log.e(TAG, "TMError", e);
        }
        return null;
    }

    public static String getUuid(Context context) {

        return context.getString(R.string.uuid);
    }


    /** The key of the app's request cipher and signature: the SHA-256 of its signing certificate. */
    public static byte[] getKeyBytes(Context context) {
        return getSignatureHash(context);
    }

    /** The device identifier sent with signed requests. */
    public static String getIdentifier(Context context) {
        return com.renrofen.sdk.base.application.AbstractBaseApplication.getInstance().getDeviceIdentifier();
    }

}
