// Part of the stand-in for the app's REST backend: goods orders of both stores, payment, refunds, returns, reviews.
package cn.melvirio.medicine.backend;

import static cn.melvirio.medicine.backend.ShopEndpoints.mapOf;
import static cn.melvirio.medicine.backend.ShopEndpoints.one;

import cn.melvirio.medicine.backend.BackendServer.Fail;
import cn.melvirio.medicine.backend.BackendServer.Req;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Table orders, one row per shop order: side "b" (enterprise, URL names) or "his" (pharmacy, URL2 names),
 * lines in "items" (each with its own id = itemId), orderStatus 1 待支付, 2 待发货, 3 待收货, 4 待评价,
 * 5 已完成, 6 已取消. Creating an order moves the cart rows into it and reserves stock; an order whose
 * counts exceed stock is kept "held" and answered with code 600 until xiadanyhUpdate confirms (counts cut
 * to stock) or drops it. Table refunds: kind "1" whole-order refund, "0" return of one line; refundStatus
 * 0 退款中 / 1 退款成功 / 2 退款失败.
 */
class OrderEndpoints {
    static void register(BackendServer server) {
        Store s = server.store();

        server.on("jiesuanyh", r -> {
            String userId = s.user(r, "userId").getString("id");
            JSONObject shop = s.get("shops", r.need("jigid", "缺少商家id"), "商家不存在");
            JSONArray items = new JSONArray();
            for (String id : r.need("cartIds", "请选择要结算的商品").split(",")) {
                JSONObject c = s.get("bCart", id.trim(), "购物车中没有该商品");
                JSONObject g = s.get("goods", c.getString("goodsId"), "商品不存在");
                if (!userId.equals(c.getString("userId")) || !shop.getString("id").equals(g.getString("shopId"))) throw new Fail(400, "购物车商品有误");
                items.add(line(c.getString("id"), g.getString("id"), null, g.getString("goodsName"), g.getString("goodsImg"), g.getString("goodsPrice"),
                        c.getIntValue("goodsCount"), g.getString("shengccj"), g.getString("goodsSpecification")));
            }
            JSONObject order = newOrder(s, "b", userId, shop.getString("id"), shop.getString("name"), items, r.p("payType"));
            order.put("orderMark", r.p("orderMark"));
            order.put("onlineTk", shop.getIntValue("onlineTk"));
            order.put("fp", "0");
            JSONObject address = ShopEndpoints.defaultAddress(s, userId);
            if (address != null) putAddress(order, address.getString("shouhr"), address.getString("shdh"), ShopEndpoints.fullAddress(address));
            double goods = goodsTotal(order);
            JSONObject uc = ShopEndpoints.useCoupon(s, r.p("couponId"), userId, goods);
            // free freight is judged on the total after the coupon, as getOrderShiftFee quotes it to the checkout
            price(s, order, uc, goods - ShopEndpoints.couponMoney(s, uc) >= Store.d(shop, "freeShiftFee") ? 0 : Store.d(shop, "shiftFee"));
            return place(s, r, order);
        });
        server.on("submitHisOrder", r -> {
            String userId = s.user(r, "userId").getString("id");
            r.need("shouhr", "请添加收货地址");
            JSONArray groups;
            try {
                groups = JSON.parseArray(r.need("orderItemList", "请选择要结算的商品"));
            } catch (RuntimeException e) {
                throw new Fail(400, "订单数据错误");
            }
            List<JSONObject> orders = new ArrayList<>();
            for (int i = 0; i < groups.size(); i++) {
                JSONObject group = groups.getJSONObject(i);
                JSONObject shop = s.get("pharmacies", group.getString("hsid"), "药店不存在");
                JSONArray items = new JSONArray();
                for (String id : String.valueOf(group.getString("cartId")).split(",")) {
                    JSONObject c = s.get("hisCart", id.trim(), "购物车中没有该商品");
                    JSONObject g = s.get("medicines", c.getString("hmrId"), "药品不存在");
                    if (!userId.equals(c.getString("userId")) || !shop.getString("id").equals(g.getString("hospitalId"))) throw new Fail(400, "购物车商品有误");
                    if (c.getIntValue("count") > (int) Store.d(g, "inventoryNum")) throw new Fail(400, g.getString("shangpmc") + "库存不足");
                    items.add(line(c.getString("id"), null, g.getString("id"), g.getString("shangpmc"), g.getString("img1"), g.getString("inventoryPrescriptionPrice"),
                            c.getIntValue("count"), g.getString("shengccj"), g.getString("shangpgg")));
                }
                JSONObject order = newOrder(s, "his", userId, shop.getString("id"), shop.getString("hospitalName"), items, r.p("payType"));
                putAddress(order, r.p("shouhr"), r.p("shdh"), r.p("shdz"));
                order.put("onlineTk", 1);
                List<String> photos = r.files.get("file_" + shop.getString("id"));
                order.put("prescribeImg", photos == null ? new JSONArray() : new JSONArray(new ArrayList<>(photos)));
                double goods = goodsTotal(order);
                price(s, order, ShopEndpoints.useCoupon(s, group.getString("couponId"), userId, goods), goods >= Store.d(shop, "transNoFee") ? 0 : Store.d(shop, "transShiftFee"));
                reserve(s, order);
                orders.add(order);
            }
            StringBuilder ids = new StringBuilder();
            double total = 0;
            for (JSONObject o : orders) {
                ids.append(ids.length() == 0 ? "" : ",").append(o.getString("id"));
                total += Store.d(o, "realPrice");
            }
            r.msg = "下单成功";
            return new JSONObject(mapOf("orderId", ids.toString(), "orderNo", orders.isEmpty() ? "" : orders.get(0).getString("orderNo"),
                    "payinfo", "PAY:" + ids + ":" + Store.money(total), "gcount", String.valueOf(orders.size()), "cartIds", ""));
        });
        server.on("xiadanyhUpdate", r -> {
            JSONObject order = s.get("orders", r.need("orderId", "缺少订单id"), "订单不存在");
            if (!order.getBooleanValue("held")) throw new Fail(400, "订单状态已变化");
            if ("0".equals(r.need("orderStatus", "缺少操作类型"))) {
                release(s, order, false);
                s.table("orders").remove(order);
                r.msg = "已取消下单";
                return null;
            }
            JSONArray kept = new JSONArray();
            for (int i = 0; i < order.getJSONArray("items").size(); i++) {
                JSONObject item = order.getJSONArray("items").getJSONObject(i);
                int stock = (int) Store.d(product(s, order, item), stockKey(order));
                item.put("goodsCount", Math.min(stock, item.getIntValue("goodsCount")));
                if (item.getIntValue("goodsCount") > 0) kept.add(item);
            }
            if (kept.isEmpty()) throw new Fail(400, "商品库存不足");
            order.put("items", kept);
            JSONObject uc = order.getString("couponUserId") == null ? null : s.first("userCoupons", "id", order.getString("couponUserId"));
            price(s, order, uc, Store.d(order, "shiftFee"));
            order.remove("held");
            reserve(s, order);
            r.msg = "下单成功";
            return payData(order);
        });
        for (String name : new String[]{"orderPay", "hisOrderPay"}) {
            server.on(name, r -> {
                JSONObject order = s.get("orders", r.need("id", "缺少订单id"), "订单不存在");
                if (order.getIntValue("orderStatus") != 1) throw new Fail(400, "该订单不是待支付状态");
                if (order.getBooleanValue("held")) throw new Fail(600, "商品库存不足", payData(order));
                // hands out the pay info only: the order stays 待支付 until a payment is confirmed, which no stand-in does
                order.put("payType", r.p("payType"));
                r.msg = "请完成支付";
                return payData(order);
            });
        }

        server.on("ptOrderList", r -> orderList(s, r, "b"));
        server.on("hisOrderList", r -> orderList(s, r, "his"));
        server.on("ptOrderInfo", r -> view(s.get("orders", r.need("id", "缺少订单id"), "订单不存在")));
        server.on("hisOrderInfo", r -> view(s.get("orders", r.need("id", "缺少订单id"), "订单不存在")));
        server.on("getBOrderCount", r -> {
            String userId = s.user(r, "userId").getString("id");
            int[] n = new int[7];
            for (JSONObject o : s.where("orders", "userId", userId)) n[Math.min(6, Math.max(0, o.getIntValue("orderStatus")))]++;
            return new JSONObject(mapOf("daifukuan", n[1], "daishouhuo", n[3], "daipingjia", n[4], "tuihuokuan", s.where("refunds", "userId", userId, "refundStatus", "0").size()));
        });
        for (String name : new String[]{"czOrder", "czHisOrder"}) {
            server.on(name, r -> {
                JSONObject order = s.get("orders", r.need("id", "缺少订单id"), "订单不存在");
                String type = r.need("updateType", "缺少操作类型");
                if ("1".equals(type)) {
                    if (order.getIntValue("orderStatus") != 1) throw new Fail(400, "该订单不能取消");
                    release(s, order, !order.getBooleanValue("held"));
                    order.remove("held");
                    order.put("orderStatus", 6);
                    log(order, "订单已取消");
                    r.msg = "订单已取消";
                } else if ("2".equals(type)) {
                    if (order.getIntValue("orderStatus") != 5 && order.getIntValue("orderStatus") != 6) throw new Fail(400, "该订单不能删除");
                    s.table("orders").remove(order);
                    r.msg = "删除成功";
                } else {
                    throw new Fail(400, "操作类型错误");
                }
                return null;
            });
        }
        for (String name : new String[]{"confirmReceipt", "hisOrderShouHuo"}) {
            server.on(name, r -> {
                JSONObject order = s.get("orders", r.need("id", "缺少订单id"), "订单不存在");
                if (order.getIntValue("orderStatus") != 3) throw new Fail(400, "该订单不是待收货状态");
                order.put("orderStatus", 4);
                order.put("chengJiaoDate", Store.now());
                log(order, "已确认收货");
                r.msg = "已确认收货";
                return null;
            });
        }
        for (String name : new String[]{"buyAgain", "hisOrderBuy"}) {
            server.on(name, r -> {
                String userId = s.user(r, "userId").getString("id");
                JSONObject order = s.get("orders", r.need("orderId", "缺少订单id"), "订单不存在");
                boolean b = "b".equals(order.getString("side"));
                for (Object o : order.getJSONArray("items")) {
                    JSONObject item = (JSONObject) o;
                    String goodsId = product(s, order, item).getString("id");
                    String table = b ? "bCart" : "hisCart", key = b ? "goodsId" : "hmrId", count = b ? "goodsCount" : "count";
                    JSONObject c = s.first(table, "userId", userId, key, goodsId);
                    if (c == null) c = s.add(table, new JSONObject(mapOf("userId", userId, key, goodsId, "acCheck", "0")));
                    c.put(count, c.getIntValue(count) + item.getIntValue("goodsCount"));
                }
                r.msg = "已加入购物车";
                return null;
            });
        }

        // ---- refunds and returns
        for (String name : new String[]{"addbOrdertuik", "addHisOrdertuik"}) {
            server.on(name, r -> {
                JSONObject order = mine(s, r, r.need("id", "缺少订单id"));
                if (order.getIntValue("orderStatus") != 2) throw new Fail(400, "该订单不能申请退款");
                if (s.first("refunds", "orderId", order.getString("id"), "kind", "1") != null) throw new Fail(400, "已申请退款，请等待处理");
                order.put("onlineTk", 1);
                log(order, "已申请退款");
                r.msg = "已提交退款申请";
                return refund(s, order, "1", order.getJSONArray("items"), Store.d(order, "realPrice"), order.getIntValue("totalCount"), r.p("refundInfo"), new JSONArray());
            });
        }
        for (String name : new String[]{"addbOrdertuih", "addHisOrdertuih"}) {
            server.on(name, r -> {
                JSONObject order = mine(s, r, r.need("id", "缺少订单id"));
                int status = order.getIntValue("orderStatus");
                if (status < 3 || status > 5) throw new Fail(400, "该订单不能申请退货");
                JSONObject item = item(order, r.need("itemId", "缺少商品id"));
                if (item.getBooleanValue("thFlag")) throw new Fail(400, "该商品已申请退货");
                int n = Store.num(r, "thsl", "退货数量错误");
                if (n < 1 || n > item.getIntValue("goodsCount")) throw new Fail(400, "退货数量错误");
                if (r.p("refundInfo").isEmpty()) throw new Fail(400, "请输入退货原因");
                List<String> imgs = r.files.get("refundImg");
                if (imgs == null || imgs.isEmpty()) throw new Fail(400, "未选择图片");
                item.put("thFlag", true);
                order.put("onlineTh", 1);
                log(order, "已申请退货：" + item.getString("goodsName"));
                JSONObject returned = Store.copy(item);
                returned.put("goodsCount", n);
                JSONArray lines = new JSONArray();
                lines.add(returned);
                r.msg = "已提交退货申请";
                return refund(s, order, "0", lines, Store.d(item, "goodsPrice") * n, n, r.p("refundInfo"), new JSONArray(new ArrayList<>(imgs)));
            });
        }
        server.on("getbOrderRefundList", r -> refundList(s, r, "kind", r.p("type")));
        server.on("hisOrderRefundList", r -> refundList(s, r, "refundStatus", r.p("refundStatus")));
        for (String name : new String[]{"getbOrdertuihList", "hisOrderTuihList", "getOrderGoodsPinjList", "hisOrderItemEvaluateList"}) {
            server.on(name, r -> view(mine(s, r, r.need("id", "缺少订单id"))));
        }
        server.on("hisMedicineEvaluateInfo", r -> evaluation(s, r));
        for (String name : new String[]{"addGoodsPinj", "addMedicineEvaluate"}) {
            server.on(name, r -> {
                String userId = s.user(r, "userId").getString("id");
                String itemId = r.need("itemId", "缺少商品id");
                JSONObject order = null;
                for (JSONObject o : s.where("orders", "userId", userId)) {
                    for (Object i : o.getJSONArray("items")) if (itemId.equals(((JSONObject) i).getString("id"))) order = o;
                }
                if (order == null) throw new Fail(404, "订单商品不存在");
                if (order.getIntValue("orderStatus") != 4) throw new Fail(400, "该订单不是待评价状态");
                JSONObject item = item(order, itemId);
                if (!String.valueOf(item.getString("evId")).isEmpty()) throw new Fail(400, "该商品已评价");
                if (r.p("evInfo").isEmpty()) throw new Fail(400, "请输入评价内容");
                if (!r.need("evCount", "请选择评价等级").matches("[123]")) throw new Fail(400, "评价等级错误");
                List<String> imgs = r.files.get("evFile");
                boolean b = "b".equals(order.getString("side"));
                JSONObject ev = s.add("goodsEvals", new JSONObject(mapOf("kind", b ? "goods" : "medicine", "targetId", b ? item.getString("goodsId") : item.getString("hmrId"),
                        "userId", userId, "evInfo", r.p("evInfo"), "evCount", r.p("evCount"), "evHide", "1".equals(r.p("evHide")) ? "1" : "0",
                        "evImgs", imgs == null ? new JSONArray() : new JSONArray(new ArrayList<>(imgs)))));
                item.put("evId", ev.getString("id"));
                boolean all = true;
                for (Object i : order.getJSONArray("items")) all &= !String.valueOf(((JSONObject) i).getString("evId")).isEmpty();
                if (all) {
                    order.put("orderStatus", 5);
                    log(order, "交易完成");
                }
                r.msg = "评价成功";
                return null;
            });
        }
    }

