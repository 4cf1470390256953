package stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

/**
 * The detail screens and pages: drug Q&A, use cases, off-label instructions, interactions,
 * warnings, new-medicine progress (asked for by the www pages), the general recipes of a disease,
 * notes with their likes, and collecting (addMyCollection / cancelMyCollection, whose state the
 * detail replies give as "iscollected"). Each reply is {success, msg, detail{...}}; every call
 * needs a valid sessionId. Seed: details.json.
 */
public class DetailApi extends Area {
    public final JsonArray answers;
    public final JsonArray cases;
    public final JsonArray superInstructions;
    public final JsonArray interactions;
    public final JsonArray warnings;
    public final JsonArray newMedicines;
    public final JsonArray illnesses;
    /** Notes as in the seed: userId, isopen, votes (ids of the accounts that liked it) ... */
    public final JsonArray notes;
    /** {id, userId, targetType, targetId, title, createTime} */
    public final JsonArray collections;

    public DetailApi(ApiServer server) {
        super(server);
        JsonObject seed = ApiServer.seed("details");
        answers = seed.getAsJsonArray("answers");
        cases = seed.getAsJsonArray("cases");
        superInstructions = seed.getAsJsonArray("superInstructions");
        interactions = seed.getAsJsonArray("interactions");
        warnings = seed.getAsJsonArray("warnings");
        newMedicines = seed.getAsJsonArray("newMedicines");
        illnesses = seed.getAsJsonArray("illnesses");
        notes = seed.getAsJsonArray("notes");
        collections = seed.getAsJsonArray("collections");
    }

    @Override
    protected void register() {
        server.api("phmeddata/getMedAnswerDetail", r -> detail(r, answers, 0));
        server.api("phmeddata/getUseMedDetail", r -> detail(r, cases, 0));
        server.api("phmeddata/getWarnMsgDetail", r -> detail(r, warnings, 0));
        server.api("phmeddata/getMedExperienceDetail", r -> detail(r, newMedicines, 5));
        server.api("phmeddata/getIllDetail.action", r -> detail(r, illnesses, 1));
        server.api("phmeddata/getSuperInstructionDetail", this::superInstruction);
        server.api("phmeddata/getInteractionDetail", this::interaction);
        server.api("phuser/getNoteDetail", this::note);
        server.api("phuser/addNoteVote", this::vote);
        server.api("phuser/addMyCollection", this::collect);
        server.api("phuser/cancelMyCollection", this::cancelCollection);
    }

    /** id (and sessionId): the item of that id; with a collect type, also whether the user collected it. */
    private Object detail(Request r, JsonArray all, int collectType) {
        JsonObject account = user(r);
        JsonObject item = findById(all, r.param("id"));
        if (item == null) {
            return fail("内容不存在或已删除");
        }
        JsonObject o = reply(item);
        if (collectType > 0) {
            o.addProperty("iscollected", collection(account, collectType, r.param("id")) != null);
        }
        return o;
    }

    /** id, or name (the medicine name) with an optional classifyName. */
    private Object superInstruction(Request r) {
        user(r);
        JsonObject item = findById(superInstructions, r.param("id"));
        for (JsonElement e : superInstructions) {
            JsonObject o = e.getAsJsonObject();
            if (item == null && str(o, "medicineName").equals(r.param("name"))
                    && (r.param("classifyName").isEmpty() || str(o, "classifyName").equals(r.param("classifyName")))) {
                item = o;
            }
        }
        return item == null ? fail("暂无该药品的超说明书用药信息") : reply(item);
    }

    /** medicineA, medicineB: the interaction of the two, in either order. */
    private Object interaction(Request r) {
        user(r);
        String a = r.param("medicineA");
        String b = r.param("medicineB");
        for (JsonElement e : interactions) {
            JsonObject o = e.getAsJsonObject();
            if ((str(o, "medicineA").equals(a) && str(o, "medicineB").equals(b))
                    || (str(o, "medicineA").equals(b) && str(o, "medicineB").equals(a))) {
                return reply(o);
            }
        }
        return fail("暂无这两种药品的相互作用信息");
    }

    /** id: the note with its author (user), voteCount, isVote and iscollected; another's unpublished note is refused. */
    private Object note(Request r) {
        JsonObject account = user(r);
        JsonObject note = visibleNote(account, r.param("id"));
        JsonObject detail = note.deepCopy();
        detail.remove("userId");
        detail.remove("votes");
        detail.add("user", userJson(server.accountById(str(note, "userId"))));
        detail.addProperty("isVote", voted(note, account));
        JsonObject o = ok();
        o.add("detail", detail);
        o.addProperty("iscollected", collection(account, 3, r.param("id")) != null);
        return o;
    }

    /** id: likes the note once per user; answers the new voteCount. */
    private Object vote(Request r) {
        JsonObject account = user(r);
        JsonObject note = visibleNote(account, r.param("id"));
        if (voted(note, account)) {
            return fail("您已经赞过了");
        }
        note.getAsJsonArray("votes").add(str(account, "id"));
        note.addProperty("voteCount", num(note, "voteCount") + 1);
        JsonObject o = ok("点赞成功");
        o.addProperty("voteCount", num(note, "voteCount"));
        return o;
    }

    /** target_type, target_id, title */
    private Object collect(Request r) {
        JsonObject account = user(r);
        int type = r.intParam("target_type", 0);
        if (collection(account, type, r.param("target_id")) != null) {
            return fail("已收藏");
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", newId());
        c.addProperty("userId", str(account, "id"));
        c.addProperty("targetType", type);
        c.addProperty("targetId", r.param("target_id"));
        c.addProperty("title", r.param("title"));
        c.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        collections.add(c);
        return ok("收藏成功");
    }

    /** target_type, target_id */
    private Object cancelCollection(Request r) {
        JsonObject c = collection(user(r), r.intParam("target_type", 0), r.param("target_id"));
        if (c == null) {
            return fail("尚未收藏");
        }
        for (Iterator<JsonElement> it = collections.iterator(); it.hasNext(); ) {
            if (it.next() == c) {
                it.remove();
            }
        }
        return ok("取消收藏成功");
    }

    private static JsonObject reply(JsonObject item) {
        JsonObject o = ok();
        o.add("detail", item);
        return o;
    }

    private JsonObject collection(JsonObject account, int type, String targetId) {
        for (JsonElement e : collections) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "userId").equals(str(account, "id")) && num(c, "targetType") == type
                    && str(c, "targetId").equals(targetId)) {
                return c;
            }
        }
        return null;
    }

    private JsonObject visibleNote(JsonObject account, String id) {
        JsonObject note = findById(notes, id);
        if (note == null) {
            throw refuse("笔记不存在或已删除");
        }
        if (num(note, "isopen") == 0 && !str(note, "userId").equals(str(account, "id"))) {
            throw refuse("该笔记未公开");
        }
        return note;
    }

    private static boolean voted(JsonObject note, JsonObject account) {
        for (JsonElement e : note.getAsJsonArray("votes")) {
            if (e.getAsString().equals(str(account, "id"))) {
                return true;
            }
        }
        return false;
    }
}
