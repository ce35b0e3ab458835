// Part of the stand-in for the app's REST backend: stores, goods, carts, coupons, addresses, points shop.
package cn.melvirio.medicine.backend;

import cn.melvirio.medicine.backend.BackendServer.Fail;
import cn.melvirio.medicine.backend.BackendServer.Req;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Two stores share the shapes: the enterprise mall (URL: table shops, goods, cart bCart, side "b") and the
 * pharmacies (URL2: tables pharmacies, medicines, cart hisCart, side "his"). Coupons carry their side;
 * a user's claimed coupon (userCoupons) answers with its own id, which checkout sends back as couponId /
 * couponUserId. Favourites live in table collects (userId, kind, targetId) and toggle.
 */
class ShopEndpoints {
    private static final String[] ADDRESS = {"userId", "shouhr", "shdh", "shdz", "province", "city", "country", "addrLat", "addrLong", "defaultFlag"};

    static void register(BackendServer server) {
        Store s = server.store();

        // ---- enterprise goods
        server.on("getGoodsInfo", r -> goods(s, s.get("goods", r.need("id", "缺少商品id"), "商品不存在"), r.p("userId")));
        server.on("indexLoveList", r -> Store.page(Store.map(s.table("goods"), g -> goods(s, g, r.p("userId"))), r));
        server.on("goodsEvaluateList", r -> evaluations(s, r, "goods", r.need("bcGoodsId", "缺少商品id")));
        server.on("getJigInfo", r -> {
            JSONObject shop = Store.copy(s.get("shops", r.need("jigid", "缺少商家id"), "商家不存在"));
            JSONObject apply = s.first("buyApplies", "userId", r.p("userId"), "jigid", shop.getString("id"));
            shop.put("applyFlag", apply == null ? 0 : apply.getIntValue("applyFlag"));
            return shop;
        });
        server.on("saveBcBuyApply", r -> {
            s.user(r, "userId");
            s.get("shops", r.need("jigid", "缺少商家id"), "商家不存在");
            r.need("name", "请输入主体名称");
            r.need("phone", "请输入联系方式");
            JSONObject old = s.first("buyApplies", "userId", r.p("userId"), "jigid", r.p("jigid"));
            if (old != null) s.table("buyApplies").remove(old);
            r.msg = "申请已通过";
            // no reviewer behind the stand-in: an application is approved at once (4 = 审核通过)
            return s.addFrom("buyApplies", r, new String[]{"userId", "jigid", "name", "phone"}, "applyFlag", 4);
        });
        server.on("getOrderMinMoney", r -> one("orderMinAmount", s.get("shops", r.need("jigid", "缺少商家id"), "商家不存在").getString("minOrderFee")));
        server.on("getOrderShiftFee", r -> {
            JSONObject shop = s.get("shops", r.need("jigid", "缺少商家id"), "商家不存在");
            double total = Store.dec(r, "totalPrice", "金额错误");
            return one("shiftFee", Store.money(total >= Store.d(shop, "freeShiftFee") ? 0 : Store.d(shop, "shiftFee")));
        });
        server.on("saveUserCollect", r -> collect(s, r, "goods", "bcUserId", "bcGoodsId", "goods"));

        // ---- enterprise cart
        // the cart list (API.bGoodsCartList), which the business app's cart screen (ShoppingCartFragment2's subclass) loads
        server.on("bGoodsCartList", r -> bCartGroups(s, s.where("bCart", "userId", s.user(r, "userId").getString("id"))));
        server.on("getBCartCount", r -> one("totalCount", count(s.where("bCart", "userId", s.user(r, "userId").getString("id")), "goodsCount")));
        server.on("addBGoodsCart", r -> {
            String userId = s.user(r, "userId").getString("id");
            JSONObject g = s.get("goods", r.need("id", "缺少商品id"), "商品不存在");
            int n = Store.num(r, "goodsCount", "数量错误");
            if (n < 1) throw new Fail(400, "输入的数量需大于0");
            if (n > (int) Store.d(g, "goodsStock")) throw new Fail(400, "库存不足");
            JSONObject row = s.first("bCart", "userId", userId, "goodsId", g.getString("id"));
            if (row == null) row = s.add("bCart", new JSONObject(mapOf("userId", userId, "goodsId", g.getString("id"), "acCheck", "0")));
            row.put("goodsCount", n);
            r.msg = "已加入购物车";
            List<JSONObject> one = new ArrayList<>();
            one.add(row);
            return bCartGroups(s, one);
        });
        server.on("delBGoodsCart", r -> {
            s.deleteIds("bCart", r.need("id", "请选择要删除的商品"), "购物车中没有该商品");
            r.msg = "删除成功";
            return null;
        });
        server.on("updateHgbCart", r -> {
            JSONObject row = s.get("bCart", r.need("cartId", "缺少购物车id"), "购物车中没有该商品");
            row.put("acCheck", "1".equals(r.p("isCheck")) ? "1" : "0");
            if (!r.p("count").isEmpty()) row.put("goodsCount", Store.num(r, "count", "数量错误"));
            return activities(s.get("goods", row.getString("goodsId"), "商品不存在"), row);
        });

        // ---- pharmacies and their goods
        server.on("hotSearchList", r -> one0(s, "hotSearch"));
        server.on("medicinesClassList", r -> tree(s.table("medicineClasses"), "0"));
        server.on("listTuijianHospital", r -> {
            List<JSONObject> rows = Store.like("1".equals(r.p("type")) ? s.where("pharmacies", "tuijian", "1") : s.table("pharmacies"), r.p("hospitalName"), "hospitalName");
            rows = Store.map(rows, h -> {
                JSONObject out = Store.copy(h);
                out.put("distance", distance(r, h));
                List<JSONObject> goods = s.where("medicines", "hospitalId", h.getString("id"));
                out.put("yaopinList", Store.map(goods.subList(0, Math.min(3, goods.size())), g -> medicine(s, g, "")));
                JSONObject c = s.first("coupons", "side", "his", "shopId", h.getString("id"));
                if (c != null) for (String k : new String[]{"couponName", "couponMoney", "couponUseMoney"}) out.put(k, c.get(k));
                return out;
            });
            if (!r.p("hlat").isEmpty()) rows.sort(Comparator.comparingDouble(o -> o.getDoubleValue("distance")));
            return Store.page(rows, r);
        });
        server.on("yaodianInfo", r -> {
            JSONObject h = Store.copy(s.get("pharmacies", r.need("id", "缺少药店id"), "药店不存在"));
            h.put("collectFlag", s.first("collects", "userId", r.p("userId"), "kind", "pharmacy", "targetId", h.getString("id")) == null ? "0" : "1");
            h.put("couponList", Store.map(s.where("coupons", "side", "his", "shopId", h.getString("id")), c -> coupon(s, c, r.p("userId"))));
            return h;
        });
        server.on("focusYaodian", r -> collect(s, r, "pharmacy", "bcUserId", "hisId", "pharmacies"));
        server.on("yaopinClassList", r -> s.where("shopClasses", "hsid", r.need("hsid", "缺少药店id")));
        server.on("listTuijianMedicine", r -> Store.page(Store.map(s.where("medicines", "tuijian", "1"), g -> medicine(s, g, r.p("userId"))), r));
        server.on("yaopinList", r -> {
            List<JSONObject> rows = s.where("medicines", "hospitalId", r.p("hospitalId"), "medicinesClassId", r.p("medicinesClassId"));
            String cate = r.p("ptMedicinesClassId");
            if (!cate.isEmpty()) {
                List<JSONObject> in = new ArrayList<>();
                for (JSONObject g : rows) if (cate.equals(g.getString("ptMedicinesClassId")) || cate.equals(parentOf(s, g.getString("ptMedicinesClassId")))) in.add(g);
                rows = in;
            }
            rows = new ArrayList<>(Store.like(rows, r.p("keywords"), "shangpmc", "shengccj"));
            if ("1".equals(r.p("shifyh"))) rows.removeIf(g -> Store.d(g, "inventoryNum") <= 0);
            if ("2".equals(r.p("order"))) {
                Comparator<JSONObject> byPrice = Comparator.comparingDouble(g -> Store.d(g, "inventoryPrescriptionPrice"));
                rows.sort("2".equals(r.p("orderType")) ? byPrice.reversed() : byPrice);
            }
            return Store.page(Store.map(rows, g -> medicine(s, g, r.p("userId"))), r);
        });
        server.on("yaopinInfo", r -> medicine(s, s.get("medicines", r.need("id", "缺少药品id"), "药品不存在"), r.p("userId")));
        server.on("listMedicineEvaluate", r -> evaluations(s, r, "medicine", r.need("hmrId", "缺少药品id")));
        server.on("saveUserCollectMedicine", r -> collect(s, r, "medicine", "bcUserId", "hmrId", "medicines"));

        // ---- pharmacy cart
        server.on("getHisCartCount", r -> one("totalCount", count(s.where("hisCart", "userId", s.user(r, "userId").getString("id")), "count")));
        server.on("hisCartList", r -> {
            String userId = s.user(r, "userId").getString("id");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject c : s.where("hisCart", "userId", userId)) {
                if (r.p("hospitalId").isEmpty() || r.p("hospitalId").equals(s.get("medicines", c.getString("hmrId"), "药品不存在").getString("hospitalId"))) rows.add(c);
            }
            return hisCartGroups(s, rows);
        });
        server.on("addHisGoodsCart", r -> {
            String userId = s.user(r, "userId").getString("id");
            JSONObject g = s.get("medicines", r.need("id", "缺少药品id"), "药品不存在");
            int n = Store.num(r, "count", "数量错误");
            if (n < 1) throw new Fail(400, "输入的数量需大于0");
            if (n > (int) Store.d(g, "inventoryNum")) throw new Fail(400, "库存不足");
            JSONObject row = s.first("hisCart", "userId", userId, "hmrId", g.getString("id"));
            if (row == null) row = s.add("hisCart", new JSONObject(mapOf("userId", userId, "hmrId", g.getString("id"))));
            row.put("count", n);
            r.msg = "已加入购物车";
            List<JSONObject> one = new ArrayList<>();
            one.add(row);
            return hisCartGroups(s, one);
        });
        server.on("removeHisCart", r -> {
            s.deleteIds("hisCart", r.need("id", "请选择要删除的商品"), "购物车中没有该商品");
            r.msg = "删除成功";
            return null;
        });