    private static JSONObject evaluation(Store s, Req r) {
        JSONObject e = s.get("goodsEvals", r.need("id", "缺少评价id"), "评价不存在");
        return new JSONObject(mapOf("id", e.getString("id"), "evInfo", e.getString("evInfo"), "evCount", e.getIntValue("evCount"),
                "evHide", e.getString("evHide"), "evImgs", e.get("evImgs"), "createDate", e.getString("createDate")));
    }

    private static JSONObject line(String cartId, String goodsId, String hmrId, String name, String img, String price, int count, String maker, String spec) {
        return new JSONObject(mapOf("cartId", cartId, "goodsId", goodsId, "hmrId", hmrId, "goodsName", name, "goodsImg", img, "goodsPrice", price,
                "goodsCount", count, "shengccj", maker, "goodsSpecification", spec, "evId", ""));
    }

    private static JSONObject newOrder(Store s, String side, String userId, String shopId, String shopName, JSONArray items, String payType) {
        if (items.isEmpty()) throw new Fail(400, "请选择要结算的商品");
        JSONObject order = new JSONObject(mapOf("side", side, "userId", userId, "jigid", shopId, "jigmc", shopName, "shopName", shopName,
                "items", items, "orderStatus", 1, "payType", payType, "onlineTh", 0, "orderLogs", new JSONArray(), "logisticsNo", ""));
        s.add("orders", order);
        order.put("orderNo", "DD" + Store.now().replaceAll("\\D", "") + order.getString("id"));
        for (int i = 0; i < items.size(); i++) {
            items.getJSONObject(i).put("id", order.getString("id") + "_" + (i + 1));
            items.getJSONObject(i).put("itemId", order.getString("id") + "_" + (i + 1));
        }
        log(order, "订单已提交");
        return order;
    }

