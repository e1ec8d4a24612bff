// Stand-in for the app's backend server (the real one can't be had here); used by the tests and the start command.
package farmbackend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A small HTTPS server answering the app's API from the data file farm-data.txt.
 * Registrations and tokens live in memory only, for as long as the JVM runs.
 */
public final class FarmBackend {

    private static final String ALIAS = "farmbackend";
    private static final String JSON = "application/json; charset=utf-8";
    /** Number of fields (after the section name) each data-file section must have. */
    private static final Map<String, Integer> FIELDS = Map.of("district", 2, "taluka", 2,
            "category", 3, "crop", 4, "cropinfo", 10, "rate", 10, "vendor", 5, "news", 5,
            "weather", 8, "schedule", 2);

    private static HttpsServer server;
    private static Map<String, List<String[]>> data;
    /** Registered users by mobile and by id; each user is {id, mobile, name, district, tahsil, gcmId, token}. */
    private static final Map<String, String[]> usersByMobile = new HashMap<>();
    private static final Map<String, String[]> usersById = new HashMap<>();
    private static int nextUserId = 101;

    private FarmBackend() {
    }

    /** Starts the server once; later calls do nothing. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            data = load(System.getProperty("farmbackend.data", "stubs/backend/farm-data.txt"));
            char[] pass = System.getProperty("farmbackend.storepass", ALIAS).toCharArray();
            String keystore = System.getProperty("farmbackend.keystore");
            if (keystore == null) {
                throw new IllegalStateException("system property farmbackend.keystore is not set");
            }
            // Copy only the "farmbackend" key into the store the server uses, so that key is served.
            KeyStore file = KeyStore.getInstance(new File(keystore), pass);
            KeyStore.PasswordProtection prot = new KeyStore.PasswordProtection(pass);
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(null, null);
            KeyStore.Entry key = file.getEntry(ALIAS, prot);
            if (key == null) {
                throw new IllegalStateException("no key '" + ALIAS + "' in " + keystore);
            }
            ks.setEntry(ALIAS, key, prot);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);

            int port = Integer.parseInt(System.getProperty("farmbackend.port", "443"));
            HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", FarmBackend::handle);
            s.setExecutor(Executors.newFixedThreadPool(4, r -> daemon(r, "farmbackend-worker")));
            // The dispatcher thread takes its daemon flag from the thread that starts the server.
            Thread starter = daemon(s::start, "farmbackend-start");
            starter.start();
            starter.join();
            server = s;
        } catch (Exception e) {
            throw new IllegalStateException("FarmBackend could not start: " + e, e);
        }
    }

    /** Stops the server, as a backend that is down; start() brings it back. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("FarmBackend listening on 127.0.0.1:" + server.getAddress().getPort());
        Thread.currentThread().join();
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    // ---------------------------------------------------------------- data file

    /** Reads lines of the form section TAB field TAB field...; blank lines and lines starting with # are skipped. */
    private static Map<String, List<String[]>> load(String path) throws IOException {
        Map<String, List<String[]>> map = new HashMap<>();
        List<String> lines = Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8);
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\t", -1);
            Integer want = FIELDS.get(parts[0]);
            if (want == null || parts.length - 1 != want) {
                throw new IOException(path + ":" + (i + 1) + ": bad section or field count: " + line);
            }
            map.computeIfAbsent(parts[0], k -> new ArrayList<>()).add(Arrays.copyOfRange(parts, 1, parts.length));
        }
        return map;
    }

    private static List<String[]> rows(String section) {
        return data.getOrDefault(section, List.of());
    }

    // ---------------------------------------------------------------- dispatch

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            path = path.startsWith("/") ? path.substring(1) : path;
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            boolean post = "POST".equalsIgnoreCase(ex.getRequestMethod());
            if (path.equals("api.php")) {
                String body = api(q);
                if (body == null) {
                    send(ex, 404, "text/plain; charset=utf-8", utf8("unknown action"));
                } else {
                    send(ex, 200, body.equals("null") ? "text/plain; charset=utf-8" : JSON, utf8(body));
                }
            } else if (path.equals("weather.php")) {
                send(ex, 200, JSON, utf8(weather(q.get("city"))));
            } else if (path.equals("crop_schedule.php")) {
                send(ex, 200, "text/html; charset=utf-8", utf8(schedule(q.get("id"))));
            } else if (path.startsWith("images/") && path.length() > "images/".length()) {
                send(ex, 200, "image/png", image(path.substring("images/".length())));
            } else if (path.equals("user_registration.php") || path.equals("token_check.php")) {
                if (!post) {
                    send(ex, 405, "text/plain; charset=utf-8", utf8("POST only"));
                    return;
                }
                Map<String, String> form = multipart(ex);
                String out = path.equals("token_check.php") ? tokenCheck(form) : register(form);
                send(ex, 200, JSON, utf8(out));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", utf8("not found"));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain; charset=utf-8", utf8("server error: " + e));
        } finally {
            ex.close();
        }
    }

    private static String api(Map<String, String> q) {
        List<String> out = new ArrayList<>();
        switch (q.getOrDefault("action", "")) {
            case "district":
                rows("district").forEach(r -> out.add(obj("id", r[0], "district_marathi", r[1])));
                break;
            case "taluka": {
                String id = q.get("district_id");
                rows("taluka").stream().filter(r -> id == null || r[0].equals(id))
                        .forEach(r -> out.add(obj("tahsil", r[1])));
                break;
            }
            case "category":
                rows("category").forEach(r -> out.add(obj("id", r[0], "category_name", r[1], "category_image", r[2])));
                break;
            case "crop_details": {
                String id = q.get("category_id");
                rows("crop").stream().filter(r -> r[1].equals(id))
                        .forEach(r -> out.add(obj("id", r[0], "crop_name", r[2], "crop_image", r[3])));
                return out.isEmpty() ? "null" : arr(out);
            }
            case "crop_info":
                rows("cropinfo").forEach(r -> out.add(obj("crop_name", r[0], "sowing_season", r[1],
                        "fertilizer_management", r[2], "water_management", r[3], "verity1", r[4],
                        "variety_1_detail", r[5], "variety_img_1", r[6], "verity_2", r[7],
                        "variety_2_detail", r[8], "variety_img_2", r[9])));
                break;
            case "bajar_bhav": {
                String district = q.getOrDefault("district", "").trim();
                rows("rate").stream().filter(r -> !district.isEmpty() && r[1].equals(district))
                        .forEach(r -> out.add(obj("mandi_id", r[0], "product", r[2], "city", r[3], "date", r[4],
                                "kamal", r[5], "kiman", r[6], "sarasari", r[7], "plusminus", r[8], "parinam", r[9])));
                break;
            }
            case "vendor": {
                String id = q.get("mandi_id");
                rows("vendor").stream().filter(r -> r[0].equals(id))
                        .forEach(r -> out.add(obj("name", r[1], "store_name", r[2], "crops", r[3], "contact", r[4])));
                break;
            }
            case "news":
                rows("news").forEach(r -> out.add(obj("news_id", r[0], "news_heading", r[1],
                        "news_description", r[2], "news_date", r[3], "news_image", r[4])));
                break;
            default:
                return null;
        }
        return arr(out);
    }

    /** Five days from today; each data row is: city, wind speed, humidity, then five "code/low/high" days. */
    private static String weather(String city) {
        for (String[] r : rows("weather")) {
            if (!r[0].equals(city)) {
                continue;
            }
            SimpleDateFormat fmt = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
            Calendar day = Calendar.getInstance();
            List<String> days = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                String[] f = r[3 + i].split("/");
                days.add(obj("date", fmt.format(day.getTime()), "code", f[0], "low", f[1], "high", f[2]));
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            return "{\"forcast\":" + arr(days) + ",\"wind\":" + obj("speed", r[1])
                    + ",\"atmosphere\":" + obj("humidity", r[2]) + "}";
        }
        return "{}";
    }

    private static String schedule(String id) {
        String crop = rows("crop").stream().filter(r -> r[0].equals(id)).map(r -> r[2]).findFirst().orElse(null);
        StringBuilder steps = new StringBuilder();
        rows("schedule").stream().filter(r -> r[0].equals(id))
                .forEach(r -> steps.append("<li>").append(html(r[1])).append("</li>\n"));
        String title = crop == null || steps.length() == 0 ? "पीक वेळापत्रक" : html(crop) + " - पीक वेळापत्रक";
        String body = crop == null || steps.length() == 0
                ? "<p>या पिकासाठी वेळापत्रक उपलब्ध नाही (no schedule found).</p>\n"
                : "<h2>" + html(crop) + "</h2>\n<ol>\n" + steps + "</ol>\n";
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n<body>\n"
                + body + "</body></html>\n";
    }

    /** A 48x48 PNG of one colour derived from the name. */
    private static byte[] image(String name) throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[48 * 48];
        Arrays.fill(pixels, name.hashCode() & 0xFFFFFF);
        img.setRGB(0, 0, 48, 48, pixels, 0, 48);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- users

    private static synchronized String register(Map<String, String> f) {
        String mobile = f.getOrDefault("mobile", "").trim();
        if (mobile.isEmpty()) {
            return obj("success", "0", "message", "मोबाईल नंबर आवश्यक आहे");
        }
        if (usersByMobile.containsKey(mobile)) {
            return obj("success", "2", "message", "हा मोबाईल नंबर आधीच नोंदणीकृत आहे");
        }
        String id = String.valueOf(nextUserId++);
        String[] user = {id, mobile, f.getOrDefault("name", ""), f.getOrDefault("district", ""),
                f.getOrDefault("tahsil", ""), f.getOrDefault("gcmId", ""), ""};
        usersByMobile.put(mobile, user);
        usersById.put(id, user);
        return obj("success", "1", "message", "नोंदणी यशस्वीरीत्या पूर्ण झाली", "userId", id);
    }

    private static synchronized String tokenCheck(Map<String, String> f) {
        String id = f.getOrDefault("userId", "").trim();
        String[] user = usersById.get(id);
        if (user == null) {
            return obj("success", "0", "message", "वापरकर्ता सापडला नाही");
        }
        user[6] = f.getOrDefault("tokenId", "");
        return obj("success", "1", "message", "टोकन जतन केले", "userId", id);
    }

    // ---------------------------------------------------------------- request parsing

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=(\"([^\"]*)\"|[^;\\s]+)");
    private static final Pattern NAME = Pattern.compile("(?i)[;\\s]name=(\"([^\"]*)\"|[^;\\s]+)");
    private static final Pattern CHARSET = Pattern.compile("(?i)charset=\"?([^;\"\\s]+)");

    /** Parses a multipart/form-data body into part name -> text (decoded with the part's charset, else UTF-8). */
    private static Map<String, String> multipart(HttpExchange ex) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher m = type == null ? null : BOUNDARY.matcher(type);
        if (m == null || !type.toLowerCase(Locale.ROOT).startsWith("multipart/") || !m.find()) {
            return form;
        }
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        byte[] delim = ("--" + (m.group(2) != null ? m.group(2) : m.group(1))).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd >= 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int end = next;
                if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                    end -= 2; // the CRLF before the delimiter belongs to the delimiter
                }
                String name = null;
                Charset cs = StandardCharsets.UTF_8;
                for (String h : head.split("\r\n")) {
                    String lower = h.toLowerCase(Locale.ROOT);
                    Matcher hm;
                    if (lower.startsWith("content-disposition:") && (hm = NAME.matcher(h)).find()) {
                        name = hm.group(2) != null ? hm.group(2) : hm.group(1);
                    } else if (lower.startsWith("content-type:") && (hm = CHARSET.matcher(h)).find()
                            && Charset.isSupported(hm.group(1))) {
                        cs = Charset.forName(hm.group(1));
                    }
                }
                if (name != null) {
                    form.putIfAbsent(name, new String(body, headEnd + 4, Math.max(0, end - headEnd - 4), cs));
                }
            }
            pos = next;
        }
        return form;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- output

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /** A JSON object of string values from alternating keys and values, in that order. */
    private static String obj(String... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            sb.append(i == 0 ? "" : ",").append(str(kv[i])).append(':').append(str(kv[i + 1]));
        }
        return sb.append('}').toString();
    }

    private static String arr(List<String> items) {
        return "[" + String.join(",", items) + "]";
    }

    private static String str(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c)); // newline, tab and other control chars
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
