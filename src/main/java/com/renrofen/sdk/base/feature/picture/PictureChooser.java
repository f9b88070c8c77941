/*
 * Lets a user pick a picture for a fragment from a camera app, an image library or both, and turns
 * the result into a File for the subclass. changePicture shows an action menu. The chosen source
 * and fragment are stored, then checkPermissions requests any missing camera or storage permission
 * and re-runs from the grant callback until both are held. Once both are held, it builds and
 * launches a chooser intent. The host must pass activity results to handleActivityResult. A camera
 * result reads the shared cameraFile and cameraPath set while building camera intents, and a
 * library result is copied off the main thread before onPictureReady is called.
 */
package com.renrofen.sdk.base.feature.picture;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.base.activity.BaseActivity;
import com.renrofen.sdk.base.application.AbstractBaseApplication;
import com.renrofen.sdk.base.feature.permission.PermissionManager;
import com.renrofen.sdk.base.feature.storage.StorageHelper;
import com.renrofen.sdk.event.PictureSavedEvent;
import com.renrofen.sdk.util.device.DeviceHelper;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Subclasses decide what removing a picture means and what to do with the final File. The shared
 * fields below carry state from the menu, through the permission round-trips, to the activity
 * result.
 */
public abstract class PictureChooser {
    private static final String TAG = "a";
    /**
     * Request code for every chooser launch; handleActivityResult ignores results with any other
     * code.
     */
    private final static int RESULT_ACTION_PICK_PICTURE = 12345;
    protected Activity activity;
    private Fragment fragment;

    /**
     * Set from cameraFile while camera intents are built, and kept after copyPicture clears
     * cameraFile, so a later result can rebuild the file from this path.
     */
    public String cameraPath;

    /**
     * Replaced on every buildCameraIntents call and set to null by copyPicture; onPictureSelected
     * and onSelectPictureCanceled read it to find the captured image.
     */
    private File cameraFile;
    /**
     * Written by openImageChooser and read by checkPermissions only once both permissions are
     * granted, so it survives the asynchronous permission request.
     */
    private PictureSource sourceType;
    private String name;
    private String message;
    private String caption;

    /**
     * CAMERA and LIBRARY each produce a single-source chooser; BOTH merges the library with every
     * camera app.
     */
    enum PictureSource {
        CAMERA, LIBRARY, BOTH
    }


    /**
     * Text fields start empty; the target fragment is only known once openImageChooser runs.
     */
    public PictureChooser(Activity activity) {
        this.activity = activity;
        this.name = "";
        this.message = "";
        this.caption = "";
    }

    /**
     * Called directly from the action menu's remove item, with no permission check.
     */
    protected abstract void removePicture();

    /**
     * Receives the captured or copied image from the camera branch, the library branch (on the
     * main thread), or the cancel-recovery paths.
     */
    protected abstract void onPictureReady(File pic);

    protected abstract File getPictureDirectory();

    public void setName(String data) {
        name = data;
    }

    /**
     * The positive button sends the user to this app's system settings, where a permission can be
     * granted after it can no longer be requested in-app.
     */
    private void showSettingsDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(TextMeUp.getAppContext().getResources().getString(R.string.go_to_settings))
                .setMessage(message)
                .setCancelable(true)
                .setNegativeButton(TextMeUp.getAppContext().getResources().getString(com.tapjoy.android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(TextMeUp.getAppContext().getResources().getString(com.tapjoy.android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionManager.openAppSettings(activity);
                    }
                });
        builder.show();
    }

    public void setCaption(String data) {
        caption = data;
    }

    public void setMessage2(String data) {
        message = data;
    }

    /**
     * Public entry point; it only logs and opens the action menu for the given fragment.
     */
    public void changePicture(final Fragment fragment) {
        Log.d(TAG, "changePicture for Fragment -> " + fragment.getClass().getSimpleName());
        showChooser(fragment);
    }

