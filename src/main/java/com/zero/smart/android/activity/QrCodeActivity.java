/*
 * Scans a QR code with the camera and uses the decoded text to bind a device through
 * DeviceMatchBindPresenter. onResume opens the camera once CAMERA permission is held, either at
 * once if the preview surface already exists or later from surfaceCreated. The
 * CaptureActivityHandler created after a successful open is exposed through
 * getCaptureActivityHandler, and onPause tears it down and closes the camera driver. Decoded text
 * arrives in handleDecode, unreadable or empty results offer a retry that restarts preview, and
 * the presenter answers through deviceBindSuccess or deviceBindFailed, both of which open
 * DeviceBindResultActivity.
 */
package com.zero.smart.android.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.zero.base.ActivityManager;
import com.zero.base.frame.activity.BaseTitleActivity;
import com.zero.smart.android.R;
import com.zero.smart.android.entity.Device;
import com.zero.smart.android.presenter.DeviceMatchBindPresenter;
import com.zero.smart.android.view.IDeviceMatchBindView;
import com.zero.smart.android.zxing.camera.CameraManager;
import com.zero.smart.android.zxing.decode.CaptureActivityHandler;
import com.zero.smart.android.zxing.decode.DecodeManager;
import com.zero.smart.android.zxing.decode.InactivityTimer;
import com.zero.smart.android.zxing.view.QrCodeFinderView;

import java.io.IOException;

/**
 * 二维码扫码
 */

