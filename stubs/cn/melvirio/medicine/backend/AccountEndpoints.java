// Part of the stand-in for the app's REST backend: the start and account endpoints.
package cn.melvirio.medicine.backend;

import cn.melvirio.medicine.backend.BackendServer.Fail;
import cn.melvirio.medicine.backend.BackendServer.Req;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Start: getSysconfig, getAppVersion, getAppInfo. Account: userRegist, userLogin, getUserById,
 * getUserPhoneCode, checkUserPhoneCode, forgetPassWord, updatePassWord, updatePhone, getNotReadCount.
 * Users are unique per (phone, appType): appType "2" customer, "3" doctor, as API.getClassType sends.
 * Phone codes (table phoneCodes) are kept per (phone, codeType): "0" register, "1" find password, "2" new phone.
 */
class AccountEndpoints {
    private static final Random RANDOM = new Random();

    static void register(BackendServer server) {
        Store s = server.store();

        server.on("getSysconfig", r -> one(s, "sysconfig", "暂无系统配置"));
        server.on("getAppInfo", r -> one(s, "appInfo", "暂无协议内容"));
        server.on("getAppVersion", r -> {
            JSONObject v = s.first("appVersion", "type", r.p("type"));
            if (v == null) throw new Fail(404, "暂无版本信息");
            return v;
        });

        server.on("getUserPhoneCode", r -> {
            String phone = mobile(r, "phone");
            String codeType = r.need("codeType", "缺少验证码类型");
            if (!codeType.matches("[012]")) throw new Fail(400, "验证码类型错误");
            String appType = r.p("appType");
            boolean used = s.first("users", "phone", phone, "appType", appType) != null;
            if (codeType.equals("0") && used) throw new Fail(400, "该手机号已注册");
            if (codeType.equals("1") && !used) throw new Fail(404, "该手机号未注册");
            if (codeType.equals("2") && used) throw new Fail(400, "该手机号已被使用");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            JSONObject row = s.first("phoneCodes", "phone", phone, "codeType", codeType);
            if (row == null) row = s.add("phoneCodes", new JSONObject());
            row.put("phone", phone);
            row.put("codeType", codeType);
            row.put("appType", appType);
            row.put("code", code);
            r.msg = "验证码已发送";
            JSONObject out = new JSONObject();
            out.put("code", code);
            return out;
        });

        server.on("checkUserPhoneCode", r -> {
            checkCode(s, r.need("phone", "请输入手机号"), r.need("codeType", "缺少验证码类型"), r.need("code", "请输入验证码"));
            r.msg = "验证成功";
            return null;
        });

        server.on("userRegist", r -> {
            String phone = mobile(r, "phone");
            String appType = r.need("appType", "缺少appType");
            String code = r.need("code", "请输入验证码");
            String passWord = r.need("passWord", "请输入密码");
            if (s.first("users", "phone", phone, "appType", appType) != null) throw new Fail(400, "该手机号已注册");
            JSONObject sent = checkCode(s, phone, "0", code);
            JSONObject inviter = null;
            if (!r.p("inviteCode").isEmpty()) {
                inviter = s.first("users", "inviteCode", r.p("inviteCode"));
                if (inviter == null) throw new Fail(400, "邀请码不存在");
            }
            JSONObject user = new JSONObject();
            user.put("appType", appType);
            user.put("phone", phone);
            user.put("passWord", passWord);
            user.put("token", "");
            user.put("nickName", "用户" + phone.substring(phone.length() - 4));
            user.put("userImage", "");
            user.put("userPoint", "0");
            user.put("userCoupon", "0");
            user.put("totalFee", "0.00");
            user.put("nowFee", "0.00");
            user.put("totalInviteUser", 0);
            user.put("totalInvitePoint", 0);
            // the multipart variant (资质认证) adds these, with licence files file1/file2
            user.put("bcUserType", r.p("bcUserType"));
            user.put("enterpriseName", r.p("enterpriseName"));
            user.put("trueName", r.p("trueName"));
            for (Map.Entry<String, List<String>> f : r.files.entrySet()) user.put(f.getKey(), f.getValue().get(0));
            s.add("users", user);
            user.put("inviteCode", "YQ" + (100000 + Long.parseLong(user.getString("id"))));
            if (inviter != null) {
                int point = one(s, "sysconfig", "暂无系统配置").getIntValue("invitePoint");
                user.put("inviteUserId", inviter.getString("id"));
                inviter.put("totalInviteUser", inviter.getIntValue("totalInviteUser") + 1);
                inviter.put("totalInvitePoint", inviter.getIntValue("totalInvitePoint") + point);
                inviter.put("userPoint", String.valueOf(inviter.getIntValue("userPoint") + point));
                JSONObject invite = new JSONObject();
                invite.put("userId", inviter.getString("id"));
                invite.put("userName", user.getString("nickName"));
                invite.put("score", point);
                s.add("userInvite", invite);
            }
            s.table("phoneCodes").remove(sent);
            r.msg = "注册成功";
            return view(s, user);
        });

        server.on("userLogin", r -> {
            String phone = r.need("phone", "请输入手机号");
            String passWord = r.need("passWord", "请输入密码");
            JSONObject user = s.first("users", "phone", phone, "appType", r.need("appType", "缺少appType"));
            if (user == null) throw new Fail(404, "该手机号未注册");
            if (!passWord.equals(user.getString("passWord"))) throw new Fail(400, "密码错误");
            user.put("token", UUID.randomUUID().toString().replace("-", ""));
            r.msg = "登录成功";
            return view(s, user);
        });

        server.on("getUserById", r -> view(s, s.get("users", r.need("id", "缺少用户id"), "用户不存在")));

        server.on("forgetPassWord", r -> {
            String phone = r.need("phone", "请输入手机号");
            String passWord = r.need("passWord", "请输入新密码");
            JSONObject sent = checkCode(s, phone, "1", r.need("code", "请输入验证码"));
            JSONObject user = s.first("users", "phone", phone, "appType", sent.getString("appType"));
            if (user == null) throw new Fail(404, "该手机号未注册");
            user.put("passWord", passWord);
            s.table("phoneCodes").remove(sent);
            r.msg = "密码已重置";
            return null;
        });

        server.on("updatePassWord", r -> {
            JSONObject user = s.get("users", r.need("id", "缺少用户id"), "用户不存在");
            String oldPassWord = r.need("oldPassWord", "请输入原密码");
            String newPassWord = r.need("newPassWord", "请输入新密码");
            if (!oldPassWord.equals(user.getString("passWord"))) throw new Fail(400, "原密码错误");
            user.put("passWord", newPassWord);
            r.msg = "修改成功";
            return null;
        });

        server.on("updatePhone", r -> {
            JSONObject user = s.get("users", r.need("id", "缺少用户id"), "用户不存在");
            if (!r.need("passWord", "请输入密码").equals(user.getString("passWord"))) throw new Fail(400, "密码错误");
            String phone = mobile(r, "phone");
            JSONObject sent = checkCode(s, phone, "2", r.need("code", "请输入验证码"));
            JSONObject other = s.first("users", "phone", phone, "appType", user.getString("appType"));
            if (other != null && other != user) throw new Fail(400, "该手机号已被使用");
            user.put("phone", phone);
            s.table("phoneCodes").remove(sent);
            r.msg = "修改成功";
            return view(s, user);
        });

        server.on("getNotReadCount", r -> {
            String userId = s.get("users", r.need("userId", "缺少用户id"), "用户不存在").getString("id");
            int count = 0;
            JSONObject latest = null;
            for (JSONObject m : s.where("userMsg", "userId", userId, "type", r.need("type", "缺少消息类型"))) {
                if (!"1".equals(m.getString("readFlag"))) count++;
                if (latest == null || m.getString("createDate").compareTo(latest.getString("createDate")) > 0) latest = m;
            }
            JSONObject out = new JSONObject();
            out.put("count", count);
            out.put("createDate", latest == null ? "" : latest.getString("createDate"));
            out.put("msgTitle", latest == null ? "" : latest.getString("msgTitle"));
            return out;
        });
    }

