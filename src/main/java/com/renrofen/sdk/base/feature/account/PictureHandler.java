/*
 * Wraps one ProfilePictureUploader built at creation. pickPicture starts the pick from a fragment,
 * and the host must forward its activity results to onActivityResult so the uploader sees the
 * picked picture.
 */
package com.renrofen.sdk.base.feature.account;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.renrofen.sdk.model.AbstractUser;

/**
 * A profile screen's picture: picks one (camera or gallery) and uploads it as the user's
 * profile picture through {@link ProfilePictureUploader}.
 */
public class PictureHandler {

    /**
     * Built once in create and kept for the handler's lifetime, so both calls reach the same
     * uploader.
     */
    private final ProfilePictureUploader uploader;

    private PictureHandler(ProfilePictureUploader uploader) {
        this.uploader = uploader;
    }

    public static PictureHandler create(Activity activity, View view, AbstractUser user) {
        // The camera path is set when a camera picture is asked for.
        return new PictureHandler(ProfilePictureUploader.create(activity, view, user, null));
    }

    public void pickPicture(Fragment fragment) {
        uploader.changePicture(fragment);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        uploader.handleActivityResult(requestCode, resultCode, data);
    }
}
