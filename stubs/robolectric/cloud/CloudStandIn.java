// Stands in for the vehicle maker's cloud (not the real service): a small server on loopback.
/*
 * It answers the paths of the plug-in's task/CloudApi at the port of its baseUrl (cloud.properties),
 * with the JDK's HTTP server: it issues a device secret per (product id, SN) and refuses a signed
 * request whose sign does not match that secret; it keeps each device's properties (the owner list
 * HuaweiOwners), the versions a device reports and the upgrade states it reports; it answers
 * version checks and upgrade configs from the firmware files in stubs/cloud/firmware (named
 * <module>-<version>.bin) and serves those files under firmware/; it stores feedback with its
 * attachment. Every reply is {"code":0,"data":...} or {"code":N,"msg":...}; state is kept in memory.
 */
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qihoo.esv.sdk.huawei.task.CloudApi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CloudStandIn {

    /** Codes of refused requests. */
    public static final int BAD_SIGN = 401;
    public static final int NOT_FOUND = 404;
    public static final int MISSING = 400;
    /** A device with no properties yet (what EsvOwnerAuthManager reads as "no owners"). */
    public static final int NO_PROPERTY = 207015;

    /** A feedback as it arrived: its fields and, when one came, the attached file. */
    public static final class Feedback {
        public final Map<String, String> fields;
        public final String fileName;
        public final byte[] file;

        Feedback(Map<String, String> fields, String fileName, byte[] file) {
            this.fields = fields;
            this.fileName = fileName;
            this.file = file;
        }
    }

    /** Paths received, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** Secrets issued, by "pk/sn". */
    public final Map<String, String> secrets = new ConcurrentHashMap<>();
    /** Properties, by "pk/sn". */
    public final Map<String, JsonObject> properties = new ConcurrentHashMap<>();
    /** Reported firmware versions, by "pk/sn", then module. */
    public final Map<String, Map<String, String>> versions = new ConcurrentHashMap<>();
    /** Reported upgrade states, by "pk/sn": each the form as sent (module, status, percent, message). */
    public final Map<String, List<Map<String, String>>> upgradeStates = new ConcurrentHashMap<>();
    public final List<Feedback> feedback = new CopyOnWriteArrayList<>();

    private final File firmwareDir = new File(System.getProperty("cloud.firmware", "stubs/cloud/firmware"));
    private final String basePath = URI.create(CloudApi.BASE_URL).getPath();
    private final HttpServer server;

    private CloudStandIn() throws IOException {
        int port = URI.create(CloudApi.BASE_URL).getPort();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(basePath, this::exchange);
    }

    public static CloudStandIn start() throws IOException {
        CloudStandIn cloud = new CloudStandIn();
        cloud.server.start();
        return cloud;
    }

    public void stop() {
        server.stop(0);
    }

    private void exchange(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(basePath.length());
            requests.add(path);
            if (path.startsWith("firmware/")) {
                File file = new File(firmwareDir, path.substring("firmware/".length()));
                if (!file.isFile() || !file.getParentFile().equals(firmwareDir)) {
                    send(exchange, 404, new byte[0]);
                    return;
                }
                send(exchange, 200, Files.readAllBytes(file.toPath()));
                return;
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> form = new LinkedHashMap<>();
            Map<String, String> fileNames = new LinkedHashMap<>();
            Map<String, byte[]> files = new LinkedHashMap<>();
            if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), form, fileNames, files);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), form);
            }
            JsonObject reply = new JsonObject();
            try {
                JsonElement data = answer(path, form, fileNames, files, exchange);
                reply.addProperty("code", 0);
                if (data != null) {
                    reply.add("data", data);
                }
            } catch (Refused refused) {
                reply.addProperty("code", refused.code);
                reply.addProperty("msg", refused.getMessage());
            }
            send(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonElement answer(String path, Map<String, String> form, Map<String, String> fileNames,
                               Map<String, byte[]> files, HttpExchange exchange) throws Refused {
        if (path.equals(CloudApi.FEEDBACK)) {
            String name = fileNames.get("file");
            feedback.add(new Feedback(form, name, files.get("file")));
            return null;
        }
        String device = required(form, "pk") + "/" + required(form, "sn");
        if (path.equals(CloudApi.DEVICE_SECRET)) {
            JsonObject data = new JsonObject();
            data.addProperty("device_secret", secrets.computeIfAbsent(device, d -> UUID.randomUUID().toString().replace("-", "")));
            return data;
        }
        String secret = secrets.get(device);
        if (secret == null || !CloudApi.sign(form, secret).equals(form.get("sign"))) {
            throw new Refused(BAD_SIGN, "bad signature");
        }
        switch (path) {
            case CloudApi.PROPERTY_GET: {
                JsonObject stored = properties.get(device);
                if (stored == null) {
                    throw new Refused(NO_PROPERTY, "no property");
                }
                JsonObject data = new JsonObject();
                data.add("result", stored);
                return data;
            }
            case CloudApi.PROPERTY_UPDATE: {
                JsonObject update = JsonParser.parseString(required(form, "properties")).getAsJsonObject();
                JsonObject stored = properties.computeIfAbsent(device, d -> new JsonObject());
                for (Map.Entry<String, JsonElement> entry : update.entrySet()) {
                    stored.add(entry.getKey(), entry.getValue());
                }
                return null;
            }
            case CloudApi.DEVICE_INFO_REPORT: {
                JsonObject info = JsonParser.parseString(required(form, "device_info")).getAsJsonObject();
                Map<String, String> reported = versions.computeIfAbsent(device, d -> new ConcurrentHashMap<>());
                for (JsonElement entry : info.getAsJsonArray("current_version")) {
                    JsonObject version = entry.getAsJsonObject();
                    reported.put(version.get("module").getAsString(), version.get("version").getAsString());
                }
                return null;
            }
            case CloudApi.VERSION_CHECK:
                return upgradeInfo(device, required(form, "module"), null);
            case CloudApi.UPGRADE_CONFIG: {
                JsonObject info = upgradeInfo(device, required(form, "module"), exchange);
                JsonArray data = new JsonArray();
                data.add(info);
                return data;
            }
            case CloudApi.UPGRADE_STATUS:
                upgradeStates.computeIfAbsent(device, d -> new CopyOnWriteArrayList<>()).add(form);
                return null;
            default:
                throw new Refused(NOT_FOUND, "unknown path " + path);
        }
    }

    /**
     * The newest firmware held for the module against the version the device reported: upgrade 1
     * when it is newer. With the request, the link to download it, its md5 and group.
     */
    private JsonObject upgradeInfo(String device, String module, HttpExchange exchange) throws Refused {
        File newest = null;
        File[] held = firmwareDir.listFiles((dir, name) -> name.startsWith(module + "-") && name.endsWith(".bin"));
        for (File file : held == null ? new File[0] : held) {
            if (newest == null || compare(version(file), version(newest)) > 0) {
                newest = file;
            }
        }
        if (newest == null) {
            throw new Refused(NOT_FOUND, "no firmware for " + module);
        }
        String current = versions.getOrDefault(device, Collections.emptyMap()).get(module);
        List<Map<String, String>> states = upgradeStates.getOrDefault(device, Collections.emptyList());
        String lastState = "0";
        for (Map<String, String> state : states) {
            if (module.equals(state.get("module"))) {
                lastState = state.get("status");
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("upgrade", current == null || compare(version(newest), current) > 0 ? 1 : 0);
        info.addProperty("current_version", current);
        // states 4 to 7 (start, downloading, installing, reboot) are an upgrade under way
        info.addProperty("is_upgrading", Arrays.asList("4", "5", "6", "7").contains(lastState) ? 1 : 0);
        info.addProperty("version", version(newest));
        info.addProperty("size", newest.length());
        if (exchange != null) {
            try {
                StringBuilder md5 = new StringBuilder();
                for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(newest.toPath()))) {
                    md5.append(String.format("%02x", b));
                }
                info.addProperty("md5", md5.toString());
            } catch (Exception e) {
                throw new Refused(NOT_FOUND, String.valueOf(e));
            }
            info.addProperty("group", module);
            info.addProperty("link", "http://" + exchange.getRequestHeaders().getFirst("Host") + basePath
                    + "firmware/" + newest.getName());
        }
        return info;
    }

    private static String version(File file) {
        String name = file.getName();
        return name.substring(name.indexOf('-') + 1, name.length() - ".bin".length());
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static String required(Map<String, String> form, String key) throws Refused {
        String value = form.get(key);
        if (value == null || value.isEmpty()) {
            throw new Refused(MISSING, "missing " + key);
        }
        return value;
    }

    private static void parseForm(String body, Map<String, String> form) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Parts separated by --boundary: fields into form, files (parts with a filename) into files. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> form,
                                       Map<String, String> fileNames, Map<String, byte[]> files) {
        // ISO-8859-1 keeps one char per byte, so indexes in the text are indexes in the body
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int start = text.indexOf(delimiter);
        while (start >= 0) {
            int headers = start + delimiter.length() + 2;
            int next = text.indexOf("\r\n" + delimiter, headers);
            if (next < 0) {
                break;
            }
            int content = text.indexOf("\r\n\r\n", headers) + 4;
            String head = text.substring(headers, content);
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            byte[] value = Arrays.copyOfRange(body, content, next);
            if (fileName != null) {
                fileNames.put(name, fileName);
                files.put(name, value);
            } else {
                form.put(name, new String(value, StandardCharsets.UTF_8));
            }
            start = next + 2;
        }
    }

    private static String attribute(String head, String key) {
        String marker = " " + key + "=\"";
        int at = head.indexOf(marker);
        if (at < 0) {
            marker = ";" + key + "=\"";
            at = head.indexOf(marker);
        }
        return at < 0 ? null : head.substring(at + marker.length(), head.indexOf('"', at + marker.length()));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static final class Refused extends Exception {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
