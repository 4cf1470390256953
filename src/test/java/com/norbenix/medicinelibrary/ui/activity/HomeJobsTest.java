/*
 * Robolectric tests drive the home screen that HomeTest.home opens: banners, module tiles gated by
 * the account's permit string, cycling recommendations, new-medicine news with paging and
 * pull-to-refresh, the drawer's score and share actions, and the QR scanner that logs a PC in.
 * Several tests change the stub server's records or routes after the screen has loaded, then
 * trigger a refresh by clicks or a synthetic downward drag, and wait for the views to follow. The
 * scanner tests feed the camera a made-up NV21 frame that holds a QR code, built by showQrCode.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norbenix.medicinelibrary.AppTest;
import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.adapter.NewMedicineAdapter;
import com.norbenix.medicinelibrary.utils.ConstantValue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.util.Arrays;

import stubs.api.Area;
import stubs.api.DetailApi;
import stubs.api.HomeApi;
import stubs.api.Reply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Home page, drawer, scan. */
public class HomeJobsTest extends HomeTest {

    /** The banner's page at position, once the banners have arrived (all pages kept, in order). */
    private View banner(Activity main, int position) {
        // The banner widget's first child is the ViewPager that holds the pages.
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        waitFor(() -> pager.getChildCount() > 0);
        // Raising the limit to 5 keeps pages beyond the current page's neighbours as children, so
        // positions 1 and 2 can be clicked.
        pager.setOffscreenPageLimit(5);
        return pager.getChildAt(position);
    }

