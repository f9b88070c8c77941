/*
 * Provides a camera page that ChatPagerAdapter counts as one page: it shows a live camera preview,
 * runs the camera permission flow, and turns a shutter press into a saved JPEG attachment
 * announced on the app's Otto bus. onViewCreated wires the shutter, switch-camera and
 * settings-link listeners and defers a camera permission request. The PermissionCallback and
 * updatePermissionState then swap between the camera group and a permission-denied panel. Capture
 * flows from takePicture through the camera callback to saveAttachment, which writes the file and
 * posts an ImageLoadResult. All view access goes through getCachedView, a per-id cache that
 * onDestroyView clears, and onPanelSlide repositions the preview as an enclosing sliding panel
 * moves.
 */
package com.renrofen.textme3.fragment.attachment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.constraint.Group;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrerio.CameraKitView;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.base.application.AbstractBaseApplication;
import com.renrofen.sdk.base.feature.permission.PermissionManager;
import com.renrofen.sdk.base.fragment.BaseFragment2;
import com.renrofen.sdk.util.device.DeviceHelper;
import com.renrofen.sdk.util.support.color.DensityUtil;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.adapter.ChatPagerAdapter;
import com.renrofen.textme3.database.gen.Attachment;
import com.renrofen.textme3.binding.CameraBinding;
import com.renrofen.textme3.model.ImageLoadResult;
import com.renrofen.textme3.util.PermissionCodes;
import com.renrofen.textme3.widget.SlidingUpPanelLayout;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CameraFragment extends BaseFragment2 implements ChatPagerAdapter.PageCountProvider {

    /**
     * Shared by every permission request in this fragment, whether for CAMERA from
     * requestCameraPermission and the settings link or for storage from the shutter, so each grant
     * or denial refreshes the same permission UI.
     */
    private final PermissionManager.PermissionCallback permissionCallback2 = new PermissionManager.PermissionCallback() {

        @NotNull
        @Override
        public String explainPermissions(final @NotNull List<String> permissions) {
            Intrinsics.checkParameterIsNotNull(permissions, "permissions");
            // When both permissions are in the list, the camera explanation wins because it is
            // checked first; a list with neither yields an empty string.
            String pattern = permissions.contains(Manifest.permission.CAMERA) ? getString(R.string.permission_explanation_camera) :
                    permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) ?
                            getString(R.string.permission_explanation_access_external_storage) : "";
            return pattern;
        }

        @Override
        public void onPermissionsGranted(final @NotNull List<String> permissions) {
            Intrinsics.checkParameterIsNotNull(permissions, "permissions");
            // The UI is refreshed before the camera starts, so the permission panel is hidden and
            // the camera group set up first; a storage-only grant refreshes the UI without
            // starting the camera.
            CameraFragment.this.updatePermissionState();
            if (permissions.contains(Manifest.permission.CAMERA)) {
                CameraFragment.startCameraSafely(CameraFragment.this);
            }
        }

        @Override
        public void onPermissionsDenied(final @NotNull List<String> permissions) {
            Intrinsics.checkParameterIsNotNull(permissions, "permissions");
            // Denial only refreshes the panels; updatePermissionState then shows the denied view
            // with either the re-request text or the settings link text.
            CameraFragment.this.updatePermissionState();
        }
    };
    /**
     * Assigned in onCreateView; its root becomes the fragment's view, which is what getCachedView
     * searches.
     */
    private CameraBinding binding;

    @NotNull
    public final PermissionManager.PermissionCallback getPermissionCallback() {
        return permissionCallback2;
    }

    @Nullable
    @Override
    public View onCreateView(final @NotNull LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // Inflates with the fragment's own getLayoutInflater rather than the inflater argument.
        this.binding = CameraBinding.inflate(getLayoutInflater());
        return this.binding.getRoot();
    }

    @Override
    public void onViewCreated(final @NotNull View view, @Nullable final Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);

        // Handle settings
        if ((TextView) getCachedView(R.id.permission_settings) != null) {
            ((TextView) getCachedView(R.id.permission_settings)).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(final View v, final MotionEvent event) {
                    // The three outcomes mirror the link text chosen in showPermissionDenied.
                    // Already granted resumes the camera; a rationale case asks again for CAMERA
                    // with request code 102; otherwise the user is sent to this app's page in
                    // system settings. Every branch returns false, so the touch is not consumed.
                    if (CameraFragment.isCameraPermitted(CameraFragment.this)) {
                        CameraFragment.this.resumeCamera();
                        return false;
                    } else if (PermissionManager.getInstance().shouldShowRationale((Activity) getActivity(), Manifest.permission.CAMERA)) {
                        PermissionManager.getInstance().requestPermissions((Activity) getActivity(), new String[]{Manifest.permission.CAMERA}, 102, getPermissionCallback());
                        return false;
                    } else {
                        final FragmentActivity activity = CameraFragment.this.getActivity();
                        if (activity == null) {
                            Intrinsics.throwNpe();
                        }
                        Intrinsics.checkExpressionValueIsNotNull(activity, "activity!!");
                        // A package: URI built from this app's package name makes the
                        // details-settings intent open this app's own entry.
                        final Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                        // The three flags start settings as a new task that keeps no history entry
                        // and stays out of recents.
                        addFlagsTracked(intent, Intent.FLAG_ACTIVITY_NEW_TASK);
                        addFlagsTracked(intent, Intent.FLAG_ACTIVITY_NO_HISTORY);
                        addFlagsTracked(intent, Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        final FragmentActivity currentActivity = CameraFragment.this.getActivity();
                        if (currentActivity == null) {
                            Intrinsics.throwNpe();
                        }
                        startActivityTracked(currentActivity, intent);
                        return false;
                    }
                }
            });
        }

        // Take picture
        ((ImageButton) getCachedView(R.id.camera_shutter)).setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public final void onClick(View v) {
                // A pending storage rationale takes priority: the request is made and this press
                // captures nothing, so the user must tap again after answering. Otherwise capture
                // starts with no further storage check here.
                if (PermissionManager.getInstance().shouldShowRationale((Activity) getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    PermissionManager.getInstance().requestPermissions((Activity) getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102, getPermissionCallback());
                    return;
                }
                CameraFragment.this.takePicture();
            }
        });

        // The switch button is shown only when a front camera exists; otherwise it is removed from
        // layout with GONE.
        if (DeviceHelper.hasFrontCamera(getContext())) {
            ((ImageButton) getCachedView(R.id.switch_camera)).setVisibility(View.VISIBLE);
            ((ImageButton) getCachedView(R.id.switch_camera)).setOnClickListener(new View.OnClickListener() {
                /**
                 * Called when a view has been clicked.
                 *
                 * @param v The view that was clicked.
                 */
                @Override
                public final void onClick(View v) {
                    CameraFragment.this.switchCamera();
                }
            });
        } else {
            ((ImageButton) getCachedView(R.id.switch_camera)).setVisibility(View.GONE);
        }

        // Ask for the permission to have a correct chain of events
        ((RelativeLayout) getCachedView(R.id.permission_container)).post(new Runnable() {
            @Override
            public final void run() {
                // Posting to the container's message queue runs the request after onViewCreated
                // has returned on the main thread, not during view setup.
                CameraFragment.requestCameraPermissionFor(CameraFragment.this);
            }
        });
    }

    private void requestCameraPermission() {
        // When already granted, the manager gets no request and its callback would never fire, so
        // updatePermissionState is called directly to reach the same UI.
        if (!PermissionManager.isPermissionGranted((Context) getActivity(), Manifest.permission.CAMERA)) {
            PermissionManager.getInstance().requestPermissions((Activity) getActivity(), new String[]{Manifest.permission.CAMERA}, 102, permissionCallback2);
        } else {
            updatePermissionState();
        }
    }

    /**
     * Update camera visibility depending on the permissions or camera availability.
     */
    private void updateCameraVisibility() {

        // Both a found camera view and a camera on the device are needed; otherwise the whole
        // camera group is hidden. The front camera is preferred when present, set by passing the
        // CameraFacing constant's ordinal.
        if ((CameraKitView) getCachedView(R.id.camera) != null && DeviceHelper.hasCamera(getContext())) {
            if (DeviceHelper.hasFrontCamera(getContext())) {
                ((CameraKitView) getCachedView(R.id.camera)).setFacing(com.renrerio.type.CameraFacing.FRONT.ordinal());
            } else {
                ((CameraKitView) getCachedView(R.id.camera)).setFacing(com.renrerio.type.CameraFacing.BACK.ordinal());
            }
            Group cameraGroup = (Group) getCachedView(R.id.camera_group);
            if (cameraGroup != null) cameraGroup.setVisibility(View.VISIBLE);
        } else {
            Group cameraGroup = (Group) getCachedView(R.id.camera_group);
            if (cameraGroup != null) cameraGroup.setVisibility(View.GONE);
        }
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this.getContext(), Manifest.permission.CAMERA) == PermissionCodes.Result.GRANTED;
    }

    private void showPermissionDenied() {

        // Hides the preview group before revealing the no-permission panel and its container, so
        // the preview and the denied panel are not shown at once.
        Group cameraGroup = (Group) getCachedView(R.id.camera_group);
        if (cameraGroup != null) cameraGroup.setVisibility(View.GONE);

        if ((TextView) getCachedView(R.id.permission_settings) != null) {
            // The link text matches the action the settings link's touch listener takes: a
            // re-request prompt when a rationale applies, otherwise the settings link. The
            // empty-href anchor only gives the text link styling through Html.fromHtml.
            if (PermissionManager.getInstance().shouldShowRationale((Activity) getActivity(), Manifest.permission.CAMERA)) {
                ((TextView) getCachedView(R.id.permission_settings)).setText(Html.fromHtml("<a href=\"\">" + getString(R.string.enable_permission) + "</a>"));
            } else {
                ((TextView) getCachedView(R.id.permission_settings)).setText(Html.fromHtml("<a href=\"\">" + getString(R.string.link_settings) + "</a>"));
            }
        }

        if ((LinearLayout) getCachedView(R.id.no_permission) != null) ((LinearLayout) getCachedView(R.id.no_permission)).setVisibility(View.VISIBLE);
        if ((RelativeLayout) getCachedView(R.id.permission_container) != null) ((RelativeLayout) getCachedView(R.id.permission_container)).setVisibility(View.VISIBLE);

    }

    @Override
    public void onStart() {
        // onStart reaches the camera view's a() through startCamera, onResume reaches c() through
        // resumeCamera, onPause calls d() and onStop calls b(); pause and stop make their call
        // before super, start and resume after it.
        super.onStart();
        if (this == null) {
            return;
        }
        startCamera();
    }

    private void startCamera() {
        // Devices without a camera skip the call; on them updateCameraVisibility keeps the camera
        // group hidden.
        if (DeviceHelper.hasCamera(this.getContext())) {
            ((CameraKitView) getCachedView(R.id.camera)).a();
        }
    }

    /**
     * Resume the camera
     */
    @Override
    public void onResume() {
        super.onResume();
        // Only devices with a camera resume the preview, because resumeCamera itself does not
        // check for hardware.
        if (DeviceHelper.hasCamera(this.getContext())) {
            if (this == null) {
                return;
            }
            resumeCamera();
        }
    }

    public final void resumeCamera() {

        // Without permission the denied panel is refreshed, yet c() is still called on the camera
        // view afterward; the resume is not skipped.
        if (!hasCameraPermission()) {
            if (this == null) {
                return;
            }
            updatePermissionState();
        }
        ((CameraKitView) getCachedView(R.id.camera)).c();
    }

    @Override
    public void onPause() {
        ((CameraKitView) getCachedView(R.id.camera)).d();
        // The camera view is called before super.onPause, while the fragment is still resumed.
        super.onPause();
    }

    @Override
    public void onStop() {
        ((CameraKitView) getCachedView(R.id.camera)).b();
        super.onStop();
    }

    /**
     * Verify the current permissions and enable or disable features.
     */
    public final void updatePermissionState() {

        // Granted: hide the permission container, then set facing and show the camera group
        // through updateCameraVisibility. Not granted: set the camera explanation and show the
        // denied panel; the explanation here is always the camera text, even after a storage
        // request.
        if (PermissionManager.isPermissionGranted((Context) this.getActivity(), Manifest.permission.CAMERA)) {
            if ((RelativeLayout) getCachedView(R.id.permission_container) != null) {
                ((RelativeLayout) getCachedView(R.id.permission_container)).setVisibility(View.GONE);
                if (this == null) {
                    return;
                }
            }
            updateCameraVisibility();
        } else {
            TextView permissionExplanation = (TextView) getCachedView(R.id.permission_explanation);
            if (permissionExplanation != null) {
                permissionExplanation.setText(getString(R.string.permission_explanation_camera));
                if (this == null) {
                    return;
                }
            }
            showPermissionDenied();
        }
    }


    /**
     * The shutter is hidden while a capture is pending, so it cannot be pressed again until the
     * camera callback restores it; the flash overlay and progress bar stay visible until then.
     */
    public final void takePicture() {

        // Show the flash effect
        ((ImageButton) getCachedView(R.id.camera_shutter)).setVisibility(View.GONE);
        ((FrameLayout) getCachedView(R.id.flashEffect)).setVisibility(View.VISIBLE);
        ((ProgressBar) getCachedView(R.id.attachment_in_progress)).setVisibility(View.VISIBLE);

        ((CameraKitView) getCachedView(R.id.camera)).a(new CameraKitView.e() {
            @Override
            public void a(@NotNull CameraKitView cameraView, @NotNull final byte[] bytes) {
                // The callback restores the shutter, flash and progress views before saving, so a
                // failed save still leaves the shutter usable.
                Intrinsics.checkParameterIsNotNull(cameraView, "p0");
                Intrinsics.checkParameterIsNotNull(bytes, "bytes");

                // Remove the flash effect
                ((FrameLayout) CameraFragment.this.getCachedView(R.id.flashEffect)).setVisibility(View.GONE);

                ((ProgressBar) CameraFragment.this.getCachedView(R.id.attachment_in_progress)).setVisibility(View.GONE);
                ((ImageButton) CameraFragment.this.getCachedView(R.id.camera_shutter)).setVisibility(View.VISIBLE);

                // Hands the bytes off through the null-checking static helper, so saving runs
                // inside this callback.
                CameraFragment.onPhotoCaptured(CameraFragment.this, bytes);
            }
        });


    }

    /**
     * Writes the captured bytes to the app's attachment directory and announces the file. A null
     * array is logged and ignored; an IOException is logged and ends the method before any event
     * is posted, so the bus hears only about files that were written.
     */
    private void saveAttachment(final byte[] jpeg) {

        if (jpeg == null) {
            logToTimber("jpeg is null", new Object[0]);
            return;
        }

        Attachment attachment = new Attachment();
        attachment.setType("image");
        attachment.setFileName(Attachment.generateFileName());
        AbstractBaseApplication application = TextMeUp.getShared();
        Intrinsics.checkExpressionValueIsNotNull(application, "TextMeUp.getShared()");
        // The directory string and the generated file name are concatenated with no separator
        // added between them.
        attachment.setLocalPath(Attachment.getLocalDirectory(application.getApplicationContext()) + attachment.getFileName());

        try {
            AbstractBaseApplication application1 = TextMeUp.getShared();
            Intrinsics.checkExpressionValueIsNotNull(application1, "TextMeUp.getShared()");
            // The write path is read back through getLocalPath(Context), the same call used below
            // for the event's path.
            String attachmentPath = attachment.getLocalPath(application1.getApplicationContext());
            OutputStream fOut = new FileOutputStream(attachmentPath);
            BufferedOutputStream bos = new BufferedOutputStream(fOut);
            bos.write(jpeg);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            logToTimber(e.getMessage(), new Object[0]);
            e.printStackTrace();
            return;
        }


        // Built only after a successful write, carrying the path of the file just written.
        final ImageLoadResult result = new ImageLoadResult(true);
        result.setPath(attachment.getLocalPath(getContext()));

        // Goes through postToBus, which drops the event when the Otto SDK check reports it
        // disabled.
        postToBus(TextMeUp.getBus(), result);
    }

    public final void switchCamera() {
        // Facing flips on the UI thread; when the fragment has no activity, the press does
        // nothing.
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            activity.runOnUiThread((Runnable) (new Runnable() {
                @Override
                public final void run() {
                    CameraKitView camera = (CameraKitView) CameraFragment.this.getCachedView(R.id.camera);
                    ImageButton switchCamera = (ImageButton) CameraFragment.this.getCachedView(R.id.switch_camera);
                    // Facing 1 becomes 0 with the rear icon shown; any other value becomes 1 with
                    // the front icon, so repeated presses alternate.
                    if (camera.getFacing() == 1) {
                        camera.setFacing(0);
                        switchCamera.setImageResource(R.drawable.ic_camera_rear_white_24dp);
                    } else {
                        camera.setFacing(1);
                        switchCamera.setImageResource(R.drawable.ic_camera_front_white_24dp);
                    }
                }
            }));
        }
    }

    // When the panel is sliding, the camera view is moved along with it
    public final void onPanelSlide(float slideOffset, @NotNull SlidingUpPanelLayout.c panelState) {
        Intrinsics.checkParameterIsNotNull(panelState, "panelState");

        // Landscape layouts and fragments not currently visible ignore panel movement, so only the
        // shown page repositions its preview.
        if (DeviceHelper.isLandscape2()) {
            return;
        }

        // Only the visible fragment should react on panel state
        if (!isVisible()) {
            return;
        }

        // The anchored state is treated as offset 0.5, the neutral point; every other state uses
        // the raw slideOffset.
        double offset = panelState == SlidingUpPanelLayout.c.ANCHORED ? 0.5F : slideOffset;

        int maxMarginEnd = 156;
        // bias maps offset 0..1 onto -1..1. Example: offset 1.0 gives bias 1, margin 156 dp and
        // vertical bias 0.969; anchored gives bias 0, margin 0 and vertical bias 0.5; offset 0
        // gives bias -1, margin -156 dp and vertical bias 0.031.
        double bias = (offset - 0.5D) * 2.0D;
        int marginEnd = (int) ((double) maxMarginEnd * bias);
        Log.i("CameraFragment", "slideOffset: " + slideOffset + " rightMargin: " + marginEnd);

        // Constraints are cloned from the current layout on each call, so only the camera's
        // vertical bias and end margin change before applyTo writes them back.
        ConstraintSet set = new ConstraintSet();
        set.clone((ConstraintLayout) getCachedView(R.id.container));
        float verticalBias = (float) (bias * 0.469 + 0.5);
        set.setVerticalBias(R.id.camera, verticalBias);
        // The camera's end is tied to the parent's end, since id 0 is ConstraintSet.PARENT_ID; the
        // margin is truncated to whole dp before being converted to pixels.
        set.connect(R.id.camera, ConstraintSet.END, 0, ConstraintSet.END, (int) DensityUtil.convertDpToPixel(getContext(), marginEnd));
        Log.i("CameraFragment", "verticalBias: " + verticalBias);
        set.applyTo((ConstraintLayout) getCachedView(R.id.container));
    }

    /**
     * Sends a debug message to Timber, guarded by DexBridge.isSDKEnabled: when that reports the
     * SDK disabled, the message is silently dropped. The call is timed between StartTimeStats
     * start and stop measures.
     */
    public static void logToTimber(String message, Object[] args) {
        Logger.d("Timber|SafeDK: Call> La/a/a;->c(Ljava/lang/String;[Ljava/lang/Object;)V");
        if (!DexBridge.isSDKEnabled("timber.log")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("timber.log", "La/a/a;->c(Ljava/lang/String;[Ljava/lang/Object;)V");
        timber.log.Timber.d(message, args);
        instance.stopMeasure("La/a/a;->c(Ljava/lang/String;[Ljava/lang/Object;)V");
    }

    /**
     * Same guard for the Otto bus: a disabled report drops the event, so no subscriber receives
     * it; when enabled, the bus must be non-null.
     */
    public static void postToBus(com.squareup.otto.Bus bus, Object event) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        bus.post(event);
        instance.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }

    /**
     * A null intent is ignored instead of started; the activity is not checked here, so the caller
     * checks it first.
     */
    public static void startActivityTracked(FragmentActivity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/support/v4/app/FragmentActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Returns the intent with the flags added, or, for a null intent, an object from
     * DexBridge.generateEmptyObject instead of throwing; the callers here ignore the return value.
     */
    public static Intent addFlagsTracked(Intent intent, int flags) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->addFlags(I)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.addFlags(flags);
    }

    @Override
    public int getPageCount() {
        // Reports a single page to ChatPagerAdapter.
        return 1;
    }

    /**
     * These static bridges let the anonymous listeners and callbacks reach private members; the
     * ones that take a fragment skip a null argument.
     */
    public static final boolean isCameraPermitted(CameraFragment fragment) {
        return fragment.hasCameraPermission();
    }

    public static final void requestCameraPermissionFor(CameraFragment fragment) {
        if (fragment != null) {
            fragment.requestCameraPermission();
        }
    }

    public static final void startCameraSafely(CameraFragment fragment) {
        if (fragment != null) {
            fragment.startCamera();
        }
    }

    public static final void onPhotoCaptured(CameraFragment fragment, byte[] jpeg) {
        if (fragment != null) {
            fragment.saveAttachment(jpeg);
        }
    }

    /**
     * Looks a view up once and then reuses it. The map is created lazily; when the fragment has no
     * view, null is returned and nothing is cached. A null findViewById result is stored but reads
     * back as null, so that id is searched again on the next call.
     */
    public View getCachedView(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View v = (View)this.viewCache.get(Integer.valueOf(id));
        if(v == null) {
            View root = this.getView();
            if(root == null) {
                return null;
            }

            v = root.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), v);
        }

        return v;
    }

    public void clearViewCache() {
        if(this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        if(this != null) {
            // super runs first, then the cache is cleared so a later view never receives
            // references from the destroyed hierarchy.
            super.onDestroyView();
            if(this == null) {
                return;
            }
        }

        this.clearViewCache();
    }

    /**
     * Keys are boxed view ids and values the views found for them; null until the first lookup.
     */
    private HashMap viewCache;
}
