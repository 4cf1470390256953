package stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The tools (phtools/): the calculators' descriptions, the five special-population medicine lists
 * (children, lactation, pregnancy, anaesthesia, athletes) with the children's and the pregnancy
 * details, and the Chinese-English medicine dictionary. Seed: tools.json.
 */
public class ToolsApi extends Area {
    public static final String[] POPULATIONS = {
            "getPediatricList", "getLactationList", "getGestationList", "getAnesthesiaList", "getAthleteList"};

    /** {name, formulaContent, references, remarks}; name is the calculator's title. */
    public final JsonArray formulas;
    /** By list name: {instruction, list[{id, medName, enName, firstLetter, type, usage | medMethod, grade}]}. */
    public final JsonObject populations;
    /** The pregnancy levels {label, value}. */
    public final JsonArray levels;
    /** {id, commonName, englishName, medicineName}. */
    public final JsonArray dictionary;

    public ToolsApi(ApiServer server) {
        super(server);
        JsonObject seed = ApiServer.seed("tools");
        formulas = seed.getAsJsonArray("formulas");
        populations = seed.getAsJsonObject("populations");
        levels = seed.getAsJsonArray("levels");
        dictionary = seed.getAsJsonArray("dictionary");
    }

    @Override
    protected void register() {
        server.api("phtools/getFormulaInfo", this::formulaInfo);
        for (final String name : POPULATIONS) {
            server.api("phtools/" + name, r -> populationList(name, r));
        }
        server.api("phtools/getPediatricDetail", this::pediatricDetail);
        server.api("phtools/getGestationDetail", this::gestationDetail);
        server.api("phtools/getDictSearchList", this::dictionaryList);
    }

    /** name: the calculator's description {formulaContent, references, remarks}. */
    private Object formulaInfo(Request r) {
        for (JsonElement e : formulas) {
            JsonObject f = e.getAsJsonObject();
            if (str(f, "name").equals(r.param("name"))) {
                JsonObject o = ok();
                JsonObject formula = f.deepCopy();
                formula.remove("name");
                o.add("formula", formula);
                return o;
            }
        }
        return fail("暂无该公式的说明");
    }

    /** title: the list's medicines whose Chinese or English name holds it, by first letter, and its notice. */
    private Object populationList(String name, Request r) {
        JsonObject population = populations.getAsJsonObject(name);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : filter(population.getAsJsonArray("list"), r.param("title"), "medName", "enName")) {
            JsonObject row = fields(e.getAsJsonObject(), "id", "medName", "enName", "firstLetter");
            row.addProperty("type", num(e.getAsJsonObject(), "type"));
            rows.add(row);
        }
        rows.sort(Comparator.comparing((JsonObject o) -> str(o, "firstLetter")).thenComparing(o -> str(o, "enName")));
        JsonArray list = new JsonArray();
        rows.forEach(list::add);
        JsonObject o = ok();
        o.addProperty("instruction", str(population, "instruction"));
        o.add("list", list);
        return o;
    }

    /** id: {pediatric: {usage}}. */
    private Object pediatricDetail(Request r) {
        return detail("getPediatricList", "pediatric", r.param("id"), "usage");
    }

    /** id: {toolGestation: {medMethod, grade}, instruction, levellist}. */
    private Object gestationDetail(Request r) {
        JsonObject o = detail("getGestationList", "toolGestation", r.param("id"), "medMethod", "grade");
        o.addProperty("instruction", str(populations.getAsJsonObject("getGestationList"), "instruction"));
        o.add("levellist", levels);
        return o;
    }

    /** ok() with the named fields of the list's medicine id under key. */
    private JsonObject detail(String list, String key, String id, String... names) {
        JsonObject m = findById(populations.getAsJsonObject(list).getAsJsonArray("list"), id);
        if (m == null) {
            throw refuse("该药品不存在");
        }
        JsonObject o = ok();
        o.add(key, fields(m, names));
        return o;
    }

    /** The named fields of o as strings ("" when absent). */
    private static JsonObject fields(JsonObject o, String... names) {
        JsonObject out = new JsonObject();
        for (String name : names) {
            out.addProperty(name, str(o, name));
        }
        return out;
    }

    /** itype (1 Chinese, 2 English), title, pageNo, pageSize: the entries whose name in that language holds title. */
    private Object dictionaryList(Request r) {
        String field = "2".equals(r.param("itype")) ? "englishName" : "commonName";
        return paged(filter(dictionary, r.param("title"), field), r);
    }
}
