/*
 * Uploads and deletes a user's profile picture on top of PictureChooser, which hands over a chosen
 * file through onPictureReady and asks for deletion through removePicture. Each server call is
 * bracketed by ProgressDialogConfiguration events on the ad bus: one with a progress message
 * before the request, and one with dismiss() on error or on success (on success only while a user
 * is set). On success the user object is updated and refreshed, Picasso's cached copies of the
 * avatar are invalidated, a Snackbar reports the result, and a FeatureConfig is posted to the ad
 * and notify buses. Every Otto, Picasso, Retrofit and Crashlytics call goes through a static
 * SafeDK wrapper that skips the call when that SDK's flag is off.
 */
package com.renrofen.sdk.base.feature.account;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;
import com.renrofen.sdk.api.core.CoreApi;
import com.renrofen.sdk.api.core.request.AccountRequest;
import com.renrofen.sdk.api.core.response.DiscussionAdResponse;
import com.renrofen.sdk.api.core.response.InboxAdResponse;
import com.renrofen.sdk.api.core.response.handlers.ApiResponse;
import com.renrofen.sdk.api.core.task.ContextRequest;
import com.renrofen.sdk.api.core.task.FileUploadRequest;
import com.renrofen.sdk.api.network.ApiError;
import com.renrofen.sdk.base.feature.settings.FeatureConfig;
import com.renrofen.sdk.base.feature.picture.PictureChooser;
import com.renrofen.sdk.base.feature.storage.StorageHelper;
import com.renrofen.sdk.config.ProgressDialogConfiguration;
import com.renrofen.sdk.model.AbstractUser;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;

import java.io.File;

import retrofit.mime.TypedFile;

public class ProfilePictureUploader extends PictureChooser {
    /**
     * Used both as the Log tag and as the argument of every ProgressDialogConfiguration this class
     * posts.
     */
    private static final String TAG = "c";
    private AbstractUser userProfile;
    private View pictureView;

    /**
     * Private: instances come only from create(), which sets the view and the user right after
     * construction. cameraPath and activity are fields inherited from PictureChooser.
     */
    private ProfilePictureUploader(@NonNull Activity activity, String cameraPath) {
        super(activity);
        this.setMessage2("");
        this.setName("");
        this.setCaption("");
        this.cameraPath = cameraPath;
    }

    /**
     * The view anchors the upload Snackbars, and the user is the object updated after each server
     * call.
     */
    public static ProfilePictureUploader create(@NonNull Activity activity, @NonNull View view, @NonNull AbstractUser user, String cameraPath) {
        final ProfilePictureUploader helper = new ProfilePictureUploader(activity, cameraPath);
        helper.pictureView = view;
        helper.userProfile = user;
        return helper;
    }

    @Override
    protected void onPictureReady(File file) {
        Log.d(TAG, "onPictureSelected");

        // A null file only logs an error. No progress event is posted, so no dialog is left
        // waiting for a dismiss.
        if (file != null) {
            Log.d(TAG, "onPictureSelected " + file.toString());
            // Wraps the file with a generic image MIME type for the upload request.
            final TypedFile typedFile = safedkNewTypedFile("image/*", file);

            ProgressDialogConfiguration config = new ProgressDialogConfiguration(TAG).setProgressMessageId(R.string.uploading_picture);

            // Posted before the request starts, so the progress dialog covers the whole upload.
            // The callbacks below post the matching dismiss.
            safedkBusPost(TextMeUp.getAdBus(), config);

            // The captured file is passed on, so success can copy it locally and an error can
            // offer a retry with the same file.
            CoreApi.changeProfilePicture(new FileUploadRequest(activity, TextMeUp.getPhoneBus(), typedFile, new ApiResponse<InboxAdResponse>() {
                @Override
                public void onSuccess(Object response) {
                    onProfilePictureChanged((InboxAdResponse) response, file);
                }

                @Override
                public void onError(ApiError error) {
                    onProfilePictureChangeError((AccountRequest) error, file);
                }
            }));
        } else {
            Log.e(TAG, "Provided File was null, can't upload picture");
        }
    }

    public void onProfilePictureChanged(InboxAdResponse response, File file) {
        Log.d(TAG, "onProfilePictureChanged");

        // Copies the uploaded file into the file from getPictureDirectory() before the user check.
        // That method returns null when no user is set, and the copy is still attempted.
        this.copyPicture(file, getPictureDirectory());

        if (this.userProfile != null) {

            // Stores the server's URL on the user before refresh(), so the refreshed user carries
            // the new picture.
            this.userProfile.setProfilePictureUrl(response.getPictureUrl());
            this.userProfile.refresh(this.activity);

            // Invalidates Picasso's cache for the local avatar file, the profile URL (now the new
            // one) and the default URL, so images reload instead of showing the old picture.
            buildCameraIntents();

            ProgressDialogConfiguration config = new ProgressDialogConfiguration(TAG).dismiss();

            safedkBusPost(TextMeUp.getAdBus(), config);

            // The Snackbar is shown only when the view has a context and a parent. A detached view
            // is skipped silently, while a null view or a null context is logged.
            if (this.pictureView != null) {
                if (this.pictureView.getContext() != null) {
                    if (this.pictureView.getParent() != null) {
                        Snackbar.make(this.pictureView, R.string.picture_uploaded, Snackbar.LENGTH_LONG).show();
                    }
                } else {
                    Log.e(TAG, "Cannot show snack bar -> view context is null");
                }
            } else {
                Log.e(TAG, "Cannot show snack bar -> view is null");
            }

            // Runs after setProfilePictureUrl and refresh, so the config it posts holds the new
            // URL.
            buildSourceChooserIntent();
        }
    }

