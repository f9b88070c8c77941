// Stand-in for CWAC-Camera's CameraHost (not served; members carry the shrunk names their callers use): what the camera view asks of its owner.
package com.commonsware.cwac.camera;

import android.hardware.Camera;

public interface CameraHost {
    enum FailureReason { NO_CAMERAS_REPORTED, UNKNOWN }

    // onCameraFail
    void a(FailureReason reason);

    // adjustPictureParameters
    Camera.Parameters a(Camera.Parameters parameters);

    // saveImage
    void a(PictureTransaction xact, byte[] image);

    // getShutterCallback
    Camera.ShutterCallback e();

    // useSingleShotMode
    boolean f();

    // useFrontFacingCamera
    boolean n();
}