    private static void putAddress(JSONObject order, String shouhr, String shdh, String shdz) {
        order.put("shouhr", shouhr);
        order.put("shdh", shdh);
        order.put("shdz", shdz);
    }

    private static double goodsTotal(JSONObject order) {
        double total = 0;
        for (Object o : order.getJSONArray("items")) total += Store.d((JSONObject) o, "goodsPrice") * ((JSONObject) o).getIntValue("goodsCount");
        return total;
    }

    /** Computes the order's counts and money from its lines, the coupon (marked used) and the freight. */
    private static void price(Store s, JSONObject order, JSONObject userCoupon, double shiftFee) {
        double goods = goodsTotal(order), off = ShopEndpoints.couponMoney(s, userCoupon);
        int count = 0;
        for (Object o : order.getJSONArray("items")) count += ((JSONObject) o).getIntValue("goodsCount");
        order.put("totalCount", count);
        order.put("goodsPrice", Store.money(goods));
        order.put("shiftFee", Store.money(shiftFee));
        order.put("couponMoney", Store.money(off));
        order.put("totalPrice", Store.money(goods + shiftFee));
        order.put("realPrice", Store.money(Math.max(0, goods + shiftFee - off)));
        if (userCoupon != null) {
            userCoupon.put("useFlag", "1");
            order.put("couponUserId", userCoupon.getString("id"));
        }
    }

