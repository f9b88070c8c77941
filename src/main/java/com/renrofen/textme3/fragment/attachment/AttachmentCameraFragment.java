/*
 * Shows a live camera preview for taking an image attachment once both the camera and external
 * storage permissions are granted. Otherwise it shows an explanation panel whose link either
 * requests the permissions again or opens the app's settings page. updatePermissionState is the
 * hub: onResume and the permission callback both call it, and it either fills the panel or starts
 * the preview. Tapping the preview takes a picture, and the inner host writes the bytes to the
 * current attachment's path, builds a thumbnail, hands both to the MediaSelectorListener and
 * prepares a fresh attachment. The switch button only flips the facing flag and notifies the
 * listener.
 */
package com.renrofen.textme3.fragment.attachment;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.commonsware.cwac.camera.CameraHost;
import com.commonsware.cwac.camera.CameraUtils;
import com.commonsware.cwac.camera.CameraView;
import com.commonsware.cwac.camera.PictureTransaction;
import com.commonsware.cwac.camera.SimpleCameraHost;
import com.renrofen.sdk.base.fragment.BaseFragment;
import com.renrofen.sdk.base.fragment.builder.FragmentBuilder;
import com.renrofen.sdk.base.feature.permission.PermissionUtil;
import com.renrofen.sdk.util.image.ImageUtils;
import com.renrofen.sdk.util.DimensionUtils;
import com.renrofen.sdk.util.device.DeviceUtils;
import com.renrofen.textme3.R;
import com.renrofen.textme3.config.permission.PermissionStatus;
import com.renrofen.textme3.event.CameraEvent;
import com.renrofen.textme3.event.MediaSelection;
import com.renrofen.textme3.listener.LibraryListener;
import com.renrofen.textme3.database.gen.Attachment;

