package stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Medicines and what hangs on them: the package insert with its 30 sections,
 * comparison, products by name / class / factory, off-label entries, interactions, warnings, use
 * cases, drug Q&A, related diseases and medicines, the search (hot words, smart tips), comments and
 * praise, collections, notes and their pictures, error reports, a user's home page with follows
 * and leave messages, the guide detail, the knowledge atlas page and the data host's disease list
 * and detail. Pictures of the seed are drawn on request; uploaded ones are kept in memory.
 * Other areas read the public arrays: DetailApi serves the details of these records (the www
 * pages, the general recipes, phuser/getNoteDetail) and reads the collections.
 * Seed: medicine.json.
 */
public class MedicineApi extends Area {
    static final String IMAGE_BASE = "http://" + ApiServer.API_HOST + ApiServer.API_BASE;

    public final JsonArray medicines;
    public final JsonArray offLabels;
    public final JsonArray interactions;
    public final JsonArray warnings;
    public final JsonArray useCases;
    public final JsonArray answers;
    public final JsonArray diseases;
    public final JsonArray guides;
    public final JsonArray hotWords;
    /** Seed pictures by name: {label, color}; drawn as PNG when asked for. */
    public final JsonObject images;
    /** {id, targetId, itype, userId, content, createTime, istatus (1 passed, 4 under review), praisedBy[], toId ...} */
    public final JsonArray comments;
    /** {id, userId, title, content, photo, istatus, isopen, itype, targetId, direction, note{id,title}, voteCount, createTime, updateDate} */
    public final JsonArray notes;
    /** {id, userId, targetType, targetId, title, istatus, createTime} */
    public final JsonArray collections;
    /** Follows: {id, fromId, toId, createTime} (user ids). */
    public final JsonArray notices;
    /** {id, fromId, toId, message, createDate, readIstatus} */
    public final JsonArray leaveMessages;
    /** {id, userId, targetItype, targetId, title, errorContent, createTime, istatus, rejectReason} */
    public final JsonArray errorRecoveries;
    /** Uploaded pictures by file name (id + extension). */
    public final Map<String, Reply> uploads = new HashMap<>();

    public MedicineApi(ApiServer server) {
        super(server);
        JsonObject seed = ApiServer.seed("medicine");
        medicines = seed.getAsJsonArray("medicines");
        offLabels = seed.getAsJsonArray("offLabels");
        interactions = seed.getAsJsonArray("interactions");
        warnings = seed.getAsJsonArray("warnings");
        useCases = seed.getAsJsonArray("useCases");
        answers = seed.getAsJsonArray("answers");
        diseases = seed.getAsJsonArray("diseases");
        guides = seed.getAsJsonArray("guides");
        hotWords = seed.getAsJsonArray("hotWords");
        images = seed.getAsJsonObject("images");
        comments = seed.getAsJsonArray("comments");
        notes = seed.getAsJsonArray("notes");
        collections = seed.getAsJsonArray("collections");
        notices = seed.getAsJsonArray("notices");
        leaveMessages = seed.getAsJsonArray("leaveMessages");
        errorRecoveries = seed.getAsJsonArray("errorRecoveries");
    }

    @Override
    protected void register() {
        server.api("phmeddata/getMedDirectionDetail", this::medicineDetail);
        server.api("phmeddata/getMedicineCompare", this::compare);
        server.api("phmeddata/getFactorySearch", this::factorySearch);
        server.api("phmeddata/getSuperInstructionList", this::offLabelList);
        server.api("phmeddata/getInteractionByClassfity.action", this::interactionList);
        server.api("phmeddata/getWarnMsgList.action", this::warningList);
        server.api("phmeddata/getUseMedList.action", this::useCasesByDisease);
        server.api("phmeddata/getUseMedByMedName.action", this::useCasesByMedicine);
        server.api("phmeddata/getMedAnswerByClassfity.action", this::answersByClassify);
        server.api("phmeddata/getInterfixIllAnswerList.action", this::answersByMedicine);
        server.api("phmeddata/getInterfixIllList.action", this::diseasesOfMedicine);
        server.api("phmeddata/getInterfixMedList.action", this::medicinesOfDisease);
        server.api("phmeddata/getHotWord.action", this::hotWordList);
        server.api("phmeddata/getSmartTips.action", this::smartTips);
        server.api("phmeddata/searchKeywords.action", this::searchKeywords);
        server.api("phmeddata/getMedGuideDetail", this::guideDetail);
        server.api("phmeddata/getIllnessComments", this::commentList);
        server.api("phuser/addMyComment", this::addComment);
        server.api("phuser/addCommentPraise", r -> praise(r, true));
        server.api("phuser/cancelCommentPraise", r -> praise(r, false));
        server.api("phuser/addMyCollection", this::addCollection);
        server.api("phuser/cancelMyCollection", this::cancelCollection);
        server.api("phuser/addErrorRecovery", this::addErrorRecovery);
        server.api("phuser/addMyNote", r -> saveNote(r, false));
        server.api("phuser/updateMyNote", r -> saveNote(r, true));
        server.api("phuser/getMyNote", this::myNotes);
        server.api("phuser/getExcellentNote", this::excellentNotes);
        server.api("phuser/deleteMyNote", this::deleteNote);
        server.api("phmeddata/uploadPic.action", this::uploadPicture);
        server.api("upload/pic/*", this::uploadedPicture);
        server.api("images/*", this::seedPicture);
        server.api("phuser/getUserHomePage", this::homePage);
        server.api("phuser/addMyNotice", this::follow);
        server.api("phuser/cancelMyNotice", this::unfollow);
        server.api("phuser/addMyLeaveMessage", this::leaveMessage);
        server.api("phuser/getMyPeer.action", this::peers);
        server.api("phuser/getFansList.action", this::fans);
        server.route(ApiServer.DATA_HOST, "/medication/DiseaseList", this::diseaseList);
        server.route(ApiServer.DATA_HOST, "/medication/DiseaseDetail", this::diseaseDetail);
        server.route(ApiServer.DATA_HOST, "/medication/images/*", this::seedPicture);
        server.route("pharmacy.medlib.example", "/medicine/phmeddata/getKnowledgeAtlas", this::knowledgeAtlas);
    }