    @Test
    public void homePageOpensBannersTilesRecommendationsAndNews() {
        // With this permit, every tile, the calculator and the guide checked below start their
        // screens.
        MainActivity main = home("1,6,7,8");
        banner(main, 0).performClick();
        DetailAdvertisementActivity ad = next(main, DetailAdvertisementActivity.class);
        WebView web = (WebView) ad.findViewById(R.id.advertisement_web);
        // The advertisement page loads HTML data with a base URL rather than a link, and that data
        // must contain the campaign text.
        waitFor(() -> Shadows.shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data.contains("合理用药宣传周"));

        row(main, R.id.rv_fingerpost, 0).performClick();
        // started also pops the intent, so each later call checks the next screen started.
        assertEquals("toMedicineExplain", started(main, MedicineListActivity.class).getStringExtra("type"));
        row(main, R.id.rv_fingerpost, 5).performClick();
        assertEquals(6, started(main, DiseaseTypeActivity.class).getIntExtra("type", 0));
        click(main, R.id.main_calculator);
        started(main, MedicalCalculatorActivity.class);
        click(main, R.id.main_guide);
        started(main, TreatmentGuideActivity.class);
        click(main, R.id.iv_seach);
        started(main, SeachContentActivity.class);

        waitFor(() -> "阿莫西林胶囊".equals(text(main, R.id.item_knowledge_name)));
        click(main, R.id.another_recommend);
        // Asking for another recommendation replaces the shown item; clicking its row opens the
        // medicine by id.
        waitFor(() -> "阿奇霉素片".equals(text(main, R.id.item_knowledge_name)));
        row(main, R.id.recommend_knowledge_list, 0).performClick();
        assertEquals("m1014", started(main, DetailMedicineActivity.class).getStringExtra("id"));

        row(main, R.id.rv_new_medicine, 1).performClick();
        assertEquals("nm3", started(main, DetailNewMedicneActivity.class).getStringExtra("id"));
        click(main, R.id.tv_more_medicine);
        NewMedicineListActivity list = next(main, NewMedicineListActivity.class);
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.rv_new_medicine_list)).getAdapter().getItemCount() == 10);

        // A news title is changed on the stub only, so it can appear only if the pull refresh
        // below fetches the news again.
        Area.findById(server.area(DetailApi.class).newMedicines, "nm2").addProperty("title", "今日快讯");
        long t = SystemClock.uptimeMillis();
        View scroll = main.findViewById(R.id.scrollview);
        // The drag goes from y 100 to y 400 in 100 ms, a downward pull that starts the refresh.
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
        waitFor(() -> main.findViewById(R.id.tv_medicne_title) != null && "今日快讯".equals(text(main, R.id.tv_medicne_title)));
    }

    @Test
    public void modulesNotBoughtAreRefused() {
        // An empty permit grants no modules.
        MainActivity main = home("");
        for (int i = 0; i < 6; i++) {
            row(main, R.id.rv_fingerpost, i).performClick();
        }
        click(main, R.id.main_calculator);
        click(main, R.id.main_guide);
        // home already consumed the permission request intent, so a null next intent means none of
        // the eight clicks started a screen.
        waitForToast(main.getString(R.string.no_permit));
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void bannerLinksAndNewsPages() {
        MainActivity main = home("");
        // Banner 2 starts nothing, while banner 1 opens the advertisement screen with a URL.
        banner(main, 2).performClick();
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
        banner(main, 1).performClick();
        DetailAdvertisementActivity ad = next(main, DetailAdvertisementActivity.class);
        WebView web = (WebView) ad.findViewById(R.id.advertisement_web);
        waitFor(() -> "http://api.medlib.example/medicine/upload/home/guide-news.html".equals(Shadows.shadowOf(web).getLastLoadedUrl()));

        click(main, R.id.tv_more_medicine);
        NewMedicineListActivity list = next(main, NewMedicineListActivity.class);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_new_medicine_list);
        waitFor(() -> rows.getAdapter().getItemCount() == 10);
        // A bottom refresh adds a second page of 2 to the first 10; the next one finds no more and
        // shows the toast.
        list.onRefresh(com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection.BOTTOM);
        waitFor(() -> rows.getAdapter().getItemCount() == 12);
        list.onRefresh(com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection.BOTTOM);
        waitForToast("没有更多数据了！");
    }

    /** A news row bound again for a later item shows neither the "more" link nor the first item's picture. */
    @Test
    @SuppressWarnings("unchecked")
    public void recycledNewsRowShowsOnlyItsOwnItem() {
        // The first item has a picture URL and the second an empty photo. Binding the same holder
        // to both in turn acts like a recycled row.
        RecyclerView.Adapter adapter = new NewMedicineAdapter(new JsonParser().parse("[{photo:'"
                + "http://api.medlib.example/medicine/images/topic1.png',itypeName:'新药'},{photo:'',itypeName:'新药'}]")
                .getAsJsonArray(), RuntimeEnvironment.getApplication(), null, 0);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(holder, 0);
        ImageView picture = (ImageView) holder.itemView.findViewById(R.id.iv_medicine_pic);
        // The check below means something only if the first item's picture had loaded, as
        // UserListsJobsTest.loaded judges.
        waitFor(() -> UserListsJobsTest.loaded(picture));
        adapter.bindViewHolder(holder, 1);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.tv_more_medicine).getVisibility());
        assertFalse(UserListsJobsTest.loaded(picture));
    }

    @Test
    public void refreshWhoseNewsFailKeepsNoStaleNews() {
        MainActivity main = home("");
        // The news request fails after the first load, so the refresh must clear the old rows and
        // hide the progress view.
        server.api("phmeddata/getMedExperienceList.action", r -> Reply.text(503, "busy"));
        long t = SystemClock.uptimeMillis();
        View scroll = main.findViewById(R.id.scrollview);
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
        RecyclerView news = (RecyclerView) main.findViewById(R.id.rv_new_medicine);
        waitFor(() -> news.getChildCount() == 0 && main.findViewById(R.id.progress).getVisibility() == View.GONE);
    }

    @Test
    public void recommendationsStartAgainAfterTheLast() {
        MainActivity main = home("");
        waitFor(() -> "阿莫西林胶囊".equals(text(main, R.id.item_knowledge_name)));
        // Each click waits for the text to change. Six clicks reach the seventh recommendation,
        // and the click after it wraps back to the first.
        for (int i = 0; i < 6; i++) {
            String shown = text(main, R.id.item_knowledge_name);
            click(main, R.id.another_recommend);
            waitFor(() -> !shown.equals(text(main, R.id.item_knowledge_name)));
        }
        assertEquals("阿莫西林漏服一次怎么办？", text(main, R.id.item_knowledge_name));
        click(main, R.id.another_recommend);
        waitFor(() -> "阿莫西林胶囊".equals(text(main, R.id.item_knowledge_name)));
    }

    @Test
    public void drawerRefreshesTheScoreAndRecommendsTheApp() {
        MainActivity main = home("");
        // The score is changed on the stub after the home page loaded, so the drawer must fetch it
        // again when it opens.
        server.account("13800000001").addProperty("userScore", 150);
        click(main, R.id.iv_me);
        waitFor(() -> text(main, R.id.my_score).equals("我的积分：150"));
        click(main, R.id.recommend_to_friend);
        Intent chooser = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share text travels inside the chooser's EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.share_app_text), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The camera shows the capture screen's preview a frame (NV21) holding a QR code of text. */
    private static void showQrCode(CaptureActivity capture, String text) throws Exception {
        SurfaceView preview = (SurfaceView) capture.findViewById(R.id.capture_preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = Shadows.shadowOf(preview).getFakeSurfaceHolder();
        // Firing surfaceCreated on the fake holder makes the capture screen set up its camera,
        // which is then read from the private mCamera field.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Field field = CaptureActivity.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(capture);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is drawn at the preview's own size, so each pixel maps to one luminance byte.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        // NV21 holds a full-size luminance plane followed by chroma at a quarter of the size. For
        // a 640×480 preview that is 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 makes the chroma neutral; the loop then overwrites the luminance plane with 0 for
        // dark modules and 255 for light ones.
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
        HomeApi api = server.area(HomeApi.class);
        // An empty value marks "pc-1" as a pending login; after the scan, the stub stores the
        // account's id there.
        api.pcLogins.put("pc-1", "");
        // The camera permission is granted before the scan, so the click opens the capture screen
        // directly.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = home("");
        click(main, R.id.iv_scan);
        CaptureActivity capture = next(main, CaptureActivity.class);
        showQrCode(capture, "pc-1");
        waitForToast("登录成功");
        assertEquals("u1001", api.pcLogins.get("pc-1"));
        assertTrue(capture.isFinishing());
    }

    @Test
    public void scanNeedsTheCameraAndALiveCode() throws Exception {
        MainActivity main = home("");
        click(main, R.id.iv_scan);
        // Without the permission, the click asks for the camera. The answer is sent back with
        // request code 101 and a denial, after which a fragment tagged "permission" appears.
        assertEquals(Manifest.permission.CAMERA, Shadows.shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        main.onRequestPermissionsResult(101, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        waitFor(() -> main.getFragmentManager().findFragmentByTag("permission") != null);

        CaptureActivity capture = start(CaptureActivity.class);
        // "pc-old" is not a pending login on the stub, so the expired-code toast shows and the
        // capture screen stays open.
        showQrCode(capture, "pc-old");
        waitForToast("二维码已失效，请刷新后重新扫描！");
        assertTrue(!capture.isFinishing());
    }
}
