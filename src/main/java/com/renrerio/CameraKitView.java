// Stand-in for the camera preview view (a device): no camera is opened; a capture hands back the view's own picture as JPEG.
package com.renrerio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;

/**
 * Order of calls: a then c starts the preview, and d or b stops it. A capture through a(e)
 * delivers only while the preview runs, so c without an earlier a leaves captures silent.
 */
public class CameraKitView extends FrameLayout {
    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;

    /** Receives a captured picture. */
    public interface e {
        /**
         * Called synchronously on the thread that asked for the capture, before that call returns.
         */
        void a(CameraKitView cameraView, byte[] jpeg);
    }

    private int facing = FACING_BACK;
    private boolean started;
    private boolean previewing;

    public CameraKitView(Context context) {
        super(context);
    }

    public CameraKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getFacing() {
        return facing;
    }

    public void setFacing(int facing) {
        // Any value other than FACING_FRONT, such as 5 or -1, is stored as FACING_BACK.
        this.facing = facing == FACING_FRONT ? FACING_FRONT : FACING_BACK;
    }

    /** onStart. */
    public void a() {
        started = true;
    }

    /** onStop. */
    public void b() {
        previewing = false;
        started = false;
    }

    /** onResume: the preview runs while started. */
    public void c() {
        // Copies started, so a resume before a start, or after a stop, leaves the preview off.
        previewing = started;
    }

    /** onPause. */
    public void d() {
        previewing = false;
    }

    /** captureImage: the view as drawn now, JPEG-encoded; nothing is delivered while no preview runs. */
    public void a(e callback) {
        if (!previewing || callback == null) {
            return;
        }
        // Each side is clamped to at least 1, so a view not yet laid out (0x0) still gets a 1x1
        // bitmap, because createBitmap rejects zero sizes.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG quality is 90 of 100. The bitmap is recycled right after encoding, since the bytes
        // are already in out.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        callback.a(this, out.toByteArray());
    }
}