    private static String stockKey(JSONObject order) {
        return "b".equals(order.getString("side")) ? "goodsStock" : "inventoryNum";
    }

    private static JSONObject product(Store s, JSONObject order, JSONObject item) {
        boolean b = "b".equals(order.getString("side"));
        return s.get(b ? "goods" : "medicines", item.getString(b ? "goodsId" : "hmrId"), "商品不存在");
    }

    /** Places a new enterprise order: code 600 (held) when a count exceeds stock, else reserved. */
    private static Object place(Store s, Req r, JSONObject order) {
        for (Object o : order.getJSONArray("items")) {
            JSONObject item = (JSONObject) o;
            if (item.getIntValue("goodsCount") > (int) Store.d(product(s, order, item), stockKey(order))) {
                order.put("held", true);
                throw new Fail(600, "商品库存不足，确定继续下单吗？", payData(order));
            }
        }
        reserve(s, order);
        r.msg = "下单成功";
        return payData(order);
    }

    /** Takes the lines' counts from stock (adds sales) and removes their cart rows. */
    private static void reserve(Store s, JSONObject order) {
        boolean b = "b".equals(order.getString("side"));
        for (Object o : order.getJSONArray("items")) {
            JSONObject item = (JSONObject) o, g = product(s, order, item);
            int n = item.getIntValue("goodsCount");
            g.put(stockKey(order), String.valueOf((int) Store.d(g, stockKey(order)) - n));
            g.put(b ? "goodsSaleNum" : "sales", (int) Store.d(g, b ? "goodsSaleNum" : "sales") + n);
            JSONObject c = s.first(b ? "bCart" : "hisCart", "id", item.getString("cartId"));
            if (c != null) s.table(b ? "bCart" : "hisCart").remove(c);
        }
    }

