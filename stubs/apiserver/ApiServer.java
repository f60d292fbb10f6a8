// Local stand-in for Rozbarg's API server (https://api.calendar-app.example/v1), which can't be had here.
// It serves, under /v1, the endpoints the app calls in the shapes it reads: content from content.json beside this
// file (filtered, paged and searched as asked), the calendar and date conversion computed, and logins, profiles,
// user notes, comments, inbox read state, live registrations, listens and crash reports kept in memory.
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import ir.huri.jcal.JalaliCalendar;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {
    public static final int PAGE_SIZE = 4;
    public static final String SMS_PREFIX = "کد فعالسازی در فانوس: ";

    private final HttpServer http;
    private final JSONObject content;
    private final List<Object[]> routes = new ArrayList<>();
    private final Random random = new Random();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    private final Map<String, byte[]> avatars = new ConcurrentHashMap<>();
    private final Map<String, JSONArray> comments = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> readMessages = new ConcurrentHashMap<>();
    private final List<JSONObject> userNotes = Collections.synchronizedList(new ArrayList<>());
    public final List<JSONObject> liveRegistrations = Collections.synchronizedList(new ArrayList<>());
    public final List<String> crashReports = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, Integer> listens = new ConcurrentHashMap<>();
    private int nextId = 1000;

    interface Handler {
        Object handle(Req req) throws Exception;
    }

    static class Req {
        String method;
        Matcher path;
        Map<String, String> query = new HashMap<>();
        JSONObject body;
        String phone;

        String g(int i) {
            return path.group(i);
        }

        int page() {
            return query.containsKey("page") ? Integer.parseInt(query.get("page")) : 1;
        }
    }

    static class HttpError extends RuntimeException {
        final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static void main(String[] args) throws Exception {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Rozbarg API stand-in at " + server.url());
    }

    public static ApiServer start(int port) throws Exception {
        String file = System.getProperty("rozbarg.content", "stubs/apiserver/content.json");
        return new ApiServer(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8), port);
    }

    public ApiServer(String contentJson, int port) throws Exception {
        content = new JSONObject(contentJson);
        placeLives();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/v1", this::serve);
        routes();
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/v1";
    }

    public void stop() {
        http.stop(0);
    }

    /** The code that the real server would send by SMS to this phone ("98" + 10 digits). */
    public String lastCode(String phone) {
        return codes.get(phone);
    }

    public List<JSONObject> userNotes() {
        return userNotes;
    }

    private void route(String method, String regex, boolean auth, Handler handler) {
        routes.add(new Object[]{method, Pattern.compile(regex), auth, handler});
    }

    private void serve(HttpExchange ex) {
        int code = 200;
        String out;
        try {
            Req req = new Req();
            req.method = ex.getRequestMethod();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String kv : raw.split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) {
                        req.query.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                    }
                }
            }
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            req.body = body.trim().startsWith("{") ? new JSONObject(body) : new JSONObject();
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            req.phone = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7)) : null;
            String path = ex.getRequestURI().getPath().substring(3);
            Object result = null;
            boolean found = false;
            for (Object[] r : routes) {
                Matcher m = ((Pattern) r[1]).matcher(path);
                if (r[0].equals(req.method) && m.matches()) {
                    if ((Boolean) r[2] && req.phone == null) {
                        throw new HttpError(401, "Unauthenticated.");
                    }
                    req.path = m;
                    found = true;
                    synchronized (this) {
                        result = ((Handler) r[3]).handle(req);
                    }
                    break;
                }
            }
            if (!found) {
                throw new HttpError(404, "Not found: " + path);
            }
            if (result instanceof byte[]) {
                ex.getResponseHeaders().add("Content-Type", "image/png");
                ex.sendResponseHeaders(200, ((byte[]) result).length);
                ex.getResponseBody().write((byte[]) result);
                ex.close();
                return;
            }
            out = result instanceof JSONArray || (result instanceof JSONObject && ((JSONObject) result).has("data"))
                    ? result.toString() : new JSONObject().put("data", result).toString();
        } catch (HttpError e) {
            code = e.code;
            out = "{\"message\":" + JSONObject.quote(e.getMessage()) + "}";
        } catch (Exception e) {
            code = 500;
            out = "{\"message\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
        try {
            byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(code, bytes.length);
            OutputStream os = ex.getResponseBody();
            os.write(bytes);
            os.close();
        } catch (Exception ignored) {
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    private void routes() {
        // login and profile
        route("POST", "/phone", false, r -> {
            String phone = r.body.getString("phone");
            String code = String.valueOf(10000 + random.nextInt(90000));
            codes.put(phone, code);
            // Unlike the real server, which sends this by SMS, the stub only prints it to standard
            // output.
            System.out.println("SMS to " + phone + ": " + SMS_PREFIX + code);
            return new JSONObject();
        });
        route("POST", "/oauth/phone/token", false, r -> {
            String phone = r.body.getString("phone");
            if (!r.body.optString("confirm_code").equals(codes.get(phone))) {
                throw new HttpError(422, "کد تایید اشتباه است");
            }
            codes.remove(phone);
            String token = UUID.randomUUID().toString();
            tokens.put(token, phone);
            JSONObject user = users.computeIfAbsent(phone, p -> new JSONObject());
            return new JSONObject().put("access_token", token).put("user", user)
                    .put("login_status", user.optString("name").isEmpty() ? "register" : "login");
        });
        route("POST", "/user", true, r -> {
            JSONObject user = users.computeIfAbsent(r.phone, p -> new JSONObject());
            user.put("name", r.body.optString("name", user.optString("name")));
            String image = r.body.optString("image", null);
            if ("-1".equals(image)) {
                user.put("image", "");
                avatars.remove(r.phone);
            } else if (image != null) {
                avatars.put(r.phone, Base64.getMimeDecoder().decode(image.substring(image.indexOf(',') + 1)));
                user.put("image", url() + "/avatars/" + r.phone + "?v=" + nextId++);
            }
            return new JSONObject(user.toString()).put("user", user);
        });
        route("GET", "/avatars/(\\d+)", false, r -> {
            byte[] image = avatars.get(r.g(1));
            if (image == null) {
                throw new HttpError(404, "no image");
            }
            return image;
        });
        route("GET", "/rule", false, r -> new JSONObject().put("description", content.getString("rule")));
        route("GET", "/abouts", false, r -> content.getJSONObject("about"));
        route("GET", "/update/(\\d+)", false, r -> {
            JSONObject update = content.getJSONObject("update");
            boolean has = Integer.parseInt(r.g(1)) < update.getInt("version");
            return new JSONObject().put("has_update", has).put("force", has && update.getBoolean("force"))
                    .put("path", update.getString("path"));
        });
        route("GET", "/request_project", false, r -> new JSONObject().put("link", content.getString("producer_link")));
        route("POST", "/crash_reports", false, r -> {
            crashReports.add(r.body.optString("text"));
            return new JSONObject();
        });

        // inbox
        route("GET", "/inbox(/new)?", true, r -> {
            Set<String> read = readMessages.computeIfAbsent(r.phone, p -> new HashSet<>());
            JSONArray out = new JSONArray();
            for (JSONObject m : list("inbox")) {
                boolean isRead = read.contains(m.getString("id"));
                if (r.g(1) == null || !isRead) {
                    out.put(new JSONObject(m.toString()).put("is_read", isRead));
                }
            }
            return out;
        });
        route("GET", "/inbox/(\\w+)", true, r -> {
            readMessages.computeIfAbsent(r.phone, p -> new HashSet<>()).add(r.g(1));
            return find("inbox", r.g(1));
        });

        // counts
        route("GET", "/counts", false, r -> new JSONObject().put("podcasts_count", list("channels").size())
                .put("subjects_count", list("subjects").size()).put("lives_count", list("lives").size())
                .put("palaces_count", list("palaces").size()));
        route("GET", "/podcasts/count", false, r -> {
            int podcasts = 0;
            for (JSONObject c : list("channels")) {
                podcasts += c.optInt("podcast_count");
            }
            return new JSONObject().put("channels_count", list("channels").size()).put("podcasts_count", podcasts);
        });

        // calendar
        route("GET", "/calendar", false, r -> yearCalendar(new JalaliCalendar().getYear()));
        route("GET", "/events/cached", false, r -> content.getJSONArray("events"));
        route("GET", "/convert/day/(\\d+)/month/(\\d+)/type/(\\d)/(\\d+)", false, r -> {
            LocalDate date = toGregorian(Integer.parseInt(r.g(3)), Integer.parseInt(r.g(4)),
                    Integer.parseInt(r.g(2)), Integer.parseInt(r.g(1)));
            return new JSONObject().put("shamsi", format(jalali(date))).put("miladi", format(date))
                    .put("qamari", format(HijrahDate.from(date)));
        });
        route("GET", "/day/(\\d+)/month/(\\d+)/type/(\\d)", false, r -> day(Integer.parseInt(r.g(3)),
                Integer.parseInt(r.g(2)), Integer.parseInt(r.g(1))));

        // subjects
        route("GET", "/subjects/(\\w+)", false, r -> find("subjects", r.g(1)));

        // palaces
        route("GET", "/palaces", false, r -> new JSONArray(children(r.query.get("search").split(":")[1], "parent")));
        route("GET", "/palaces/child/first", false, r -> {
            JSONArray groups = new JSONArray();
            for (JSONObject group : children(r.query.get("search").split(":")[1], "parent")) {
                JSONArray childs = new JSONArray();
                for (JSONObject child : page(children(group.getString("id"), "fakeparent"), 1)) {
                    childs.put(child);
                }
                groups.put(new JSONObject(group.toString()).put("childs", new JSONObject().put("data", childs)));
            }
            return groups;
        });
        route("GET", "/palaces/child/first/all", false, r ->
                new JSONArray(page(children(r.query.get("search").split(":")[1], "fakeparent"), r.page())));
        route("GET", "/palaces/(\\w+)", false, r -> find("palaces", r.g(1)));

        // lives
        route("GET", "/lives/now", false, r -> new JSONArray(livesAt(0)));
        route("GET", "/lives(/old)?", false, r -> new JSONArray(page(livesAt(r.g(1) == null ? 1 : -1), r.page())));
        route("GET", "/lives/(\\w+)", false, r -> {
            placeLives();
            return find("lives", r.g(1));
        });
        route("POST", "/live_register", true, r -> {
            find("lives", r.body.getString("live_id"));
            liveRegistrations.add(r.body);
            return new JSONObject().put("data", JSONObject.NULL);
        });

        // podcasts
        route("GET", "/layouts", false, r -> content.getJSONArray("layouts"));
        route("GET", "/podcasts/index2", false, r -> sections("channels", "podcasts"));
        route("GET", "/podcasts/index3", false, r -> sections("collections", "collections"));
        route("GET", "/collections", false, r -> new JSONArray(list("collections")));
        route("GET", "/podcasts", false, r -> new JSONArray(children(r.query.get("parent"), "section")));
        route("GET", "/podcasts/(\\w+)", false, r -> {
            listens.merge(r.g(1), 1, Integer::sum);
            for (JSONObject lesson : lessons()) {
                if (lesson.getString("id").equals(r.g(1))) {
                    return lesson;
                }
            }
            return find("channels", r.g(1));
        });
        route("GET", "/collections/(\\w+)", false, r -> find("collections", r.g(1)));

        // comments
        route("GET", "/comments/models/(\\w+)/(\\w+)", false, r ->
                comments.getOrDefault(r.g(2) + "/" + r.g(1), new JSONArray()));
        route("POST", "/comments", true, r -> {
            String model = r.body.has("subject_id") ? "subject" : r.body.has("live_id") ? "live"
                    : r.body.has("palace_id") ? "palace" : "podcast";
            String id = r.body.optString(model + "_id", r.body.optString(""));
            int rate = r.body.getInt("rate");
            if (rate < 1 || rate > 5 || r.body.optString("comment").trim().isEmpty()) {
                throw new HttpError(422, "comment and rate 1..5 are required");
            }
            JSONObject user = users.getOrDefault(r.phone, new JSONObject());
            JSONObject comment = new JSONObject().put("id", String.valueOf(nextId++))
                    .put("comment", r.body.getString("comment")).put("rate", String.valueOf(rate))
                    .put("user_name", user.optString("name")).put("user_image", user.optString("image"))
                    .put("date", format(jalali(LocalDate.now())));
            comments.computeIfAbsent(model + "/" + id, k -> new JSONArray()).put(comment);
            return comment;
        });

        // news
        route("GET", "/notifications", false, r -> new JSONArray(page(list("news"), r.page())));
        route("GET", "/notifications/(\\w+)", false, r -> find("news", r.g(1)));

        // user notes (type 1) and favourites (type 2)
        route("POST", "/usernotes(/update/(\\w+))?", true, r -> {
            JSONObject row = new JSONObject(r.body.toString());
            if (r.g(2) != null) {
                JSONObject old = userNote(r.phone, r.g(2));
                userNotes.remove(old);
                row.put("id", r.g(2));
            } else {
                row.put("id", String.valueOf(nextId++));
            }
            row.put("client_id", row.getString("id"));
            row.put("owner", r.phone);
            userNotes.add(row);
            // wrapped: the row's own "data" field is not the answer's payload
            return new JSONObject().put("data", row);
        });
        route("GET", "/usernotes/delete/(\\w+)", true, r -> {
            userNotes.remove(userNote(r.phone, r.g(1)));
            return new JSONObject();
        });
        route("GET", "/usernotes/([12])", true, r -> {
            JSONArray out = new JSONArray();
            synchronized (userNotes) {
                for (JSONObject row : userNotes) {
                    if (row.getString("owner").equals(r.phone) && row.optString("type").equals(r.g(1))) {
                        out.put(row);
                    }
                }
            }
            return out;
        });

        // search
        route("GET", "/search", false, r -> {
            String word = r.query.get("word");
            JSONObject data = new JSONObject();
            for (String kind : new String[]{"podcasts", "subjects", "lives", "palaces"}) {
                List<JSONObject> found = search(kind, word);
                if (!found.isEmpty()) {
                    data.put(kind, new JSONObject().put("data", found.get(0)).put("count", found.size())
                            .put("more", "/search/" + kind + "?word=" + java.net.URLEncoder.encode(word, "UTF-8")));
                }
            }
            return new JSONObject().put("data", data);
        });
        route("GET", "/search/(\\w+)", false, r -> new JSONArray(search(r.g(1), r.query.get("word"))));
    }

    // ---- content helpers

    private List<JSONObject> list(String name) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray array = content.optJSONArray(name);
        for (int i = 0; array != null && i < array.length(); i++) {
            out.add(array.getJSONObject(i));
        }
        return out;
    }

    private JSONObject find(String name, String id) throws JSONException {
        for (JSONObject o : list(name)) {
            if (o.getString("id").equals(id)) {
                return o;
            }
        }
        throw new HttpError(404, name + " " + id + " not found");
    }

    private List<JSONObject> children(String parent, String key) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (String name : new String[]{"palaces", "channels"}) {
            for (JSONObject o : list(name)) {
                if (o.has(key) && o.get(key).toString().equals(parent)) {
                    out.add(o);
                }
            }
        }
        return out;
    }

    private List<JSONObject> lessons() throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        List<JSONObject> channels = list("channels");
        channels.addAll(list("collections"));
        for (JSONObject channel : channels) {
            JSONArray producers = channel.getJSONObject("producerLessons").getJSONArray("data");
            for (int i = 0; i < producers.length(); i++) {
                JSONArray podcasts = producers.getJSONObject(i).getJSONObject("podcasts").getJSONArray("data");
                for (int j = 0; j < podcasts.length(); j++) {
                    out.add(podcasts.getJSONObject(j));
                }
            }
        }
        return out;
    }

    private static <T> List<T> page(List<T> all, int page) {
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    private JSONObject userNote(String phone, String id) throws JSONException {
        synchronized (userNotes) {
            for (JSONObject row : userNotes) {
                if (row.getString("id").equals(id) && row.getString("owner").equals(phone)) {
                    return row;
                }
            }
        }
        throw new HttpError(404, "note " + id + " not found");
    }

    /** Podcast sections (index2, index3, collections): each section with its items under the given key. */
    private JSONArray sections(String items, String key) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject section : list("sections")) {
            boolean collection = section.optBoolean("is_collection");
            if (collection != items.equals("collections")) {
                continue;
            }
            JSONArray children = new JSONArray();
            for (JSONObject item : list(items)) {
                if (item.optString("section").equals(section.getString("id"))) {
                    children.put(item);
                }
            }
            out.put(new JSONObject(section.toString()).put(key, children).put("channels", children)
                    .put("count", children.length()));
        }
        return out;
    }

    private List<JSONObject> search(String kind, String word) throws JSONException {
        String name = kind.equals("podcasts") ? "channels" : kind;
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : list(name)) {
            if (kind.equals("palaces") && !o.has("fakeparent")) {
                continue;
            }
            if (word != null && !word.isEmpty() && o.optString("title").contains(word)) {
                out.add(o);
            }
        }
        return out;
    }

    // ---- lives: content gives start/stop as hours from now (the minute of each request, so that a live can be
    // about to start whenever it is asked for); the server writes them as Jalali date-times

    private void placeLives() throws JSONException {
        LocalDateTime now = LocalDateTime.now().withSecond(0).withNano(0);
        for (JSONObject live : list("lives")) {
            LocalDateTime start = now.plusMinutes((long) (live.getDouble("start_in_hours") * 60));
            LocalDateTime stop = start.plusMinutes((long) (live.getDouble("length_hours") * 60));
            live.put("start_date", dateTime(start)).put("stop_date", dateTime(stop));
            live.put("starts_at", start.toString()).put("stops_at", stop.toString());
        }
    }

    /** when: 1 upcoming or playing (not ended), 0 playing now, -1 ended. */
    private List<JSONObject> livesAt(int when) throws JSONException {
        placeLives();
        LocalDateTime now = LocalDateTime.now();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject live : list("lives")) {
            boolean ended = LocalDateTime.parse(live.getString("stops_at")).isBefore(now);
            boolean started = !LocalDateTime.parse(live.getString("starts_at")).isAfter(now);
            if (when == 1 ? !ended : when == 0 ? started && !ended : ended) {
                out.add(live);
            }
        }
        return out;
    }

    private static String dateTime(LocalDateTime t) {
        return format(jalali(t.toLocalDate())) + String.format(" %02d:%02d", t.getHour(), t.getMinute());
    }

    // ---- calendar

    static JalaliCalendar jalali(LocalDate date) {
        return new JalaliCalendar(date);
    }

    static LocalDate gregorian(JalaliCalendar jalali) {
        GregorianCalendar g = jalali.toGregorian();
        return LocalDate.of(g.get(GregorianCalendar.YEAR), g.get(GregorianCalendar.MONTH) + 1,
                g.get(GregorianCalendar.DAY_OF_MONTH));
    }

    /** type: 1 shamsi, 2 qamari, 3 miladi. */
    static LocalDate toGregorian(int type, int year, int month, int day) {
        if (type == 1) {
            return gregorian(new JalaliCalendar(year, month, day));
        }
        return type == 2 ? LocalDate.from(HijrahDate.of(year, month, day)) : LocalDate.of(year, month, day);
    }

    static String format(JalaliCalendar j) {
        return j.getYear() + "/" + j.getMonth() + "/" + j.getDay();
    }

    static String format(java.time.chrono.ChronoLocalDate d) {
        return d.get(ChronoField.YEAR) + "/" + d.get(ChronoField.MONTH_OF_YEAR) + "/" + d.get(ChronoField.DAY_OF_MONTH);
    }

    private JSONArray yearCalendar(int year) throws JSONException {
        Set<String> holidays = new HashSet<>();
        for (JSONObject event : list("events")) {
            if (event.getInt("holiday") == 1) {
                holidays.add(event.getJSONObject("date").getString("shamsi"));
            }
        }
        JSONArray months = new JSONArray();
        for (int month = 1; month <= 12; month++) {
            JSONArray days = new JSONArray();
            int length = new JalaliCalendar(year, month, 1).getMonthLength();
            for (int day = 1; day <= length; day++) {
                LocalDate date = gregorian(new JalaliCalendar(year, month, day));
                String shamsi = String.format("%d/%02d/%02d", year, month, day);
                days.put(new JSONObject().put("day", day)
                        .put("qamari", new JSONObject().put("date", format(HijrahDate.from(date))))
                        .put("miladi", new JSONObject().put("date", format(date)))
                        .put("holiday", date.getDayOfWeek() == java.time.DayOfWeek.FRIDAY || holidays.contains(shamsi)));
            }
            months.put(new JSONObject().put("month", month).put("calendar", days));
        }
        return months;
    }

    /** Subjects of a day: the day is given in calendar `type`; subjects are matched by their date in each calendar. */
    private JSONObject day(int type, int month, int day) throws JSONException {
        int year = type == 1 ? new JalaliCalendar().getYear()
                : type == 2 ? HijrahDate.now().get(ChronoField.YEAR) : LocalDate.now().getYear();
        LocalDate date = toGregorian(type, year, month, day);
        JalaliCalendar shamsi = jalali(date);
        HijrahDate qamari = HijrahDate.from(date);
        int[][] dates = {{shamsi.getMonth(), shamsi.getDay()},
                {qamari.get(ChronoField.MONTH_OF_YEAR), qamari.get(ChronoField.DAY_OF_MONTH)},
                {date.getMonthValue(), date.getDayOfMonth()}};
        String[] names = {"shamsi", "qamari", "miladi"};
        JSONObject data = new JSONObject();
        for (int t = 0; t < 3; t++) {
            JSONArray items = new JSONArray();
            for (JSONObject subject : list("subjects")) {
                JSONObject d = subject.getJSONObject("days").getJSONArray("data").getJSONObject(0);
                if (d.getInt("type") == t + 1 && d.getInt("month") == dates[t][0] && d.getInt("day") == dates[t][1]) {
                    items.put(subject);
                }
            }
            data.put(names[t], new JSONObject().put("data", items));
        }
        return new JSONObject().put("data", data).put("date", new JSONObject().put("shamsi", format(shamsi))
                .put("qamari", format(qamari)).put("miladi", format(date)));
    }
}