    /**
     * Posts one FeatureConfig to both the ad bus and the notify bus, with the local picture path
     * as subtitle and the picture URL as title. It dereferences userProfile without a check, so it
     * is only called inside the non-null branch.
     */
    private void buildSourceChooserIntent() {
        FeatureConfig config = new FeatureConfig();
        config.setSubtitle(userProfile.getPictureFilePath(this.activity));
        config.setTitle(userProfile.getProfilePictureUrl());
        safedkBusPost(TextMeUp.getAdBus(), config);
        safedkBusPost(TextMeUp.getNotifyBus(), config);
    }

    /**
     * Only dismisses the dialog and offers a retry. The user object and the image caches are left
     * as they were.
     */
    public void onProfilePictureChangeError(AccountRequest request, final File file) {
        Log.d(TAG, "onProfilePictureChangeError");

        ProgressDialogConfiguration config = new ProgressDialogConfiguration(TAG).dismiss();

        safedkBusPost(TextMeUp.getAdBus(), config);

        // Notify and retry
        if (this.pictureView != null) {
            // Retry calls onPictureReady with the same file, which posts a new progress event and
            // sends a new upload. Without a view there is no Snackbar and so no retry.
            Snackbar.make(this.pictureView, R.string.error_unable_to_upload_picture, Snackbar.LENGTH_LONG).setAction(R.string.error_action_retry, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPictureReady(file);
                }
            }).show();
        }
    }

    @Override
    protected void removePicture() {
        Log.d(TAG, "onDeletePictureRequested");

        // The same progress-then-dismiss bracket as the upload, using the deleting message.
        ProgressDialogConfiguration config = new ProgressDialogConfiguration(TAG).setProgressMessageId(R.string.deleting_picture);

        safedkBusPost(TextMeUp.getAdBus(), config);

        // The user's picture is cleared only after the server confirms the deletion.
        CoreApi.deleteProfilePicture(new ContextRequest(this.activity, TextMeUp.getPhoneBus(), new ApiResponse<InboxAdResponse>() {
            @Override
            public void onSuccess(Object response) {
                onProfilePictureDeleted((DiscussionAdResponse) response);
            }

            @Override
            public void onError(ApiError error) {
                // On failure the dialog is dismissed, no Snackbar is shown and the user's picture
                // fields stay untouched.
                Log.e(TAG, "unable to delete profile picture on backEnd");
                safedkBusPost(TextMeUp.getAdBus(), new ProgressDialogConfiguration(TAG).dismiss());
            }
        }));
    }

    /**
     * Supplies the copy target used after an upload: the picture file that the user object
     * creates, or null when no user is set.
     */
    @Override
    protected File getPictureDirectory() {
        if (userProfile != null) {
            return userProfile.createPictureFile(this.activity);
        } else {
            return null;
        }
    }

    public void onProfilePictureDeleted(DiscussionAdResponse response) {
        Log.d(TAG, "onProfilePictureDeleted");

        if (this.userProfile != null) {

            ProgressDialogConfiguration config = new ProgressDialogConfiguration(TAG).dismiss();
            safedkBusPost(TextMeUp.getAdBus(), config);

            // Invalidates the caches while the old URL is still on the user. After
            // setProfilePictureUrl(null) below, that URL could no longer be invalidated.
            this.buildCameraIntents();

            // Clears the URL and the local file before refresh(), so the refreshed user has no
            // picture.
            this.userProfile.setProfilePictureUrl(null);
            this.userProfile.deletePictureFile(this.activity);
            this.userProfile.refresh(this.activity);

            // Anchored on the window's root view rather than pictureView. Any exception from
            // building or showing the Snackbar is sent to Crashlytics instead of being thrown.
            try {
                Snackbar.make(this.activity.getWindow().getDecorView().getRootView(), R.string.picture_deleted, Snackbar.LENGTH_LONG).show();
            } catch (Exception e) {
                safedkCrashlyticsLogException(e);
            }

            buildCameraOnlyIntent();
        }
    }

    /**
     * Posts a FeatureConfig with only enabled set to true to both buses, after the user's picture
     * has been cleared.
     */
    private void buildCameraOnlyIntent() {
        FeatureConfig config = new FeatureConfig();
        config.setEnabled(true);
        safedkBusPost(TextMeUp.getAdBus(), config);
        safedkBusPost(TextMeUp.getNotifyBus(), config);
    }

    private void buildCameraIntents() {
        // Needs both the activity and the user. The avatar file is found from the user id. Each
        // URL is invalidated only when it is non-null, because Uri.parse throws on null.
        if (this.activity != null && this.userProfile != null) {
            Log.d(TAG, "******** invalidate Cache *********\n");
            Log.d(TAG, "invalidate -> " + StorageHelper.getAccountAvatarFile(this.activity, userProfile.getId()).getPath());
            safedkPicassoInvalidateFile(safedkPicassoWith(this.activity), StorageHelper.getAccountAvatarFile(this.activity, userProfile.getId()));
            if (userProfile.getProfilePictureUrl() != null) {
                Log.d(TAG, "invalidate -> " + userProfile.getProfilePictureUrl());
                safedkPicassoInvalidateUri(safedkPicassoWith(activity), Uri.parse(userProfile.getProfilePictureUrl()));
            }
            if (AbstractUser.getDefaultPictureUrl() != null) {
                Log.d(TAG, "invalidate -> " + AbstractUser.getDefaultPictureUrl());
                safedkPicassoInvalidateUri(safedkPicassoWith(activity), Uri.parse(AbstractUser.getDefaultPictureUrl()));
            }
            Log.d(TAG, "******** Cache invalidated *********\n");
        }
    }

    // SafeDK-instrumented calls: each is skipped when its SDK is disabled and timed otherwise.

    public static void safedkCrashlyticsLogException(Throwable throwable) {
        Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
        if (!DexBridge.isSDKEnabled("com.crashlytics")) {
            return;
        }
        // startMeasure and stopMeasure bracket only the library call, so the log line and the flag
        // check are not timed.
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.crashlytics",
                "Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
        Crashlytics.logException(throwable);
        instance.stopMeasure("Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
    }

    public static void safedkPicassoInvalidateUri(Picasso picasso, Uri uri) {
        Logger.d("Picasso|SafeDK: Call> Lcom/squareup/picasso/Picasso;->invalidate(Landroid/net/Uri;)V");
        if (!DexBridge.isSDKEnabled("com.squareup.picasso")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.picasso", "Lcom/squareup/picasso/Picasso;->invalidate(Landroid/net/Uri;)V");
        picasso.invalidate(uri);
        instance.stopMeasure("Lcom/squareup/picasso/Picasso;->invalidate(Landroid/net/Uri;)V");
    }

    public static void safedkPicassoInvalidateFile(Picasso picasso, File file) {
        Logger.d("Picasso|SafeDK: Call> Lcom/squareup/picasso/Picasso;->invalidate(Ljava/io/File;)V");
        if (!DexBridge.isSDKEnabled("com.squareup.picasso")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.picasso", "Lcom/squareup/picasso/Picasso;->invalidate(Ljava/io/File;)V");
        picasso.invalidate(file);
        instance.stopMeasure("Lcom/squareup/picasso/Picasso;->invalidate(Ljava/io/File;)V");
    }

    /**
     * Returns null when the Picasso flag is off. The invalidate wrappers check the same flag
     * first, so they return before using that null.
     */
    public static Picasso safedkPicassoWith(Context context) {
        Logger.d("Picasso|SafeDK: Call> Lcom/squareup/picasso/Picasso;->with(Landroid/content/Context;)Lcom/squareup/picasso/Picasso;");
        if (!DexBridge.isSDKEnabled("com.squareup.picasso")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.picasso",
                "Lcom/squareup/picasso/Picasso;->with(Landroid/content/Context;)Lcom/squareup/picasso/Picasso;");
        Picasso picasso = Picasso.with(context);
        instance.stopMeasure("Lcom/squareup/picasso/Picasso;->with(Landroid/content/Context;)Lcom/squareup/picasso/Picasso;");
        return picasso;
    }

    /**
     * Returns null instead of a TypedFile when the retrofit2 flag is off.
     */
    public static TypedFile safedkNewTypedFile(String mimeType, File file) {
        Logger.d("Retrofit|SafeDK: Call> Lretrofit/mime/TypedFile;-><init>(Ljava/lang/String;Ljava/io/File;)V");
        if (!DexBridge.isSDKEnabled("retrofit2")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("retrofit2", "Lretrofit/mime/TypedFile;-><init>(Ljava/lang/String;Ljava/io/File;)V");
        TypedFile typedFile = new TypedFile(mimeType, file);
        instance.stopMeasure("Lretrofit/mime/TypedFile;-><init>(Ljava/lang/String;Ljava/io/File;)V");
        return typedFile;
    }

    /**
     * Checks the Otto flag on every post. While it is off, progress and FeatureConfig events are
     * dropped rather than queued.
     */
    public static void safedkBusPost(Bus bus, Object event) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        bus.post(event);
        instance.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }

}