    /** Gives a cancelled order's counts back to stock and its coupon back to the user. */
    private static void release(Store s, JSONObject order, boolean stock) {
        boolean b = "b".equals(order.getString("side"));
        for (Object o : stock ? order.getJSONArray("items") : new JSONArray()) {
            JSONObject item = (JSONObject) o, g = s.first(b ? "goods" : "medicines", "id", item.getString(b ? "goodsId" : "hmrId"));
            if (g != null) g.put(stockKey(order), String.valueOf((int) Store.d(g, stockKey(order)) + item.getIntValue("goodsCount")));
        }
        JSONObject uc = order.getString("couponUserId") == null ? null : s.first("userCoupons", "id", order.getString("couponUserId"));
        if (uc != null) uc.put("useFlag", "0");
    }

    private static JSONObject payData(JSONObject order) {
        StringBuilder cartIds = new StringBuilder();
        for (Object o : order.getJSONArray("items")) cartIds.append(cartIds.length() == 0 ? "" : ",").append(((JSONObject) o).getString("cartId"));
        return new JSONObject(mapOf("orderId", order.getString("id"), "orderNo", order.getString("orderNo"), "gcount", String.valueOf(order.getIntValue("totalCount")),
                "cartIds", cartIds.toString(), "payinfo", "PAY:" + order.getString("orderNo") + ":" + order.getString("realPrice")));
    }