    /**
     * The menu item index maps straight to an action, so the order of entries in the two array
     * resources must match the switch cases below.
     */
    private void showChooser(final Fragment fragment) {
        Log.d(TAG, "openActionChooser on -> " + fragment.getClass().getSimpleName());

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setNegativeButton(com.tapjoy.android.R.string.cancel, new DialogInterface.OnClickListener() {
                    // Empty handler; the button press still closes the dialog, so cancelling takes
                    // no further action.
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        // When isAmazonDevice is true, camera and library are separate items and remove is third;
        // otherwise one combined choose item is offered and remove is second.
        if (DeviceHelper.isAmazonDevice()) {
            builder.setItems(R.array.kindleProfilePictureActions, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        // Take a Picture
                        case 0:
                            openImageChooser(fragment, PictureSource.CAMERA);
                            break;

                        // Choose from Library
                        case 1:
                            openImageChooser(fragment, PictureSource.LIBRARY);
                            break;

                        // Remove Picture
                        case 2:
                            removePicture();
                            break;
                    }
                }
            }).create().show();
        } else {
            builder.setItems(R.array.profilePictureActions, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    switch (which) {
                        // CHOOSE A PICTURE
                        case 0:
                            openImageChooser(fragment, PictureSource.BOTH);
                            break;

                        // REMOVE PICTURE
                        case 1:
                            removePicture();
                            break;
                    }
                }
            }).create().show();
        }
    }

    /**
     * Passed to every permission request in checkPermissions. A grant re-enters checkPermissions,
     * so a second missing permission is requested next, or the chooser opens when nothing is
     * missing.
     */
    PermissionManager.PermissionCallback permissionCallback = new PermissionManager.PermissionCallback() {
        @Override
        public String explainPermissions(List<String> perms) {
            Log.d(TAG, "onExplanationRequested");
            // The explanation text follows which permissions are being requested; a list with
            // neither permission yields an empty string.
            if (perms.contains(Manifest.permission.CAMERA) && perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                return activity.getString(R.string.permission_explanation_camera) + " " + activity.getString(R.string.permission_explanation_access_external_storage);
            } else if (perms.contains(Manifest.permission.CAMERA)) {
                return activity.getString(R.string.permission_explanation_camera);
            } else if (perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                return activity.getString(R.string.permission_explanation_access_external_storage);
            }
            return "";
        }

        @Override
        public void onPermissionsGranted(List<String> perms) {
            Log.d(TAG, "onPermissionsGranted");
            checkPermissions();
        }

        @Override
        public void onPermissionsDenied(List<String> perms) {
            Log.d(TAG, "onPermissionsDenied -> " + perms);
            // The settings dialog is shown only where a rationale may no longer be shown. If a
            // rationale is still allowed, nothing is shown here, and the user can retry from the
            // menu.
            if (!PermissionManager.getInstance().shouldShowRationale(activity, Manifest.permission.CAMERA) && !PermissionManager.getInstance().shouldShowRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showSettingsDialog(activity.getString(R.string.permission_explanation_camera) + " " + activity.getString(R.string.permission_explanation_access_external_storage));
            } else if (!PermissionManager.isPermissionGranted(activity, Manifest.permission.CAMERA) && !PermissionManager.getInstance().shouldShowRationale(activity, Manifest.permission.CAMERA)) {
                showSettingsDialog(activity.getString(R.string.permission_explanation_camera));

            } else if (!PermissionManager.isPermissionGranted(activity, Manifest.permission.READ_EXTERNAL_STORAGE) && !PermissionManager.getInstance().shouldShowRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showSettingsDialog(activity.getString(R.string.permission_explanation_access_external_storage));

            }
        }
    };

    /**
     * Both values are stored in fields because checkPermissions may run again later from
     * permissionCallback, which has no other access to them.
     */
    private void openImageChooser(Fragment fragment, PictureSource sourceType) {
        Log.d(TAG, "openImageChooser on Fragment -> " + fragment.getClass().getSimpleName());
        this.fragment = fragment;
        this.sourceType = sourceType;
        checkPermissions();
    }

    /**
     * Requests only what is missing, always with request code 0. For example, with CAMERA granted
     * and storage missing, only READ_EXTERNAL_STORAGE is requested. The chooser is built only when
     * both are granted.
     */
    private void checkPermissions() {
        if (!PermissionManager.isPermissionGranted(activity, Manifest.permission.CAMERA) && !PermissionManager.isPermissionGranted(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionManager.getInstance().requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 0, permissionCallback);
        } else if (!PermissionManager.isPermissionGranted(activity, Manifest.permission.CAMERA)) {
            PermissionManager.getInstance().requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 0, permissionCallback);
        } else if (!PermissionManager.isPermissionGranted(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionManager.getInstance().requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0, permissionCallback);
        } else {
            // Any other value falls back to the combined camera-and-library chooser, the same as
            // BOTH.
            switch (this.sourceType) {
                case CAMERA:
                    startPictureChooser(fragment, buildCameraOnlyIntent());
                    break;
                case LIBRARY:
                    startPictureChooser(fragment, buildLibraryOnlyIntent());
                    break;
                case BOTH:
                    startPictureChooser(fragment, buildSourceChooserIntent());
                    break;
                default:
                    startPictureChooser(fragment, buildSourceChooserIntent());
                    break;
            }
        }
    }

    /**
     * The library intent is the chooser's target, and the camera intents become
     * EXTRA_INITIAL_INTENTS, so one dialog lists both. Building them also creates a fresh
     * cameraFile.
     */
    private Intent buildSourceChooserIntent() {
        Log.d(TAG, "getCamerasAndGallerySourceChooserIntent");
        Intent gallery = buildLibraryIntent();
        Intent chooserIntent = safedkCreateChooser(gallery, activity.getString(R.string.select_picture_source));

        // Add the camera options and Pass them as Extra Initial Intents.
        List<Intent> cameraIntents = buildCameraIntents();
        safedkPutParcelableArrayExtra(chooserIntent, Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
        return chooserIntent;
    }

    /**
     * The first camera intent becomes the chooser target and the rest become extras. For example,
     * three camera apps give one target plus two initial intents. Returns null when no camera
     * intent exists, and startPictureChooser then only logs.
     */
    private Intent buildCameraOnlyIntent() {
        Log.d(TAG, "getCameraAppsOnlyChooserIntent");
        // Add the camera options.
        Intent chooserIntent = null;
        List<Intent> cameraIntents = buildCameraIntents();
        if (cameraIntents.size() >= 1) {
            chooserIntent = safedkCreateChooser(cameraIntents.get(0), activity.getString(R.string.select_picture_source));
            if (cameraIntents.size() > 1) {
                cameraIntents.remove(0);
                safedkPutParcelableArrayExtra(chooserIntent, Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
            }
        }
        return chooserIntent;
    }

    /**
     * Builds one explicit ACTION_IMAGE_CAPTURE intent per camera activity, all writing to the same
     * cameraFile. The list is empty when no activity resolves or the file can't be created.
     */
    private List<Intent> buildCameraIntents() {
        Log.d(TAG, "getCamerasIntents");
        // Determine Uri of camera image to save.
        final PackageManager packageManager = activity.getPackageManager();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        final List<Intent> intents = new ArrayList<>();

        // A new file per call means a result is matched to the most recently built set of camera
        // intents.
        cameraFile = StorageHelper.createCameraImageFile();
        if (cameraFile != null) {
            for (ResolveInfo res : listCam) {
                final String packageName = res.activityInfo.packageName;
                final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                safedkSetComponent(intent, new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                safedkSetPackage(intent, packageName);
                // cameraFile doesn't change inside the loop, so each iteration writes the same
                // path.
                cameraPath = Uri.fromFile(cameraFile).getPath();
                if (cameraPath != null) {
                    // The content URI comes from the FileProvider whose authority is the app
                    // package name plus ".provider". That authority must match the provider
                    // declared for this app, or getUriForFile fails.
                    safedkPutParcelableExtra(intent, MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                            activity, activity.getApplicationContext().getPackageName() + ".provider", cameraFile));
                    safedkAddFlags(intent, Intent.FLAG_ACTIVITY_NO_HISTORY);
                    // Lets the camera app write the image into the provider URI given as
                    // EXTRA_OUTPUT.
                    safedkAddFlags(intent, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intents.add(intent);
                } else {
                    Log.e(TAG, "Unable to get the uri of the file " + cameraFile.getAbsolutePath());
                }
            }
        }
        return intents;
    }

    private Intent buildLibraryOnlyIntent() {
        Log.d(TAG, "getLibraryOnlyChooserIntent");
        final Intent gallery = buildLibraryIntent();
        return safedkCreateChooser(gallery, activity.getString(R.string.select_picture_source));
    }

    private Intent buildLibraryIntent() {
        Log.d(TAG, "getLibraryIntent");
        Intent gallery = new Intent(Intent.ACTION_PICK);
        safedkSetType(gallery, "image/*");
        safedkSetAction(gallery, Intent.ACTION_GET_CONTENT);
        return gallery;
    }

    /**
     * Launching through the fragment routes the result to that fragment's onActivityResult, which
     * must forward it to handleActivityResult. The intent is launched only when some activity can
     * handle it.
     */
    private void startPictureChooser(Fragment fragment, Intent chooserIntent) {
        Log.d(TAG, "startPictureChooserIntent");
        if (chooserIntent != null && safedkResolveActivity(chooserIntent, Objects.requireNonNull(fragment.getActivity()).getPackageManager()) != null) {
            if (fragment != null) {
                fragment.startActivityForResult(chooserIntent, RESULT_ACTION_PICK_PICTURE);
            }
        } else {
            Log.e(TAG, "Chooser intent is null wtf!!!");
        }
    }

    /**
     * Only RESULT_OK and RESULT_CANCELED for this request code are handled; other result codes are
     * dropped.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

        BaseActivity.logActivityResult(TAG, requestCode, resultCode, data);

        if (requestCode == RESULT_ACTION_PICK_PICTURE) {
            if (resultCode == Activity.RESULT_OK) {
                onPictureSelected(data);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                onSelectPictureCanceled();
            }
        }
    }

    /**
     * A result with no Intent, no data URI, or the capture action is treated as a camera shot.
     * Camera apps writing to EXTRA_OUTPUT commonly return no data URI.
     */
    private void onPictureSelected(Intent data) {
        Log.d(TAG, "onPictureSelected");

        AbstractBaseApplication.getInstance().onPictureSelected();

        // For example, a library pick returns data with a content URI and another action, so
        // camera is false; a camera result returning null data makes camera true without reading
        // the action.
        boolean camera = data == null || safedkGetData(data) == null || (safedkGetAction(data) != null && safedkGetAction(data).equals(MediaStore.ACTION_IMAGE_CAPTURE));
        File pic;

        Log.d(TAG, "******** Start Saving Operation ********");
        if (camera) {
            // After copyPicture has set cameraFile to null, the file is rebuilt from the
            // remembered cameraPath.
            if (cameraFile == null && cameraPath != null && !cameraPath.isEmpty()) {
                cameraFile = new File(cameraPath);
            }
            if (cameraFile != null) {
                pic = cameraFile;
                Log.d(TAG, "File selected -> " + pic.getPath());
                onPictureReady(pic);
            } else {
                Log.e(TAG, "Selected File is null");
            }
        } else {
            // The URI is copied to a file on the IO scheduler and delivered on the main thread. If
            // the copy throws, only logError runs and onPictureReady is not called.
            Observable.fromCallable(() -> resolveFilePath(data))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onPathSelected, PictureChooser::logError);
        }
    }

    /**
     * Runs on the IO thread; the returned path is what onPathSelected wraps in a File.
     */
    private String resolveFilePath(Intent data) {
        return StorageHelper.saveProfilePicFromUri(activity, safedkGetData(data));
    }

    /**
     * Runs on the main thread, so the subclass can touch views inside onPictureReady.
     */
    private void onPathSelected(String imagePath) {
        File pic = new File(imagePath);
        Log.d(TAG, "File selected -> " + pic.getPath());
        onPictureReady(pic);
    }

    /**
     * Only logs the message; the user gets no feedback after a failed library copy.
     */
    private static void logError(Throwable throwable) {
        Log.e(TAG, "$error message$ " + throwable.getMessage());
    }

    /**
     * A cancel result can still follow a completed capture, so the camera file is checked before
     * treating the pick as abandoned.
     */
    private void onSelectPictureCanceled() {
        Log.d(TAG, "onSelectPictureProbablyCanceled");

        // cameraPath stays set from the last buildCameraIntents call that produced an intent. A
        // cancel hands that path to onPictureReady only when the camera file holds data.
        if (cameraPath != null && cameraFile != null && cameraFile.length() > 0) {
            useCapturedPath();
        } else if (cameraFile != null) {
            // To handle the case on canceled picture on some Samsung devices
            if (cameraFile.exists()) {
                // Only the matching manufacturer gets the second size check; on other devices an
                // existing file is treated as a real cancel.
                if (DeviceHelper.getManufacturer().equals("samsung")) {
                    Log.d(TAG, "It's a Samsung device :P");
                    handleSamsungCamera();
                } else {
                    Log.i(TAG, "Select picture canceled");
                }
            } else {
                Log.e(TAG, "File doesn't exist wtf!!!");
            }
        } else {
            Log.e(TAG, "Camera File is null");
        }
    }

    /**
     * Builds the File from cameraPath rather than reusing cameraFile; both come from the same
     * buildCameraIntents call.
     */
    private void useCapturedPath() {
        File pic = new File(cameraPath);
        onPictureReady(pic);
    }

    /**
     * A zero-length file means nothing was captured, so onPictureReady is skipped.
     */
    private void handleSamsungCamera() {
        // To handle the case on canceled picture on some Samsung devices
        if (cameraFile.length() > 0) {
            Log.d(TAG, "Photo file exist and is not empty (a picture has been taken)-> " + cameraFile.length() + " bytes");
            Log.d(TAG, "******** Start Saving Operation ********");
            onPictureReady(cameraFile);
        }
    }

    /**
     * Clearing cameraFile makes the next camera result rebuild the file from cameraPath. The saved
     * event is posted only when isTabletLandscape is true.
     */
    public void copyPicture(File fromFile, File toFile) {
        Log.d(TAG, "try copyFileOnAppDirectory");
        StorageHelper.copyFileIfExists(fromFile, toFile);
        cameraFile = null;
        if (DeviceHelper.isTabletLandscape()) {
            safedkSendEvent(TextMeUp.getEventBus(), new PictureSavedEvent());
        }
        Log.i(TAG, "******** End Saving operation **********");
    }

    /**
     * Each safedk wrapper logs a fixed call descriptor and then forwards to the matching Intent
     * method. A null intent returns DexBridge.generateEmptyObject instead of throwing.
     */
    public static Intent safedkAddFlags(Intent intent, int flags) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->addFlags(I)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.addFlags(flags);
    }

    /**
     * Used for all three chooser builders; a null target returns the generated object instead of a
     * chooser.
     */
    public static Intent safedkCreateChooser(Intent target, CharSequence title) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->createChooser(Landroid/content/Intent;Ljava/lang/CharSequence;)Landroid/content/Intent;");
        if (target == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return Intent.createChooser(target, title);
    }

    /**
     * onPictureSelected compares this result with ACTION_IMAGE_CAPTURE only after checking it is
     * not null.
     */
    public static String safedkGetAction(Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getAction()Ljava/lang/String;");
        if (intent == null) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        return intent.getAction();
    }

    /**
     * In onPictureSelected, the data == null check runs first, so the null-intent branch is not
     * reached from there.
     */
    public static Uri safedkGetData(Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getData()Landroid/net/Uri;");
        if (intent == null) {
            return (Uri) DexBridge.generateEmptyObject("Landroid/net/Uri;");
        }
        return intent.getData();
    }

    public static Intent safedkPutParcelableExtra(Intent intent, String name, Parcelable value) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->putExtra(Ljava/lang/String;Landroid/os/Parcelable;)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.putExtra(name, value);
    }

    /**
     * Carries the camera intents as EXTRA_INITIAL_INTENTS on the chooser.
     */
    public static Intent safedkPutParcelableArrayExtra(Intent intent, String name, Parcelable[] value) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->putExtra(Ljava/lang/String;[Landroid/os/Parcelable;)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.putExtra(name, value);
    }

    /**
     * startPictureChooser uses a null result here to skip the launch and log instead.
     */
    public static ComponentName safedkResolveActivity(Intent intent, PackageManager packageManager) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->resolveActivity(Landroid/content/pm/PackageManager;)Landroid/content/ComponentName;");
        if (intent == null) {
            return (ComponentName) DexBridge.generateEmptyObject("Landroid/content/ComponentName;");
        }
        return intent.resolveActivity(packageManager);
    }

    public static Intent safedkSetAction(Intent intent, String action) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->setAction(Ljava/lang/String;)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.setAction(action);
    }

    public static Intent safedkSetComponent(Intent intent, ComponentName component) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->setComponent(Landroid/content/ComponentName;)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.setComponent(component);
    }

    /**
     * Paired with safedkSetComponent in buildCameraIntents, so each capture intent targets one
     * camera activity.
     */
    public static Intent safedkSetPackage(Intent intent, String packageName) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->setPackage(Ljava/lang/String;)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.setPackage(packageName);
    }

    public static Intent safedkSetType(Intent intent, String type) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->setType(Ljava/lang/String;)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.setType(type);
    }

    // Sends the event through the Otto bus only when SafeDK keeps that SDK enabled
    public static void safedkSendEvent(com.squareup.otto.Bus bus, Object event) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        // Times the bus post so the measurement covers only the delivery of the event.
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        bus.post(event);
        instance.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }
}
