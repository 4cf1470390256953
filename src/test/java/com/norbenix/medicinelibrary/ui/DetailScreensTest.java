/*
 * Opens the detail activities with the extras their callers send and checks their results through
 * Robolectric shadows. The results checked are the page each WebView loads, the screens the page
 * plugins start, and the server state after collecting and liking. Page checks parse the last
 * loaded URL. Plugin checks call the Cordova PluginManager directly with JSON argument strings.
 * Recipe and note checks wait for views filled from the API replacement, then read its stored
 * data.
 */
package com.norbenix.medicinelibrary.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norbenix.medicinelibrary.AppTest;
import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.entities.ImglistEntity;
import com.norbenix.medicinelibrary.ui.activity.DetailMedicineActivity;
import com.norbenix.medicinelibrary.ui.activity.DetailNewMedicneActivity;
import com.norbenix.medicinelibrary.ui.activity.DetailSuperlMedicineActivity;
import com.norbenix.medicinelibrary.ui.activity.GeneralRecipeActivity;
import com.norbenix.medicinelibrary.ui.activity.NoteDetailActivity;
import com.norbenix.medicinelibrary.ui.activity.PhotoMagnificationActivity;

import org.apache.cordova.PluginManager;
import org.junit.Test;

import java.util.List;

import stubs.api.MedicineApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The detail screens: their pages, plugins, recipes and notes. */
public class DetailScreensTest extends AppTest {

    @Test
    public void cordovaDetailsLoadThePageOfEachCallersExtras() {
        String sid = loginAs("13800000001", "123456").getSessionId();
        Class<DetailSuperlMedicineActivity> detail = DetailSuperlMedicineActivity.class;
        // The integer type chooses the page: 6 is the question detail, 5 the case, 9 the caution,
        // 8 the interaction and 7 the explanation. The string type two lines down is expected to
        // reach the same case page as 5.
        page(detail, new Intent().putExtra("type", 6).putExtra("id", "q1001"), sid, "wenda_details", "id", "q1001");
        page(detail, new Intent().putExtra("type", 5).putExtra("id", "c1001"), sid, "case_details", "id", "c1001");
        page(detail, new Intent().putExtra("type", "toCaseMedicineDetail").putExtra("id", "c1002"), sid, "case_details", "id", "c1002");
        page(detail, new Intent().putExtra("type", 9).putExtra("id", "w1001"), sid, "caution_page", "id", "w1001");
        // The extras are spelt medicneA and medicneB, while the page parameters are medicineA and
        // medicineB.
        page(detail, new Intent().putExtra("type", 8).putExtra("medicneA", "阿莫西林").putExtra("medicneB", "华法林"), sid,
                "interaction_details", "medicineA", "阿莫西林", "medicineB", "华法林");
        // A plain name is split at the comma into name and classifyName.
        page(detail, new Intent().putExtra("type", 7).putExtra("name", "阿莫西林,青霉素类"), sid,
                "chao_explain_details", "name", "阿莫西林", "classifyName", "青霉素类");
        // A name holding a JSON object instead supplies id, name and classifyName from its fields.
        page(detail, new Intent().putExtra("type", 7).putExtra("name", "{\"id\":\"w2-2-1\",\"name\":\"他汀类\",\"permit\":true,\"classifyName\":\"调血脂药\"}"),
                sid, "chao_explain_details", "id", "w2-2-1", "name", "他汀类", "classifyName", "调血脂药");
        // With no type, the title becomes the name and the quotes around the id are expected to be
        // dropped.
        page(detail, new Intent().putExtra("title", "青霉素类").putExtra("id", "\"s1001\""), sid,
                "chao_explain_details", "id", "s1001", "name", "青霉素类");
        page(DetailNewMedicneActivity.class, new Intent().putExtra("name", "新型口服降糖药获批上市").putExtra("id", "nm1"), sid,
                "new_yao_evolve", "id", "nm1");
        // When both ID and id are given, ID wins: nm2 is loaded, not c9.
        page(DetailNewMedicneActivity.class, new Intent().putExtra("ID", "nm2").putExtra("id", "c9"), sid, "new_yao_evolve", "id", "nm2");
    }

