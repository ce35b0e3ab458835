// Part of the stand-in for the app's REST backend: help, feedback, messages, profile, wallet, courses, Q&A, menus.
package cn.melvirio.medicine.backend;

import static cn.melvirio.medicine.backend.ShopEndpoints.mapOf;
import static cn.melvirio.medicine.backend.ShopEndpoints.one;

import cn.melvirio.medicine.backend.BackendServer.Fail;
import cn.melvirio.medicine.backend.BackendServer.Req;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Courses are table lectures (classes lectureClasses, comments lectureEvaluates, favourites kind "lecture");
 * Q&A is table wenda (classes wendaClasses, likes wendaThumbs, replies wendaReplies). A bank card is bound in
 * two steps: updateUserKaihu keeps the details with a tranceNum and an SMS code (table bankBinds),
 * updateUserKaihu2 with that code copies them onto the user.
 */
class ContentEndpoints {
    private static final Random RANDOM = new Random();

    static void register(BackendServer server) {
        Store s = server.store();

        server.on("getArticlesList", r -> Store.map(s.where("articleClasses", "classType", r.p("classType")), c ->
                new JSONObject(mapOf("id", c.getString("id"), "name", c.getString("name"), "list", s.where("articles", "classId", c.getString("id"))))));
        server.on("feedBackTypeList", r -> s.table("feedbackTypes"));
        server.on("saveFeedBack", r -> {
            s.user(r, "userId");
            r.need("feedType", "请选择反馈类型");
            if (s.first("feedbackTypes", "name", r.p("feedType")) == null) throw new Fail(400, "反馈类型错误");
            r.need("phoneEmail", "请输入手机或邮箱");
            r.need("feedContent", "请输入反馈内容");
            List<String> imgs = r.files.get("feedImage");
            r.msg = "提交成功";
            return s.addFrom("feedbacks", r, new String[]{"userId", "feedType", "phoneEmail", "feedContent"}, "feedImage", imgs == null ? new JSONArray() : new JSONArray(new ArrayList<>(imgs)));
        });
        server.on("getUserTypeDict", r -> s.table("userTypes"));

        // ---- messages and notices
        server.on("userMsgList", r -> Store.page(Store.newest(s.where("userMsg", "userId", s.user(r, "userId").getString("id"), "type", r.p("type"))), r));
        server.on("officeNoticeList", r -> Store.page(Store.newest(s.where("notices", "jigid", r.p("jigid"))), r));
        server.on("updateRead", r -> {
            s.get("userMsg", r.need("id", "缺少消息id"), "消息不存在").put("readFlag", "1");
            return null;
        });

        // ---- profile, invites, wallet, bank card
        server.on("updateUserImg", r -> {
            JSONObject user = s.user(r, "id");
            for (String k : new String[]{"nickName", "age", "sex", "health", "wenzFee", "guahFee", "shanch", "jianj"}) if (r.params.containsKey(k)) user.put(k, r.p(k));
            List<String> img = r.files.get("img1");
            if (img != null) user.put("userImage", img.get(0));
            if (empty(user.getString("userImage"))) throw new Fail(400, "请上传头像");
            r.msg = "保存成功";
            return null;
        });
        server.on("userInviteList", r -> Store.page(Store.newest(s.where("userInvite", "userId", s.user(r, "id").getString("id"))), r));
        server.on("tiXianList", r -> Store.page(Store.newest(s.where("withdrawals", "userId", s.user(r, "userId").getString("id"))), r));
        server.on("addTiXian", r -> {
            JSONObject user = s.user(r, "userId");
            double money = Store.dec(r, "money", "请输入提现金额");
            if (money <= 0) throw new Fail(400, "请输入提现金额");
            if (money > Store.d(user, "nowFee")) throw new Fail(400, "可提现金额不足");
            if (empty(user.getString("kaihzh"))) throw new Fail(400, "请先绑定银行卡");
            user.put("nowFee", Store.money(Store.d(user, "nowFee") - money));
            String title = "提现到" + user.getString("kaihh") + "(" + tail(user.getString("kaihzh")) + ")";
            r.msg = "提现申请已提交";
            return s.add("withdrawals", new JSONObject(mapOf("userId", user.getString("id"), "money", Store.money(money), "title", title, "withdraw", title, "withdrawStatus", "0")));
        });
        server.on("updateUserKaihu", r -> {
            JSONObject user = s.user(r, "id");
            r.need("kaihr", "请输入持卡人姓名");
            r.need("card", "请输入身份证号");
            r.need("kaihh", "请输入开户行");
            r.need("kaihzh", "请输入银行卡号");
            if (!r.need("phone", "请输入手机号").matches("1\\d{10}")) throw new Fail(400, "请输入正确的手机号");
            JSONObject old = s.first("bankBinds", "userId", user.getString("id"));
            if (old != null) s.table("bankBinds").remove(old);
            String trance = "TN" + System.currentTimeMillis() + RANDOM.nextInt(1000);
            r.msg = "验证码已发送";
            JSONObject bind = s.addFrom("bankBinds", r, new String[]{"kaihh", "kaihr", "kaihzh", "card", "phone"}, "userId", user.getString("id"),
                    "tranceNum", trance, "code", String.format("%06d", RANDOM.nextInt(1000000)));
            return new JSONObject(mapOf("tranceNum", trance, "code", bind.getString("code")));
        });
        server.on("updateUserKaihu2", r -> {
            JSONObject user = s.user(r, "id");
            JSONObject bind = s.first("bankBinds", "userId", user.getString("id"), "tranceNum", r.need("tranceNum", "请先获取验证码"));
            if (bind == null) throw new Fail(400, "请先获取验证码");
            if (!r.need("code", "请输入验证码").equals(bind.getString("code"))) throw new Fail(400, "验证码错误");
            for (String k : new String[]{"kaihh", "kaihr", "kaihzh", "card"}) user.put(k, bind.getString(k));
            s.table("bankBinds").remove(bind);
            r.msg = "绑定成功";
            return null;
        });
        server.on("unBindUserKaihu", r -> {
            JSONObject user = s.user(r, "id");
            if (empty(user.getString("kaihzh"))) throw new Fail(400, "尚未绑定银行卡");
            for (String k : new String[]{"kaihh", "kaihr", "kaihzh", "card"}) user.put(k, "");
            r.msg = "解绑成功";
            return null;
        });

        // ---- health courses
        server.on("lectureClassList", r -> s.where("lectureClasses", "classType", r.p("classType"), "showFlag", r.p("showFlag")));
        server.on("lectureList", r -> {
            String key = r.p("kewWords").isEmpty() ? r.p("keywords") : r.p("kewWords");
            List<JSONObject> rows = s.where("lectures", "classType", r.p("classType"), "lectureHot", r.p("lectureHot"), "lectureClassId", r.p("lectureClassId"));
            return Store.page(Store.map(Store.like(Store.newest(rows), key, "lectureName", "lectureUser"), l -> lecture(s, l, r.p("userId"))), r);
        });
        server.on("lectureEvaluateList", r -> {
            List<JSONObject> rows = Store.newest(s.where("lectureEvaluates", "lectureId", s.get("lectures", r.need("lectureId", "缺少课程id"), "课程不存在").getString("id")));
            int total = rows.size();
            return Store.map(Store.page(rows, r), e -> {
                JSONObject u = s.first("users", "id", e.getString("userId"));
                return new JSONObject(mapOf("id", e.getString("userId"), "userImage", u == null ? "" : u.getString("userImage"), "nickName", u == null ? "匿名用户" : u.getString("nickName"),
                        "createDate", e.getString("createDate"), "evInfo", e.getString("evInfo"), "userAppraiseCount", String.valueOf(total), "userAppraiseImgList", e.get("evImgs")));
            });
        });
        server.on("saveLectureEvaluate", r -> {
            s.get("lectures", r.need("lectureId", "缺少课程id"), "课程不存在");
            s.user(r, "userId");
            r.need("evInfo", "请输入评论内容");
            r.msg = "评论成功";
            return s.addFrom("lectureEvaluates", r, new String[]{"lectureId", "userId", "evInfo"}, "evImgs", new JSONArray());
        });
        server.on("getUserCollectLectureFlag", r -> one("collectFlag",
                ShopEndpoints.collected(s, r.p("userId"), "lecture", s.get("lectures", r.need("lectureId", "缺少课程id"), "课程不存在").getString("id")) ? 1 : 0));
        server.on("saveLectureCollect", r -> ShopEndpoints.collect(s, r, "lecture", "userId", "lectureId", "lectures"));
        server.on("lectureGoodsList", r -> {
            // a doctor opens the grid's goods in the enterprise store, anyone else in the pharmacy store (type 3)
            JSONObject user = r.p("userId").isEmpty() ? null : s.first("users", "id", r.p("userId"));
            boolean doctor = user != null && "3".equals(user.getString("appType"));
            List<JSONObject> out = new ArrayList<>();
            for (String id : String.valueOf(s.get("lectures", r.need("id", "缺少课程id"), "课程不存在").getString("goodsIds")).split(",")) {
                JSONObject g = s.first(doctor ? "goods" : "medicines", "id", id.trim());
                if (g != null) out.add(doctor ? ShopEndpoints.goods(s, g, r.p("userId")) : ShopEndpoints.medicine(s, g, r.p("userId")));
            }
            return out;
        });
        // rows as UserCollectListAdapter reads them: id = the course, lectureId = its class; the delete sends only
        // those course ids, so it takes the favourites of the user whose list was answered last
        String[] lister = {""};
        server.on("userCollectLectureList", r -> Store.map(s.where("collects", "userId", lister[0] = s.user(r, "userId").getString("id"), "kind", "lecture"), c -> {
            JSONObject out = lecture(s, s.get("lectures", c.getString("targetId"), "课程不存在"), "");
            out.put("lectureId", out.getString("lectureClassId"));
            return out;
        }));
        server.on("deleteUserCollectLecture", r -> {
            for (String id : r.need("ids", "请选择要删除的收藏").split(",")) {
                JSONObject c = s.first("collects", "userId", lister[0], "kind", "lecture", "targetId", id.trim());
                if (c == null) throw new Fail(404, "收藏不存在");
                s.table("collects").remove(c);
            }
            r.msg = "删除成功";
            return null;
        });

        // ---- disease Q&A
        server.on("wendaClassList", r -> s.table("wendaClasses"));
        server.on("wendaList", r -> {
            // "mine" sends no bestFlag: the asker's own questions; otherwise userId only marks the likes
            List<JSONObject> rows = r.params.containsKey("bestFlag")
                    ? s.where("wenda", "wendaClassId", r.p("wendaClassId"), "bestFlag", "1".equals(r.p("bestFlag")) ? "1" : "")
                    : s.where("wenda", "userId", s.user(r, "userId").getString("id"));
            return Store.page(Store.map(Store.newest(rows), w -> wenda(s, w, r.p("userId"))), r);
        });
        server.on("saveWenda", r -> {
            String userId = s.user(r, "bcUserId").getString("id");
            s.get("wendaClasses", r.need("wendaClassId", "请选择分类"), "分类不存在");
            r.need("wendaInfo", "请输入问题描述");
            List<String> imgs = r.files.get("wendaFile");
            r.msg = "提问成功";
            return s.addFrom("wenda", r, new String[]{"wendaClassId", "wendaInfo"}, "userId", userId, "bestFlag", "0",
                    "wendaImg", imgs == null ? new JSONArray() : new JSONArray(new ArrayList<>(imgs)));
        });
        server.on("saveWendaThumb", r -> {
            String userId = s.user(r, "bcUserId").getString("id");
            String wendaId = s.get("wenda", r.need("wendaId", "缺少问答id"), "问答不存在").getString("id");
            boolean liked = s.toggle("wendaThumbs", "wendaId", wendaId, "userId", userId);
            r.msg = liked ? "点赞成功" : "已取消点赞";
            return new JSONObject(mapOf("thumbFlag", liked ? "1" : "0", "thumbCount", s.where("wendaThumbs", "wendaId", wendaId).size()));
        });
        server.on("saveWendaReply", r -> {
            String userId = s.user(r, "bcUserId").getString("id");
            s.get("wenda", r.need("wendaId", "缺少问答id"), "问答不存在");
            r.need("replyInfo", "请输入评论内容");
            r.msg = "评论成功";
            return s.addFrom("wendaReplies", r, new String[]{"wendaId", "replyInfo"}, "userId", userId, "helpCount", 0);
        });
        server.on("delWenda", r -> {
            JSONObject w = s.delete("wenda", r.need("id", "缺少问答id"), "问答不存在");
            s.table("wendaThumbs").removeAll(s.where("wendaThumbs", "wendaId", w.getString("id")));
            s.table("wendaReplies").removeAll(s.where("wendaReplies", "wendaId", w.getString("id")));
            r.msg = "删除成功";
            return null;
        });
        server.on("delWendaReply", r -> {
            JSONObject p = s.get("wendaReplies", r.need("id", "缺少评论id"), "评论不存在");
            if (!s.user(r, "userId").getString("id").equals(p.getString("userId"))) throw new Fail(400, "只能删除自己的评论");
            s.table("wendaReplies").remove(p);
            r.msg = "删除成功";
            return null;
        });
        server.on("wendaReplyList", r -> Store.page(Store.map(s.where("wendaReplies", "wendaId", s.get("wenda", r.need("wendaId", "缺少问答id"), "问答不存在").getString("id")), p -> {
            JSONObject out = Store.copy(p);
            JSONObject u = s.first("users", "id", p.getString("userId"));
            out.put("nickName", u == null ? "" : u.getString("nickName"));
            out.put("userImage", u == null ? "" : u.getString("userImage"));
            return out;
        }), r));

        // ---- menus and areas
        server.on("clinicPosList", r -> s.table("clinicPos"));
        server.on("cnPosList", r -> s.table("cnPos"));
        server.on("getCitys", r -> ShopEndpoints.tree(s.table("cities"), "0"));
    }