    private static JSONObject one(Store s, String table, String notFound) {
        List<JSONObject> rows = s.table(table);
        if (rows.isEmpty()) throw new Fail(404, notFound);
        return rows.get(0);
    }

    /** The param as an 11-digit mainland mobile number, else 400. */
    private static String mobile(Req r, String key) {
        String phone = r.need(key, "请输入手机号");
        if (!phone.matches("1\\d{10}")) throw new Fail(400, "请输入正确的手机号");
        return phone;
    }

    /** The stored code row for (phone, codeType) when it matches, else 400 "验证码错误". */
    private static JSONObject checkCode(Store s, String phone, String codeType, String code) {
        JSONObject sent = s.first("phoneCodes", "phone", phone, "codeType", codeType);
        if (sent == null || !code.equals(sent.getString("code"))) throw new Fail(400, "验证码错误");
        return sent;
    }

    /** A user as answered: no password; its QR code; the invite share texts from sysconfig. */
    private static JSONObject view(Store s, JSONObject user) {
        JSONObject out = new JSONObject(new HashMap<>(user));
        out.remove("passWord");
        out.put("qrcode", BackendServer.FILES + "qrcode/" + user.getString("id") + ".png");
        if (!s.table("sysconfig").isEmpty()) {
            JSONObject config = s.table("sysconfig").get(0);
            out.put("share1", config.getString("share1"));
            out.put("share2", config.getString("share2"));
        }
        return out;
    }
}
