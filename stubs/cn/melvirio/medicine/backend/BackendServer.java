// Stands in for the app's REST backend (API.URL / API.URL2 + name): an in-memory server on the JDK's HTTP server.
package cn.melvirio.medicine.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves POST/GET /rest/&lt;name&gt; with form or multipart params and answers
 * {"code":200,"msg":"...","data":[...]}. A failure keeps data [] and carries another code and a message.
 * Start with {@code BackendServer.start()}, point the app at {@link #url()} (system property
 * medicine.api.host), stop with {@link #stop()}. Seed data: system property medicine.backend.seed, else
 * {@link #SEED} relative to the working directory.
 */
public class BackendServer {
    public static final String SEED = "stubs/cn/melvirio/medicine/backend/seed.json";
    /** Where the served files are, on the app's own API host (API.IP), which medicine.api.host maps to the stand-in. */
    public static final String FILES = "https://www.medshop.example/files/";

    /** One endpoint: returns a row (JSONObject), a list of rows, or null for an empty data array. */
    public interface Endpoint {
        Object call(Req req);
    }

    /** Thrown by an endpoint to answer with a failure code and message. */
    public static class Fail extends RuntimeException {
        public final int code;
        /** Rows answered with the failure (e.g. the PayOrderData of code 600), or null for []. */
        public final Object data;

        public Fail(int code, String msg) {
            this(code, msg, null);
        }

        public Fail(int code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    /** A request: text params (the "encrypt" param is simply never read), file part names -> addresses of the kept files. */
    public static class Req {
        public final String name;
        public final Map<String, String> params;
        public final Map<String, List<String>> files;
        public String msg = "操作成功";

        public Req(String name, Map<String, String> params, Map<String, List<String>> files) {
            this.name = name;
            this.params = params;
            this.files = files;
        }

        /** The param, or "" when absent. */
        public String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        /** The param; absent or empty fails with 400 and the given message. */
        public String need(String key, String msg) {
            String v = p(key);
            if (v.isEmpty()) throw new Fail(400, msg);
            return v;
        }
    }

    private final HttpServer http;
    private final Store store;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    /** Uploaded files' bytes, in memory, by their path under /files/ ("upload/N/name"). */
    private final Map<String, byte[]> uploads = new HashMap<>();

    private BackendServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
    }

    public static BackendServer start() {
        try {
            String seed = System.getProperty("medicine.backend.seed", SEED);
            Store store = new Store(JSON.parseObject(new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8)));
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            BackendServer server = new BackendServer(http, store);
            AccountEndpoints.register(server);
            ShopEndpoints.register(server);
            OrderEndpoints.register(server);
            ContentEndpoints.register(server);
            DoctorEndpoints.register(server);
            http.createContext("/rest/", server::handle);
            http.createContext("/files/qrcode/", server::qrcode);
            http.createContext("/files/upload/", server::upload);
            http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("backend did not start: " + e, e);
        }
    }

    /** "http://127.0.0.1:PORT", the value for medicine.api.host. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public Store store() {
        return store;
    }

    /** Adds (or replaces) the endpoint /rest/name. */
    public void on(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
    }

    private void handle(HttpExchange ex) throws IOException {
        JSONObject answer = new JSONObject(true);
        try {
            String name = ex.getRequestURI().getPath().substring("/rest/".length());
            Map<String, String> params = new HashMap<>();
            Map<String, List<String>> files = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/")) {
                parseMultipart(body, type, params, files);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            Endpoint endpoint = endpoints.get(name);
            if (endpoint == null) throw new Fail(404, "接口不存在：" + name);
            Req req = new Req(name, params, files);
            Object result;
            synchronized (store) {
                result = endpoint.call(req);
            }
            JSONArray data = new JSONArray();
            if (result instanceof Collection) data.addAll((Collection<?>) result);
            else if (result != null) data.add(result);
            answer.put("code", 200);
            answer.put("msg", req.msg);
            answer.put("data", data);
        } catch (Fail f) {
            answer.put("code", f.code);
            answer.put("msg", f.getMessage());
            JSONArray data = new JSONArray();
            if (f.data != null) data.add(f.data);
            answer.put("data", data);
        } catch (RuntimeException e) {
            answer.put("code", 500);
            answer.put("msg", "服务器错误：" + e);
            answer.put("data", new JSONArray());
        }
        byte[] out = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * A user's QR code, /files/qrcode/ID.png: a doctor's card encodes {"type":"3","id":ID} (as SaoYiSaoActivity
     * reads it), anyone else's their invite code.
     */
    private void qrcode(HttpExchange ex) throws IOException {
        String id = ex.getRequestURI().getPath().replaceAll("^.*/|\\.png$", "");
        JSONObject user;
        synchronized (store) {
            user = store.first("users", "id", id);
        }
        if (user == null) {
            send(ex, 404, new byte[0], "text/plain");
            return;
        }
        BitMatrix qr;
        try {
            qr = new QRCodeWriter().encode("3".equals(user.getString("appType")) ? "{\"type\":\"3\",\"id\":\"" + id + "\"}"
                    : user.getString("inviteCode"), BarcodeFormat.QR_CODE, 200, 200);
        } catch (WriterException e) {
            throw new IOException(e);
        }
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(200, 200, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) img.setRGB(x, y, qr.get(x, y) ? 0 : 0xFFFFFF);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", png);
        send(ex, 200, png.toByteArray(), "image/png");
    }

    /** An uploaded file, /files/upload/N/name, as it was sent. */
    private void upload(HttpExchange ex) throws IOException {
        byte[] file = uploads.get(ex.getRequestURI().getPath().substring("/files/".length()));
        send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file, "application/octet-stream");
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("\\bfilename=\"([^\"]*)\"");

    /** Text parts become params; a file part's bytes are kept in {@link #uploads}, and its address under its part name. */
    private void parseMultipart(byte[] body, String type, Map<String, String> params, Map<String, List<String>> files) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!b.find()) throw new Fail(400, "multipart 缺少 boundary");
        // ISO-8859-1 maps bytes 1:1, so the parts can be split as text and text values re-read as UTF-8
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + Pattern.quote(b.group(1)))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher n = NAME.matcher(headers);
            if (!n.find()) continue;
            String name = utf8(n.group(1));
            Matcher f = FILENAME.matcher(headers);
            if (f.find()) {
                String path = "upload/" + (uploads.size() + 1) + "/" + utf8(f.group(1));
                uploads.put(path, content.getBytes(StandardCharsets.ISO_8859_1));
                files.computeIfAbsent(name, k -> new ArrayList<>()).add(FILES + path);
            } else {
                params.put(name, utf8(content));
            }
        }
    }

    private static String utf8(String latin1) {
        return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }
}
