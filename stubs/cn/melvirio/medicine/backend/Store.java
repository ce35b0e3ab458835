// Part of the stand-in for the app's REST backend: its in-memory tables, seeded from seed.json.
package cn.melvirio.medicine.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Tables of JSON rows, each row with a string "id". The seed file is one object: table name -> array of rows.
 */
public class Store {
    private final Map<String, List<JSONObject>> tables = new LinkedHashMap<>();

    public Store(JSONObject seed) {
        for (String name : seed.keySet()) {
            JSONArray rows = seed.getJSONArray(name);
            List<JSONObject> list = table(name);
            for (int i = 0; i < rows.size(); i++) list.add(rows.getJSONObject(i));
        }
    }

    /** The live rows of a table (created empty when new). */
    public List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /**
     * Rows whose fields equal the given key/value pairs, compared as text. A pair whose value is null or ""
     * does not filter, so optional list params can be passed straight through.
     */
    public List<JSONObject> where(String table, String... keyValues) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : table(table)) {
            boolean ok = true;
            for (int i = 0; i + 1 < keyValues.length && ok; i += 2) {
                String want = keyValues[i + 1];
                ok = want == null || want.isEmpty() || want.equals(row.getString(keyValues[i]));
            }
            if (ok) out.add(row);
        }
        return out;
    }

    /** The first row matching, or null. */
    public JSONObject first(String table, String... keyValues) {
        List<JSONObject> rows = where(table, keyValues);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The row with this id; an unknown id fails with 404 and the message. */
    public JSONObject get(String table, String id, String notFound) {
        JSONObject row = id == null || id.isEmpty() ? null : first(table, "id", id);
        if (row == null) throw new BackendServer.Fail(404, notFound);
        return row;
    }

    /** Adds the row with the next free numeric id (and createDate if absent), returns it. */
    public JSONObject add(String table, JSONObject row) {
        long max = 0;
        for (JSONObject r : table(table)) {
            try {
                max = Math.max(max, Long.parseLong(r.getString("id")));
            } catch (NumberFormatException ignored) {
            }
        }
        row.put("id", String.valueOf(max + 1));
        if (!row.containsKey("createDate")) row.put("createDate", now());
        table(table).add(row);
        return row;
    }

    /** Puts the fields into the row with this id; unknown id fails with 404. */
    public JSONObject update(String table, String id, Map<String, ?> fields, String notFound) {
        JSONObject row = get(table, id, notFound);
        row.putAll(fields);
        return row;
    }

    /** Removes the row with this id; unknown id fails with 404. */
    public JSONObject delete(String table, String id, String notFound) {
        JSONObject row = get(table, id, notFound);
        table(table).remove(row);
        return row;
    }

    /** A new row from the params of these keys that were sent (absent keys are left out). */
    public static JSONObject pick(BackendServer.Req req, String... keys) {
        JSONObject row = new JSONObject(true);
        for (String k : keys) if (req.params.containsKey(k)) row.put(k, req.p(k));
        return row;
    }

    /** Adds a row made of these params (see {@link #pick}) plus the extra key/value pairs. */
    public JSONObject addFrom(String table, BackendServer.Req req, String[] keys, Object... extra) {
        JSONObject row = pick(req, keys);
        for (int i = 0; i + 1 < extra.length; i += 2) row.put((String) extra[i], extra[i + 1]);
        return add(table, row);
    }

    /** Puts the sent params of these keys into the row with this id; unknown id fails with 404. */
    public JSONObject updateFrom(String table, String id, BackendServer.Req req, String notFound, String... keys) {
        return update(table, id, pick(req, keys), notFound);
    }

    /** Removes the rows of a comma list of ids; any unknown id fails with 404 before anything is removed. */
    public List<JSONObject> deleteIds(String table, String ids, String notFound) {
        List<JSONObject> rows = new ArrayList<>();
        for (String id : ids.split(",")) if (!id.trim().isEmpty()) rows.add(get(table, id.trim(), notFound));
        if (rows.isEmpty()) throw new BackendServer.Fail(400, notFound);
        table(table).removeAll(rows);
        return rows;
    }

    /** Adds the row matching the pairs, or removes it when present; true when it was added. */
    public boolean toggle(String table, String... keyValues) {
        JSONObject row = first(table, keyValues);
        if (row != null) {
            table(table).remove(row);
            return false;
        }
        row = new JSONObject(true);
        for (int i = 0; i + 1 < keyValues.length; i += 2) row.put(keyValues[i], keyValues[i + 1]);
        add(table, row);
        return true;
    }

    /** The user with the id in this param; absent fails with 400, unknown with 404. */
    public JSONObject user(BackendServer.Req req, String key) {
        return get("users", req.need(key, "缺少用户id"), "用户不存在");
    }

    /** Rows where any of the fields contains the text; an empty text keeps all rows. */
    public static List<JSONObject> like(List<JSONObject> rows, String text, String... fields) {
        if (text == null || text.trim().isEmpty()) return rows;
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : rows) {
            for (String f : fields) {
                String v = row.getString(f);
                if (v != null && v.contains(text.trim())) {
                    out.add(row);
                    break;
                }
            }
        }
        return out;
    }

    /** Each row mapped (e.g. to an answer copy with computed fields). */
    public static List<JSONObject> map(Collection<JSONObject> rows, Function<JSONObject, JSONObject> f) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : rows) out.add(f.apply(row));
        return out;
    }

    /** Newest first by createDate. */
    public static List<JSONObject> newest(List<JSONObject> rows) {
        List<JSONObject> out = new ArrayList<>(rows);
        out.sort(Comparator.comparing((JSONObject o) -> String.valueOf(o.getString("createDate"))).reversed());
        return out;
    }

    /** A shallow copy to answer with, so computed fields do not land in the store. */
    public static JSONObject copy(JSONObject row) {
        return new JSONObject(new LinkedHashMap<>(row));
    }

    /** The param as an int; absent or not a number fails with 400 and the message. */
    public static int num(BackendServer.Req req, String key, String msg) {
        try {
            return Integer.parseInt(req.need(key, msg));
        } catch (NumberFormatException e) {
            throw new BackendServer.Fail(400, msg);
        }
    }

    /** The param as a number; absent or not a number fails with 400 and the message. */
    public static double dec(BackendServer.Req req, String key, String msg) {
        try {
            return Double.parseDouble(req.need(key, msg));
        } catch (NumberFormatException e) {
            throw new BackendServer.Fail(400, msg);
        }
    }

    /** A field as a number, 0 when absent or not a number. */
    public static double d(JSONObject row, String key) {
        try {
            return Double.parseDouble(row.getString(key));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static String money(double v) {
        return String.format("%.2f", v);
    }

    /** A "yyyy-MM-dd[ HH:mm:ss]" text as epoch milliseconds. */
    public static long ms(String date) {
        try {
            return new SimpleDateFormat(date.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(date).getTime();
        } catch (ParseException | RuntimeException e) {
            return 0;
        }
    }

    /**
     * Page pageNo (from 1) of pageSize rows, both read from params; without a pageSize, or a negative one
     * ("-1" = all, as the filter pops send), the whole list. A non-numeric value or 0 fails with 400.
     */
    public static List<JSONObject> page(List<JSONObject> rows, BackendServer.Req req) {
        if (req.p("pageSize").isEmpty()) return rows;
        int no, size;
        try {
            no = req.p("pageNo").isEmpty() ? 1 : Integer.parseInt(req.p("pageNo"));
            size = Integer.parseInt(req.p("pageSize"));
        } catch (NumberFormatException e) {
            throw new BackendServer.Fail(400, "分页参数错误");
        }
        if (size < 0) return rows;
        if (no < 1 || size < 1) throw new BackendServer.Fail(400, "分页参数错误");
        long from = (long) (no - 1) * size;
        if (from >= rows.size()) return new ArrayList<>();
        return new ArrayList<>(rows.subList((int) from, (int) Math.min(rows.size(), from + size)));
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
