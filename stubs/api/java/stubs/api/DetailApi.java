package stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;

/**
 * The detail screens and pages: drug Q&A, use cases, off-label entries, interactions, warnings
 * (asked for by the www pages), new-medicine progress, the general recipes of a disease, and notes
 * with their likes. Except for the new medicines (seed: details.json) the details are the records
 * of MedicineApi that its lists give, so each listed item opens its detail; fields a page reads
 * under another name are added as copies, and "medicines" holds the labels {id, name} of the
 * products of the medicines named. "iscollected" comes from MedicineApi's collections (which
 * also answers addMyCollection / cancelMyCollection). Each reply is {success, msg, detail{...}};
 * every call needs a valid sessionId.
 */
public class DetailApi extends Area {
    public final JsonArray newMedicines;

    public DetailApi(ApiServer server) {
        super(server);
        newMedicines = ApiServer.seed("details").getAsJsonArray("newMedicines");
    }

    @Override
    protected void register() {
        server.api("phmeddata/getMedAnswerDetail",
                r -> detail(r, medicine().answers, 0, "question", "ques", "knowledgeLink", "knowledge"));
        server.api("phmeddata/getUseMedDetail", r -> detail(r, medicine().useCases, 0,
                "title", "caseTitle", "content", "medCase", "medicines", "sourceList"));
        server.api("phmeddata/getWarnMsgDetail", r -> detail(r, medicine().warnings, 0, "publishTime", "createDate"));
        server.api("phmeddata/getMedExperienceDetail", r -> detail(r, newMedicines, 5));
        server.api("phmeddata/getIllDetail.action", r -> detail(r, medicine().diseases, 1,
                "name", "title", "diseaseOverview", "disAbstract", "content", "recipes"));
        server.api("phmeddata/getSuperInstructionDetail", this::superInstruction);
        server.api("phmeddata/getInteractionDetail", this::interaction);
        server.api("phuser/getNoteDetail", this::note);
        server.api("phuser/addNoteVote", this::vote);
    }

    private MedicineApi medicine() {
        return server.area(MedicineApi.class);
    }

    /**
     * id: the item of that id; with a collect type, also whether the user collected it, and the view
     * is kept in the user's history (a disease as itype 2, a new medicine as 4).
     */
    private Object detail(Request r, JsonArray all, int collectType, String... aliases) {
        JsonObject account = user(r);
        JsonObject item = findById(all, r.param("id"));
        if (item == null) {
            return fail("内容不存在或已删除");
        }
        JsonObject o = reply(item, aliases);
        if (collectType > 0) {
            o.addProperty("iscollected", medicine().collection(account, collectType, r.param("id")) != null);
            server.area(CommunityApi.class).viewed(account, collectType == 1 ? 2 : 4, item, "title");
        }
        return o;
    }

    /**
     * id, or name: the medicine name with an optional classifyName, or a category (tile 2's), answered
     * with the entry filed under it or under a category beneath it.
     */
    private Object superInstruction(Request r) {
        user(r);
        JsonObject item = findById(medicine().offLabels, r.param("id"));
        List<String> category = server.area(ClassifyApi.class).beneath(r.param("name"));
        for (JsonElement e : medicine().offLabels) {
            JsonObject o = e.getAsJsonObject();
            boolean named = str(o, "medicineName").equals(r.param("name"))
                    && (r.param("classifyName").isEmpty() || str(o, "classifyName").equals(r.param("classifyName")));
            if (item == null && (named || category.contains(str(o, "classifyName")))) {
                item = o;
            }
        }
        return item == null ? fail("暂无该药品的超说明书用药信息")
                : reply(item, "indication", "title", "evidenceLevel", "level");
    }

    /** medicineA, medicineB: the interaction of the two, in either order. */
    private Object interaction(Request r) {
        user(r);
        String a = r.param("medicineA");
        String b = r.param("medicineB");
        for (JsonElement e : medicine().interactions) {
            JsonObject o = e.getAsJsonObject();
            if ((str(o, "medicineA").equals(a) && str(o, "medicineB").equals(b))
                    || (str(o, "medicineA").equals(b) && str(o, "medicineB").equals(a))) {
                return reply(o);
            }
        }
        return fail("暂无这两种药品的相互作用信息");
    }

    /** id: the note (with user, voteCount and isVote) and iscollected; the view is kept in the user's history. */
    private Object note(Request r) {
        JsonObject account = user(r);
        JsonObject note = readableNote(account, r.param("id"));
        server.area(CommunityApi.class).viewed(account, 5, note, "title");
        JsonObject detail = medicine().noteView(note);
        detail.addProperty("isVote", votes(note).contains(new JsonPrimitive(str(account, "id"))));
        JsonObject o = ok();
        o.add("detail", detail);
        o.addProperty("iscollected", medicine().collection(account, 3, r.param("id")) != null);
        return o;
    }

    /** id: likes the note once per user; answers the new voteCount. */
    private Object vote(Request r) {
        JsonObject account = user(r);
        JsonObject note = readableNote(account, r.param("id"));
        JsonPrimitive me = new JsonPrimitive(str(account, "id"));
        if (votes(note).contains(me)) {
            return fail("您已经赞过了");
        }
        votes(note).add(me);
        note.addProperty("voteCount", num(note, "voteCount") + 1);
        JsonObject o = ok("点赞成功");
        o.addProperty("voteCount", num(note, "voteCount"));
        return o;
    }

    /** The note of that id, if the user may read it (else the reply says why). */
    private JsonObject readableNote(JsonObject account, String id) {
        JsonObject note = findById(medicine().notes, id);
        if (note == null) {
            throw refuse("笔记不存在！");
        }
        if (!MedicineApi.visible(note, account)) {
            throw refuse("该笔记未公开");
        }
        return note;
    }

    /** The ids of the accounts that liked the note (an empty list is added to a note without one). */
    private static JsonArray votes(JsonObject note) {
        if (!note.has("votes")) {
            note.add("votes", new JsonArray());
        }
        return note.getAsJsonArray("votes");
    }

    /**
     * {success, msg, detail}: a copy of the item, with each alias pair (name, field) adding the
     * field under that name, and medicines, unless the item has them: the labels {id, name} of the
     * first products of its medicineName, medicineA and medicineB (when there are any).
     */
    private JsonObject reply(JsonObject item, String... aliases) {
        JsonObject detail = item.deepCopy();
        for (int i = 0; i < aliases.length; i += 2) {
            if (item.has(aliases[i + 1])) {
                detail.add(aliases[i], item.get(aliases[i + 1]));
            }
        }
        if (!detail.has("medicines")) {
            JsonArray labels = new JsonArray();
            for (String name : new String[]{str(item, "medicineName"), str(item, "medicineA"), str(item, "medicineB")}) {
                for (JsonElement e : name.isEmpty() ? new JsonArray() : medicine().medicines) {
                    if (str(e.getAsJsonObject(), "medicineName").equals(name)) {
                        JsonObject label = new JsonObject();
                        label.addProperty("id", str(e.getAsJsonObject(), "id"));
                        label.addProperty("name", name);
                        labels.add(label);
                        break;
                    }
                }
            }
            if (labels.size() > 0) {
                detail.add("medicines", labels);
            }
        }
        JsonObject o = ok();
        o.add("detail", detail);
        return o;
    }
}
