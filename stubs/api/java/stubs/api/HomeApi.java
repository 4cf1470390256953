package stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The home page: banners and their pages, knowledge recommendations, the new-medicine news (the
 * newMedicines of DetailApi, whose details they open), the A-Z list of the medicines that have
 * interactions (from MedicineApi's interactions, which also answers the list of one medicine),
 * the PC login by QR code, and the pictures the seed names (.../medicine/upload/home/*).
 * Seed: home.json.
 */
public class HomeApi extends Area {
    private static final String UPLOAD = ApiServer.API_BASE + "upload/home/";
    private static final HanyuPinyinOutputFormat PINYIN = new HanyuPinyinOutputFormat();

    public final JsonArray advertises;
    public final JsonArray knowledge;
    /**
     * PC logins by QR code: smId to the id of the account that scanned it, "" while waiting.
     * The PC page puts a new smId here when it shows its code.
     */
    public final Map<String, String> pcLogins = new ConcurrentHashMap<>();

    public HomeApi(ApiServer server) {
        super(server);
        JsonObject seed = ApiServer.seed("home");
        advertises = seed.getAsJsonArray("advertises");
        knowledge = seed.getAsJsonArray("knowledge");
    }

    @Override
    protected void register() {
        server.api("phmeddata/getAdvertiseList.action", this::advertiseList);
        server.api("phmeddata/getAdvertiseDetail.action", this::advertiseDetail);
        server.api("phmeddata/getKnowledgeRecommend.action", this::recommend);
        server.api("phmeddata/getMedExperienceList.action", this::newsList);
        server.api("phmeddata/getInteractionList.action", this::interactionDrugs);
        server.api("phuser/SMLogin", this::pcLogin);
        server.route(ApiServer.API_HOST, UPLOAD + "*", this::upload);
    }

    /** ctype: the banners of that place (2 = home page); address and content only when set. */
    private Object advertiseList(Request r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : advertises) {
            JsonObject ad = e.getAsJsonObject();
            if (str(ad, "ctype").equals(r.param("ctype").trim())) {
                JsonObject o = ad.deepCopy();
                o.remove("ctype");
                list.add(o);
            }
        }
        JsonObject o = ok();
        o.add("list", list);
        return o;
    }

    /** id: the banner's page in "data" {id, title, image, address, content}. */
    private Object advertiseDetail(Request r) {
        JsonObject ad = findById(advertises, r.param("id").trim());
        if (ad == null) {
            return fail("广告不存在！");
        }
        JsonObject data = new JsonObject();
        for (String field : new String[]{"id", "title", "image", "address", "content"}) {
            data.addProperty(field, str(ad, field));
        }
        JsonObject o = ok();
        o.add("data", data);
        return o;
    }

    /**
     * sessionId, pageNo, pageSize: the recommendations in "data". "Another" asks for the next
     * page, so past the last page the recommendations start again from the first.
     */
    private Object recommend(Request r) {
        user(r);
        int pageSize = Math.max(1, r.intParam("pageSize", 1));
        int pages = totalPage(knowledge.size(), pageSize);
        int pageNo = (Math.max(1, r.intParam("pageNo", 1)) - 1) % Math.max(1, pages) + 1;
        JsonObject o = ok();
        o.addProperty("pageNo", pageNo);
        o.addProperty("totalPage", pages);
        o.add("data", page(knowledge, pageNo, pageSize));
        return o;
    }

    /** pageNo, pageSize, title: the news, newest first. */
    private Object newsList(Request r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : MedicineApi.newestFirst(
                filter(server.area(DetailApi.class).newMedicines, r.param("title")), "publishTime")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.remove("content");
            list.add(o);
        }
        return paged(list, r);
    }

    /**
     * title: the medicines of the interactions whose name holds it, as {firstLetter (of the
     * pinyin), medicineA}, A to Z.
     */
    private Object interactionDrugs(Request r) throws BadHanyuPinyinOutputFormatCombination {
        Map<String, JsonObject> sorted = new TreeMap<>();
        for (JsonElement e : server.area(MedicineApi.class).interactions) {
            for (String side : new String[]{"medicineA", "medicineB"}) {
                String name = str(e.getAsJsonObject(), side);
                if (name.contains(r.param("title").trim())) {
                    String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(name.charAt(0), PINYIN);
                    String spelling = pinyin == null ? name : pinyin[0];
                    JsonObject o = new JsonObject();
                    o.addProperty("firstLetter", spelling.substring(0, 1).toUpperCase(Locale.ROOT));
                    o.addProperty("medicineA", name);
                    sorted.put(spelling + name, o);
                }
            }
        }
        JsonArray list = new JsonArray();
        sorted.values().forEach(list::add);
        JsonObject o = ok();
        o.add("list", list);
        return o;
    }

    /** sessionId, smId (read from the PC's QR code): logs that PC in as the user. */
    private Object pcLogin(Request r) {
        JsonObject account = user(r);
        String smId = r.param("smId").trim();
        if (!"".equals(pcLogins.get(smId))) {
            return fail("二维码已失效，请刷新后重新扫描！");
        }
        pcLogins.put(smId, str(account, "id"));
        return ok("登录成功");
    }

    /** <name>.png: a picture showing the banner or news title; <name>.html: the page of a banner's address. */
    private Object upload(Request r) throws IOException {
        String url = "http://" + r.host + r.path;
        String name = r.path.substring(UPLOAD.length());
        String title = name;
        for (JsonArray items : new JsonArray[]{advertises, server.area(DetailApi.class).newMedicines}) {
            for (JsonElement e : items) {
                JsonObject item = e.getAsJsonObject();
                if (url.equals(str(item, "image")) || url.equals(str(item, "photo")) || url.equals(str(item, "address"))) {
                    title = str(item, "title");
                }
            }
        }
        if (name.endsWith(".html")) {
            String html = "<html><body><h3>" + title + "</h3></body></html>";
            return Reply.bytes(html.getBytes(StandardCharsets.UTF_8), "text/html;charset=UTF-8");
        }
        BufferedImage image = new BufferedImage(640, 260, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.75f)));
        g.fillRect(0, 0, 640, 260);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 40));
        g.drawString(title, 40, 145);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Reply.bytes(out.toByteArray(), "image/png");
    }
}
