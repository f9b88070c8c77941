// Stand-in for CWAC-Camera's SimpleCameraHost (shrunk member names as the callers use them): saves each picture as a JPEG file in the photo directory.
package com.commonsware.cwac.camera;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SimpleCameraHost implements CameraHost, Camera.AutoFocusCallback {
    private final Context context;
    private boolean singleShot;

    public SimpleCameraHost(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void a(FailureReason reason) {
        Log.e("CWAC-Camera", "Camera failed: " + reason);
    }

    @Override
    public Camera.Parameters a(Camera.Parameters parameters) {
        return parameters;
    }

    @Override
    public void a(PictureTransaction xact, byte[] image) {
        File dir = l();
        dir.mkdirs();
        File photo = new File(dir, m());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(image);
        } catch (IOException e) {
            Log.e("CWAC-Camera", "Cannot save " + photo, e);
            return;
        }
        if (o()) MediaScannerConnection.scanFile(context, new String[]{photo.getPath()}, new String[]{"image/jpeg"}, null);
    }

    @Override
    public Camera.ShutterCallback e() {
        return null;
    }

    @Override
    public boolean f() {
        return singleShot;
    }

    @Override
    public boolean n() {
        return false;
    }

    // getPhotoFilename
    protected String m() {
        // Uses epoch milliseconds here; the real host stamps the name with the local date and time
        // to the second.
        return "Photo_" + System.currentTimeMillis() + ".jpg";
    }

    // getPhotoDirectory
    protected File l() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    // scanSavedImage
    protected boolean o() {
        return true;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }

    public static class Builder {
        private final SimpleCameraHost host;

        public Builder(SimpleCameraHost host) {
            this.host = host;
        }

        // useSingleShotMode
        public Builder a(boolean singleShot) {
            host.singleShot = singleShot;
            return this;
        }

        // build
        public SimpleCameraHost a() {
            return host;
        }
    }
}
