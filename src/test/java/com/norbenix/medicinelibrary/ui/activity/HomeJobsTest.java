package com.norbenix.medicinelibrary.ui.activity;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norbenix.medicinelibrary.AppTest;
import com.norbenix.medicinelibrary.R;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.util.Arrays;

import stubs.api.HomeApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J7 home page, J8 drawer, J9 scan. */
public class HomeJobsTest extends AppTest {

    /** The camera shows the capture screen's preview a frame (NV21) holding a QR code of text. */
    private static void showQrCode(CaptureActivity capture, String text) throws Exception {
        SurfaceView preview = (SurfaceView) capture.findViewById(R.id.capture_preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = Shadows.shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Field field = CaptureActivity.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(capture);
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        Shadows.shadowOf(camera).invokePreviewCallback(frame);
    }

    @Test
    public void scanLogsThePcIn() throws Exception {
        loginAs("13800000001", "123456");
        HomeApi api = server.area(HomeApi.class);
        api.pcLogins.put("pc-1", "");
        CaptureActivity capture = start(CaptureActivity.class);
        showQrCode(capture, "pc-1");
        waitForToast("登录成功");
        assertEquals("u1001", api.pcLogins.get("pc-1"));
        assertTrue(capture.isFinishing());
    }
}
