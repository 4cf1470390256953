package stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

/**
 * One area of the API replacement (which stands in for the app's servers, see ApiServer):
 * accounts, medicines, tools, community ... A subclass loads its seed file
 * in its constructor, registers its routes in register() with server.api(path, handler) or
 * server.route(host, path, handler), and is added with one line in the ApiServer constructor.
 * The helpers below are what every area needs.
 */
public abstract class Area {
    /** Fields of an account that are never sent to the app. */
    public static final String[] PRIVATE_FIELDS = {"password", "bindings", "deviceToken"};

    protected final ApiServer server;

    protected Area(ApiServer server) {
        this.server = server;
    }

    protected abstract void register();

    /** {"success":true,"msg":msg}; add further fields to it. */
    public static JsonObject ok(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("msg", msg);
        return o;
    }

    public static JsonObject ok() {
        return ok("操作成功");
    }

    /** {"success":false,"msg":msg} */
    public static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("msg", msg);
        return o;
    }

    /** The reply to a call that needs a user but has no valid sessionId. */
    public static JsonObject invalidSession() {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("scode", -1);
        o.addProperty("msg", "登录已失效，请重新登录");
        return o;
    }

    /** To answer fail(msg) from deep inside a handler: throw refuse(msg). */
    public static ApiServer.Refused refuse(String msg) {
        return new ApiServer.Refused(fail(msg));
    }

    /** The data.medlib.example style: {"code":code,"message":message,"result":result}. */
    public static JsonObject dataReply(String code, String message, JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("result", result);
        return o;
    }

    /** The account of the request's sessionId; else the invalid-session reply is sent. */
    protected JsonObject user(Request r) {
        JsonObject account = server.sessionUser(r.param("sessionId"));
        if (account == null) {
            throw new ApiServer.Refused(invalidSession());
        }
        return account;
    }

    /** The account of the request's sessionId, or null (for calls that also work logged out). */
    protected JsonObject userOrNull(Request r) {
        return server.sessionUser(r.param("sessionId"));
    }

    /** An account as the app reads it (the "user" object): all fields but the private ones. */
    public static JsonObject userJson(JsonObject account) {
        JsonObject o = account.deepCopy();
        for (String field : PRIVATE_FIELDS) {
            o.remove(field);
        }
        return o;
    }

    /** Whether the account has bought module n (its "permit" holds n in a comma list). */
    public static boolean hasModule(JsonObject account, int module) {
        return Arrays.asList(str(account, "permit").split("\\s*,\\s*")).contains(String.valueOf(module));
    }

    /** Items whose named fields (default "title") contain word, ignoring case; all when word is empty. */
    public static JsonArray filter(JsonArray all, String word, String... fields) {
        if (word == null || word.trim().isEmpty()) {
            return all;
        }
        String w = word.trim().toLowerCase(Locale.ROOT);
        String[] names = fields.length == 0 ? new String[]{"title"} : fields;
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            for (String name : names) {
                if (str(e.getAsJsonObject(), name).toLowerCase(Locale.ROOT).contains(w)) {
                    out.add(e);
                    break;
                }
            }
        }
        return out;
    }

    /** The item whose "id" is id, or null. */
    public static JsonObject findById(JsonArray all, String id) {
        for (JsonElement e : all) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Page pageNo (1-based) of pageSize items; pageSize <= 0 gives all. */
    public static JsonArray page(JsonArray all, int pageNo, int pageSize) {
        if (pageSize <= 0) {
            return all;
        }
        JsonArray out = new JsonArray();
        for (int i = (Math.max(pageNo, 1) - 1) * pageSize; i < all.size() && out.size() < pageSize; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    public static int totalPage(int count, int pageSize) {
        return pageSize <= 0 ? (count > 0 ? 1 : 0) : (count + pageSize - 1) / pageSize;
    }

    /** ok() with the page of all that the params pageNo and pageSize ask for: list, totalPage, pageNo, pageSize, count. */
    public static JsonObject paged(JsonArray all, Request r) {
        int pageNo = r.intParam("pageNo", 1);
        int pageSize = r.intParam("pageSize", 0);
        JsonObject o = ok();
        o.addProperty("pageNo", pageNo);
        o.addProperty("pageSize", pageSize);
        o.addProperty("count", all.size());
        o.addProperty("totalPage", totalPage(all.size(), pageSize));
        o.add("list", page(all, pageNo, pageSize));
        return o;
    }

    /** A new id for a created item. */
    public static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The field as a string, "" when absent or null. */
    public static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    public static int num(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    public static boolean bool(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }
}
