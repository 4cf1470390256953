/*
 * Most handlers get the account from user(r) and then work on that account's list in one of the
 * four maps, keyed by the account's id and created empty by of() on first use. order makes all of
 * its checks before it changes anything: the address, each cart line, the computed sum against
 * sumScore, and then the balance. Only after that does it append the orders, remove the cart
 * lines, lower userScore and log the negative change. Lists are stored oldest first and reversed
 * for display. saveAddress handles both add and update and picks between them by the path suffix.
 */
package stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The score shop: gifts, the gift cart, orders paid with score, delivery addresses, the score
 * history and its rules. Seed: score.json. Each user's lists are kept by account id.
 */
public class ScoreApi extends Area {
    public final JsonArray goods;
    public final JsonObject rules;
    /** By account id: addresses, cart lines (id = shopCarId), orders and score history (orders and history oldest first). */
    public final Map<String, JsonArray> addresses = new HashMap<>();
    public final Map<String, JsonArray> carts = new HashMap<>();
    public final Map<String, JsonArray> orders = new HashMap<>();
    public final Map<String, JsonArray> scoreLog = new HashMap<>();

    public ScoreApi(ApiServer server) {
        super(server);
        JsonObject seed = ApiServer.seed("score");
        goods = seed.getAsJsonArray("goods");
        rules = seed.getAsJsonObject("rules");
        load(seed, "addresses", addresses);
        load(seed, "carts", carts);
        load(seed, "orders", orders);
        load(seed, "scoreLog", scoreLog);
    }