    /**
     * params holds key and value pairs and must have an even length. Every page must also carry
     * the logged-in sessionId.
     */
    private void page(Class<? extends Activity> type, Intent intent, String sid, String page, String... params) {
        Activity activity = start(type, intent);
        Uri url = Uri.parse(shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("/android_asset/www/" + page + ".html", url.getPath());
        for (int i = 0; i < params.length; i += 2) {
            assertEquals(params[i + 1], url.getQueryParameter(params[i]));
        }
        assertEquals(sid, url.getQueryParameter("sessionId"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pagePluginsReachTheirScreens() {
        loginAs("13800000001", "123456");
        DetailSuperlMedicineActivity detail = start(DetailSuperlMedicineActivity.class,
                new Intent().putExtra("type", 6).putExtra("id", "q1001"));
        PluginManager plugins = detail.cordovaWebView.getPluginManager();
        // The page's own API request is expected to pass the plugin manager's request filter.
        assertTrue(plugins.shouldAllowRequest("http://api.medlib.example/medicine/phmeddata/getMedAnswerDetail?id=q1001"));
        // The argument array holds one string that is itself JSON. Its id and name become extras
        // of the medicine detail intent.
        plugins.exec("OnLableClick", "OnLable", "1", "[\"{\\\"id\\\":\\\"m1001\\\",\\\"name\\\":\\\"阿莫西林\\\"}\"]");
        Intent medicine = shadowOf(detail).getNextStartedActivity();
        assertEquals(DetailMedicineActivity.class.getName(), medicine.getComponent().getClassName());
        assertEquals("m1001", medicine.getStringExtra("id"));
        assertEquals("阿莫西林", medicine.getStringExtra("name"));
        // The four strings are joined after their labels into one share text, which sharedText
        // reads back from the chooser.
        plugins.exec("OnLoadQuesData", "onLoadQue", "2", "[\"问\",\"答\",\"链接\",\"资料\"]");
        assertTrue(sharedText(detail).startsWith("问题:问解答:答知识链接:链接参考资料:资料"));
        // The arguments are the title, the image URLs and the tapped index. Index 1 points to the
        // second URL, which the passed list must hold at position 1.
        plugins.exec("LookPicture", "photoClick", "3", "[\"警示\",[\"http://p/1.png\",\"http://p/2.png\"],1]");
        Intent photos = shadowOf(detail).getNextStartedActivity();
        assertEquals(PhotoMagnificationActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals("警示", photos.getStringExtra("name"));
        assertEquals(1, photos.getIntExtra("position", 0));
        assertEquals("http://p/2.png", ((List<ImglistEntity>) photos.getSerializableExtra("entity")).get(1).getImga());
        plugins.exec("OnLoadQuesData", "exit", "4", "[]");
        assertTrue(detail.isFinishing());

        DetailNewMedicneActivity news = start(DetailNewMedicneActivity.class, new Intent().putExtra("id", "nm1"));
        plugins = news.cordovaWebView.getPluginManager();
        plugins.exec("OnLoadMedicneData", "onLoadMedicne", "5", "[\"新型口服降糖药获批上市\"]");
        assertTrue(sharedText(news).startsWith("新型口服降糖药获批上市"));
        plugins.exec("OnLoadMedicneData", "exit", "6", "[]");
        assertTrue(news.isFinishing());
    }

    private static String sharedText(Activity activity) {
        // A share starts a chooser whose EXTRA_INTENT carries the send intent, so the text is read
        // from that inner intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void generalRecipeShowsTheDiseaseAndCollectsIt() {
        loginAs("13800000001", "123456");
        final GeneralRecipeActivity recipe = start(GeneralRecipeActivity.class,
                new Intent().putExtra("name", "社区获得性肺炎").putExtra("id", "ill01").putExtra("state", 2));
        waitFor(() -> text(recipe, R.id.recipe_overview).startsWith("社区获得性肺炎是指"));
        // Four recipe rows are expected for this disease from the API replacement.
        assertEquals(4, ((LinearLayout) recipe.findViewById(R.id.recipe_list)).getChildCount());
        assertEquals("收藏", text(recipe, R.id.title_right_button));
        // The right title button toggles: after a collect its label flips, so the second click
        // removes the collection.
        click(recipe, R.id.title_right_button);
        waitForToast("收藏成功！");
        // collected scans the server's stored collections, so this checks that the request reached
        // the server, not just that the label changed.
        assertTrue(collected("u1001", 1, "ill01"));
        assertEquals("取消收藏", text(recipe, R.id.title_right_button));
        click(recipe, R.id.title_right_button);
        waitForToast("取消收藏成功！");
        assertFalse(collected("u1001", 1, "ill01"));
    }

    @Test
    public void noteDetailShowsTheNoteAndTakesOneLikePerUser() {
        loginAs("13800000001", "123456");
        final NoteDetailActivity note = start(NoteDetailActivity.class,
                new Intent().putExtra("id", "n1019").putExtra("name", "高血压联合用药"));
        waitFor(() -> "李娜".equals(text(note, R.id.note_author)));
        // This note starts as already collected by the account, and its vote count starts at 18.
        assertEquals("取消收藏", text(note, R.id.title_right_button));
        assertEquals("赞 (18)", text(note, R.id.note_vote));
        click(note, R.id.note_vote);
        waitFor(() -> "已赞 (19)".equals(text(note, R.id.note_vote)));
        // A second like by the same user is refused with a toast.
        click(note, R.id.note_vote);
        waitForToast("您已经赞过了");
        // Opening a note that is not public shows a toast instead of the content.
        start(NoteDetailActivity.class, new Intent().putExtra("id", "n1024"));
        waitForToast("该笔记未公开");
    }

    /**
     * Matches on all three fields, so a collection of another type or user with the same target id
     * does not count.
     */
    private boolean collected(String userId, int type, String targetId) {
        for (JsonElement e : server.area(MedicineApi.class).collections) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("userId").getAsString().equals(userId) && c.get("targetType").getAsInt() == type
                    && c.get("targetId").getAsString().equals(targetId)) {
                return true;
            }
        }
        return false;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