        // ---- coupons
        server.on("getGoodsCouponList", r -> goodsCoupons(s, r, "b", s.get("goods", r.need("id", "缺少商品id"), "商品不存在").getString("shopId")));
        server.on("yaopinCouponList", r -> goodsCoupons(s, r, "his", s.get("medicines", r.need("id", "缺少药品id"), "药品不存在").getString("hospitalId")));
        server.on("addSysUserCoupon", r -> claim(s, r, "b", null));
        server.on("addHisUserCoupon", r -> claim(s, r, "his", null));
        server.on("addHisStoreUserCoupon", r -> claim(s, r, "his", r.need("hsId", "缺少药店id")));
        server.on("getOrderCouponList", r -> {
            String shopId = null;
            double total = 0;
            for (String id : r.need("cartId", "缺少商品").split(",")) {
                JSONObject c = s.first("bCart", "id", id.trim());
                JSONObject g = s.get("goods", c != null ? c.getString("goodsId") : id.trim(), "商品不存在");
                shopId = g.getString("shopId");
                total += Store.d(g, "goodsPrice") * (c != null ? c.getIntValue("goodsCount") : 1);
            }
            return usable(s, s.user(r, "userId").getString("id"), "b", shopId, total);
        });
        server.on("getHisOrderCouponList", r -> {
            String userId = s.user(r, "userId").getString("id");
            if (!"3".equals(r.p("type"))) { // a doctor's service: cartId is the doctor id, type 1 consultation / 2 registration
                JSONObject doctor = s.get("users", r.need("cartId", "缺少医生id"), "医生不存在");
                return usable(s, userId, "his", "", Store.d(doctor, "1".equals(r.p("type")) ? "wenzFee" : "guahFee"));
            }
            String shopId = null;
            double total = 0;
            for (String id : r.need("cartId", "缺少商品").split(",")) {
                JSONObject c = s.get("hisCart", id.trim(), "购物车中没有该商品");
                JSONObject g = s.get("medicines", c.getString("hmrId"), "药品不存在");
                shopId = g.getString("hospitalId");
                total += Store.d(g, "inventoryPrescriptionPrice") * c.getIntValue("count");
            }
            return usable(s, userId, "his", shopId, total);
        });
        server.on("getMyCouponList", r -> myCoupons(s, r, "b"));
        server.on("getHisMyCouponList", r -> Store.map(myCoupons(s, r, "his"), c -> {
            c.put("couponBeginDate", String.valueOf(Store.ms(c.getString("couponBeginDate"))));
            c.put("couponEndDate", String.valueOf(Store.ms(c.getString("couponEndDate"))));
            return c;
        }));
        server.on("getHisCouponCount", r -> one("totalCount", s.where("userCoupons", "userId", s.user(r, "userId").getString("id"), "useFlag", "0").size()));