    // ---- medicines ----

    /**
     * itype (1; 3 for an original-research entry), sessionId, id: the package insert in
     * fyMedicineDirection (warnMsg "1" when the medicine has warnings), iscollected, and the
     * *_sdbnull flags, true where the medicine has off-label entries, interactions, related
     * diseases, use cases or Q&A (the detail shows the matching buttons only then). The view is
     * kept in the user's history.
     */
    private Object medicineDetail(Request r) {
        JsonObject account = user(r);
        JsonObject m = findById(medicines, r.param("id"));
        if (m == null) {
            return fail("药品不存在！");
        }
        server.area(CommunityApi.class).viewed(account, 1, m, "commonName");
        String name = str(m, "medicineName");
        JsonObject detail = medicineView(m);
        detail.addProperty("warnMsg", byMedicine(warnings, name).size() > 0 ? "1" : "0");
        JsonObject o = ok();
        o.addProperty("iscollected", collection(account, "3".equals(r.param("itype")) ? 6 : 2, str(m, "id")) != null);
        o.addProperty("superInstruction_sdbnull", byMedicine(offLabels, name).size() > 0);
        o.addProperty("interactionList_sdbnull", interactionsOf(name, "").size() > 0);
        o.addProperty("interfixIllList_sdbnull", diseasesOf(m).size() > 0);
        o.addProperty("useMedByMedName_sdbnull", casesOf("sourceList", name).size() > 0);
        o.addProperty("interfixIllAnswerList_sdbnull", byMedicine(answers, name).size() > 0);
        o.add("fyMedicineDirection", detail);
        return o;
    }

    /** names = "id,id" (a part that is no id may be a medicine name): both package inserts in list. */
    private Object compare(Request r) {
        JsonArray list = new JsonArray();
        for (String key : r.param("names").split(",")) {
            JsonObject m = findById(medicines, key.trim());
            if (m == null) {
                JsonArray named = filter(medicines, key.trim(), "commonName", "medicineName", "name");
                m = key.trim().isEmpty() || named.size() == 0 ? null : named.get(0).getAsJsonObject();
            }
            if (m == null) {
                return fail("药品不存在：" + key);
            }
            list.add(medicineView(m));
        }
        if (list.size() < 2) {
            return fail("请选择两个药品进行对比！");
        }
        JsonObject o = ok();
        o.add("list", list);
        return o;
    }

    /**
     * med_name (a medicine, product or class name), factory_name (search: factory or product),
     * pageNo, pageSize: the products, in the shape of entities.ClassMedicine.
     */
    private Object factorySearch(Request r) {
        JsonArray found = filter(medicines, r.param("med_name"), "medicineName", "commonName", "name",
                "instructionName", "classify");
        found = filter(found, r.param("factory_name"), "factoryName", "name", "commonName");
        JsonArray list = new JsonArray();
        for (JsonElement e : found) {
            list.add(pick(e.getAsJsonObject(), "id", "name", "commonName", "medicineName", "instructionName",
                    "englishName", "spellName", "factoryName", "spec", "approvalNumber"));
        }
        JsonObject o = paged(list, r);
        o.addProperty("sdbnull", list.size() > 0);
        o.addProperty("scode", 0);
        return o;
    }