public class QrCodeActivity extends BaseTitleActivity implements SurfaceHolder.Callback, View.OnClickListener,
        IDeviceMatchBindView {

    private DeviceMatchBindPresenter deviceMatchBindPresenter;
    private static final String INTENT_IN_INT_SUPPORT_TYPE = "support_type"; // 传入的参数，表示支持的类型
    public static final String INTENT_OUT_STRING_SCAN_RESULT = "scan_result"; // 传出参数，Sting类型的扫码结果。

    private static final int REQUEST_PERMISSIONS = 1;

    private CaptureActivityHandler mCaptureActivityHandler;
    /**
     * True while the preview surface exists. It is set by surfaceCreated and cleared by
     * surfaceDestroyed and onPause, and it decides whether initCamera can open the camera at once.
     */
    private boolean mHasSurface;
    private InactivityTimer mInactivityTimer;
    private DecodeManager mDecodeManager = new DecodeManager();
    /**
     * True when the next flash click should turn the light on; it changes only after setFlashLight
     * returns without an exception.
     */
    private boolean mNeedFlashLightOpen = true;
    /**
     * Never reset, so it stays set for the life of this activity once the user has refused.
     */
    private boolean mPermissionDenied;
    private CloseReceiver mCloseReceiver;

    private SurfaceView mSurfaceView;
    private ViewStub mSurfaceViewStub;
    private QrCodeFinderView mQrCodeFinderView;
    private View mLlFlashLight;
    private ImageView mIvFlashLight;
    private TextView mTvFlashLightText;
    private TextView tvInputMacAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        ActivityManager.getInstance().addActivity(this);
    }

    @Override
    public void init() {
        deviceMatchBindPresenter = new DeviceMatchBindPresenter(this);
    }

    @Override
    public void findViews() {
        tvInputMacAddress = (TextView) find(R.id.input_mac_address);
        mIvFlashLight = (ImageView) find(R.id.qr_code_iv_flash_light);
        mTvFlashLightText = (TextView) find(R.id.qr_code_tv_flash_light);
        mQrCodeFinderView = (QrCodeFinderView) find(R.id.qr_code_view_finder);
        mLlFlashLight = find(R.id.qr_code_ll_flash_light);
        mSurfaceViewStub = (ViewStub) find(R.id.qr_code_view_stub);
        mHasSurface = false;
    }

    @Override
    public void bindListener() {
        tvInputMacAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(QrCodeActivity.this, DeviceCodeActivity.class));
            }
        });
    }

    @Override
    public void initViewData() {
        CameraManager.init();
        // handleDecode reports activity to this timer on each decode, and onDestroy shuts it down.
        mInactivityTimer = new InactivityTimer(this);

        // 初始化标题栏
        setTitle(R.string.title_activity_scan_qr_code);
        setLeftText(R.string.back_text, R.drawable.arrow_left);

        // 注册关闭页面的广播
        mCloseReceiver = new CloseReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("RECEIVER_CLOSE");
        // Unregistered in onDestroy. Any page that sends RECEIVER_CLOSE finishes this one,
        // including this page itself after a bind result.
        registerReceiver(mCloseReceiver, intentFilter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            initCamera();
        } else if (!mPermissionDenied) {
            // 申请CAMERA权限 (once: after a refusal the denied dialog shows instead)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSIONS);
        }
    }

    /**
     * 初始化相机
     */
    private void initCamera() {
        // A ViewStub can be inflated only once, so the SurfaceView is kept and reused on later
        // resumes.
        if (mSurfaceView == null) {
            mSurfaceViewStub.setLayoutResource(R.layout.layout_surface_view);
            mSurfaceView = (SurfaceView) mSurfaceViewStub.inflate();
        }
        SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
        if (mHasSurface) {
            // activity在paused时但不会stopped,因此surface仍旧存在；
            // surfaceCreated()不会调用，因此在这里初始化camera
            initCamera(surfaceHolder);
        } else {
            // 重置callback，等待surfaceCreated()来初始化camera
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The handler exists only after a successful camera open, so nothing is released here if
        // opening failed or permission was refused.
        if (mCaptureActivityHandler != null) {
            try {
                mCaptureActivityHandler.quitSynchronously();
                mCaptureActivityHandler = null;
                // Clearing the flag and removing the callback mean the next initCamera registers
                // the callback again and opens the camera only from surfaceCreated.
                mHasSurface = false;
                if (mSurfaceView != null) {
                    SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
                    surfaceHolder.removeCallback(this);
                }
                CameraManager.get().closeDriver();
            } catch (Exception e) {
                // Any exception during the release finishes the page.
                finish();
            }
        }
    }

    /**
     * 显示打开摄像头失败异常界面，并弹窗提示开启摄像头权限
     */
    private void showPermissionDeniedDialog() {
        // Swaps the finder overlay for the background view, the reverse of what a successful open
        // does in initCamera.
        findViewById(R.id.qr_code_view_background).setVisibility(View.VISIBLE);
        mQrCodeFinderView.setVisibility(View.GONE);
        mDecodeManager.showPermissionDeniedDialog(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mInactivityTimer != null) {
            mInactivityTimer.shutdown();
        }
        if (mCloseReceiver != null) {
            unregisterReceiver(mCloseReceiver);
            mCloseReceiver = null;
        }
    }

    /**
     * 处理二维码扫码结果
     *
     * @param rawResult 结果
     */
    public void handleDecode(Result rawResult) {
        // Each decode attempt, readable or not, counts as activity for the inactivity timer.
        mInactivityTimer.onActivity();
        // A null result here and empty text in handleResult both show the could-not-read dialog,
        // whose refresh restarts preview and decoding.
        if (rawResult == null) {
            this.mDecodeManager.showCouldNotReadQrCodeFromScanner(this, new DecodeManager.OnRefreshCameraListener() {
                public void refresh() {
                    QrCodeActivity.this.restartPreview();
                }
            });
        } else {
            handleResult(rawResult.getText());
        }
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // openDriver returning false is handled like a refused permission. An IOException
            // means no usable camera and closes the page. Other runtime errors also show the
            // permission dialog.
            if (!CameraManager.get().openDriver(surfaceHolder)) {
                showPermissionDeniedDialog();
                return;
            }
        } catch (IOException e) {
            Toast.makeText(this, getString(R.string.qr_code_camera_not_found), Toast.LENGTH_SHORT).show();
            finish();
            return;
        } catch (RuntimeException e) {
            e.printStackTrace();
            showPermissionDeniedDialog();
            return;
        }

        mQrCodeFinderView.setVisibility(View.VISIBLE);
        findViewById(R.id.qr_code_view_background).setVisibility(View.GONE);
        // Each successful open starts with the flash off, which also resets mNeedFlashLightOpen
        // and the button label.
        turnFlashLightOff();
        // Reused while it exists; onPause nulls it, so each resume after a pause builds a new one.
        if (mCaptureActivityHandler == null) {
            mCaptureActivityHandler = new CaptureActivityHandler(this);
        }
    }

    /**
     * 重新初始化摄像头
     */
    private void restartPreview() {
        // Does nothing before the camera has opened, and errors from restarting are only printed.
        if (mCaptureActivityHandler != null) {
            try {
                mCaptureActivityHandler.restartPreviewAndDecode();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Prevents opening the camera twice for one surface.
        if (!mHasSurface) {
            mHasSurface = true;
            initCamera(surfaceHolder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
        // do nothing
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        mHasSurface = false;
    }

    /**
     * Returns null while the camera is closed, for example after onPause, so callers must check
     * for null.
     */
    public Handler getCaptureActivityHandler() {
        return mCaptureActivityHandler;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.qr_code_iv_flash_light) {
            // Example: after a successful open the flag is true, so the first click turns the
            // light on and sets the flag false, and the second click turns it off again.
            if (mNeedFlashLightOpen) {
                turnFlashlightOn();
            } else {
                turnFlashLightOff();
            }
        }
    }

    private void turnFlashlightOn() {
        try {
            CameraManager.get().setFlashLight(true);
            mNeedFlashLightOpen = false;
            mTvFlashLightText.setText(getString(R.string.qr_code_close_flash_light));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void turnFlashLightOff() {
        try {
            CameraManager.get().setFlashLight(false);
            mNeedFlashLightOpen = true;
            mTvFlashLightText.setText(getString(R.string.qr_code_open_flash_light));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array means the request was interrupted. Nothing happens then, and the
        // next onResume asks again because mPermissionDenied is still false.
        if (grantResults.length != 0) {
            // Only CAMERA is requested, so index 0 holds its answer; the request code is not
            // checked.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initCamera();
            } else {
                mPermissionDenied = true;
                showPermissionDeniedDialog();
            }
        }
    }

    private class CloseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

    private void handleResult(String result) {
        if (TextUtils.isEmpty(result)) {
            this.mDecodeManager.showCouldNotReadQrCodeFromScanner(this, new DecodeManager.OnRefreshCameraListener() {
                public void refresh() {
                    QrCodeActivity.this.restartPreview();
                }
            });
        } else {
            // The decoded text is passed to bindDevice unchanged.
            deviceMatchBindPresenter.bindDevice(result);

        }
    }

    @Override
    public void deviceBindSuccess(Device device) {
        // Reaches this page's own CloseReceiver as well as any other receiver registered for this
        // action.
        sendBroadcast(new Intent("RECEIVER_CLOSE"));

        Intent intent = new Intent(this, DeviceBindResultActivity.class);
        intent.putExtra("INTENT_DEVICE_MATCH_SUCCESS", true);
        intent.putExtra("INTENT_DEVICE", device);
        startActivityAndFinish(intent);
    }

    @Override
    public void deviceBindFailed(String code, String message) {
        // Restarts decoding first, then follows the same broadcast-and-result flow as success,
        // carrying the failure message instead of the device.
        restartPreview();
        sendBroadcast(new Intent("RECEIVER_CLOSE"));

        Intent intent = new Intent(this, DeviceBindResultActivity.class);
        intent.putExtra("INTENT_DEVICE_MATCH_SUCCESS", false);
        intent.putExtra("INTENT_DEVICE_MATCH_TIP", message);
        startActivityAndFinish(intent);
    }

}