        // ---- addresses
        server.on("userAddressList", r -> {
            List<JSONObject> rows = new ArrayList<>(s.where("addresses", "userId", s.user(r, "userId").getString("id")));
            rows.sort(Comparator.comparing((JSONObject a) -> !"1".equals(a.getString("defaultFlag"))));
            return rows;
        });
        server.on("saveUserAddress", r -> {
            String userId = s.user(r, "userId").getString("id");
            r.need("shouhr", "请输入收货人");
            if (!r.need("shdh", "请输入手机号").matches("1\\d{10}")) throw new Fail(400, "请输入正确的手机号");
            r.need("shdz", "请输入详细地址");
            JSONObject row = r.p("id").isEmpty() ? s.addFrom("addresses", r, ADDRESS) : s.updateFrom("addresses", r.p("id"), r, "地址不存在", ADDRESS);
            if (s.where("addresses", "userId", userId).size() == 1) row.put("defaultFlag", "1");
            if ("1".equals(row.getString("defaultFlag"))) makeDefault(s, row);
            r.msg = "保存成功";
            return row;
        });
        server.on("updateDefaultAddress", r -> {
            makeDefault(s, s.get("addresses", r.need("id", "缺少地址id"), "地址不存在"));
            r.msg = "设置成功";
            return null;
        });
        server.on("deleteUserAddress", r -> {
            JSONObject row = s.delete("addresses", r.need("id", "缺少地址id"), "地址不存在");
            List<JSONObject> rest = s.where("addresses", "userId", row.getString("userId"));
            if ("1".equals(row.getString("defaultFlag")) && !rest.isEmpty()) makeDefault(s, rest.get(0));
            r.msg = "删除成功";
            return null;
        });
        server.on("getBcUserAddr", r -> {
            JSONObject a = defaultAddress(s, s.user(r, "userId").getString("id"));
            return a == null ? null : new JSONObject(mapOf("id", a.getString("id"), "shouhr", a.getString("shouhr"), "shdh", a.getString("shdh"), "shdz", fullAddress(a)));
        });

