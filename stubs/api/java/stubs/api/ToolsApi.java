package stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
    /** By list name: {instruction, list[{id, medName, enName, firstLetter, type?}]}, each list by first letter. */
    public final JsonObject populations;
    /** By medicine id: the children's {usage} or the pregnancy {medMethod, grade}. */
    public final JsonObject details;
    /** The pregnancy levels {label, value}. */
    public final JsonArray levels;
    /** {id, commonName, englishName, medicineName}. */
    public final JsonArray dictionary;

    public ToolsApi(ApiServer server) {
        super(server);
        JsonObject seed = ApiServer.seed("tools");
        formulas = seed.getAsJsonArray("formulas");
        populations = seed.getAsJsonObject("populations");
        details = seed.getAsJsonObject("details");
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

    /** title: the list's medicines (by first letter) whose Chinese or English name holds it, and its notice. */
    private Object populationList(String name, Request r) {
        JsonObject population = populations.getAsJsonObject(name);
        JsonObject o = ok();
        o.addProperty("instruction", str(population, "instruction"));
        o.add("list", filter(population.getAsJsonArray("list"), r.param("title"), "medName", "enName"));
        return o;
    }

    /** id: {pediatric: {usage}}. */
    private Object pediatricDetail(Request r) {
        return detail("pediatric", r.param("id"));
    }

    /** id: {toolGestation: {medMethod, grade}, instruction, levellist}. */
    private Object gestationDetail(Request r) {
        JsonObject o = detail("toolGestation", r.param("id"));
        o.addProperty("instruction", str(populations.getAsJsonObject("getGestationList"), "instruction"));
        o.add("levellist", levels);
        return o;
    }

    /** ok() with the medicine's detail under key. */
    private JsonObject detail(String key, String id) {
        JsonObject detail = details.getAsJsonObject(id);
        if (detail == null) {
            throw refuse("该药品不存在");
        }
        JsonObject o = ok();
        o.add(key, detail);
        return o;
    }

    /** itype (1 Chinese, 2 English), title, pageNo, pageSize: the entries whose name in that language holds title. */
    private Object dictionaryList(Request r) {
        String field = "2".equals(r.param("itype")) ? "englishName" : "commonName";
        return paged(filter(dictionary, r.param("title"), field), r);
    }
}
