package stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The category trees of the home tiles: medicine categories (classify_type 1; itype 1 western,
 * 2 Chinese; module_type 1 instructions, 2 off-label), disease categories (classify_type 2;
 * module_type 4 general recipes, 5 use cases) and the drug Q&A categories (module 6).
 * A node's "permit" is true when the user has bought the module. Seed: classify.json.
 */
public class ClassifyApi extends Area {
    /** Trees of {id, name, child[]} as in classify.json. */
    public final JsonArray western;
    public final JsonArray chinese;
    public final JsonArray diseases;
    public final JsonArray answers;

    public ClassifyApi(ApiServer server) {
        super(server);
        JsonObject seed = ApiServer.seed("classify");
        western = seed.getAsJsonArray("western");
        chinese = seed.getAsJsonArray("chinese");
        diseases = seed.getAsJsonArray("diseases");
        answers = seed.getAsJsonArray("answers");
    }

    @Override
    protected void register() {
        server.api("phmeddata/getClassifyList", this::classifyList);
        server.api("phmeddata/getClassifyAnswerList.action", this::answerList);
    }

    /**
     * sessionId, classify_type, itype, module_type, title, pageNo, pageSize. Without a title: the
     * tree's top categories with their children; with one: the matching categories below the top
     * as a flat list, each with the name of its parent in "classifyName". Paged when pageSize is given.
     */
    private Object classifyList(Request r) {
        JsonObject account = user(r);
        JsonArray tree = "2".equals(r.param("classify_type")) ? diseases
                : "2".equals(r.param("itype")) ? chinese : western;
        JsonArray list = view(tree, null, hasModule(account, r.intParam("module_type", 1)));
        String title = r.param("title").trim();
        if (!title.isEmpty()) {
            JsonArray below = new JsonArray();
            for (JsonElement e : list) {
                flatten(e.getAsJsonObject().getAsJsonArray("child"), below);
            }
            list = filter(below, title, "name");
        }
        return paged(list, r);
    }

    /** sessionId: the drug Q&A categories with their children. */
    private Object answerList(Request r) {
        JsonObject o = ok();
        o.add("list", view(answers, null, hasModule(user(r), 6)));
        return o;
    }

    /** The nodes as the app reads them: id, name, permit, classifyName (parent's name), child. */
    private static JsonArray view(JsonArray nodes, String parent, boolean bought) {
        JsonArray out = new JsonArray();
        for (JsonElement e : nodes) {
            JsonObject node = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("id", str(node, "id"));
            o.addProperty("name", str(node, "name"));
            o.addProperty("permit", bought);
            if (parent != null) {
                o.addProperty("classifyName", parent);
            }
            if (node.has("child")) {
                o.add("child", view(node.getAsJsonArray("child"), str(node, "name"), bought));
            }
            out.add(o);
        }
        return out;
    }

    /** The category so named in the western tree (tile 2's) and all categories beneath it; empty when none is so named. */
    public List<String> beneath(String name) {
        List<String> out = new ArrayList<>();
        beneath(western, name, false, out);
        return out;
    }

    private static void beneath(JsonArray nodes, String name, boolean below, List<String> out) {
        for (JsonElement e : nodes == null ? new JsonArray() : nodes) {
            JsonObject node = e.getAsJsonObject();
            boolean in = below || str(node, "name").equals(name);
            if (in) {
                out.add(str(node, "name"));
            }
            beneath(node.getAsJsonArray("child"), name, in, out);
        }
    }

    private static void flatten(JsonArray nodes, JsonArray out) {
        if (nodes == null) {
            return;
        }
        for (JsonElement e : nodes) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.remove("child");
            out.add(o);
            flatten(e.getAsJsonObject().getAsJsonArray("child"), out);
        }
    }
}