    private static boolean empty(String v) {
        return v == null || v.isEmpty();
    }

    private static String tail(String card) {
        return card.length() <= 4 ? card : card.substring(card.length() - 4);
    }

    private static JSONObject lecture(Store s, JSONObject l, String userId) {
        JSONObject out = Store.copy(l);
        out.put("isCollection", ShopEndpoints.collected(s, userId, "lecture", l.getString("id")) ? 1 : 0);
        return out;
    }

    private static JSONObject wenda(Store s, JSONObject w, String userId) {
        JSONObject out = Store.copy(w);
        JSONObject u = s.first("users", "id", w.getString("userId"));
        out.put("nickName", u == null ? "" : u.getString("nickName"));
        out.put("userImage", u == null ? "" : u.getString("userImage"));
        out.put("replyCount", s.where("wendaReplies", "wendaId", w.getString("id")).size());
        out.put("thumbCount", s.where("wendaThumbs", "wendaId", w.getString("id")).size());
        out.put("thumbFlag", userId != null && !userId.isEmpty() && s.first("wendaThumbs", "wendaId", w.getString("id"), "userId", userId) != null ? "1" : "0");
        return out;
    }

    /** Deletes favourite rows (comma ids) of one kind. */
    static Object deleteCollects(Store s, Req r, String kind) {
        for (String id : r.need("ids", "请选择要删除的收藏").split(",")) {
            if (!kind.equals(s.get("collects", id.trim(), "收藏不存在").getString("kind"))) throw new Fail(404, "收藏不存在");
        }
        s.deleteIds("collects", r.p("ids"), "收藏不存在");
        r.msg = "删除成功";
        return null;
    }
}
