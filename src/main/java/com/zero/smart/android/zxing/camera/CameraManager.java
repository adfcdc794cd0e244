package com.zero.smart.android.zxing.camera;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.zero.smart.android.ZeroApplication;

import java.io.IOException;
import java.util.List;

/**
 * The back camera for the QR scan: shows its preview in a surface and hands single preview frames
 * (the Y plane first, in the camera's own landscape size) to a decode handler on request.
 */
public final class CameraManager {

    /**
     * Null until init(); get() before that returns null.
     */
    private static CameraManager sCameraManager;

    private Camera mCamera;
    private boolean mPreviewing;

    private CameraManager() {
    }

    /**
     * Later calls keep the first instance; there is no locking, so call it from one thread.
     */
    public static void init() {
        if (sCameraManager == null) {
            sCameraManager = new CameraManager();
        }
    }

    public static CameraManager get() {
        return sCameraManager;
    }

    /**
     * Opens the camera into the surface.
     *
     * @return false when the app may not use the camera
     * @throws IOException when the phone has no camera or the surface cannot take the preview
     */
    public boolean openDriver(SurfaceHolder holder) throws IOException {
        if (ZeroApplication.getContext().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // A camera that is already open is reused, and the holder is attached only on the first
        // open.
        if (mCamera == null) {
            if (Camera.getNumberOfCameras() == 0) {
                throw new IOException("no camera");
            }
            // The back camera, else the first one there is.
            mCamera = Camera.open();
            if (mCamera == null) {
                mCamera = Camera.open(0);
            }
            // If this throws, mCamera stays open and set, so closeDriver is still needed to
            // release it.
            mCamera.setPreviewDisplay(holder);
            // The screen is upright; the frames stay landscape and the decoder turns them.
            mCamera.setDisplayOrientation(90);
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous focus is set only where the camera lists it; otherwise its own default
            // mode stays.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
        }
        return true;
    }

    public void closeDriver() {
        if (mCamera != null) {
            // The preview stops before release; clearing mCamera lets a later openDriver open the
            // camera again.
            stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public void startPreview() {
        // mPreviewing makes repeated starts and stops harmless.
        if (mCamera != null && !mPreviewing) {
            mCamera.startPreview();
            mPreviewing = true;
        }
    }

    public void stopPreview() {
        if (mCamera != null && mPreviewing) {
            // Clears a pending frame request before the preview stops.
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mPreviewing = false;
        }
    }

    /**
     * Sends the next preview frame to the handler as a message: what, obj the frame, arg1 its
     * width, arg2 its height.
     */
    public void requestPreviewFrame(final Handler handler, final int what) {
        // Does nothing unless the preview runs; then no message is ever sent.
        if (mCamera != null && mPreviewing) {
            // One-shot: each request yields at most one frame, and a new request replaces a
            // pending one.
            mCamera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    // The size is read when the frame arrives, so it matches the preview size at
                    // that moment.
                    Camera.Size size = camera.getParameters().getPreviewSize();
                    handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
                }
            });
        }
    }

    /**
     * @throws RuntimeException when the camera has no torch
     */
    public void setFlashLight(boolean open) {
        // With no camera open the request is dropped, not kept for the next open.
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setFlashMode(open ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(parameters);
    }
}
