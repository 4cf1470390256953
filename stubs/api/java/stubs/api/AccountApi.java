package stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import javax.imageio.ImageIO;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Start and account: captcha image, SMS code, register, login (password and third party), forgot
 * password, logout, the user's info and module permits, the search statistics, the static pages
 * and the fir.im update check; the profile and settings update (with the head picture),
 * suggestions, the recommended apps and their downloads, and the VIP card check.
 * Seed: accounts.json (read by ApiServer) and start.json.
 */
public class AccountApi extends Area {
    private static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    /** Captcha codes issued by an image and not used yet (upper case). */
    public final Set<String> captchaCodes = ConcurrentHashMap.newKeySet();
    /** The last SMS (or mail) code sent to each phone or email. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Search statistics from addMedStatistic: "name-type" to count. */
    public final Map<String, Integer> statistics = new ConcurrentHashMap<>();
    /** getShtml pages by type: {title, content}. */
    public final JsonObject pages;
    /** The latest version as api.fir.im answers it. */
    public final JsonObject version;
    /** The recommended apps (phuser/getApplicationRecommend); androidUrl is served by DOWNLOAD_HOST. */
    public final JsonArray apps;
    /** Suggestions sent with phuser/addMySuggest: userId, content, createTime. */
    public final JsonArray suggestions = new JsonArray();
    /** Uploaded head pictures by their path after /medicine/. */
    public final Map<String, byte[]> heads = new ConcurrentHashMap<>();

    public static final String DOWNLOAD_HOST = "download.medlib.example";
    /** The size of each served app file. */
    public static final int APP_FILE_SIZE = 256 * 1024;

    private final Random random = new Random();

    public AccountApi(ApiServer server) {
        super(server);
        JsonObject seed = ApiServer.seed("start");
        pages = seed.getAsJsonObject("pages");
        version = seed.getAsJsonObject("version");
        apps = seed.getAsJsonArray("apps");
    }

    @Override
    protected void register() {
        server.route("library.example", "/medicine/phsys/imageCodeThi.action", this::captcha);
        server.route("medlib.example", "/medicine/phsys/imageCodeThi.action", this::captcha);
        server.api("phsys/getPhoneCode.action", this::phoneCode);
        server.api("phuser/regist", this::signUp);
        server.api("phuser/login", this::login);
        server.api("phuser/thirdPartyLogin.action", this::thirdPartyLogin);
        server.api("phuser/forgetPwd", this::forgetPassword);
        server.api("phuser/logout", this::logout);
        server.api("phuser/lookUser.action", this::lookUser);
        server.api("phmeddata/getUserModulePermit.action", this::modulePermit);
        server.api("phmeddata/addMedStatistic", this::addStatistic);
        server.api("phsys/getShtml.action", this::staticPage);
        server.route("api.fir.im", "/apps/latest/*", this::latestVersion);
        server.api("phuser/updateUser", this::updateUser);
        server.api("userhead/*", this::head);
        server.api("phuser/addMySuggest", this::suggest);
        server.api("phuser/getApplicationRecommend", this::recommendedApps);
        server.route(DOWNLOAD_HOST, "/apps/*", this::appFile);
        server.api("phmeddata/addActiveCard.action", this::activeCard);
    }

