// Part of the stand-in for the app's REST backend: clinics, doctors, consultations, registrations, prescriptions.
package cn.melvirio.medicine.backend;

import static cn.melvirio.medicine.backend.ShopEndpoints.mapOf;

import cn.melvirio.medicine.backend.BackendServer.Fail;
import cn.melvirio.medicine.backend.BackendServer.Req;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Doctors are users with appType "3" (hospitalId = a clinic, keshiId = a department). Orders with a doctor:
 * table wenzhen (consultations, status key interrogationStatus) and registrations (registrationStatus):
 * 1 pending, 2 in progress, 3 to be rated, 4 done, 5 cancelled, 6 prescribed (consultations). A pending
 * consultation cancels itself after sysconfig doctorOrderCancel minutes, one in progress finishes after
 * doctorOrderFinish. Finishing credits the doctor (table incomes, user totalFee/nowFee).
 */
class DoctorEndpoints {
    static void register(BackendServer server) {
        Store s = server.store();
        // a fresh start: seeded open consultations begin their countdown now
        for (JSONObject w : s.table("wenzhen")) {
            if (w.getIntValue("interrogationStatus") == 1) w.put("createDate", Store.now());
            if (w.getIntValue("interrogationStatus") == 2) w.put("confirmDate", Store.now());
        }

        // ---- clinics, departments, doctors
        server.on("departmentList", r -> Store.page(s.table("departments"), r));
        server.on("listClinics", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject c : Store.like(s.where("clinics", "province", r.p("province"), "city", r.p("city")), r.p("hospitalName"), "hospitalName")) {
                if (!r.p("keshiId").isEmpty() && !("," + c.getString("keshiIds") + ",").contains("," + r.p("keshiId") + ",")) continue;
                JSONObject out = Store.copy(c);
                out.put("distance", ShopEndpoints.distance(r, c));
                rows.add(out);
            }
            String order = r.p("order");
            if (order.equals("distance")) rows.sort(Comparator.comparingDouble(o -> o.getDoubleValue("distance")));
            else if (order.startsWith("usCount") || order.equals("evCount")) rows.sort(Comparator.comparingDouble((JSONObject o) -> Store.d(o, order.startsWith("usCount") ? "usCount" : "evCount")).reversed());
            return Store.page(rows, r);
        });
        server.on("clinicInfo", r -> {
            JSONObject c = Store.copy(s.get("clinics", r.need("id", "缺少医院id"), "医院不存在"));
            c.put("doctorInfo", Store.map(s.where("users", "appType", "3", "hospitalId", c.getString("id")), d -> doctor(s, d, "")));
            return c;
        });
        server.on("doctorPage", r -> {
            List<JSONObject> rows = s.where("users", "appType", "3", "hospitalId", r.p("hospitalId"), "keshiId", r.p("keshiId"), "province", r.p("province"), "city", r.p("city"));
            return Store.page(Store.map(Store.like(rows, r.p("trueName"), "trueName"), d -> doctor(s, d, "")), r);
        });
        server.on("doctorDetail", r -> doctor(s, doctorById(s, r.need("id", "缺少医生id")), r.p("userId")));
        server.on("addUserCollectDoctor", r -> {
            doctorById(s, r.need("doctorId", "缺少医生id"));
            return ShopEndpoints.collect(s, r, "doctor", "bcUserId", "doctorId", "users");
        });
        server.on("listUserCollectDoctor", r -> Store.page(Store.map(s.where("collects", "userId", s.user(r, "bcUserId").getString("id"), "kind", "doctor"), c -> {
            JSONObject out = doctor(s, s.get("users", c.getString("targetId"), "医生不存在"), "");
            out.put("doctorId", out.getString("id"));
            out.put("shanCh", out.getString("shanch"));
            out.put("id", c.getString("id"));
            return out;
        }), r));
        server.on("delUserCollectDoctor", r -> ContentEndpoints.deleteCollects(s, r, "doctor"));
        server.on("listUserCollectMedicine", r -> Store.page(Store.map(s.where("collects", "userId", s.user(r, "bcUserId").getString("id"), "kind", "medicine"), c -> {
            JSONObject out = ShopEndpoints.medicine(s, s.get("medicines", c.getString("targetId"), "药品不存在"), "");
            out.put("hmrId", out.getString("id"));
            out.put("id", c.getString("id"));
            return out;
        }), r));
        server.on("delUserCollectMedicine", r -> ContentEndpoints.deleteCollects(s, r, "medicine"));

        // ---- booking (patient side)
        server.on("appointWenzhen", r -> book(s, r, "wenzhen"));
        server.on("appointRegistration", r -> book(s, r, "registrations"));
        server.on("patientWenzhenPage", r -> orders(s, r, "wenzhen", "patientId", "interrogationStatus"));
        server.on("patientRegistrationPage", r -> orders(s, r, "registrations", "patientId", "interrogationStatus"));
        server.on("cancleWenzhen", r -> cancel(s, r, "wenzhen", "patientId"));
        server.on("cancleRegistration", r -> cancel(s, r, "registrations", "patientId"));
        server.on("delWenzhen", r -> delete(s, r, "wenzhen"));
        server.on("delRegistration", r -> delete(s, r, "registrations"));
        server.on("evalWenzhen", r -> evaluate(s, r, "wenzhen", "wenzhenId", "1"));
        server.on("evalRegistration", r -> evaluate(s, r, "registrations", "registrationId", "2"));

        // ---- the doctor's side
        server.on("physicianWenzhenPage", r -> orders(s, r, "wenzhen", "physicianId", "interrogationStatus"));
        server.on("physicianRegistrationPage", r -> orders(s, r, "registrations", "physicianId", "registrationStatus"));
        server.on("beginWenzhen", r -> move(s, r, "wenzhen", 1, 2, "已接诊"));
        server.on("beginRegistration", r -> move(s, r, "registrations", 1, 2, "已开始接诊"));
        server.on("endWenzhen", r -> move(s, r, "wenzhen", 2, 3, "问诊已结束"));
        server.on("endRegistration", r -> move(s, r, "registrations", 2, 3, "就诊已结束"));
        server.on("crossSignWenzhen", r -> cancel(s, r, "wenzhen", "physicianId"));
        server.on("crossSignRegistration", r -> cancel(s, r, "registrations", "physicianId"));
        server.on("wenzhenOrder", r -> {
            JSONObject w = s.get("wenzhen", r.need("wenzhenId", "缺少问诊id"), "问诊订单不存在");
            if (w.getIntValue("interrogationStatus") != 2) throw new Fail(400, "该问诊不在问诊中");
            JSONArray list;
            try {
                list = JSON.parseArray(r.p("list").isEmpty() ? "[]" : r.p("list"));
            } catch (RuntimeException e) {
                throw new Fail(400, "药品数据错误");
            }
            JSONObject doctor = s.get("users", w.getString("physicianId"), "医生不存在");
            JSONObject p = s.addFrom("prescriptions", r, new String[]{"wenzhenId", "caseResult", "caseTitle", "caseInfo"},
                    "patientId", w.getString("patientId"), "doctorId", doctor.getString("id"), "subs", new JSONArray());
            for (int i = 0; i < list.size(); i++) {
                JSONObject m = list.getJSONObject(i);
                p.getJSONArray("subs").add(new JSONObject(mapOf("id", p.getString("id") + "_" + (i + 1), "orderId", p.getString("id"), "mingc", m.getString("mingc"),
                        "guig", m.getString("guig"), "shul", m.getString("shul"), "yongfa", m.getString("yongfa"), "yongl", m.getString("yongl"), "listorder", String.valueOf(i + 1))));
            }
            w.put("interrogationStatus", 6);
            credit(s, w);
            r.msg = "处方已开具";
            return null;
        });
        server.on("chuFangPage", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject p : Store.newest(s.where("prescriptions", "patientId", r.p("patientId"), "doctorId", r.p("doctorId")))) {
                JSONObject out = prescription(s, p);
                if (Store.like(java.util.Collections.singletonList(out), r.p("patientNameOrTel"), "patientName", "patientPhone").size() == 1) rows.add(out);
            }
            return Store.page(rows, r);
        });
        server.on("myPatientIdPage", r -> {
            String doctorId = s.user(r, "doctorId").getString("id");
            Map<String, JSONObject> patients = new LinkedHashMap<>();
            for (String table : new String[]{"wenzhen", "registrations"}) {
                for (JSONObject o : Store.newest(s.where(table, "physicianId", doctorId))) {
                    JSONObject u = s.first("users", "id", o.getString("patientId"));
                    if (u == null || patients.containsKey(u.getString("id"))) continue;
                    patients.put(u.getString("id"), new JSONObject(mapOf("id", u.getString("id"), "patientId", u.getString("id"), "patientImage", u.getString("userImage"),
                            "patientName", name(u), "patientPhone", u.getString("phone"), "patientSex", u.getString("sex"), "patientAge", u.getString("age"))));
                }
            }
            return Store.page(Store.like(new ArrayList<>(patients.values()), r.p("patientNameOrTel"), "patientName", "patientPhone"), r);
        });
        server.on("listHisWenzhenEvaluate", r -> evaluations(s, r, "1"));
        server.on("ListHisRegistrationEvaluate", r -> evaluations(s, r, "2"));
        server.on("getScheduling", r -> {
            String doctorId = s.user(r, "physicianid").getString("id");
            return s.where("scheduling", "physicianid", doctorId, "subsectionWeek", week(r));
        });
        server.on("setScheduling", r -> {
            String doctorId = s.user(r, "physicianid").getString("id");
            String week = week(r);
            JSONArray list;
            try {
                list = JSON.parseArray(r.need("list", "缺少时段设置"));
            } catch (RuntimeException e) {
                throw new Fail(400, "时段设置错误");
            }
            s.table("scheduling").removeAll(s.where("scheduling", "physicianid", doctorId, "subsectionWeek", week));
            for (int i = 0; i < list.size(); i++) {
                JSONObject slot = list.getJSONObject(i);
                s.add("scheduling", new JSONObject(mapOf("physicianid", doctorId, "subsectionWeek", Integer.parseInt(week), "subsectionType", slot.getString("subsectionType"),
                        "onOff", slot.getString("onOff"), "subsectionStartTime", slot.getString("subsectionStartTime"), "subsectionEndTime", slot.getString("subsectionEndTime"),
                        "subsectionPersonNum", (int) Store.d(slot, "subsectionPersonNum"))));
            }
            r.msg = "保存成功";
            return null;
        });
        server.on("patientIncomeList", r -> Store.page(Store.newest(s.where("incomes", "userId", s.user(r, "userId").getString("id"))), r));
        server.on("listBcUserWithdrawRecord", r -> Store.page(Store.newest(s.where("withdrawals", "userId", s.user(r, "userId").getString("id"))), r));

        // ---- my medication list
        server.on("listUseMedicineInfo", r -> Store.page(Store.newest(s.where("useMedicine", "bcUserId", s.user(r, "bcUserId").getString("id"))), r));
        server.on("addAndUpdateUseMedicineInfo", r -> {
            s.user(r, "bcUserId");
            r.need("useName", "请输入用药名称");
            r.need("useNum", "请输入用药数量");
            r.need("useInfo", "请输入用药说明");
            String[] keys = {"bcUserId", "useName", "useNum", "useInfo"};
            r.msg = "保存成功";
            return r.p("id").isEmpty() ? s.addFrom("useMedicine", r, keys) : s.updateFrom("useMedicine", r.p("id"), r, "用药记录不存在", keys);
        });
        server.on("delUseMedicineInfo", r -> {
            s.deleteIds("useMedicine", r.need("ids", "请选择要删除的用药"), "用药记录不存在");
            r.msg = "删除成功";
            return null;
        });
    }

    private static JSONObject doctorById(Store s, String id) {
        JSONObject d = s.get("users", id, "医生不存在");
        if (!"3".equals(d.getString("appType"))) throw new Fail(404, "医生不存在");
        return d;
    }

    private static String name(JSONObject u) {
        String n = u.getString("trueName");
        return n == null || n.isEmpty() ? u.getString("nickName") : n;
    }

    /** A doctor as answered: public fields, served orders, good-review rate and the caller's follow flag. */
    private static JSONObject doctor(Store s, JSONObject d, String userId) {
        JSONObject out = new JSONObject(true);
        for (String k : new String[]{"id", "trueName", "userImage", "departmentName", "hospitalName", "hospitalId", "keshiId", "jianj", "shanch", "wenzFee", "guahFee", "hxusername"}) {
            out.put(k, d.getString(k));
        }
        out.put("doctorId", d.getString("id"));
        int served = 0;
        for (String table : new String[]{"wenzhen", "registrations"}) {
            for (JSONObject o : s.where(table, "physicianId", d.getString("id"))) if (status(o) == 3 || status(o) == 4 || status(o) == 6) served++;
        }
        List<JSONObject> evals = s.where("doctorEvals", "physicianId", d.getString("id"));
        int good = 0;
        for (JSONObject e : evals) if (e.getIntValue("evCount") >= 4) good++;
        out.put("serviceCount", served);
        out.put("evalCount", String.valueOf(evals.size()));
        out.put("evalRate", evals.isEmpty() ? "100" : String.valueOf(good * 100 / evals.size()));
        out.put("collectFlag", ShopEndpoints.collected(s, userId, "doctor", d.getString("id")) ? "1" : "0");
        return out;
    }

    private static int status(JSONObject o) {
        return o.containsKey("interrogationStatus") ? o.getIntValue("interrogationStatus") : o.getIntValue("registrationStatus");
    }

    private static String statusKey(String table) {
        return table.equals("wenzhen") ? "interrogationStatus" : "registrationStatus";
    }

    /** Books a consultation or registration, paid at once: price from the doctor's fee less the coupon. */
    private static Object book(Store s, Req r, String table) {
        JSONObject patient = s.user(r, "patientId");
        JSONObject doctor = doctorById(s, r.need("physicianId", "缺少医生id"));
        boolean wenzhen = table.equals("wenzhen");
        double fee = Store.d(doctor, wenzhen ? "wenzFee" : "guahFee");
        JSONObject uc = ShopEndpoints.useCoupon(s, r.p("couponUserId"), patient.getString("id"), fee);
        double off = ShopEndpoints.couponMoney(s, uc);
        JSONObject order = new JSONObject(mapOf("patientId", patient.getString("id"), "physicianId", doctor.getString("id"), "payType", r.need("payType", "请选择支付方式"),
                "price", Store.money(Math.max(0, fee - off)), "couponUserId", r.p("couponUserId"), statusKey(table), 1));
        if (!wenzhen) {
            String date = r.need("registrationDate", "请选择预约时间");
            String type = r.need("subsectionType", "请选择预约时段");
            String day = date.length() >= 10 ? date.substring(0, 10) : date;
            if (Store.ms(day) == 0) throw new Fail(400, "预约时间错误");
            order.put("registrationCase", r.need("registrationCase", "请输入病情描述"));
            order.put("registrationDate", date);
            order.put("subsectionType", type);
            int taken = 0;
            for (JSONObject o : s.where("registrations", "physicianId", doctor.getString("id"), "subsectionType", type)) {
                if (String.valueOf(o.getString("registrationDate")).startsWith(day) && status(o) != 5) taken++;
            }
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(Store.ms(day));
            String week = String.valueOf((c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
            JSONObject slot = s.first("scheduling", "physicianid", doctor.getString("id"), "subsectionWeek", week, "subsectionType", type);
            if (slot != null && (!"1".equals(slot.getString("onOff")) || taken >= slot.getIntValue("subsectionPersonNum"))) throw new Fail(400, "该时段已约满，请选择其他时间");
            order.put("registrationNumber", String.valueOf(taken + 1));
        } else {
            order.put("registrationCase", r.p("registrationCase"));
            order.put("registrationDate", Store.now());
        }
        if (uc != null) uc.put("useFlag", "1");
        s.add(table, order);
        r.msg = "预约成功";
        return new JSONObject(mapOf("orderId", order.getString("id"), "orderNo", "WZ" + order.getString("id"), "payinfo", "PAY:" + table + ":" + order.getString("id") + ":" + order.getString("price")));
    }

    /** Consultations past their time limits move on: pending → cancelled, in progress → to be rated. */
    private static void expire(Store s) {
        JSONObject config = s.table("sysconfig").isEmpty() ? new JSONObject() : s.table("sysconfig").get(0);
        long now = System.currentTimeMillis();
        for (JSONObject w : s.table("wenzhen")) {
            int st = w.getIntValue("interrogationStatus");
            if (st == 1 && Store.ms(w.getString("createDate")) + (long) (Store.d(config, "doctorOrderCancel") * 60000) < now) w.put("interrogationStatus", 5);
            if (st == 2 && Store.ms(w.getString("confirmDate")) + (long) (Store.d(config, "doctorOrderFinish") * 60000) < now) {
                w.put("interrogationStatus", 3);
                credit(s, w);
            }
        }
    }

    private static long remaining(Store s, JSONObject o) {
        JSONObject config = s.table("sysconfig").isEmpty() ? new JSONObject() : s.table("sysconfig").get(0);
        int st = o.getIntValue("interrogationStatus");
        if (st == 1) return Store.ms(o.getString("createDate")) + (long) (Store.d(config, "doctorOrderCancel") * 60000) - System.currentTimeMillis();
        if (st == 2) return Store.ms(o.getString("confirmDate")) + (long) (Store.d(config, "doctorOrderFinish") * 60000) - System.currentTimeMillis();
        return 0;
    }

    /** A page of one side's orders (whoKey = patientId / physicianId from the param of that name). */
    private static Object orders(Store s, Req r, String table, String whoKey, String statusParam) {
        expire(s);
        String who = s.user(r, whoKey).getString("id");
        List<JSONObject> rows = s.where(table, whoKey, who, statusKey(table), r.p(statusParam));
        if (!r.p("registrationDate").isEmpty()) rows = Store.like(rows, r.p("registrationDate"), "registrationDate");
        boolean patientSide = whoKey.equals("patientId");
        return Store.page(Store.map(Store.newest(rows), o -> {
            JSONObject out = Store.copy(o);
            JSONObject patient = s.first("users", "id", o.getString("patientId"));
            JSONObject doctor = s.first("users", "id", o.getString("physicianId"));
            if (patient != null) {
                out.put("patientName", name(patient));
                out.put("patientImg", patient.getString("userImage"));
                out.put("patientPhone", patient.getString("phone"));
                out.put("sex", patient.getString("sex"));
                out.put("age", patient.getString("age"));
                if (!patientSide) out.put("hxusername", patient.getString("hxusername"));
            }
            if (doctor != null) {
                out.put("userId", doctor.getString("id"));
                out.put("userName", name(doctor));
                out.put("userImage", doctor.getString("userImage"));
                out.put("userHospital", doctor.getString("hospitalName"));
                out.put("doctorPhone", doctor.getString("phone"));
                if (patientSide) out.put("hxusername", doctor.getString("hxusername"));
            }
            if (table.equals("wenzhen")) {
                long left = Math.max(0, remaining(s, o));
                out.put("remainingTime", patientSide ? left / 1000 : left); // the patient list counts seconds, the doctor's ms
            } else {
                int ahead = 0;
                for (JSONObject x : s.where("registrations", "physicianId", o.getString("physicianId"), "subsectionType", o.getString("subsectionType"), "registrationStatus", "1")) {
                    if (String.valueOf(x.getString("registrationDate")).regionMatches(0, String.valueOf(o.getString("registrationDate")), 0, 10)
                            && x.getIntValue("registrationNumber") < o.getIntValue("registrationNumber")) {
                        ahead++;
                    }
                }
                out.put("aheadPeople", String.valueOf(ahead));
                out.put("remainingTime", 0);
            }
            return out;
        }), r);
    }

    private static JSONObject mineOrder(Store s, Req r, String table, String whoKey) {
        JSONObject o = s.get(table, r.need("id", "缺少订单id"), "订单不存在");
        if (!r.need(whoKey, "缺少用户id").equals(o.getString(whoKey))) throw new Fail(404, "订单不存在");
        return o;
    }

    private static Object move(Store s, Req r, String table, int from, int to, String msg) {
        expire(s);
        JSONObject o = mineOrder(s, r, table, "physicianId");
        if (status(o) != from) throw new Fail(400, "订单状态已变化");
        o.put(statusKey(table), to);
        if (to == 2) o.put("confirmDate", Store.now());
        if (to == 3) credit(s, o);
        r.msg = msg;
        return null;
    }

    private static Object cancel(Store s, Req r, String table, String whoKey) {
        expire(s);
        JSONObject o = mineOrder(s, r, table, whoKey);
        if (status(o) != 1 && !(whoKey.equals("physicianId") && status(o) == 2)) throw new Fail(400, "该订单不能取消");
        o.put(statusKey(table), 5);
        o.put("cancleReason", r.need("cancleReason", "请输入取消理由"));
        JSONObject uc = s.first("userCoupons", "id", String.valueOf(o.getString("couponUserId")));
        if (uc != null) uc.put("useFlag", "0");
        r.msg = "订单已取消";
        return null;
    }

    private static Object delete(Store s, Req r, String table) {
        JSONObject o = s.get(table, r.need("id", "缺少订单id"), "订单不存在");
        if (status(o) != 4 && status(o) != 5) throw new Fail(400, "该订单不能删除");
        s.table(table).remove(o);
        r.msg = "删除成功";
        return null;
    }

    private static Object evaluate(Store s, Req r, String table, String idKey, String kind) {
        JSONObject o = s.get(table, r.need(idKey, "缺少订单id"), "订单不存在");
        if (!r.need("patientId", "缺少用户id").equals(o.getString("patientId"))) throw new Fail(404, "订单不存在");
        if (status(o) != 3) throw new Fail(400, "该订单不是待评价状态");
        int stars = Store.num(r, "evCount", "评分错误");
        if (stars < 1 || stars > 5) throw new Fail(400, "评分错误");
        r.need("evInfo", "请输入评价内容");
        List<String> imgs = r.files.get("img");
        s.add("doctorEvals", new JSONObject(mapOf("kind", kind, "orderId", o.getString("id"), "physicianId", o.getString("physicianId"), "userId", o.getString("patientId"),
                "evCount", stars, "evInfo", r.p("evInfo"), "hideFlag", "1".equals(r.p("evHide")) ? "1" : "0", "evImg", imgs == null ? "" : String.join("|", imgs))));
        o.put(statusKey(table), 4);
        r.msg = "评价成功";
        return null;
    }

    private static List<JSONObject> evaluations(Store s, Req r, String kind) {
        List<JSONObject> rows = Store.newest(s.where("doctorEvals", "physicianId", doctorById(s, r.need("physicianId", "缺少医生id")).getString("id"), "kind", kind));
        int total = rows.size();
        return Store.map(Store.page(rows, r), e -> {
            JSONObject out = Store.copy(e);
            JSONObject u = s.first("users", "id", e.getString("userId"));
            out.put("patientId", e.getString("userId"));
            out.put("userImage", u == null ? "" : u.getString("userImage"));
            out.put("nickName", u == null ? "" : u.getString("nickName"));
            out.put("totalCount", total);
            out.put("type", Integer.parseInt(kind));
            return out;
        });
    }

    /** Credits a finished order's price to its doctor once. */
    private static void credit(Store s, JSONObject o) {
        if (o.getBooleanValue("credited")) return;
        o.put("credited", true);
        JSONObject doctor = s.first("users", "id", o.getString("physicianId"));
        if (doctor == null) return;
        double money = Store.d(o, "price");
        doctor.put("totalFee", Store.money(Store.d(doctor, "totalFee") + money));
        doctor.put("nowFee", Store.money(Store.d(doctor, "nowFee") + money));
        JSONObject patient = s.first("users", "id", o.getString("patientId"));
        String what = o.containsKey("interrogationStatus") ? "问诊收入" : "挂号收入";
        s.add("incomes", new JSONObject(mapOf("userId", doctor.getString("id"), "money", Store.money(money), "remarks", what + (patient == null ? "" : "（" + name(patient) + "）"))));
    }

    private static JSONObject prescription(Store s, JSONObject p) {
        JSONObject out = Store.copy(p);
        JSONObject u = s.first("users", "id", p.getString("patientId"));
        JSONObject d = s.first("users", "id", p.getString("doctorId"));
        out.put("userId", p.getString("patientId"));
        out.put("patientName", u == null ? "" : name(u));
        out.put("patientPhone", u == null ? "" : u.getString("phone"));
        out.put("patientSex", u == null ? "" : "1".equals(u.getString("sex")) ? "男" : "0".equals(u.getString("sex")) ? "女" : ""); // shown as text
        out.put("patientAge", u == null ? "" : u.getString("age"));
        out.put("doctorName", d == null ? "" : name(d));
        out.put("departmentName", d == null ? "" : d.getString("departmentName"));
        return out;
    }

    private static String week(Req r) {
        String week = r.need("subsectionWeek", "缺少星期");
        if (!week.matches("[1-7]")) throw new Fail(400, "星期错误");
        return week;
    }
}
