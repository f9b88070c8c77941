// Stand-in for CWAC-Camera's CameraView (shrunk member names as the callers use them): opens the platform camera on resume, releases it on pause and hands each picture to the host.
package com.commonsware.cwac.camera;

import android.content.Context;
import android.hardware.Camera;
import android.widget.FrameLayout;

public class CameraView extends FrameLayout {
    private CameraHost host;
    private Camera camera;

    public CameraView(Context context) {
        super(context);
    }

    public void setHost(CameraHost host) {
        this.host = host;
    }

    // onResume: opens the front or back camera, as the host asks.
    public void a() {
        if (camera != null) return;
        int wanted = host.n() ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        int count = Camera.getNumberOfCameras();
        if (count == 0) {
            host.a(CameraHost.FailureReason.NO_CAMERAS_REPORTED);
            return;
        }
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                id = i;
                break;
            }
        }
        try {
            camera = Camera.open(id);
            camera.setParameters(host.a(camera.getParameters()));
            // No preview surface is attached here, unlike the real view, which shows the preview
            // in a child surface.
            camera.startPreview();
        } catch (RuntimeException e) {
            camera = null;
            host.a(CameraHost.FailureReason.UNKNOWN);
        }
    }

    // onPause
    public void b() {
        if (camera == null) return;
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    // takePicture
    public void a(PictureTransaction xact) {
        if (camera == null) throw new IllegalStateException("Preview mode must have started before you can take a picture");
        camera.takePicture(xact.host.e(), null, (data, cam) -> {
            xact.host.a(xact, data);
            if (!xact.host.f()) cam.startPreview();
        });
    }

    // isRecording: this view records no video.
    public boolean c() {
        return false;
    }

    // stopRecording: nothing is being recorded.
    public void d() {
    }
}