import logging.core.ErrorLogger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class AttachmentCameraFragment extends BaseFragment implements View.OnClickListener {

    public static final String LOG_TAG = AttachmentCameraFragment.class.getName();
    @Bind(R.id.permission_container)
    RelativeLayout mPermissionContainer;
    @Bind(R.id.no_permission)
    LinearLayout mNoPermissionView;
    @Bind(R.id.permission_explanation)
    TextView mPermissionExplanationTextView;
    @Bind(R.id.permission_settings)
    TextView mPermissionSettingsTextView;
    @Bind(R.id.flashEffect)
    View mFlashEffectView;
    @Bind(R.id.switch_camera)
    ImageButton mSwitchCameraButton;
    @Bind(R.id.camera)
    FrameLayout cameraLayout;
    /**
     * startCameraIfPermitted replaces this with a CameraFragmentController before the view is
     * built. getCameraController creates a plain SimpleCameraHost only if nothing was set.
     */
    private CameraHost cameraController = null;
    /**
     * This is the target of the next capture. It is replaced after each saved picture, so the next
     * one gets a new file name and path.
     */
    private Attachment attachment;
    private MediaSelectorListener mediaListener;
    /**
     * CameraFragmentController.n() reads this flag live. It defaults to true and is overridden
     * from the arguments in onCreate.
     */
    private boolean useFrontFacingCamera = true;
    private CameraView cameraView = null;
    /**
     * The touch listener's permission request reports here. Grant and denial both re-run
     * updatePermissionState, which rebuilds the UI from the current permission state rather than
     * from the lists passed in.
     */
    private PermissionUtil.PermissionCallback permissionCallback = new PermissionUtil.PermissionCallback() {
        @Override
        public String getExplanation(List<String> permissionArrayList) {
            // If both permissions are in the list, the camera text wins; a list with neither
            // yields an empty string.
            if (permissionArrayList.contains(Manifest.permission.CAMERA)) {
                return getString(R.string.permission_explanation_camera);
            } else if (permissionArrayList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                return getString(R.string.permission_explanation_access_external_storage);
            }
            return "";
        }

        @Override
        public void onPermissionsGranted(List<String> permissions) {
            updatePermissionState();
        }

        @Override
        public void onPermissionsDenied(List<String> permissionArrayList) {
            updatePermissionState();
        }
    };
    /**
     * Written by CameraFragmentController.a(Parameters) with the value CameraUtils.a returns.
     */
    private String flashMode;

    /**
     * Called from updatePermissionState's all-granted branch, which runs on every resume and every
     * permission result, so repeated calls must not build a second preview.
     */
    private void startCameraIfPermitted() {
        // We have to be sure the permissions are granted to start the camera
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                == PermissionStatus.GRANTED) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PermissionStatus.GRANTED) {
                // A camera view already shown in the current layout is kept as is.
                if (cameraView != null && getView() != null
                        && cameraView.getParent() == getView().findViewById(R.id.camera)) {
                    // Returning here stops repeated resumes from stacking another CameraView in
                    // the holder. After the view hierarchy is recreated, the old view's parent no
                    // longer matches, so a new preview is built.
                    return;
                }
                // The controller is replaced before initCameraView so that getCameraController
                // hands the new view this fragment's host rather than the default one.
                setCameraController(new SimpleCameraHost.Builder(new CameraFragmentController(getActivity())).a(true).a());

                // If the fragment has no view yet, initCameraView does nothing and cameraView
                // stays null, though the controller set above is kept.
                initCameraView(getView());
            }
        }
    }

    /**
     * @return a new AttachmentCameraFragment instance.
     */
    public static AttachmentCameraFragment newInstance() {
        return new AttachmentCameraFragment();
    }

    /**
     * Set a media selector to receive media from this fragment
     *
     * @param listener is the listener implementation that will handle the media
     * @return this fragment instance
     */
    public AttachmentCameraFragment setMediaListener(MediaSelectorListener listener) {
        this.mediaListener = listener;
        return this;
    }

    /**
     * Method used to show a minimal interface when the user
     * doesn't allow the app to use the camera permission
     */
    private void showPermissionSettingsLink() {
        // Hide the camera preview
        if (cameraView != null) {
            cameraLayout.setVisibility(View.GONE);
        }

        if (mPermissionSettingsTextView != null) {
            // With no rationale reported for either permission, or camera neither granted nor with
            // a rationale, the link gets the settings label. The enable label appears only when
            // each permission is granted or has a rationale; for example, camera granted and
            // storage with a rationale gives enable_permission.
            if (!PermissionUtil.getInstance().shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)
                    && !PermissionUtil.getInstance().shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Html.fromHtml renders the anchor markup with link styling. The tap itself is
                // handled by the touch listener set in onCreateView.
                mPermissionSettingsTextView.setText(Html.fromHtml("<a href=\"\">" + getString(R.string.link_settings) + "</a>"));
            } else if (PermissionUtil.getInstance().hasPermission(getActivity(), Manifest.permission.CAMERA) || PermissionUtil.getInstance().shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                if (PermissionUtil.getInstance().hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) || PermissionUtil.getInstance().shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    mPermissionSettingsTextView.setText(Html.fromHtml("<a href=\"\">" + getString(R.string.enable_permission) + "</a>"));
                } else {
                    mPermissionSettingsTextView.setText(Html.fromHtml("<a href=\"\">" + getString(R.string.link_settings) + "</a>"));
                }
            } else {
                // Settings
                mPermissionSettingsTextView.setText(Html.fromHtml("<a href=\"\">" + getString(R.string.link_settings) + "</a>"));
            }
        }

        // Both panels are made visible together; updatePermissionState hides only the outer
        // container once everything is granted.
        if (mNoPermissionView != null) {
            mNoPermissionView.setVisibility(View.VISIBLE);
        }

        if (mPermissionContainer != null) {
            mPermissionContainer.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public FragmentBuilder createFragmentBuilder(@NonNull DeviceUtils.ScreenUtils.DeviceOrientation sizeClass) {
        // The size class is ignored, so every orientation gets a builder with no options set.
        FragmentBuilder fragmentBuilder = new FragmentBuilder();
        return fragmentBuilder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the front camera is used. A Bundle lacking the key yields getBoolean's
        // default of false, so the rear camera is used in that case.
        if (getArguments() == null) {
            useFrontFacingCamera = true;
        } else {
            useFrontFacingCamera = getArguments().getBoolean("USE_FRONT_FACING_CAMERA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_attachment_camera, container, false);
        // This must run before the calls below, since it is what fills mSwitchCameraButton and the
        // other bound fields.
        ButterKnife.bind(this, view);

        mSwitchCameraButton.setOnClickListener(this);
        // The drawable follows the flag only at view creation; onClick flips the flag without
        // changing the image.
        if (useFrontFacingCamera) {
            mSwitchCameraButton.setImageResource(R.drawable.ic_camera_rear_white_24dp);
        } else {
            mSwitchCameraButton.setImageResource(R.drawable.ic_camera_front_white_24dp);
        }

        createAttachment();

        if (mPermissionSettingsTextView != null) {
            mPermissionSettingsTextView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // This uses the same no-rationale test as showPermissionSettingsLink, in which
                    // case the app details settings screen for this package is opened. Otherwise
                    // both permissions are requested again, and the result goes to
                    // permissionCallback.
                    if (!PermissionUtil.getInstance().shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)
                            && !PermissionUtil.getInstance().shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Take user to settings
                        final Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        i.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                        // NEW_TASK, NO_HISTORY and EXCLUDE_FROM_RECENTS start the settings screen
                        // in its own task, keep it off the history stack and keep it out of the
                        // recents list.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        getActivity().startActivity(i);
                    } else {
                        PermissionUtil.getInstance().requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102, permissionCallback);
                    }
                    // Returning false leaves the event to the view's own touch handling.
                    return false;
                }
            });
        }

        return view;
    }

    /**
     * Create an empty image attachment instance.
     */
    private void createAttachment() {
        // prepare an empty attachement
        attachment = new Attachment();
        attachment.setType("image");
        attachment.setFileName(Attachment.generateFileName());
        attachment.setPath(Attachment.getDirectory(getActivity()) + attachment.getFileName());
    }

    /**
     * Adds a new CameraView to the R.id.camera holder, the same holder startCameraIfPermitted
     * checks as the parent to avoid adding twice.
     */
    private void initCameraView(View view) {
        if (view != null) {
            Log.i(LOG_TAG, "Init camera attachment view");

            cameraView = new CameraView(getActivity());
            ViewGroup previewHolder = (ViewGroup) view.findViewById(R.id.camera);
            previewHolder.addView(cameraView);
            // The host is read here, which is why startCameraIfPermitted sets the controller
            // first.
            cameraView.setHost(getCameraController());

            // The preview shares onClick with the switch button, and onClick tells them apart by
            // identity.
            cameraView.setOnClickListener(this);

            // This undoes the GONE set by showPermissionSettingsLink when a permission was missing
            // earlier.
            cameraLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Re-checks permissions on each resume, so a change made on the settings screen takes
        // effect when the user returns.
        updatePermissionState();

        // Checked after updatePermissionState so a view it has just created is reached too.
        if (cameraView != null) {
            cameraView.a();
        }
    }

    /**
     * The branches run in order: both missing, camera missing, storage missing, all granted. For
     * example, with camera granted and storage denied, only the storage explanation is shown with
     * the link. Only the last branch hides the panel and starts the preview.
     */
    public void updatePermissionState() {
        if (!PermissionUtil.getInstance().hasPermission(getActivity(), Manifest.permission.CAMERA) && !PermissionUtil.getInstance().hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (mPermissionExplanationTextView != null) {
                // With both missing, the two texts are joined with a single space.
                mPermissionExplanationTextView.setText(getString(R.string.permission_explanation_camera) + " " + getString(R.string.permission_explanation_access_external_storage));
            }
            showPermissionSettingsLink();
        } else if (!PermissionUtil.getInstance().hasPermission(getActivity(), Manifest.permission.CAMERA)) {
            if (mPermissionExplanationTextView != null) {
                mPermissionExplanationTextView.setText(getString(R.string.permission_explanation_camera));
            }
            showPermissionSettingsLink();
        } else if (!PermissionUtil.getInstance().hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (mPermissionExplanationTextView != null) {
                mPermissionExplanationTextView.setText(getString(R.string.permission_explanation_access_external_storage));
            }
            showPermissionSettingsLink();
        } else {
            // Camera and storage permissions are granted
            if (mPermissionContainer != null) {
                mPermissionContainer.setVisibility(View.GONE);
            }

            startCameraIfPermitted();
        }
    }

    @Override
    public void onPause() {
        // Any recording is stopped before cameraView.b() and super.onPause. A failure is logged
        // and the pause continues.
        if (isRecording()) {
            try {
                stopRecording();
            } catch (IOException e) {
                Log.e(getClass().getSimpleName(), "Exception stopping recording in onPause()", e);
            }
        }

        if (cameraView != null) {
            cameraView.b();
        }

        super.onPause();
    }

    /**
     * Creates a plain SimpleCameraHost only when nothing was set, then returns the same instance
     * on later calls.
     */
    public CameraHost getCameraController() {
        if (cameraController == null) {
            cameraController = new SimpleCameraHost(getActivity());
        }

        return cameraController;
    }

    public void setCameraController(CameraHost controller) {
        cameraController = controller;
    }

    /**
     * An IllegalStateException from the view is logged rather than thrown, so the tap is dropped.
     */
    public void takePicture(PictureTransaction pictureTransaction) {
        try {
            cameraView.a(pictureTransaction);
        } catch (IllegalStateException e) {
            ErrorLogger.log("Camera preview isn't started yet", e);
        }
    }

    public boolean isRecording() {
        // Returns false until a camera view exists, which lets onPause call it before any preview
        // was built.
        if (cameraView == null) {
            return false;
        }

        return cameraView.c();
    }

    /**
     * Stop the video recording.
     *
     * @throws IOException
     */
    public void stopRecording() throws IOException {
        cameraView.d();
    }

    @Override
    public void onClick(View v) {
        // Only the camera permission is checked here; without it both capture and the facing
        // switch are skipped.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                != PermissionStatus.GRANTED) {
            // Camera permission isn't granted
            Log.e(LOG_TAG, "Camera permission not granted, won't try to take a picture");
        } else {


            if (v == cameraView) {
                // Each capture uses a new transaction bound to the current host.
                takePicture(new PictureTransaction(getCameraController()));

            } else if (v.getId() == R.id.switch_camera) {
                // Only the flag and the listener change here. The host's n() reports the new value
                // on its next call.
                useFrontFacingCamera = !useFrontFacingCamera;
                if (mediaListener != null) {
                    Log.d(LOG_TAG, "Switch camera");
                    CameraEvent cameraEvent = new CameraEvent(useFrontFacingCamera);
                    mediaListener.onCameraFacingChanged(cameraEvent);
                } else {
                    Log.d(LOG_TAG, "Can't switch camera -> listener is null");
                }
            }
        }

    }

    // Interface to communicate with enclosing activity or fragment
    public interface MediaSelectorListener extends LibraryListener {
        /**
         * Receives the new facing value after each toggle. onMediaSelected, from LibraryListener,
         * receives each captured picture.
         */
        void onCameraFacingChanged(CameraEvent cameraEvent);
    }

    /**
     * Camera host tied to this fragment's state. It reads the facing flag and the current
     * attachment, writes flashMode, and delivers captured pictures to the listener.
     */
    private class CameraFragmentController extends SimpleCameraHost implements Camera.FaceDetectionListener {

        /**
         * Set to true once the parameters report at least one detectable face, and never reset to
         * false.
         */
        boolean faceDetectionAvailable = false;

        public CameraFragmentController(Context ctxt) {
            super(ctxt);
        }

        @Override
        public boolean n() {
            // Returns the live outer flag, so a toggle is seen on the next call without rebuilding
            // the host.
            return useFrontFacingCamera;
        }

        @Override
        protected String m() {
            // Reads whichever attachment is current, so after createAttachment it returns the new
            // name.
            return attachment.getFileName();
        }

        @Override
        protected File l() {
            return Attachment.getCacheFile(getActivity());
        }

        @Override
        public void a(CameraHost.FailureReason reason) {
            super.a(reason);
            Toast.makeText(getActivity(), "Sorry, but you cannot use the camera now!", Toast.LENGTH_LONG).show();
        }

        @Override
        public Camera.Parameters a(Camera.Parameters parameters) {
            flashMode = CameraUtils.a(parameters, Camera.Parameters.FLASH_MODE_RED_EYE, Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_ON);

            final int maxNumOfFacesSupported = parameters.getMaxNumDetectedFaces();

            // getMaxNumDetectedFaces returns 0 when the camera does not support face detection,
            // which leads to the toast branch.
            if (maxNumOfFacesSupported > 0) {
                faceDetectionAvailable = true;
            } else {
                Toast.makeText(getActivity(), "Face detection not available for this camera", Toast.LENGTH_LONG).show();
            }

            return super.a(parameters);
        }

        @Override
        public void onFaceDetection(Camera.Face[] faces, Camera camera) {
            if (faces.length > 0) {
                long detectionTime = SystemClock.elapsedRealtime();
            }
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            super.onAutoFocus(success, camera);

        }

        @Override
        public boolean f() {
            return (true);
        }

        @Override
        protected boolean o() {
            return (super.o());
        }

        @Override
        public void a(PictureTransaction xact, byte[] image) {

            // inPurgeable and inInputShareable let the decoder reclaim the bitmap's memory and
            // share the input array on platform versions that honour them.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inMutable = false;
            // Set the sample to read the picture fast
            // Since the bitmap is converted into a thumbnail later
            options.inSampleSize = 2;
            // With inSampleSize 2 the decode keeps every second pixel in each dimension, so a 4000
            // by 3000 image decodes to 2000 by 1500.
            Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length, options);

            try {

                // The unmodified JPEG bytes are written to the attachment's path.
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(attachment.getPath(getActivity())));
                bos.write(image);
                bos.flush();
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
                // On a write failure the listener is not called and the attachment is kept, so the
                // next capture targets the same path.
                return;
            }

            Context context = getActivity();

            int desiredWidth = DimensionUtils.dpToPx(context.getResources(), 120f);
            int desiredHeight = DimensionUtils.dpToPx(context.getResources(), 120f);

            // The thumbnail is read back from the saved file at 120 by 120 dp converted to pixels,
            // as JPEG quality 75, using the attachment's orientation.
            Bitmap resizedBitmap = ImageUtils.createThumbnail(new File(attachment.getPath(context)), desiredWidth, desiredHeight,
                    attachment.getOrientation(context), Bitmap.CompressFormat.JPEG, 75);

            if (mediaListener != null) {
                MediaSelection newMedia = new MediaSelection(true);
                newMedia.setThumbnail(resizedBitmap);
                newMedia.setPath(attachment.getPath(context));
                mediaListener.onMediaSelected(newMedia);
            } else {
                Log.e(LOG_TAG, "MediaSelectorListener is null");
            }

            // This must come after the path has been handed to the listener; calling it earlier
            // would send the new, unwritten path.
            createAttachment();
        }

        @Override
        public Camera.ShutterCallback e() {
            return (new Camera.ShutterCallback() {
                @Override
                public void onShutter() {
                    // The view is shown at full opacity, then faded from alpha 1 to 0 over 100 ms.
                    // onAnimationEnd then sets it to GONE rather than leaving it merely
                    // transparent.
                    mFlashEffectView.setVisibility(View.VISIBLE);
                    AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
                    fadeOut.setDuration(100);
                    fadeOut.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            mFlashEffectView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mFlashEffectView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    mFlashEffectView.startAnimation(fadeOut);
                }
            });
        }
    }
}