        // ---- points shop
        server.on("getBannerList", r -> s.where("banners", "bannerType", r.p("bannerType")));
        server.on("userPointList", r -> Store.page(Store.newest(s.where("pointRecords", "userId", s.user(r, "userId").getString("id"))), r));
        server.on("pointShopCategeryList", r -> s.where("pointCategories", "classType", r.p("classType")));
        server.on("pointGoodsList", r -> Store.page(s.where("pointGoods", "classType", r.p("classType"), "categoryId", r.p("id")), r));
        server.on("pointGoodsInfo", r -> s.get("pointGoods", r.need("id", "缺少商品id"), "商品不存在"));
        server.on("verifyUserPoint", r -> {
            checkPoints(s, s.user(r, "userId"), s.get("pointGoods", r.need("pointShopGoodsId", "缺少商品id"), "商品不存在"), Store.num(r, "goodsCount", "数量错误"));
            return null;
        });
        server.on("pointOrderTj", r -> {
            JSONObject user = s.user(r, "userId");
            JSONObject g = s.get("pointGoods", r.need("pointShopGoodsId", "缺少商品id"), "商品不存在");
            int n = Store.num(r, "goodsCount", "数量错误");
            int cost = checkPoints(s, user, g, n);
            JSONObject addr = r.p("addrId").isEmpty() ? defaultAddress(s, user.getString("id")) : s.get("addresses", r.p("addrId"), "地址不存在");
            int left = user.getIntValue("userPoint") - cost;
            user.put("userPoint", String.valueOf(left));
            g.put("goodsStock", (int) Store.d(g, "goodsStock") - n);
            s.add("pointRecords", new JSONObject(mapOf("userId", user.getString("id"), "remark", "兑换" + g.getString("goodsName"), "pointChange", "-" + cost, "pointCurrent", String.valueOf(left))));
            r.msg = "兑换成功";
            return s.add("pointOrders", new JSONObject(mapOf("userId", user.getString("id"), "pointShopGoodsId", g.getString("id"), "goodsName", g.getString("goodsName"),
                    "goodsCount", n, "goodsPoint", cost, "address", addr == null ? "" : fullAddress(addr), "shouhr", addr == null ? "" : addr.getString("shouhr"), "shdh", addr == null ? "" : addr.getString("shdh"))));
        });
    }

    // ---------------------------------------------------------------- helpers shared by the areas

    static Map<String, Object> mapOf(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static JSONObject one(String key, Object value) {
        JSONObject o = new JSONObject(true);
        o.put(key, value);
        return o;
    }

    static JSONObject one0(Store s, String table) {
        if (s.table(table).isEmpty()) throw new Fail(404, "暂无数据");
        return s.table(table).get(0);
    }

    static int count(List<JSONObject> rows, String key) {
        int n = 0;
        for (JSONObject row : rows) n += row.getIntValue(key);
        return n;
    }

    /** Rows with parentId become the "child" list of their parent, from the given root down. */
    static List<JSONObject> tree(List<JSONObject> rows, String root) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : rows) {
            if (!root.equals(row.getString("parentId"))) continue;
            JSONObject node = Store.copy(row);
            node.put("child", tree(rows, row.getString("id")));
            out.add(node);
        }
        return out;
    }

    private static String parentOf(Store s, String classId) {
        JSONObject c = classId == null ? null : s.first("medicineClasses", "id", classId);
        return c == null ? "" : c.getString("parentId");
    }

    /** Toggles a favourite of (user param, target param); the target must exist in its table. */
    static Object collect(Store s, Req r, String kind, String userKey, String targetKey, String table) {
        String userId = s.user(r, userKey).getString("id");
        String target = s.get(table, r.need(targetKey, "缺少收藏对象"), "收藏对象不存在").getString("id");
        boolean added = s.toggle("collects", "userId", userId, "kind", kind, "targetId", target);
        r.msg = added ? "收藏成功" : "已取消收藏";
        return one("collectFlag", added ? 1 : 0);
    }

    static boolean collected(Store s, String userId, String kind, String targetId) {
        return userId != null && !userId.isEmpty() && s.first("collects", "userId", userId, "kind", kind, "targetId", targetId) != null;
    }

    /** Km between the hlat/hlong params and the row's hlat/hlong (0 when either is missing). */
    static double distance(Req r, JSONObject row) {
        double lat1 = Store.d(new JSONObject(mapOf("v", r.p("hlat"))), "v"), lng1 = Store.d(new JSONObject(mapOf("v", r.p("hlong"))), "v");
        double lat2 = Store.d(row, "hlat"), lng2 = Store.d(row, "hlong");
        if (lat1 == 0 && lng1 == 0 || lat2 == 0 && lng2 == 0) return 0;
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return Math.round(6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 100) / 100.0;
    }

    /** An enterprise goods as answered: shop name, fees and the caller's favourite flag. */
    static JSONObject goods(Store s, JSONObject g, String userId) {
        JSONObject out = Store.copy(g);
        JSONObject shop = s.first("shops", "id", g.getString("shopId"));
        if (shop != null) {
            out.put("shopName", shop.getString("name"));
            out.put("minOrderFee", shop.getString("minOrderFee"));
            out.put("shiftFee", shop.getString("shiftFee"));
        }
        out.put("isCollection", collected(s, userId, "goods", g.getString("id")) ? 1 : 0);
        return out;
    }

    /** A pharmacy goods as answered: its pharmacy's name and delivery fees, the favourite flag. */
    static JSONObject medicine(Store s, JSONObject g, String userId) {
        JSONObject out = Store.copy(g);
        JSONObject h = s.first("pharmacies", "id", g.getString("hospitalId"));
        if (h != null) {
            out.put("hospitalName", h.getString("hospitalName"));
            for (String k : new String[]{"transOrderFee", "transShiftFee", "transNoFee"}) out.put(k, h.getString(k));
        }
        out.put("isCollection", collected(s, userId, "medicine", g.getString("id")) ? 1 : 0);
        out.put("goodsSaleNum", g.getString("sales"));
        return out;
    }

    /** Enterprise cart rows grouped by shop: [{jigid, jigmc, shuil, cartList:[goods + id=cart row]}]. */
    static List<JSONObject> bCartGroups(Store s, List<JSONObject> rows) {
        Map<String, JSONObject> groups = new LinkedHashMap<>();
        for (JSONObject c : rows) {
            JSONObject g = s.get("goods", c.getString("goodsId"), "商品不存在");
            JSONObject shop = s.get("shops", g.getString("shopId"), "商家不存在");
            JSONObject group = groups.computeIfAbsent(shop.getString("id"), k -> new JSONObject(mapOf("jigid", k, "jigmc", shop.getString("name"),
                    "shuil", shop.getString("shuil"), "logoUrl", shop.getString("logoUrl"), "cartList", new JSONArray())));
            JSONObject line = goods(s, g, c.getString("userId"));
            line.put("id", c.getString("id"));
            line.put("goodsId", g.getString("id"));
            line.put("goodsCount", c.getIntValue("goodsCount"));
            line.put("acList", activities(g, c));
            group.getJSONArray("cartList").add(line);
        }
        return new ArrayList<>(groups.values());
    }

    /** The goods' trade-in activity (acInfo) as [{info, isCheck, count}] for a cart row. */
    static List<JSONObject> activities(JSONObject g, JSONObject cartRow) {
        List<JSONObject> out = new ArrayList<>();
        if (g.getString("acInfo") != null && !g.getString("acInfo").isEmpty()) {
            out.add(new JSONObject(mapOf("info", g.getString("acInfo"), "isCheck", String.valueOf(cartRow.getString("acCheck")), "count", cartRow.getIntValue("goodsCount"))));
        }
        return out;
    }

    /** Pharmacy cart rows grouped by pharmacy: [{hospitalId, hospitalName, trans*, cartList:[{id=cart row, hmrId, ...}]}]. */
    static List<JSONObject> hisCartGroups(Store s, List<JSONObject> rows) {
        Map<String, JSONObject> groups = new LinkedHashMap<>();
        for (JSONObject c : rows) {
            JSONObject g = medicine(s, s.get("medicines", c.getString("hmrId"), "药品不存在"), "");
            JSONObject group = groups.computeIfAbsent(g.getString("hospitalId"), k -> new JSONObject(mapOf("hospitalId", k, "hospitalName", g.getString("hospitalName"),
                    "transOrderFee", g.getString("transOrderFee"), "transShiftFee", g.getString("transShiftFee"), "transNoFee", g.getString("transNoFee"), "cartList", new JSONArray())));
            JSONObject line = new JSONObject(true);
            line.put("id", c.getString("id"));
            for (String k : new String[]{"hmrId", "img1", "shangpmc", "shangpgg", "shangpdw", "shengccj", "inventoryPrescriptionPrice", "chufangyao", "chufangyaoLabel",
                    "hospitalId", "hospitalName", "inventoryNum"}) {
                line.put(k, g.getString(k));
            }
            line.put("goodsSpecId", g.getString("id"));
            line.put("count", String.valueOf(c.getIntValue("count")));
            group.getJSONArray("cartList").add(line);
        }
        return new ArrayList<>(groups.values());
    }

    /** Reviews of one goods ("goods" or "medicine"), filtered by evCount, newest first; every row carries the total. */
    private static List<JSONObject> evaluations(Store s, Req r, String kind, String targetId) {
        List<JSONObject> rows = Store.newest(s.where("goodsEvals", "kind", kind, "targetId", targetId, "evCount", r.p("evCount")));
        int total = rows.size();
        return Store.map(Store.page(rows, r), e -> {
            JSONObject u = s.first("users", "id", e.getString("userId"));
            boolean hide = "1".equals(e.getString("evHide")) || u == null;
            return new JSONObject(mapOf("id", e.getString("userId"), "userImage", hide ? "" : u.getString("userImage"), "nickName", hide ? "匿名用户" : u.getString("nickName"),
                    "createDate", e.getString("createDate"), "evInfo", e.getString("evInfo"), "userAppraiseCount", String.valueOf(total), "userAppraiseImgList", e.get("evImgs")));
        });
    }

    /** A catalogue coupon as answered; couponFlag 1 = none left. */
    private static JSONObject coupon(Store s, JSONObject c, String userId) {
        JSONObject out = Store.copy(c);
        out.put("couponFlag", c.getIntValue("couponStock") <= 0 ? 1 : 0);
        out.put("jigmc", shopName(s, c));
        return out;
    }

    private static String shopName(Store s, JSONObject c) {
        String shopId = c.getString("shopId");
        if (shopId == null || shopId.isEmpty()) return "平台";
        JSONObject shop = s.first("his".equals(c.getString("side")) ? "pharmacies" : "shops", "id", shopId);
        return shop == null ? "" : shop.getString("his".equals(c.getString("side")) ? "hospitalName" : "name");
    }

    /** Coupons of the side offered for a goods of this shop: platform ones and the shop's own. */
    private static List<JSONObject> goodsCoupons(Store s, Req r, String side, String shopId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : s.where("coupons", "side", side)) {
            String ids = c.getString("couponGoodsIds");
            boolean forGoods = ids == null || ids.isEmpty() || ("," + ids + ",").contains("," + r.p("id") + ",");
            if ((c.getString("shopId").isEmpty() || c.getString("shopId").equals(shopId)) && forGoods) out.add(coupon(s, c, r.p("userId")));
        }
        return out;
    }

    /** Claims a coupon of the side for the user (hsId: it must be that pharmacy's). */
    private static Object claim(Store s, Req r, String side, String hsId) {
        String userId = s.user(r, "userId").getString("id");
        JSONObject c = s.get("coupons", r.need("id", "缺少优惠券id"), "优惠券不存在");
        if (!side.equals(c.getString("side")) || hsId != null && !hsId.equals(c.getString("shopId"))) throw new Fail(404, "优惠券不存在");
        if (c.getIntValue("couponStock") <= 0) throw new Fail(400, "优惠券已领完");
        if (s.first("userCoupons", "userId", userId, "couponId", c.getString("id")) != null) throw new Fail(400, "您已领取过该优惠券");
        c.put("couponStock", c.getIntValue("couponStock") - 1);
        r.msg = "领取成功";
        return s.add("userCoupons", new JSONObject(mapOf("userId", userId, "couponId", c.getString("id"), "useFlag", "0")));
    }

    /** A claimed coupon: the catalogue fields with id = the claim's id (what checkout sends back). */
    static JSONObject userCoupon(Store s, JSONObject uc) {
        JSONObject out = Store.copy(s.get("coupons", uc.getString("couponId"), "优惠券不存在"));
        out.put("jigmc", shopName(s, out));
        out.put("couponId", out.getString("id"));
        out.put("id", uc.getString("id"));
        out.put("useFlag", uc.getString("useFlag"));
        return out;
    }

    private static List<JSONObject> myCoupons(Store s, Req r, String side) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject uc : s.where("userCoupons", "userId", s.user(r, "userId").getString("id"))) {
            JSONObject c = userCoupon(s, uc);
            if (side.equals(c.getString("side")) && (r.p("couponType").isEmpty() || r.p("couponType").equals(c.getString("couponType")))) out.add(c);
        }
        return Store.page(out, r);
    }

    /** The user's unused coupons of the side usable for this shop ("" = platform only) and goods total. */
    static List<JSONObject> usable(Store s, String userId, String side, String shopId, double total) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject uc : s.where("userCoupons", "userId", userId, "useFlag", "0")) {
            JSONObject c = userCoupon(s, uc);
            String cs = c.getString("shopId");
            if (side.equals(c.getString("side")) && (cs.isEmpty() || cs.equals(shopId)) && total >= Store.d(c, "couponUseMoney")) out.add(c);
        }
        return out;
    }

    /** The claimed, unused coupon with this id of the user (money off), or null for ""; else 400. */
    static JSONObject useCoupon(Store s, String userCouponId, String userId, double total) {
        if (userCouponId == null || userCouponId.isEmpty()) return null;
        JSONObject uc = s.get("userCoupons", userCouponId, "优惠券不存在");
        if (!userId.equals(uc.getString("userId")) || !"0".equals(uc.getString("useFlag"))) throw new Fail(400, "优惠券不可用");
        JSONObject c = s.get("coupons", uc.getString("couponId"), "优惠券不存在");
        if (total < Store.d(c, "couponUseMoney")) throw new Fail(400, "未满足优惠券使用条件");
        return uc;
    }

    static double couponMoney(Store s, JSONObject uc) {
        return uc == null ? 0 : Store.d(s.get("coupons", uc.getString("couponId"), "优惠券不存在"), "couponMoney");
    }

    private static void makeDefault(Store s, JSONObject address) {
        for (JSONObject a : s.where("addresses", "userId", address.getString("userId"))) a.put("defaultFlag", a == address ? "1" : "0");
    }

    static JSONObject defaultAddress(Store s, String userId) {
        JSONObject a = s.first("addresses", "userId", userId, "defaultFlag", "1");
        return a != null ? a : s.first("addresses", "userId", userId);
    }

    static String fullAddress(JSONObject a) {
        StringBuilder b = new StringBuilder();
        for (String k : new String[]{"province", "city", "country", "shdz"}) if (a.getString(k) != null) b.append(a.getString(k));
        return b.toString();
    }

    private static int checkPoints(Store s, JSONObject user, JSONObject g, int n) {
        if (n < 1) throw new Fail(400, "数量错误");
        if (n > (int) Store.d(g, "goodsStock")) throw new Fail(400, "库存不足");
        int cost = (int) Store.d(g, "goodsPoint") * n;
        if (cost > user.getIntValue("userPoint")) throw new Fail(400, "积分不足");
        return cost;
    }
}
