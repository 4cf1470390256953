package stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's lists and the community: my collections, browsing history, my comments and
 * error reports, my follows, leave messages (list, thread, delete), system messages and their
 * announcements, and the discussion topics (list, latest replies, detail, add). Collections,
 * comments, error reports, follows and leave messages are MedicineApi's stores (what the detail
 * screens add shows up here); this area adds its seed items to them. Notes, peers, fans, leave a
 * message and the picture upload are MedicineApi's. Seed: community.json.
 */
public class CommunityApi extends Area {
    /** {id, userId, title, content, photo, scanCount, createTime}; comments: MedicineApi's with itype 4. */
    public final JsonArray topics;
    /** Browsing history {id, userId, itype (1 medicine, 2 disease, 3 guide, 4 new medicine, 5 note), targetId, title, createTime}. */
    public final JsonArray views;
    /** System messages {id, userId, itype (1 announcement, 4 new medicine), title, content, targetId, createDate, readIstatus}. */
    public final JsonArray messages;
    /** {id, title, content, createDate} */
    public final JsonArray announcements;
    private final MedicineApi medicine;

    public CommunityApi(ApiServer server) {
        super(server);
        JsonObject seed = ApiServer.seed("community");
        topics = seed.getAsJsonArray("topics");
        views = seed.getAsJsonArray("views");
        messages = seed.getAsJsonArray("messages");
        announcements = seed.getAsJsonArray("announcements");
        medicine = server.area(MedicineApi.class);
        medicine.comments.addAll(seed.getAsJsonArray("comments"));
        medicine.collections.addAll(seed.getAsJsonArray("collections"));
        medicine.notices.addAll(seed.getAsJsonArray("notices"));
        medicine.leaveMessages.addAll(seed.getAsJsonArray("leaveMessages"));
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("images").entrySet()) {
            medicine.images.add(e.getKey(), e.getValue());
        }
    }

    @Override
    protected void register() {
        server.api("phuser/getMyCollection.action", this::myCollections);
        server.api("phuser/deleteMyCollection", r -> deleteOwn(r, medicine.collections, "收藏不存在！"));
        server.api("phuser/getViewHistory", this::history);
        server.api("phuser/deleteViewHistory", r -> deleteOwn(r, views, "浏览记录不存在！"));
        server.api("phuser/getMyComments.action", this::myComments);
        server.api("phuser/delMyComment.action", r -> deleteOwn(r, medicine.comments, "评论不存在！"));
        server.api("phuser/getMyErrorRecovery.action", this::myErrorReports);
        server.api("phuser/deleteMyErrorRecovery", r -> deleteOwn(r, medicine.errorRecoveries, "纠错不存在！"));
        server.api("phuser/getMyNotice.action", this::myFollows);
        server.api("phuser/getMyLeaveMsgList", this::leaveMessageList);
        server.api("phuser/getLeaveMsgDetail", this::leaveMessageThread);
        server.api("phuser/deleteLeaveMsg", r -> deleteLeaveMessages(r, false));
        server.api("phuser/deleteAllLeaveMsg", r -> deleteLeaveMessages(r, true));
        server.api("phsys/getMessage.action", this::systemMessages);
        server.api("phsys/delMessage.action", this::deleteMessage);
        server.api("phuser/delMyMessage.action", this::deleteAllMessages);
        server.api("phmeddata/getAnnouncementDetail", this::announcement);
        server.api("phmeddata/getDiscussionList.action", this::topicList);
        server.api("phmeddata/getHotDiscussion.action", this::latestReplies);
        server.api("phmeddata/getDiscussionDetail", this::topicDetail);
        server.api("phmeddata/addMyDiscussion", this::addTopic);
    }

    // ---- collections, history, comments, error reports ----

    /**
     * sessionId, targetType (1 disease, 2 medicine (with 6, the original-research ones), 3 note,
     * 4 guide, 5 new medicine), title, pageNo, pageSize: the user's collections of that kind, newest
     * first; a note's "content" is its author.
     */
    private Object myCollections(Request r) {
        int type = r.intParam("targetType", 0);
        JsonArray list = new JsonArray();
        for (JsonObject c : own(user(r), medicine.collections, "createTime")) {
            int t = num(c, "targetType");
            if (t == type || (type == 2 && t == 6)) {
                list.add(listItem(c, type == 3));
            }
        }
        return paged(filter(list, r.param("title")), r);
    }

    /** sessionId, itype (1 medicine, 2 disease, 3 guide, 4 new medicine, 5 note), title, pageNo, pageSize. */
    private Object history(Request r) {
        int type = r.intParam("itype", 0);
        JsonArray list = new JsonArray();
        for (JsonObject v : own(user(r), views, "createTime")) {
            if (num(v, "itype") == type) {
                list.add(listItem(v, type == 5));
            }
        }
        return paged(filter(list, r.param("title")), r);
    }

    /**
     * Keeps the user's view of item (itype as in views, its title from the field titleField): one
     * row per item, newest first, its time now.
     */
    public void viewed(JsonObject account, int itype, JsonObject item, String titleField) {
        for (JsonObject v : own(account, views, "createTime")) {
            if (num(v, "itype") == itype && str(v, "targetId").equals(str(item, "id"))) {
                views.remove(v);
            }
        }
        JsonObject v = new JsonObject();
        v.addProperty("id", newId());
        v.addProperty("userId", str(account, "id"));
        v.addProperty("itype", itype);
        v.addProperty("targetId", str(item, "id"));
        v.addProperty("title", str(item, titleField));
        v.addProperty("createTime", MedicineApi.now());
        views.add(v);
    }

    /** A collection or view as the app's list beans read it: id, targetId, title, createTime, istatus, content. */
    private JsonObject listItem(JsonObject item, boolean note) {
        JsonObject o = new JsonObject();
        for (String field : new String[]{"id", "targetId", "title", "createTime"}) {
            o.addProperty(field, str(item, field));
        }
        o.addProperty("istatus", item.has("istatus") ? num(item, "istatus") : 1);
        JsonObject n = note ? findById(medicine.notes, str(item, "targetId")) : null;
        o.addProperty("content", n == null ? "" : str(medicine.userBrief(str(n, "userId")), "nickname"));
        return o;
    }

    /**
     * sessionId, pageNo, pageSize: the user's comments, newest first, with commentType (the
     * target's kind: 1/5 medicine, 2 disease, 4 topic), originId and targetId (what was commented
     * on) and targetName.
     */
    private Object myComments(Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject c : own(user(r), medicine.comments, "createTime")) {
            JsonObject o = new JsonObject();
            for (String field : new String[]{"id", "content", "createTime", "toName", "rejectReason", "targetId"}) {
                o.addProperty(field, str(c, field));
            }
            o.addProperty("istatus", num(c, "istatus"));
            o.addProperty("commentType", String.valueOf(num(c, "itype")));
            o.addProperty("originId", str(c, "targetId"));
            o.addProperty("targetName", targetName(num(c, "itype"), str(c, "targetId")));
            list.add(o);
        }
        return paged(list, r);
    }

    private String targetName(int itype, String id) {
        switch (itype) {
            case 1:
            case 5:
                return str(findById(medicine.medicines, id), "commonName");
            case 2:
                return str(findById(medicine.diseases, id), "title");
            case 4:
                return str(findById(topics, id), "title");
            default:
                return "";
        }
    }

    /** sessionId, pageNo, pageSize: the user's error reports, newest first, with targetType and targetName. */
    private Object myErrorReports(Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject e : own(user(r), medicine.errorRecoveries, "createTime")) {
            JsonObject o = e.deepCopy();
            o.addProperty("targetType", num(e, "targetItype"));
            o.addProperty("targetName", str(e, "title"));
            list.add(o);
        }
        return paged(list, r);
    }

    /** sessionId, id: deletes one of the user's items of that store. */
    private Object deleteOwn(Request r, JsonArray store, String missing) {
        JsonObject item = findById(store, r.param("id"));
        if (item == null || !str(item, "userId").equals(str(user(r), "id"))) {
            return fail(missing);
        }
        store.remove(item);
        return ok("删除成功");
    }

    /** The account's items of the store, newest first by the time field. */
    private static List<JsonObject> own(JsonObject account, JsonArray store, String timeField) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : MedicineApi.newestFirst(store, timeField)) {
            if (str(e.getAsJsonObject(), "userId").equals(str(account, "id"))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    // ---- people and leave messages ----

    /** sessionId, pageNo, pageSize: whom the user follows, newest first: {toId{user}, nickname}. */
    private Object myFollows(Request r) {
        String me = str(user(r), "id");
        JsonArray list = new JsonArray();
        for (JsonElement e : MedicineApi.newestFirst(medicine.notices, "createTime")) {
            JsonObject n = e.getAsJsonObject();
            if (str(n, "fromId").equals(me)) {
                JsonObject to = medicine.userBrief(str(n, "toId"));
                JsonObject item = n.deepCopy();
                item.add("toId", to);
                item.addProperty("nickname", str(to, "nickname"));
                list.add(item);
            }
        }
        return paged(list, r);
    }

    /** sessionId, pageNo, pageSize: one row per user who left the user messages, the latest message, newest first. */
    private Object leaveMessageList(Request r) {
        String me = str(user(r), "id");
        Map<String, JsonObject> latest = new LinkedHashMap<>();
        for (JsonElement e : MedicineApi.newestFirst(medicine.leaveMessages, "createDate")) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "toId").equals(me) && !latest.containsKey(str(m, "fromId"))) {
                JsonObject item = m.deepCopy();
                item.add("fromId", medicine.userBrief(str(m, "fromId")));
                latest.put(str(m, "fromId"), item);
            }
        }
        JsonArray list = new JsonArray();
        latest.values().forEach(list::add);
        return paged(list, r);
    }

    /**
     * sessionId, from_id, pageNo, pageSize: the messages between the user and from_id, oldest
     * first (those to the user are marked read), that user and is_notice (0 not followed,
     * 1 followed, 2 both follow each other).
     */
    private Object leaveMessageThread(Request r) {
        String me = str(user(r), "id");
        String other = r.param("from_id");
        if (server.accountById(other) == null) {
            return fail("用户不存在！");
        }
        JsonArray list = new JsonArray();
        List<JsonElement> newest = new ArrayList<>();
        MedicineApi.newestFirst(medicine.leaveMessages, "createDate").forEach(newest::add);
        for (int i = newest.size() - 1; i >= 0; i--) {
            JsonObject m = newest.get(i).getAsJsonObject();
            boolean toMe = str(m, "fromId").equals(other) && str(m, "toId").equals(me);
            if (toMe || (str(m, "fromId").equals(me) && str(m, "toId").equals(other))) {
                if (toMe) {
                    m.addProperty("readIstatus", 1);
                }
                JsonObject item = m.deepCopy();
                item.add("fromId", medicine.userBrief(str(m, "fromId")));
                list.add(item);
            }
        }
        boolean iFollow = medicine.follow(me, other) != null;
        JsonObject o = paged(list, r);
        o.addProperty("is_notice", iFollow ? (medicine.follow(other, me) != null ? "2" : "1") : "0");
        o.add("user", medicine.userBrief(other));
        return o;
    }

    /** sessionId, from_id (all: every sender): deletes the messages that user (or everyone) left the user. */
    private Object deleteLeaveMessages(Request r, boolean all) {
        String me = str(user(r), "id");
        List<JsonElement> gone = new ArrayList<>();
        for (JsonElement e : medicine.leaveMessages) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "toId").equals(me) && (all || str(m, "fromId").equals(r.param("from_id")))) {
                gone.add(e);
            }
        }
        if (gone.isEmpty()) {
            return fail("没有要删除的留言！");
        }
        gone.forEach(medicine.leaveMessages::remove);
        return ok("删除成功");
    }

    // ---- system messages and announcements ----

    /** sessionId, pageNo, pageSize: the user's system messages, newest first. */
    private Object systemMessages(Request r) {
        JsonArray list = new JsonArray();
        own(user(r), messages, "createDate").forEach(list::add);
        return paged(list, r);
    }

    /** id (no session is sent): deletes that system message. */
    private Object deleteMessage(Request r) {
        JsonObject m = findById(messages, r.param("id"));
        if (m == null) {
            return fail("消息不存在！");
        }
        messages.remove(m);
        return ok("删除成功");
    }

    /** sessionId: deletes all of the user's system messages. */
    private Object deleteAllMessages(Request r) {
        List<JsonObject> mine = own(user(r), messages, "createDate");
        if (mine.isEmpty()) {
            return fail("没有要删除的信息！");
        }
        mine.forEach(messages::remove);
        return ok("删除成功");
    }

    /** id, sessionId: the announcement in detail; the user's messages about it are marked read. */
    private Object announcement(Request r) {
        JsonObject a = findById(announcements, r.param("id"));
        if (a == null) {
            return fail("公告不存在！");
        }
        JsonObject account = userOrNull(r);
        for (JsonElement e : messages) {
            JsonObject m = e.getAsJsonObject();
            if (account != null && str(m, "userId").equals(str(account, "id")) && str(m, "targetId").equals(str(a, "id"))) {
                m.addProperty("readIstatus", 1);
            }
        }
        JsonObject o = ok();
        o.add("detail", a.deepCopy());
        return o;
    }

    // ---- topics ----

    /** title (search in title and intro), type (order: 1 most read, 2 newest, 3 most discussed), pageNo, pageSize. */
    private Object topicList(Request r) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : filter(MedicineApi.newestFirst(topics, "createTime"), r.param("title"), "title", "content")) {
            found.add(topicView(e.getAsJsonObject()));
        }
        String order = r.param("type");
        if ("1".equals(order)) {
            found.sort((a, b) -> Integer.parseInt(str(b, "scanCountStr")) - Integer.parseInt(str(a, "scanCountStr")));
        } else if ("3".equals(order)) {
            found.sort((a, b) -> Integer.parseInt(str(b, "count")) - Integer.parseInt(str(a, "count")));
        }
        JsonArray list = new JsonArray();
        found.forEach(list::add);
        return paged(list, r);
    }

    /** A topic as the app reads it: scanCountStr and count (its passed comments) as strings, and its host. */
    private JsonObject topicView(JsonObject t) {
        int count = 0;
        for (JsonElement e : medicine.comments) {
            JsonObject c = e.getAsJsonObject();
            count += num(c, "itype") == 4 && str(c, "targetId").equals(str(t, "id")) && num(c, "istatus") == 1 ? 1 : 0;
        }
        JsonObject o = t.deepCopy();
        o.addProperty("scanCountStr", String.valueOf(num(t, "scanCount")));
        o.addProperty("count", String.valueOf(count));
        o.add("user", medicine.userBrief(str(t, "userId")));
        return o;
    }

    /**
     * title (search in the content), sessionId, pageNo, pageSize: the latest passed comments on
     * anything, with commentType (the kind of what was commented on) and originId (its id).
     */
    private Object latestReplies(Request r) {
        String me = str(userOrNull(r), "id");
        JsonArray list = new JsonArray();
        for (JsonElement e : MedicineApi.newestFirst(medicine.comments, "createTime")) {
            JsonObject c = e.getAsJsonObject();
            if (num(c, "istatus") == 1) {
                JsonObject o = medicine.commentView(c, me);
                o.addProperty("commentType", num(c, "itype"));
                o.addProperty("originId", str(c, "targetId"));
                list.add(o);
            }
        }
        return paged(filter(list, r.param("title"), "content"), r);
    }

    /**
     * id, sessionId, pageNo, pageSize: the topic in detail (page 1 counts as a read) and its
     * comments, newest first: the passed ones and the user's own under review, with isPraise.
     */
    private Object topicDetail(Request r) {
        JsonObject t = findById(topics, r.param("id"));
        if (t == null) {
            return fail("话题不存在！");
        }
        if (r.intParam("pageNo", 1) == 1) {
            t.addProperty("scanCount", num(t, "scanCount") + 1);
        }
        String me = str(userOrNull(r), "id");
        JsonArray list = new JsonArray();
        for (JsonElement e : MedicineApi.newestFirst(medicine.comments, "createTime")) {
            JsonObject c = e.getAsJsonObject();
            if (num(c, "itype") == 4 && str(c, "targetId").equals(str(t, "id"))
                    && (num(c, "istatus") == 1 || str(c, "userId").equals(me))) {
                list.add(medicine.commentView(c, me));
            }
        }
        JsonObject o = paged(list, r);
        o.add("detail", topicView(t));
        return o;
    }

    /** sessionId, title (up to 10), content (up to 50), photo (the uploaded cover's URL, optional). */
    private Object addTopic(Request r) {
        JsonObject account = user(r);
        String title = r.param("title").trim();
        String content = r.param("content").trim();
        if (title.isEmpty()) {
            return fail("请填写话题主题！");
        }
        if (title.length() > 10) {
            return fail("话题主题请不要超过10字！");
        }
        if (content.isEmpty()) {
            return fail("请填写话题介绍！");
        }
        if (content.length() > 50) {
            return fail("话题介绍请不要超过50字！");
        }
        JsonObject t = new JsonObject();
        t.addProperty("id", newId());
        t.addProperty("userId", str(account, "id"));
        t.addProperty("title", title);
        t.addProperty("content", content);
        t.addProperty("photo", r.param("photo").trim());
        t.addProperty("scanCount", 0);
        t.addProperty("createTime", MedicineApi.now());
        topics.add(t);
        return ok("话题发布成功！");
    }
}
