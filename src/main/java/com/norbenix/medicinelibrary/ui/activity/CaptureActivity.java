/*
 * Scans QR codes from the camera preview and sends the decoded text to the server as a PC login.
 * The camera is opened in onResume and released in onPause. The preview starts only once both the
 * camera and the surface exist, triggered by whichever of onResume or surfaceCreated comes second.
 * After a decode the frame callback is removed, so one code triggers one request; it is reattached
 * if the login fails while the camera is still open.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.norbenix.medicinelibrary.utils.MessageUtil;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * 扫一扫：从相机预览中识别 PC 端网页的二维码（内容为 smId），用当前账号登录该 PC
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private Camera mCamera;
    private SurfaceHolder mHolder;
    private boolean hasSurface;
    /**
     * One reader is reused across frames, and the reset after each attempt clears its state
     * between frames.
     */
    private QRCodeReader mReader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        setTitles(getString(R.string.scan_title));
        mHolder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
        mHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open can throw when the camera is busy, and it returns null when no back
            // camera exists; both cases close the screen with an error.
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            mCamera = null;
        }
        if (mCamera == null) {
            MessageUtil.showToast(this, getString(R.string.camera_error));
            finish();
            return;
        }
        // Rotates the preview 90 degrees for a portrait layout.
        mCamera.setDisplayOrientation(90);
        if (hasSurface) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        if (mCamera != null) {
            // The callback is cleared before stopping, so no frame reaches onPreviewFrame after
            // release.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            // Nulling the field lets the login callbacks see that the camera is gone and skip
            // reattaching.
            mCamera = null;
        }
        super.onPause();
    }

    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(mHolder);
        } catch (IOException e) {
            MessageUtil.showToast(this, getString(R.string.camera_error));
            return;
        }
        mCamera.setPreviewCallback(this);
        mCamera.startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * 每一帧（NV21，前 宽x高 字节是亮度）交给 zxing 识别，识别出二维码后停止识别并登录 PC
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The crop is the whole frame, starting at 0,0, and is not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        String smId;
        try {
            smId = mReader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            // Frames with no readable code are dropped, and the next frame tries again.
            return;
        } finally {
            mReader.reset();
        }
        // Removing the callback before the request keeps later frames from sending duplicate
        // logins.
        camera.setPreviewCallback(null);
        login(smId);
    }

    private void login(String smId) {
        showProgress(true);
        HttpUtil.getSimpleService().scanPCLogin(ConstantValue.getUser().getSessionId(), smId)
                .enqueue(new BaseCallBack<ResponseBody>() {
                    @Override
                    public void onSuccess(Response<ResponseBody> response) {
                        showProgress(false);
                        JSONObject object = parseJSONObject(response.body());
                        MessageUtil.showToast(mCurrentActivity, object.optString("msg"));
                        // On success the screen closes; otherwise scanning resumes, but only if
                        // the camera was not released in the meantime.
                        if (object.optBoolean("success")) {
                            finish();
                        } else if (mCamera != null) {
                            mCamera.setPreviewCallback(CaptureActivity.this);
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        showProgress(false);
                        MessageUtil.showToast(mCurrentActivity, message);
                        if (mCamera != null) {
                            mCamera.setPreviewCallback(CaptureActivity.this);
                        }
                    }
                });
    }
}