    private static void load(JsonObject seed, String name, Map<String, JsonArray> into) {
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject(name).entrySet()) {
            into.put(e.getKey(), e.getValue().getAsJsonArray());
        }
    }

    @Override
    protected void register() {
        server.api("phuser/getScoreGoods", this::goods);
        server.api("phuser/getScoreChangeList", this::orderList);
        server.api("phuser/addShopCar", this::addToCart);
        server.api("phuser/getShopGoodsList", this::cart);
        server.api("phuser/deleteShopGoods", this::deleteFromCart);
        server.api("phuser/addUserOrder", this::order);
        server.api("phuser/getUserScoreList", this::history);
        server.api("phuser/getDailyScore", this::rules);
        server.api("phuser/getReceiveAddressList", this::addressList);
        server.api("phuser/getReceiveAddressDetail", this::addressDetail);
        server.api("phuser/addReceiveAddress", this::saveAddress);
        server.api("phuser/updateReceiveAddress", this::saveAddress);
        server.api("phuser/deleteReceiveAddress", this::deleteAddress);
    }

    /** The user's list of that kind, made empty on first use. */
    public JsonArray of(Map<String, JsonArray> lists, JsonObject account) {
        return lists.computeIfAbsent(str(account, "id"), k -> new JsonArray());
    }

    private Object goods(Request r) {
        user(r);
        return paged(goods, r);
    }

    /** Orders, newest first, with their gift as the object "goodsId". */
    private Object orderList(Request r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : newestFirst(of(orders, user(r)))) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.add("goodsId", findById(goods, str(o, "goodsId")).deepCopy());
            list.add(o);
        }
        return paged(list, r);
    }

    /** id: the gift. */
    private Object addToCart(Request r) {
        JsonArray cart = of(carts, user(r));
        if (findById(goods, r.param("id")) == null) {
            return fail("礼品不存在！");
        }
        JsonObject line = new JsonObject();
        line.addProperty("id", newId());
        line.addProperty("goodsId", r.param("id"));
        cart.add(line);
        return ok("已加入礼品车");
    }

    /** The cart lines as gifts with their shopCarId. */
    private Object cart(Request r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : of(carts, user(r))) {
            JsonObject o = findById(goods, str(e.getAsJsonObject(), "goodsId")).deepCopy();
            o.addProperty("shopCarId", str(e.getAsJsonObject(), "id"));
            list.add(o);
        }
        JsonObject o = ok();
        o.add("list", list);
        return o;
    }

    /** id: the shopCarId. */
    private Object deleteFromCart(Request r) {
        return remove(of(carts, user(r)), r.param("id"), "礼品车中没有该礼品！");
    }

    /** Removes the item of that id from the list, or fails with missing. */
    private static Object remove(JsonArray list, String id, String missing) {
        JsonObject item = findById(list, id);
        if (item == null) {
            return fail(missing);
        }
        list.remove(item);
        return ok("删除成功");
    }

    /**
     * addressId, sumScore, ids (shopCarIds joined by ","): the gifts of those cart lines are
     * ordered, their score taken from the user, and the lines leave the cart.
     */
    private Object order(Request r) {
        JsonObject account = user(r);
        JsonArray cart = of(carts, account);
        JsonObject address = findById(of(addresses, account), r.param("addressId"));
        if (address == null) {
            return fail("请选择地址！");
        }
        List<String> ids = Arrays.asList(r.param("ids").split(","));
        int sum = 0;
        for (String id : ids) {
            JsonObject line = findById(cart, id);
            if (line == null) {
                return fail("礼品车中没有该礼品！");
            }
            sum += num(findById(goods, str(line, "goodsId")), "score");
        }
        if (sum != r.intParam("sumScore", -1)) {
            return fail("积分总数有误，请刷新礼品车！");
        }
        if (num(account, "userScore") < sum) {
            return fail("积分不足，请多屯一些再来兑换！");
        }
        String now = MedicineApi.now();
        for (String id : ids) {
            JsonObject line = findById(cart, id);
            JsonObject o = new JsonObject();
            o.addProperty("id", newId());
            o.addProperty("goodsId", str(line, "goodsId"));
            o.addProperty("addressId", str(address, "id"));
            o.addProperty("trackingNum", "");
            o.addProperty("activeStatusStr", "待发货");
            o.addProperty("createTime", now);
            of(orders, account).add(o);
            cart.remove(line);
        }
        account.addProperty("userScore", num(account, "userScore") - sum);
        JsonObject log = new JsonObject();
        log.addProperty("id", newId());
        log.addProperty("score", -sum);
        log.addProperty("typeName", "积分兑换");
        log.addProperty("createTime", now);
        of(scoreLog, account).add(log);
        return ok("兑换成功");
    }

    /** The whole history, newest first (the app sends no page). */
    private Object history(Request r) {
        return paged(newestFirst(of(scoreLog, user(r))), r);
    }

    private static JsonArray newestFirst(JsonArray oldestFirst) {
        JsonArray list = new JsonArray();
        for (int i = oldestFirst.size() - 1; i >= 0; i--) {
            list.add(oldestFirst.get(i));
        }
        return list;
    }

    private Object rules(Request r) {
        JsonObject o = ok();
        for (Map.Entry<String, JsonElement> e : rules.entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        return o;
    }

    private Object addressList(Request r) {
        JsonObject o = ok();
        o.add("list", of(addresses, user(r)));
        return o;
    }

    private Object addressDetail(Request r) {
        JsonObject address = findById(of(addresses, user(r)), r.param("id"));
        if (address == null) {
            return fail("地址不存在！");
        }
        JsonObject o = ok();
        o.add("detail", address);
        return o;
    }

    /** consigneeName, phone, email, district, detailAddress, [postCode]; with id an update. */
    private Object saveAddress(Request r) {
        JsonArray list = of(addresses, user(r));
        boolean update = r.path.endsWith("updateReceiveAddress");
        JsonObject address = update ? findById(list, r.param("id")) : new JsonObject();
        if (address == null) {
            return fail("地址不存在！");
        }
        if (r.param("consigneeName").trim().isEmpty()) {
            return fail("收货人不能为空！");
        }
        if (!AccountApi.isMobile(r.param("phone"))) {
            return fail("手机格式不正确，请重新输入！");
        }
        if (r.param("district").trim().isEmpty()) {
            return fail("请选择所在地区！");
        }
        if (r.param("detailAddress").trim().length() < 5) {
            return fail("详细地址不能少于5个字！");
        }
        for (String field : new String[]{"consigneeName", "phone", "email", "district", "detailAddress", "postCode"}) {
            address.addProperty(field, r.param(field).trim());
        }
        if (!update) {
            address.addProperty("id", newId());
            list.add(address);
        }
        return ok(update ? "修改成功" : "添加成功");
    }

    private Object deleteAddress(Request r) {
        return remove(of(addresses, user(r)), r.param("id"), "地址不存在！");
    }
}