    /** name (the medicine name): its off-label entries {id, medicineName, classifyName}. */
    private Object offLabelList(Request r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : byMedicine(offLabels, r.param("name").trim())) {
            list.add(pick(e.getAsJsonObject(), "id", "medicineName", "classifyName"));
        }
        JsonObject o = ok();
        o.add("list", list);
        return o;
    }

    /** name (one medicine), title (search in the other one): its interactions. */
    private Object interactionList(Request r) {
        JsonObject o = ok();
        o.add("list", interactionsOf(r.param("name").trim(), r.param("title")));
        return o;
    }

    /** id (a product), pageNo, pageSize: the warnings about its medicine, newest first. */
    private Object warningList(Request r) {
        JsonObject m = findById(medicines, r.param("id"));
        if (m == null) {
            return fail("药品不存在！");
        }
        return paged(newestFirst(byMedicine(warnings, str(m, "medicineName")), "createDate"), r);
    }

    /** name (a disease), title (search), pageNo, pageSize: the use cases of that disease. */
    private Object useCasesByDisease(Request r) {
        return paged(filter(casesOf("illnessList", r.param("name").trim()), r.param("title"),
                "caseTitle", "medCase"), r);
    }

    /** name (a medicine), title, pageNo, pageSize: the use cases where that medicine was given. */
    private Object useCasesByMedicine(Request r) {
        return paged(filter(casesOf("sourceList", r.param("name").trim()), r.param("title"),
                "caseTitle", "medCase"), r);
    }

    /** parent_name, classfiy_name (a Q&A category and topic), title, pageNo, pageSize: its questions. */
    private Object answersByClassify(Request r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : answers) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "parentName").equals(r.param("parent_name").trim())
                    && str(a, "classifyName").equals(r.param("classfiy_name").trim())) {
                list.add(a);
            }
        }
        return paged(askView(list, r.param("title")), r);
    }

    /**
     * commonName (the medicine name), title, pageNo, pageSize: its questions. pageNo counts from 0
     * here, as DrugAskActivity sends it (its first request is page 0).
     */
    private Object answersByMedicine(Request r) {
        JsonArray all = askView(byMedicine(answers, r.param("commonName").trim()), r.param("title"));
        JsonObject o = paged(all, r);
        o.add("list", page(all, r.intParam("pageNo", 0) + 1, r.intParam("pageSize", 0)));
        return o;
    }

    /** commonName, id (the product), pageNo, pageSize: the diseases it treats as {id, illnessId (the name), name}. */
    private Object diseasesOfMedicine(Request r) {
        JsonObject m = findById(medicines, r.param("id"));
        if (m == null) {
            JsonArray named = byMedicine(medicines, r.param("commonName").trim());
            m = named.size() == 0 ? null : named.get(0).getAsJsonObject();
        }
        if (m == null) {
            return fail("药品不存在！");
        }
        JsonArray list = new JsonArray();
        for (JsonObject d : diseasesOf(m)) {
            JsonObject item = pick(d, "id");
            item.addProperty("illnessId", str(d, "title"));
            item.addProperty("name", str(d, "title"));
            list.add(item);
        }
        return paged(list, r);
    }

    /** illName, pageNo, pageSize: the products that treat the disease, {id, commonName, name}. */
    private Object medicinesOfDisease(Request r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : medicines) {
            JsonObject m = e.getAsJsonObject();
            for (JsonObject d : diseasesOf(m)) {
                if (str(d, "title").equals(r.param("illName").trim())) {
                    list.add(pick(m, "id", "commonName", "name", "factoryName"));
                }
            }
        }
        return paged(list, r);
    }

    // ---- search ----

    private Object hotWordList(Request r) {
        JsonObject o = ok();
        o.add("list", hotWords);
        return o;
    }

    /**
     * words, type (1 all; 2 interactions, 3 medicines, 4 off-label, 5 disease recipes, 6 use
     * cases, 7 original-research medicines), sessionId: the matches, each with its similartyRatio
     * (share of the matched name that the words cover) and permit (the user has bought the module).
     */
    private Object smartTips(Request r) {
        JsonObject o = ok();
        o.add("list", tips(r.param("words").trim(), r.param("type").trim(), userOrNull(r)));
        return o;
    }

    /** words (or title), type, pageNo, pageSize: the smart tips, paged. */
    private Object searchKeywords(Request r) {
        String words = r.has("words") ? r.param("words") : r.param("title");
        return paged(tips(words.trim(), r.param("type").trim(), userOrNull(r)), r);
    }

    private JsonArray tips(String words, String type, JsonObject account) {
        JsonArray list = new JsonArray();
        if (words.isEmpty()) {
            return list;
        }
        boolean all = type.isEmpty() || "1".equals(type);
        for (JsonElement e : medicines) {
            JsonObject m = e.getAsJsonObject();
            double ratio = 0;
            for (String field : new String[]{"medicineName", "commonName", "name", "spellName", "englishName"}) {
                ratio = Math.max(ratio, ratio(words, str(m, field)));
            }
            String t = bool(m, "original") && "7".equals(type) ? "7" : "3";
            if (ratio > 0 && (all || t.equals(type))) {
                JsonObject tip = tip(t, str(m, "id"), str(m, "commonName"), str(m, "name"), str(m, "classify"),
                        ratio, permit(account, 1));
                tip.addProperty("commonName", str(m, "commonName"));
                tip.addProperty("medicineName", str(m, "medicineName"));
                list.add(tip);
            }
        }
        if (all || "4".equals(type)) {
            for (JsonElement e : offLabels) {
                JsonObject s = e.getAsJsonObject();
                double ratio = Math.max(ratio(words, str(s, "medicineName")), ratio(words, str(s, "classifyName")));
                if (ratio > 0) {
                    JsonObject tip = tip("4", str(s, "id"), str(s, "medicineName"), str(s, "medicineName"),
                            str(s, "classifyName"), ratio, permit(account, 2));
                    tip.addProperty("medicineName", str(s, "medicineName"));
                    list.add(tip);
                }
            }
        }
        if (all || "2".equals(type)) {
            for (JsonElement e : interactions) {
                JsonObject i = e.getAsJsonObject();
                String pair = str(i, "medicineA") + "-" + str(i, "medicineB");
                double ratio = ratio(words, pair);
                if (ratio > 0) {
                    list.add(tip("2", str(i, "id"), pair, pair, "", ratio, permit(account, 3)));
                }
            }
        }
        if (all || "5".equals(type)) {
            for (JsonElement e : diseases) {
                JsonObject d = e.getAsJsonObject();
                double ratio = ratio(words, str(d, "title"));
                if (ratio > 0) {
                    list.add(tip("5", str(d, "id"), str(d, "title"), str(d, "title"), "", ratio,
                            permit(account, 4)));
                }
            }
        }
        if (all || "6".equals(type)) {
            for (JsonElement e : useCases) {
                JsonObject c = e.getAsJsonObject();
                double ratio = Math.max(ratio(words, str(c, "caseTitle")), ratio(words, str(c, "illness")));
                if (ratio > 0) {
                    list.add(tip("6", str(c, "id"), str(c, "caseTitle"), str(c, "caseTitle"), "", ratio,
                            permit(account, 5)));
                }
            }
        }
        return list;
    }

    private static JsonObject tip(String type, String id, String words, String name, String classify,
                                  double ratio, boolean permit) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("id", id);
        o.addProperty("words", words);
        o.addProperty("name", name);
        o.addProperty("classify_name", classify);
        o.addProperty("similartyRatio", ratio);
        o.addProperty("permit", permit);
        return o;
    }

    /** How much of text the words cover (0 when text does not hold them), to 2 decimals. */
    static double ratio(String words, String text) {
        if (words.isEmpty() || !text.toLowerCase(Locale.ROOT).contains(words.toLowerCase(Locale.ROOT))) {
            return 0;
        }
        return Math.round(100.0 * words.length() / text.length()) / 100.0;
    }

    private static boolean permit(JsonObject account, int module) {
        return account != null && hasModule(account, module);
    }

    // ---- guide ----

    /** id, sessionId: the guide in fyMedGuide and whether the user has collected it (target type 4). */
    private Object guideDetail(Request r) {
        JsonObject account = user(r);
        JsonObject guide = findById(guides, r.param("id"));
        if (guide == null) {
            return fail("指南不存在！");
        }
        server.area(CommunityApi.class).viewed(account, 3, guide, "title");
        JsonObject o = ok();
        o.addProperty("iscollected", collection(account, 4, str(guide, "id")) != null);
        o.add("fyMedGuide", guide.deepCopy());
        return o;
    }

    // ---- comments ----

    /**
     * target_id, itype, sessionId, pageNo, pageSize: the passed comments on the target (and the
     * user's own under review), newest first, with isPraise for the user.
     */
    private Object commentList(Request r) {
        JsonObject account = userOrNull(r);
        String me = account == null ? "" : str(account, "id");
        JsonArray list = new JsonArray();
        for (JsonElement e : newestFirst(comments, "createTime")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "targetId").equals(r.param("target_id")) && str(c, "itype").equals(r.param("itype"))
                    && (num(c, "istatus") == 1 || str(c, "userId").equals(me))) {
                list.add(commentView(c, me));
            }
        }
        return paged(list, r);
    }

    JsonObject commentView(JsonObject c, String me) {
        JsonObject o = c.deepCopy();
        JsonArray praisedBy = c.getAsJsonArray("praisedBy");
        o.remove("praisedBy");
        o.addProperty("praiseCount", praisedBy.size());
        o.addProperty("isPraise", praisedBy.contains(new JsonPrimitive(me)));
        o.add("user", userBrief(str(c, "userId")));
        return o;
    }

    /**
     * sessionId, content, itype (3: a reply, target_id is the comment answered), target_id. The
     * comment waits for review (istatus 4): only its author sees it in the list.
     */
    private Object addComment(Request r) {
        JsonObject account = user(r);
        String content = text(r, "content", 140, "请输入评论内容", "评论内容不能超过140字！");
        JsonObject c = new JsonObject();
        c.addProperty("id", newId());
        if ("3".equals(r.param("itype"))) {
            JsonObject answered = findById(comments, r.param("target_id"));
            if (answered == null) {
                return fail("回复的评论不存在！");
            }
            JsonObject to = userBrief(str(answered, "userId"));
            c.addProperty("targetId", str(answered, "targetId"));
            c.addProperty("itype", num(answered, "itype"));
            c.addProperty("toId", str(to, "id"));
            c.addProperty("toName", str(to, "userName"));
            c.addProperty("toNickname", str(to, "nickname"));
            c.addProperty("toContent", str(answered, "content"));
        } else {
            if (r.param("target_id").isEmpty() || r.intParam("itype", 0) <= 0) {
                return fail("评论对象不存在！");
            }
            c.addProperty("targetId", r.param("target_id"));
            c.addProperty("itype", r.intParam("itype", 1));
        }
        c.addProperty("userId", str(account, "id"));
        c.addProperty("content", content);
        c.addProperty("createTime", now());
        c.addProperty("istatus", 4);
        c.add("praisedBy", new JsonArray());
        comments.add(c);
        return ok("评论已提交，等待审核！");
    }

    /** sessionId, commentId: likes (or stops liking) the comment. */
    private Object praise(Request r, boolean add) {
        JsonObject account = user(r);
        JsonObject c = findById(comments, r.param("commentId"));
        if (c == null) {
            return fail("评论不存在！");
        }
        JsonArray praisedBy = c.getAsJsonArray("praisedBy");
        JsonPrimitive me = new JsonPrimitive(str(account, "id"));
        if (add == praisedBy.contains(me)) {
            return fail(add ? "您已经点过赞了！" : "您还没有点赞！");
        }
        if (add) {
            praisedBy.add(me);
        } else {
            praisedBy.remove(me);
        }
        return ok(add ? "点赞成功" : "取消点赞成功");
    }

    // ---- collections and error reports ----

    /**
     * sessionId, target_type (1 disease recipe, 2 medicine, 3 note, 4 guide, 5 new medicine,
     * 6 original-research medicine), target_id, title.
     */
    private Object addCollection(Request r) {
        JsonObject account = user(r);
        int type = r.intParam("target_type", 0);
        String id = r.param("target_id");
        JsonObject target = target(type, id);
        if (type < 1 || type > 6 || id.isEmpty() || (type != 5 && target == null)) {
            return fail("收藏对象不存在！");
        }
        if (collection(account, type, id) != null) {
            return fail("您已经收藏过了！");
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", newId());
        c.addProperty("userId", str(account, "id"));
        c.addProperty("targetType", type);
        c.addProperty("targetId", id);
        String title = r.param("title").trim();
        c.addProperty("title", title.isEmpty() && target != null ? targetName(type, target) : title);
        c.addProperty("istatus", 1);
        c.addProperty("createTime", now());
        collections.add(c);
        return ok("收藏成功");
    }

    /** sessionId, target_type, target_id. */
    private Object cancelCollection(Request r) {
        JsonObject c = collection(user(r), r.intParam("target_type", 0), r.param("target_id"));
        if (c == null) {
            return fail("您还没有收藏！");
        }
        collections.remove(c);
        return ok("取消收藏成功");
    }

    /** sessionId, target_itype (1 medicine, 2 disease), target_id, error_content (up to 200). */
    private Object addErrorRecovery(Request r) {
        JsonObject account = user(r);
        String content = text(r, "error_content", 200, "请输入纠错信息！", "纠错内容最多200字！");
        int type = r.intParam("target_itype", 0);
        int kind = type == 1 ? 2 : type == 2 ? 1 : 0;
        JsonObject target = target(kind, r.param("target_id"));
        if (r.param("target_id").isEmpty() || ((type == 1 || type == 2) && target == null)) {
            return fail("纠错对象不存在！");
        }
        JsonObject e = new JsonObject();
        e.addProperty("id", newId());
        e.addProperty("userId", str(account, "id"));
        e.addProperty("targetItype", type);
        e.addProperty("targetId", r.param("target_id"));
        e.addProperty("title", target == null ? "" : targetName(kind, target));
        e.addProperty("errorContent", content);
        e.addProperty("createTime", now());
        e.addProperty("istatus", 4);
        e.addProperty("rejectReason", "");
        errorRecoveries.add(e);
        return ok("纠错信息提交成功，等待审核！");
    }

    /** The trimmed param; refused with emptyMsg when it is empty and with tooLongMsg past max characters. */
    private static String text(Request r, String name, int max, String emptyMsg, String tooLongMsg) {
        String text = r.param(name).trim();
        if (text.isEmpty()) {
            throw refuse(emptyMsg);
        }
        if (text.length() > max) {
            throw refuse(tooLongMsg);
        }
        return text;
    }

    /** The user's collection of that target, or null. */
    public JsonObject collection(JsonObject account, int type, String targetId) {
        for (JsonElement e : collections) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "userId").equals(str(account, "id")) && num(c, "targetType") == type
                    && str(c, "targetId").equals(targetId)) {
                return c;
            }
        }
        return null;
    }

    /** The item a collection (or report) of that type points at: 1 disease, 2/6 medicine, 3 note, 4 guide. */
    private JsonObject target(int type, String id) {
        switch (type) {
            case 1:
                return findById(diseases, id);
            case 2:
            case 6:
                return findById(medicines, id);
            case 3:
                return findById(notes, id);
            case 4:
                return findById(guides, id);
            default:
                return null;
        }
    }

    private static String targetName(int type, JsonObject target) {
        return type == 2 || type == 6 ? str(target, "commonName") : str(target, "title");
    }

    // ---- notes ----

    /**
     * sessionId, title, target_id, itype (1 disease, 2 medicine, 4 none), is_open (1/0), note_id
     * (a quoted note), content (up to 500), photo (picture URLs joined by ","), and id to edit.
     * Saved notes wait for review (istatus 4).
     */
    private Object saveNote(Request r, boolean edit) {
        JsonObject account = user(r);
        JsonObject note;
        if (edit) {
            note = findById(notes, r.param("id"));
            if (note == null || !str(note, "userId").equals(str(account, "id"))) {
                return fail("笔记不存在！");
            }
        } else {
            note = new JsonObject();
        }
        String title = text(r, "title", 100, "请填写笔记标题！", "笔记标题最多100字！");
        String content = text(r, "content", 500, "请填写笔记内容！", "笔记内容不能超过500字！");
        int itype = r.intParam("itype", 4);
        JsonObject target = itype == 1 || itype == 2 ? target(itype, r.param("target_id")) : null;
        if ((itype == 1 || itype == 2) && target == null) {
            return fail("笔记关联的" + (itype == 1 ? "疾病" : "药品") + "不存在！");
        }
        JsonObject quoted = null;
        if (!r.param("note_id").isEmpty()) {
            quoted = findById(notes, r.param("note_id"));
            if (quoted == null || quoted == note || !visible(quoted, account)) {
                return fail("引用的笔记不存在！");
            }
        }
        String time = now();
        if (!edit) {
            note.addProperty("id", newId());
            note.addProperty("userId", str(account, "id"));
            note.addProperty("voteCount", 0);
            note.addProperty("createTime", time);
            notes.add(note);
        }
        note.addProperty("title", title);
        note.addProperty("content", content);
        note.addProperty("photo", r.param("photo").trim());
        note.addProperty("itype", itype);
        note.addProperty("targetId", target == null ? "" : r.param("target_id"));
        note.addProperty("direction", target == null ? "" : targetName(itype, target));
        note.addProperty("isopen", "0".equals(r.param("is_open")) ? 0 : 1);
        if (quoted == null) {
            note.remove("note");
        } else {
            JsonObject q = new JsonObject();
            q.addProperty("id", str(quoted, "id"));
            q.addProperty("title", str(quoted, "title"));
            note.add("note", q);
        }
        note.addProperty("istatus", 4);
        note.addProperty("rejectReason", "");
        note.addProperty("updateDate", time);
        JsonObject o = ok(edit ? "笔记修改已提交，待审核！" : "笔记提交成功，待审核！");
        o.addProperty("id", str(note, "id"));
        return o;
    }

    /** sessionId, title (search), pageNo, pageSize: the user's notes, newest first. */
    private Object myNotes(Request r) {
        JsonObject account = user(r);
        JsonArray list = new JsonArray();
        for (JsonElement e : newestFirst(notes, "createTime")) {
            if (str(e.getAsJsonObject(), "userId").equals(str(account, "id"))) {
                list.add(noteView(e.getAsJsonObject()));
            }
        }
        return paged(filter(list, r.param("title")), r);
    }

    /** sessionId, title, pageNo, pageSize: other users' public passed notes, most voted first. */
    private Object excellentNotes(Request r) {
        JsonObject account = user(r);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : notes) {
            JsonObject n = e.getAsJsonObject();
            if (!str(n, "userId").equals(str(account, "id")) && visible(n, null)) {
                found.add(n);
            }
        }
        found.sort((a, b) -> num(b, "voteCount") - num(a, "voteCount"));
        JsonArray list = new JsonArray();
        for (JsonObject n : found) {
            list.add(noteView(n));
        }
        return paged(filter(list, r.param("title")), r);
    }

    /** sessionId, id: deletes one of the user's notes; totalPage is what remains at 10 a page. */
    private Object deleteNote(Request r) {
        JsonObject account = user(r);
        JsonObject note = findById(notes, r.param("id"));
        if (note == null || !str(note, "userId").equals(str(account, "id"))) {
            return fail("笔记不存在！");
        }
        notes.remove(note);
        int left = 0;
        for (JsonElement e : notes) {
            left += str(e.getAsJsonObject(), "userId").equals(str(account, "id")) ? 1 : 0;
        }
        JsonObject o = ok("删除成功");
        o.addProperty("totalPage", totalPage(left, 10));
        return o;
    }

    /** A note anyone may read (public and passed), or one of the account's own. */
    static boolean visible(JsonObject note, JsonObject account) {
        return (num(note, "isopen") == 1 && num(note, "istatus") == 1)
                || (account != null && str(note, "userId").equals(str(account, "id")));
    }

    /** A note as the app reads it (lists, NoteDetailActivity, PublishActivityNative): with createDate and user, without votes. */
    JsonObject noteView(JsonObject n) {
        JsonObject o = n.deepCopy();
        o.remove("votes");
        o.addProperty("createDate", str(n, "createTime"));
        o.add("user", userBrief(str(n, "userId")));
        return o;
    }

    /** Multipart, one file part per picture (named "pic"): stores them; path lists their URLs (upload/pic/...). */
    private Object uploadPicture(Request r) {
        JsonArray paths = new JsonArray();
        for (Request.Part p : r.parts) {
            if (p.fileName == null) {
                continue;
            }
            String ext = p.fileName.matches("(?i).*\\.(png|gif|webp)$")
                    ? p.fileName.substring(p.fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "jpg";
            if (p.data.length == 0 || !(p.contentType.startsWith("image/") || p.fileName.matches("(?i).*\\.(jpe?g|png|gif|webp)$"))) {
                return fail("只能上传图片！");
            }
            String name = newId() + "." + ext;
            uploads.put(name, Reply.bytes(p.data, "jpg".equals(ext) ? "image/jpeg" : "image/" + ext));
            paths.add(IMAGE_BASE + "upload/pic/" + name);
        }
        if (paths.size() == 0) {
            return fail("请选择图片！");
        }
        JsonObject o = ok("上传成功");
        o.add("path", paths);
        return o;
    }

    private Object uploadedPicture(Request r) {
        Reply picture = uploads.get(r.path.substring(r.path.lastIndexOf('/') + 1));
        return picture == null ? Reply.text(404, "No such picture") : picture;
    }

    /** A seed picture (images/<name>.png): a plain PNG in its colour with its label. */
    private Object seedPicture(Request r) throws IOException {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1).replaceFirst("\\.png$", "");
        JsonObject image = images.getAsJsonObject(name);
        if (image == null) {
            return Reply.text(404, "No such picture");
        }
        BufferedImage picture = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(Integer.parseInt(str(image, "color"), 16)));
        g.fillRect(0, 0, 240, 160);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 18));
        g.drawString(str(image, "label"), 12, 88);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", out);
        return Reply.bytes(out.toByteArray(), "image/png");
    }

    // ---- people ----

    /**
     * sessionId, user_id, pageNo, pageSize: the user, fans_count, is_notice (0 not followed, 1
     * followed, 2 both follow each other) and the follows, collections and public notes the user
     * has opened (opennotice, opencollection, opennote; the owner sees all).
     */
    private Object homePage(Request r) {
        JsonObject me = user(r);
        JsonObject account = server.accountById(r.param("user_id"));
        if (account == null) {
            return fail("用户不存在！");
        }
        String id = str(account, "id");
        boolean own = id.equals(str(me, "id"));
        JsonObject user = userBrief(id);
        for (String field : new String[]{"opennotice", "opencollection", "opennote", "workUnit", "position", "city"}) {
            user.add(field, account.get(field));
        }
        JsonArray follows = new JsonArray();
        JsonArray fans = new JsonArray();
        for (JsonElement e : notices) {
            JsonObject n = e.getAsJsonObject();
            if (str(n, "fromId").equals(id)) {
                JsonObject item = n.deepCopy();
                item.add("toId", userBrief(str(n, "toId")));
                follows.add(item);
            }
            if (str(n, "toId").equals(id)) {
                fans.add(n);
            }
        }
        JsonArray collected = new JsonArray();
        for (JsonElement e : newestFirst(collections, "createTime")) {
            if (str(e.getAsJsonObject(), "userId").equals(id)) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                JsonObject note = num(item, "targetType") == 3 ? findById(notes, str(item, "targetId")) : null;
                item.add("user", userBrief(note == null ? id : str(note, "userId")));
                collected.add(item);
            }
        }
        JsonArray written = new JsonArray();
        for (JsonElement e : newestFirst(notes, "createTime")) {
            JsonObject n = e.getAsJsonObject();
            if (str(n, "userId").equals(id) && visible(n, own ? me : null)) {
                written.add(noteView(n));
            }
        }
        boolean iFollow = follow(str(me, "id"), id) != null;
        boolean followsMe = follow(id, str(me, "id")) != null;
        int pageNo = r.intParam("pageNo", 1);
        int pageSize = r.intParam("pageSize", 0);
        JsonObject o = ok();
        o.addProperty("fans_count", String.valueOf(fans.size()));
        o.addProperty("is_notice", iFollow ? (followsMe ? "2" : "1") : "0");
        o.add("user", user);
        o.add("notice", own || num(account, "opennotice") == 1 ? page(follows, pageNo, pageSize) : new JsonArray());
        o.add("collection", own || num(account, "opencollection") == 1 ? page(collected, pageNo, pageSize) : new JsonArray());
        o.add("note", own || num(account, "opennote") == 1 ? page(written, pageNo, pageSize) : new JsonArray());
        return o;
    }

    /** sessionId, to_id: follows the user. */
    private Object follow(Request r) {
        JsonObject me = user(r);
        String to = r.param("to_id");
        if (server.accountById(to) == null) {
            return fail("用户不存在！");
        }
        if (to.equals(str(me, "id"))) {
            return fail("不能关注自己！");
        }
        if (follow(str(me, "id"), to) != null) {
            return fail("您已经关注了该用户！");
        }
        JsonObject n = new JsonObject();
        n.addProperty("id", newId());
        n.addProperty("fromId", str(me, "id"));
        n.addProperty("toId", to);
        n.addProperty("createTime", now());
        notices.add(n);
        return ok("关注成功");
    }

    /** sessionId, notice_id (the followed user's id): stops following. */
    private Object unfollow(Request r) {
        JsonObject n = follow(str(user(r), "id"), r.param("notice_id"));
        if (n == null) {
            return fail("您还没有关注该用户！");
        }
        notices.remove(n);
        return ok("取消关注成功");
    }

    /** The follow of from to to, or null. */
    public JsonObject follow(String from, String to) {
        for (JsonElement e : notices) {
            JsonObject n = e.getAsJsonObject();
            if (str(n, "fromId").equals(from) && str(n, "toId").equals(to)) {
                return n;
            }
        }
        return null;
    }

    /** sessionId, content (up to 140), to_id: leaves the user a message. */
    private Object leaveMessage(Request r) {
        JsonObject me = user(r);
        String content = text(r, "content", 140, "请输入留言内容", "留言内容最多140字！");
        if (server.accountById(r.param("to_id")) == null) {
            return fail("用户不存在！");
        }
        if (r.param("to_id").equals(str(me, "id"))) {
            return fail("不能给自己留言！");
        }
        JsonObject m = new JsonObject();
        m.addProperty("id", newId());
        m.addProperty("fromId", str(me, "id"));
        m.addProperty("toId", r.param("to_id"));
        m.addProperty("message", content);
        m.addProperty("createDate", now());
        m.addProperty("readIstatus", 0);
        leaveMessages.add(m);
        return ok("留言成功");
    }

    /** sessionId, pageNo, pageSize: peers, the other users with a career, the user's own career first. */
    private Object peers(Request r) {
        JsonObject me = user(r);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : server.accounts) {
            JsonObject a = e.getAsJsonObject();
            if (!str(a, "id").equals(str(me, "id")) && num(a, "itype") > 0) {
                found.add(a);
            }
        }
        found.sort((a, b) -> Boolean.compare(num(b, "itype") == num(me, "itype"), num(a, "itype") == num(me, "itype")));
        JsonArray list = new JsonArray();
        for (JsonObject a : found) {
            list.add(userBrief(str(a, "id")));
        }
        return paged(list, r);
    }

    /** user_id, pageNo, pageSize: who follows the user, each in fromId. */
    private Object fans(Request r) {
        if (server.accountById(r.param("user_id")) == null) {
            return fail("用户不存在！");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : newestFirst(notices, "createTime")) {
            JsonObject n = e.getAsJsonObject();
            if (str(n, "toId").equals(r.param("user_id"))) {
                JsonObject item = n.deepCopy();
                item.add("fromId", userBrief(str(n, "fromId")));
                list.add(item);
            }
        }
        return paged(list, r);
    }

    // ---- diseases (data.medlib.example) and the knowledge atlas ----

    private static final List<String> SECTIONS = Arrays.asList("疾病概述", "临床表现", "诊断", "治疗", "预后", "预防");
    private static final String[] SECTION_FIELDS = {"disDesc", "disClinical", "disDiagnose", "disTreat", "disProg", "disPreventive"};

    /**
     * pageNo, pageSize, searchText: {code, message, result: [{pageNo, pageSize, totlePage, count,
     * list}]}; a disease's sections also come as disDesc, disClinical ... {relateType, relateContent}.
     */
    private Object diseaseList(Request r) {
        JsonArray found = filter(diseases, r.param("searchText"), "title", "keywords", "englishDis");
        int pageNo = r.intParam("pageNo", 1);
        int pageSize = r.intParam("pageSize", 10);
        JsonArray list = new JsonArray();
        for (JsonElement e : page(found, pageNo, pageSize)) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            d.addProperty("diseaseId", str(d, "id"));
            for (JsonElement section : d.getAsJsonArray("relatedList")) {
                int i = SECTIONS.indexOf(str(section.getAsJsonObject(), "relateType"));
                if (i >= 0) {
                    d.add(SECTION_FIELDS[i], section);
                }
            }
            d.remove("relatedList");
            list.add(d);
        }
        JsonObject result = new JsonObject();
        result.addProperty("pageNo", pageNo);
        result.addProperty("pageSize", pageSize);
        result.addProperty("totlePage", totalPage(found.size(), pageSize));
        result.addProperty("count", found.size());
        result.addProperty("searchText", r.param("searchText"));
        result.add("list", list);
        JsonArray results = new JsonArray();
        results.add(result);
        return dataReply("00000", "success", results);
    }

    /** diseaseId: {code, message, result: {diseaseId, title, relatedList[{relateType, relateContent}]}}. */
    private Object diseaseDetail(Request r) {
        JsonObject d = findById(diseases, r.param("diseaseId"));
        if (d == null) {
            return dataReply("00001", "疾病不存在", null);
        }
        JsonObject result = d.deepCopy();
        result.addProperty("diseaseId", str(d, "id"));
        return dataReply("00000", "success", result);
    }

    /**
     * name: an HTML page linking the medicine's interactions (flag 1), off-label entries (2),
     * products (3) and diseases (4) as ChartActivity reads the links.
     */
    private Object knowledgeAtlas(Request r) throws UnsupportedEncodingException {
        String name = r.param("name").trim();
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>知识图谱</title></head><body><h3>")
                .append(name).append("</h3>");
        StringBuilder links = new StringBuilder();
        for (JsonElement e : interactionsOf(name, "")) {
            JsonObject i = e.getAsJsonObject();
            link(links, "配伍：" + str(i, "medicineA") + " - " + str(i, "medicineB"),
                    "flag", "1", "medicineA", str(i, "medicineA"), "medicineB", str(i, "medicineB"));
        }
        for (JsonElement e : byMedicine(offLabels, name)) {
            JsonObject s = e.getAsJsonObject();
            link(links, "超说明书：" + str(s, "classifyName"), "flag", "2", "name", name,
                    "classify_name", str(s, "classifyName"));
        }
        List<String> seen = new ArrayList<>();
        for (JsonElement e : filter(medicines, name, "medicineName", "commonName")) {
            JsonObject m = e.getAsJsonObject();
            link(links, "说明书：" + str(m, "commonName") + "（" + str(m, "factoryName") + "）",
                    "flag", "3", "id", str(m, "id"), "name", str(m, "commonName"));
            for (JsonObject d : diseasesOf(m)) {
                if (!seen.contains(str(d, "id"))) {
                    seen.add(str(d, "id"));
                    link(links, "疾病：" + str(d, "title"), "flag", "4", "id", str(d, "id"), "name", str(d, "title"));
                }
            }
        }
        html.append(links.length() == 0 ? "<p>暂无相关知识</p>" : "<ul>" + links + "</ul>").append("</body></html>");
        return new Reply(200, "text/html;charset=UTF-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void link(StringBuilder out, String text, String... query) throws UnsupportedEncodingException {
        StringBuilder href = new StringBuilder("http://pharmacy.medlib.example/medicine/phmeddata/getKnowledgeAtlas?");
        for (int i = 0; i < query.length; i += 2) {
            href.append(i == 0 ? "" : "&").append(query[i]).append('=').append(URLEncoder.encode(query[i + 1], "UTF-8"));
        }
        out.append("<li><a href=\"").append(href).append("\">").append(text).append("</a></li>");
    }

    // ---- shared lookups ----

    /** The package insert as the app reads it: every seed field but the server-only "diseases". */
    private static JsonObject medicineView(JsonObject m) {
        JsonObject o = m.deepCopy();
        o.remove("diseases");
        return o;
    }

    /** Items whose medicineName is name. */
    private static JsonArray byMedicine(JsonArray all, String name) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            if (!name.isEmpty() && str(e.getAsJsonObject(), "medicineName").equals(name)) {
                out.add(e);
            }
        }
        return out;
    }

    /** Interactions of the medicine (as A or B) whose other medicine contains title. */
    private JsonArray interactionsOf(String name, String title) {
        JsonArray out = new JsonArray();
        for (JsonElement e : interactions) {
            JsonObject i = e.getAsJsonObject();
            String other = str(i, "medicineA").equals(name) ? str(i, "medicineB")
                    : str(i, "medicineB").equals(name) ? str(i, "medicineA") : null;
            if (other != null && other.contains(title.trim())) {
                out.add(i);
            }
        }
        return out;
    }

    /** Use cases whose illnessList or sourceList names the disease or medicine. */
    private JsonArray casesOf(String listName, String name) {
        JsonArray out = new JsonArray();
        for (JsonElement e : newestFirst(useCases, "createTime")) {
            for (JsonElement entry : e.getAsJsonObject().getAsJsonArray(listName)) {
                if (str(entry.getAsJsonObject(), "name").equals(name)) {
                    out.add(e);
                    break;
                }
            }
        }
        return out;
    }

    /** The diseases a medicine treats (its seed field "diseases" holds their ids). */
    private List<JsonObject> diseasesOf(JsonObject m) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : m.getAsJsonArray("diseases")) {
            JsonObject d = findById(diseases, id.getAsString());
            if (d != null) {
                out.add(d);
            }
        }
        return out;
    }

    /** Q&A items as DrugAskActivity reads them; with a title only the matching ones, by similarity. */
    private static JsonArray askView(JsonArray all, String title) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            JsonObject a = e.getAsJsonObject();
            double ratio = ratio(title.trim(), str(a, "ques"));
            if (title.trim().isEmpty() || ratio > 0) {
                JsonObject o = a.deepCopy();
                o.addProperty("strSimilartyRatio", title.trim().isEmpty() ? 1.0 : ratio);
                out.add(o);
            }
        }
        return out;
    }

    JsonObject userBrief(String id) {
        JsonObject a = server.accountById(id);
        JsonObject o = pick(a, "userName", "nickname", "photo");
        o.addProperty("id", id);
        o.addProperty("itype", num(a, "itype"));
        return o;
    }

    /** Newest first; of items with the same time the one added last comes first. */
    /** A new object with those fields of from, as strings. */
    private static JsonObject pick(JsonObject from, String... fields) {
        JsonObject o = new JsonObject();
        for (String field : fields) {
            o.addProperty(field, str(from, field));
        }
        return o;
    }

    static JsonArray newestFirst(JsonArray all, String timeField) {
        List<JsonElement> sorted = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) {
            sorted.add(all.get(i));
        }
        sorted.sort((a, b) -> str(b.getAsJsonObject(), timeField).compareTo(str(a.getAsJsonObject(), timeField)));
        JsonArray out = new JsonArray();
        sorted.forEach(out::add);
        return out;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