    private static void log(JSONObject order, String info) {
        order.getJSONArray("orderLogs").add(0, new JSONObject(mapOf("logInfo", info, "createDate", Store.now())));
    }

    /** An order as answered: lines under goodsList, no internal fields. */
    static JSONObject view(JSONObject order) {
        JSONObject out = Store.copy(order);
        out.put("goodsList", out.remove("items"));
        out.put("hsid", order.getString("jigid"));
        out.remove("held");
        return out;
    }

    private static Object orderList(Store s, Req r, String side) {
        String status = r.p("orderStatus").equals("0") ? "" : r.p("orderStatus");
        return Store.page(Store.map(Store.newest(s.where("orders", "side", side, "userId", s.user(r, "userId").getString("id"), "orderStatus", status)), OrderEndpoints::view), r);
    }

    /** The order with this id of the userId param; another user's order counts as unknown. */
    private static JSONObject mine(Store s, Req r, String id) {
        JSONObject order = s.get("orders", id, "订单不存在");
        if (!s.user(r, "userId").getString("id").equals(order.getString("userId"))) throw new Fail(404, "订单不存在");
        return order;
    }

    private static JSONObject item(JSONObject order, String itemId) {
        for (Object o : order.getJSONArray("items")) if (itemId.equals(((JSONObject) o).getString("id"))) return (JSONObject) o;
        throw new Fail(404, "订单商品不存在");
    }

    private static JSONObject refund(Store s, JSONObject order, String kind, JSONArray lines, double money, int count, String info, JSONArray imgs) {
        return s.add("refunds", new JSONObject(mapOf("orderId", order.getString("id"), "userId", order.getString("userId"), "side", order.getString("side"), "kind", kind,
                "refundStatus", "0", "refundMoney", Store.money(money), "refundCount", count, "refundInfo", info, "refundImg", imgs, "items", lines, "refundDate", Store.now())));
    }

    /** The user's refunds of the list's side (filter key/value), as order rows with the refund's fields. */
    private static Object refundList(Store s, Req r, String key, String value) {
        String side = r.name.startsWith("his") ? "his" : "b";
        List<JSONObject> rows = Store.newest(s.where("refunds", "side", side, "userId", s.user(r, "userId").getString("id"), key, value));
        return Store.page(Store.map(rows, f -> {
            JSONObject order = s.first("orders", "id", f.getString("orderId"));
            JSONObject out = order == null ? new JSONObject(true) : view(order);
            out.put("refundId", f.getString("id"));
            out.put("goodsList", f.get("items"));
            out.put("totalPrice", f.getString("refundMoney"));
            out.put("totalCount", String.valueOf(f.getIntValue("refundCount")));
            for (String k : new String[]{"refundStatus", "refundDate", "refundInfo", "refundImg"}) out.put(k, f.get(k));
            out.put("createDate", f.getString("refundDate"));
            out.put("orderStatus", "0".equals(f.getString("kind")) ? 3 : 2);
            return out;
        }), r);
    }
}