    /** A 90x30 PNG showing a new random 4-character code. */
    private Object captcha(Request r) throws IOException {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(CAPTCHA_CHARS.charAt(random.nextInt(CAPTCHA_CHARS.length())));
        }
        captchaCodes.add(code.toString());
        System.out.println("Captcha issued: " + code);
        BufferedImage image = new BufferedImage(90, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0xEEF5F5));
        g.fillRect(0, 0, 90, 30);
        g.setStroke(new BasicStroke(1f));
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(150 + random.nextInt(80), 150 + random.nextInt(80), 150 + random.nextInt(80)));
            g.drawLine(random.nextInt(90), random.nextInt(30), random.nextInt(90), random.nextInt(30));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 22));
        for (int i = 0; i < 4; i++) {
            g.setColor(new Color(random.nextInt(100), random.nextInt(100), 60 + random.nextInt(100)));
            g.drawString(String.valueOf(code.charAt(i)), 8 + i * 20, 22 + random.nextInt(5) - 2);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Reply.bytes(out.toByteArray(), "image/png");
    }

    /** code (captcha), phone (phone or email), sysType (1 register, 2 forgot password), itype (1 phone, 2 email). */
    private Object phoneCode(Request r) {
        String login = r.param("phone").trim();
        if (!captchaCodes.remove(r.param("code").trim().toUpperCase(Locale.ROOT))) {
            return fail("图形验证码错误，请重新输入！");
        }
        boolean email = "2".equals(r.param("itype"));
        if (email ? !isEmail(login) : !isMobile(login)) {
            return fail(email ? "请输入正确的邮箱！" : "请输入正确的手机号！");
        }
        boolean known = server.account(login) != null;
        if ("2".equals(r.param("sysType")) && !known) {
            return fail("该账号未注册！");
        }
        if (!"2".equals(r.param("sysType")) && known) {
            return fail("该账号已注册！");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(login, code);
        System.out.println("SMS to " + login + ": " + code);
        return ok("验证码已发送");
    }

    /** user_name (nickname), login (phone or email), code (SMS), reg_type (1 phone, 2 email), password, itype (career). */
    private Object signUp(Request r) {
        String login = r.param("login").trim();
        String name = r.param("user_name").trim();
        String password = r.param("password");
        boolean email = "2".equals(r.param("reg_type"));
        if (email ? !isEmail(login) : !isMobile(login)) {
            return fail("请输入正确的手机号或邮箱！");
        }
        if (name.isEmpty()) {
            return fail("请输入昵称！");
        }
        if (password.length() < 6) {
            return fail("请输入6位及以上的密码！");
        }
        if (server.account(login) != null) {
            return fail("该账号已注册！");
        }
        if (server.account(name) != null) {
            return fail("该昵称已被使用！");
        }
        checkSmsCode(login, r.param("code"));
        JsonObject account = newAccount(name, email ? 2 : 1);
        account.addProperty(email ? "email" : "phone", login);
        account.addProperty("password", password);
        account.addProperty("itype", r.intParam("itype", 0));
        server.accounts.add(account);
        smsCodes.remove(login);
        return ok("注册成功");
    }

    /** user_name (phone, email or account name), password, type, device_token, device_type, city. */
    private Object login(Request r) {
        String login = r.param("user_name").trim();
        if (login.isEmpty() || r.param("password").isEmpty()) {
            return fail("请输入用户名或密码！");
        }
        JsonObject account = server.account(login);
        if (account == null) {
            return fail("账号不存在！");
        }
        if (!str(account, "password").equals(r.param("password"))) {
            return fail("密码错误！");
        }
        account.addProperty("deviceToken", r.param("device_token"));
        return loggedIn(account);
    }

    /** openId, loginType (1 WeChat, 2 QQ, 3 Weibo), device_token, photo, device_type, user_name. */
    private Object thirdPartyLogin(Request r) {
        String openId = r.param("openId").trim();
        String type = r.param("loginType").trim();
        if (openId.isEmpty() || !type.matches("[123]")) {
            return fail("第三方授权信息不完整！");
        }
        String binding = type + ":" + openId;
        JsonObject account = null;
        for (JsonElement e : server.accounts) {
            JsonArray bindings = e.getAsJsonObject().getAsJsonArray("bindings");
            if (bindings != null && bindings.contains(new JsonPrimitive(binding))) {
                account = e.getAsJsonObject();
            }
        }
        if (account == null) {
            String name = r.param("user_name").trim();
            if (name.isEmpty()) {
                name = "用户" + openId.substring(Math.max(0, openId.length() - 6));
            }
            String userName = name;
            for (int n = 2; server.account(userName) != null; n++) {
                userName = name + n;
            }
            account = newAccount(userName, 3);
            account.addProperty("nickname", name);
            account.addProperty("photo", r.param("photo"));
            account.getAsJsonArray("bindings").add(binding);
            server.accounts.add(account);
        }
        account.addProperty("deviceToken", r.param("device_token"));
        return loggedIn(account);
    }

    /** login (phone or email), code (SMS), password, reg_type. */
    private Object forgetPassword(Request r) {
        String login = r.param("login").trim();
        JsonObject account = server.account(login);
        if (account == null) {
            return fail("该账号未注册！");
        }
        if (r.param("password").length() < 6) {
            return fail("请输入6位及以上的密码！");
        }
        checkSmsCode(login, r.param("code"));
        account.addProperty("password", r.param("password"));
        smsCodes.remove(login);
        return ok("修改密码成功");
    }

    private Object logout(Request r) {
        server.sessions.remove(r.param("sessionId"));
        return ok("退出成功");
    }

    private Object lookUser(Request r) {
        JsonObject o = ok();
        o.add("user", userJson(user(r)));
        return o;
    }

    /** The modules the user has paid for (account field "permit") and the VIP flag. */
    private Object modulePermit(Request r) {
        JsonObject account = user(r);
        JsonObject o = ok();
        o.addProperty("permit", str(account, "permit"));
        o.addProperty("vip", bool(account, "vip"));
        return o;
    }

    /** params = "name-type-count;name-type-count" (a name may hold '-'); all or nothing is added. */
    private Object addStatistic(Request r) {
        String params = r.param("params").trim();
        if (params.isEmpty()) {
            return fail("没有统计数据！");
        }
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String item : params.split(";")) {
            int c = item.lastIndexOf('-');
            int t = c > 0 ? item.lastIndexOf('-', c - 1) : -1;
            if (t <= 0 || !item.substring(t + 1, c).matches("\\d{1,3}") || !item.substring(c + 1).matches("\\d{1,9}")) {
                return fail("统计数据格式错误：" + item);
            }
            counts.merge(item.substring(0, c), Integer.parseInt(item.substring(c + 1)), Integer::sum);
        }
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            statistics.merge(e.getKey(), e.getValue(), Integer::sum);
        }
        return ok("统计成功");
    }

    /** type: 1 service terms, 2 help, 3 introduction, 4 about; the HTML is in "content". */
    private Object staticPage(Request r) {
        String type = r.param("type").trim();
        JsonObject page = pages.getAsJsonObject(type);
        if (page == null) {
            return fail("页面不存在！");
        }
        JsonObject o = ok();
        o.addProperty("type", type);
        o.addProperty("title", str(page, "title"));
        o.addProperty("content", str(page, "content"));
        return o;
    }

    private Object latestVersion(Request r) {
        return version.deepCopy();
    }

    /**
     * Multipart: the profile (nickname, phone, email, city, workUnit, position, sex, itype), the
     * settings (opennote, opennotice, opencollection, openmsg) and a head picture as a file part;
     * only the fields sent change, all are checked before any is stored.
     */
    private Object updateUser(Request r) {
        JsonObject account = user(r);
        if (r.has("nickname")) {
            int length = r.param("nickname").trim().length();
            if (length < 1 || length > 10) {
                return fail("昵称为1-10个字符！");
            }
        }
        checkLogin(account, r.param("phone").trim(), isMobile(r.param("phone").trim()), "请输入正确的手机号！", "该手机号已被使用！");
        checkLogin(account, r.param("email").trim(), isEmail(r.param("email").trim()), "邮箱格式不正确，请重新输入！", "该邮箱已被使用！");
        for (String field : new String[]{"nickname", "phone", "email", "city", "workUnit", "position"}) {
            if (r.has(field)) {
                account.addProperty(field, r.param(field).trim());
            }
        }
        for (String field : new String[]{"sex", "itype", "opennote", "opennotice", "opencollection", "openmsg"}) {
            if (r.has(field)) {
                account.addProperty(field, r.intParam(field, num(account, field)));
            }
        }
        Request.Part picture = r.file();
        if (picture != null && picture.data.length > 0) {
            String path = "userhead/" + str(account, "id") + "-" + newId() + ".jpg";
            heads.put(path, picture.data);
            account.addProperty("photo", "http://" + ApiServer.API_HOST + ApiServer.API_BASE + path);
        }
        return ok("修改成功");
    }

    /** A phone or email (a login) that is set must be valid and not another account's. */
    private void checkLogin(JsonObject account, String login, boolean valid, String invalid, String used) {
        if (login.isEmpty()) {
            return;
        }
        if (!valid) {
            throw refuse(invalid);
        }
        JsonObject owner = server.account(login);
        if (owner != null && owner != account) {
            throw refuse(used);
        }
    }

    private Object head(Request r) {
        byte[] data = heads.get(r.path.substring(ApiServer.API_BASE.length()));
        return data == null ? Reply.text(404, "No such picture") : Reply.bytes(data, "image/jpeg");
    }

    /** content */
    private Object suggest(Request r) {
        JsonObject account = user(r);
        String content = r.param("content").trim();
        if (content.isEmpty()) {
            return fail("意见不能为空");
        }
        JsonObject o = new JsonObject();
        o.addProperty("userId", str(account, "id"));
        o.addProperty("content", content);
        o.addProperty("createTime", System.currentTimeMillis());
        suggestions.add(o);
        return ok("提交成功，感谢您的反馈！");
    }

    /** pageNo, pageSize; the apps are in "data". */
    private Object recommendedApps(Request r) {
        JsonObject o = paged(apps, r);
        o.add("data", o.remove("list"));
        return o;
    }

    /** The file of the app whose androidUrl this is: APP_FILE_SIZE bytes. */
    private Object appFile(Request r) {
        for (JsonElement e : apps) {
            if (str(e.getAsJsonObject(), "androidUrl").equals("http://" + r.host + r.path)) {
                byte[] data = new byte[APP_FILE_SIZE];
                new Random(r.path.hashCode()).nextBytes(data);
                return Reply.bytes(data, "application/vnd.android.package-archive");
            }
        }
        return Reply.text(404, "No such file");
    }

    /** sessionId, code: the card licence check, which no code passes here. */
    private Object activeCard(Request r) {
        user(r);
        if (r.param("code").trim().isEmpty()) {
            return fail("请输入赠卡号！");
        }
        return fail("赠卡号无效或已被使用！");
    }

    private JsonObject loggedIn(JsonObject account) {
        JsonObject o = ok("登录成功");
        o.addProperty("sessionId", server.newSession(account));
        o.add("user", userJson(account));
        return o;
    }

    private JsonObject newAccount(String userName, int registType) {
        JsonObject account = server.accountTemplate.deepCopy();
        account.addProperty("id", newId());
        account.addProperty("userName", userName);
        account.addProperty("nickname", userName);
        account.addProperty("registType", registType);
        account.add("bindings", new JsonArray());
        return account;
    }

    private void checkSmsCode(String login, String code) {
        String sent = smsCodes.get(login);
        if (sent == null || !sent.equals(code.trim())) {
            throw refuse("验证码错误！");
        }
    }

    static boolean isMobile(String s) {
        return s.matches("1\\d{10}");
    }

    static boolean isEmail(String s) {
        return s.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }
}
