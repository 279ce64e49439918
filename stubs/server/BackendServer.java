/*
 * Stand-in for the app's web backend (the *.example hosts), Google's geocode and directions web
 * services and the profile picture host: none of them can be had here. One JDK HttpServer answers
 * every endpoint the app calls by the last segment of its path, with the request fields and reply
 * shapes the app's models and parsers read. State lives in memory, seeded from seed.json: what is
 * posted is stored and listed back, ids are assigned, distances come from stored coordinates
 * (haversine). The licence stays in force: PostExpiryCheck always answers with an expired
 * subscription (DaysLeft 0) and PostLogin reports DaysLeft 0.
 * Tests: BackendServer.start(0), then point the app at url() (system property essae.server);
 * stored(kind) lists what it holds.
 * On its own: main([port]) prints the port.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class BackendServer {

    private static final Gson GSON = new Gson();
    private static final ZoneId ZONE = ZoneId.systemDefault();
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("d/M/yyyy");
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("MMM yyyy", Locale.US);
    /** Speed of the straight-line routes, km/h. */
    private static final double SPEED = 30;
    /** How far (km) the geocoder looks for a known place. */
    private static final double NEAR = 1;

    private interface Handler {
        Object handle(Map<String, String> p, String body) throws Exception;
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Handler> routes = new HashMap<>();

    private final String appVersion;
    private final List<JsonObject> users, clients, meetings, purposes, products, modes, leaveTypes, statuses, leads;
    private final List<JsonObject> history = new ArrayList<>(), leaves = new ArrayList<>(), points = new ArrayList<>(),
            attendance = new ArrayList<>(), visits = new ArrayList<>(), business = new ArrayList<>(),
            usage = new ArrayList<>(), gps = new ArrayList<>();
    /** Claims made, per user id (ClaimFlag and PostClaimDetails read them). */
    private final Map<String, List<JsonObject>> claims = new HashMap<>();
    private int nextId = 1000;

    private BackendServer(int port) throws IOException {
        JsonObject seed;
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        appVersion = seed.get("AppVersion").getAsString();
        users = list(seed, "users");
        clients = list(seed, "clients");
        meetings = list(seed, "meetings");
        purposes = list(seed, "purposes");
        products = list(seed, "products");
        modes = list(seed, "modesOfTravel");
        leaveTypes = list(seed, "leaveTypes");
        statuses = list(seed, "leadStatuses");
        leads = list(seed, "leads");
        leaves.addAll(list(seed, "leaves"));
        for (JsonObject m : meetings) {
            LocalDate day = LocalDate.now(ZONE).plusDays(m.remove("DayOffset").getAsLong());
            m.addProperty("OnDate", day.format(DATE));
            String[][] times = {{"StartAt", "StartTime"}, {"EndAt", "EndTime"}, {"InAt", "InTime"}, {"OutAt", "OutTime"}};
            for (String[] t : times) {
                if (m.has(t[0])) {
                    m.addProperty(t[1], day.atTime(LocalTime.parse(m.remove(t[0]).getAsString())).atZone(ZONE).toInstant().toEpochMilli());
                }
            }
        }

        routes.put("PostCheckUser", this::checkUser);
        routes.put("PostLogin", this::login);
        routes.put("PostExpiryCheck", this::expiryCheck);
        routes.put("PostLogout", this::logout);
        routes.put("PostCheckIn", this::checkIn);
        routes.put("PostCheckOut", this::checkOut);
        routes.put("PostUserGetCordinates", this::coordinates);
        routes.put("PostUpdateGPSStatus", (p, b) -> store(gps, p, "GPS status updated"));
        routes.put("PostMeetingCheckIn", (p, b) -> meetingTime(p, "InTime"));
        routes.put("PostMeetingCheckOut", (p, b) -> meetingTime(p, "OutTime"));
        routes.put("PostUpdateExpenseNStatus", this::meetingStatus);
        routes.put("PostMeetingCount", this::meetingList);
        routes.put("PostScheduleMeeting", this::scheduleMeeting);
        routes.put("PostTagClient", this::tagClient);
        routes.put("PostUpdatedAddedClientList", this::updatedClients);
        routes.put("PostTravelByList", (p, b) -> reply(1, "", "data", pickAll(modes, "ModeOfTravel", "ID")));
        routes.put("PostUpdateDistance", this::updateDistance);
        routes.put("PostActiveClientsCount", (p, b) -> reply(1, String.valueOf(clients(p.get("SubscriptionID")).size())));
        routes.put("PostClientDetails", this::clientList);
        routes.put("PostPurposeList", (p, b) -> reply(1, "", "PurposeList", purposes));
        routes.put("PostAddClients", this::addClient);
        routes.put("PostDirectVisit", (p, b) -> store(visits, p, "Direct visit saved"));
        routes.put("PostAddBusiness", (p, b) -> store(business, p, "Business saved"));
        routes.put("PostUserAppUsage", (p, b) -> store(usage, p, "Usage saved"));
        routes.put("PostProductList", (p, b) -> reply(1, "", "data", products));
        routes.put("PostLeadStatus", (p, b) -> reply(1, "", "StatusList", statuses));
        routes.put("PostAddLeadDetails", this::addLeads);
        routes.put("PostUpdateLeadStatus", this::updateLeads);
        routes.put("PostLeadDetails", this::leadList);
        routes.put("PostLeadHistoryDetails", this::leadHistory);
        routes.put("PostLeaveList", (p, b) -> reply(1, "", "data", pickAll(where(leaves, "UserId", p.get("UserId")),
                "LeaveID", "Type", "FromDate", "ToDate", "DaysOnLeave", "Remarks", "Status", "UserId")));
        routes.put("PostCancelLeave", this::cancelLeave);
        routes.put("PostLeaveTypeList", (p, b) -> reply(1, "", "data", leaveTypes));
        routes.put("PostAddLeaves", this::addLeave);
        routes.put("PostKmsPerDay", this::kmsPerDay);
        routes.put("PostMeetingDetailsForClaims", this::visitsOfDay);
        routes.put("PostClaimDetails", this::claimList);
        routes.put("PostAddClaim", this::addClaim);
        routes.put("PostSaveOfflineCords", this::offlineCoordinates);
        routes.put("geocode", this::geocode);
        routes.put("directions", this::directions);

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for the essae.server setting. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Tests: what the backend holds of one kind ("users", "attendance", "points", "gps", "visits", "business", "usage", "meetings"). */
    public synchronized List<JsonObject> stored(String kind) {
        switch (kind) {
            case "users": return new ArrayList<>(users);
            case "attendance": return new ArrayList<>(attendance);
            case "points": return new ArrayList<>(points);
            case "gps": return new ArrayList<>(gps);
            case "visits": return new ArrayList<>(visits);
            case "business": return new ArrayList<>(business);
            case "usage": return new ArrayList<>(usage);
            case "meetings": return new ArrayList<>(meetings);
            default: throw new IllegalArgumentException(kind);
        }
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Backend stand-in listening on port " + server.port() + " (-Dessae.server=" + server.url() + ")");
    }

    // ---------------------------------------------------------------- transport

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.contains("/images/ProfileIcon/")) {
                profileIcon(ex, last(path));
                return;
            }
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            Map<String, String> p = params(ex.getRequestURI().getRawQuery());
            p.putAll(params(body));
            String key = path.endsWith("/geocode/json") ? "geocode" : path.endsWith("/directions/json") ? "directions" : last(path);
            Handler handler = routes.get(key);
            if (handler == null) {
                send(ex, 404, "application/json", GSON.toJson(reply(0, "Not found: " + path)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object out;
            synchronized (this) {
                out = handler.handle(p, body);
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "application/json", GSON.toJson(reply(0, String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String last(String path) throws IOException {
        String[] parts = path.split("/");
        return parts.length == 0 ? "" : URLDecoder.decode(parts[parts.length - 1], "UTF-8");
    }

    /** A form-urlencoded text or a JSON object (top-level values as text); a JSON string or array gives no fields. */
    private static Map<String, String> params(String text) throws IOException {
        Map<String, String> p = new HashMap<>();
        String t = text == null ? "" : text.trim();
        if (t.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : new JsonParser().parse(t).getAsJsonObject().entrySet()) {
                if (!e.getValue().isJsonNull()) {
                    p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            }
        } else if (!t.isEmpty() && !t.startsWith("\"") && !t.startsWith("[")) {
            for (String pair : t.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return p;
    }

    // ---------------------------------------------------------------- helpers

    private static List<JsonObject> list(JsonObject seed, String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    /** {Success, Msg} plus any further key/value pairs. */
    private static JsonObject reply(Object success, String msg, Object... kv) {
        JsonObject o = obj(kv);
        o.add("Success", GSON.toJsonTree(success));
        o.addProperty("Msg", msg);
        return o;
    }

    private static String s(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            if (src.has(k)) {
                o.add(k, src.get(k));
            }
        }
        return o;
    }

    private static List<JsonObject> pickAll(List<JsonObject> src, String... keys) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : src) {
            out.add(pick(o, keys));
        }
        return out;
    }

    private static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) {
            if (value != null && s(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    private static List<JsonObject> where(List<JsonObject> list, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) {
            if (s(o, key).equals(value)) {
                out.add(o);
            }
        }
        return out;
    }

    private String id() {
        return String.valueOf(nextId++);
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static String date(long ms) {
        return Instant.ofEpochMilli(ms).atZone(ZONE).format(DATE);
    }

    /** A dd/MM/yyyy date (leading zeros optional); null when it is not one. */
    private static LocalDate day(String text) {
        try {
            return LocalDate.parse(text, DAY);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String stamp(long ms) {
        return date(ms) + " " + Instant.ofEpochMilli(ms).atZone(ZONE).format(CLOCK);
    }

    private static String clock(JsonObject o, String key) {
        return o.has(key) ? Instant.ofEpochMilli(o.get(key).getAsLong()).atZone(ZONE).format(CLOCK) : "";
    }

    private static String span(long ms) {
        long mins = Math.round(ms / 60000.0);
        return mins >= 60 ? (mins / 60) + " hr " + (mins % 60) + " mins" : mins + " mins";
    }

    /** Latitude and longitude parsed from two texts; null when either is missing, not a number or 0,0 (untagged). */
    private static double[] at(String lat, String lng) {
        try {
            double[] ll = {Double.parseDouble(lat.trim()), Double.parseDouble(lng.trim())};
            return ll[0] == 0 && ll[1] == 0 ? null : ll;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static double[] at(JsonObject o, String prefix) {
        return at(s(o, prefix + "Latitude"), s(o, prefix + "Longitude"));
    }

    /** Great-circle distance in km. */
    private static double haversine(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** km along from, then the user's stored points taken between t0 and t1 in time order, then to. */
    private double pathKm(String userId, double[] from, long t0, long t1, double[] to) {
        List<JsonObject> taken = new ArrayList<>();
        for (JsonObject pt : points) {
            long t = pt.get("Time").getAsLong();
            if (s(pt, "UserId").equals(userId) && t >= t0 && t <= t1 && at(pt, "") != null) {
                taken.add(pt);
            }
        }
        taken.sort(Comparator.comparingLong(pt -> pt.get("Time").getAsLong()));
        List<double[]> path = new ArrayList<>();
        path.add(from);
        for (JsonObject pt : taken) {
            path.add(at(pt, ""));
        }
        path.add(to);
        double km = 0;
        for (int i = 1; i < path.size(); i++) {
            km += haversine(path.get(i - 1), path.get(i));
        }
        return km;
    }

    private Object store(List<JsonObject> into, Map<String, String> p, String msg) {
        JsonObject o = GSON.toJsonTree(p).getAsJsonObject();
        o.addProperty("ID", id());
        o.addProperty("Time", now());
        into.add(o);
        return reply(1, msg);
    }

    private void addPoint(JsonObject pt, long time) {
        pt.addProperty("Time", time);
        points.add(pt);
    }

    private JsonObject user(String id) {
        return find(users, "UserId", id);
    }

    private String name(String userId) {
        return s(user(userId), "FullName");
    }

    /** The user whose phone is the given number, bare or after the country code (digits only). */
    private JsonObject userByPhone(String phone) {
        String digits = phone == null ? "" : phone.replaceAll("\\D", "");
        for (JsonObject u : users) {
            String own = s(u, "Phone");
            if (!digits.isEmpty() && (digits.equals(own) || digits.equals(s(u, "CountryCode").replaceAll("\\D", "") + own))) {
                return u;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- sign-in and subscription

    private Object checkUser(Map<String, String> p, String body) {
        return userByPhone(p.get("Phone")) != null ? reply(1, "User found")
                : reply(0, "This mobile number is not registered. Please contact your administrator.");
    }

    private Object login(Map<String, String> p, String body) {
        JsonObject u = userByPhone(p.get("Phone"));
        if (u == null) {
            return reply(0, "This mobile number is not registered. Please contact your administrator.");
        }
        u.addProperty("AppSession", p.getOrDefault("AppSession", ""));
        u.addProperty("RegistrationID", p.getOrDefault("RegistrationID", ""));
        JsonObject r = pick(u, "Phone", "Email", "FullName", "ProfileIcon", "UserId", "RoleID", "RoleName",
                "RegistrationID", "SubscriptionID", "AppSession");
        r.addProperty("DaysLeft", 0);
        return r;
    }

    /** The subscription has run out, whatever is asked: DaysLeft is always 0. */
    private Object expiryCheck(Map<String, String> p, String body) {
        JsonArray a = new JsonArray();
        JsonObject u = user(p.get("UserId"));
        if (u != null) {
            a.add(obj("AdminAppVersion", appVersion, "AppSession", s(u, "AppSession"), "AppVersion", appVersion,
                    "DaysLeft", 0, "EnableStatus", "1", "UserId", s(u, "UserId")));
        }
        return a;
    }

    private Object logout(Map<String, String> p, String body) {
        JsonObject u = user(p.get("UserId"));
        if (u == null) {
            return reply(0, "Unknown user");
        }
        u.addProperty("AppSession", "");
        return reply(1, "Logged out successfully");
    }

    // ---------------------------------------------------------------- attendance and tracking

    private Object checkIn(Map<String, String> p, String body) {
        if (user(p.get("UserId")) == null) {
            return reply(0, "Unknown user");
        }
        String id = id();
        attendance.add(obj("AttendanceID", id, "UserId", p.get("UserId"), "Location", p.get("Location"),
                "Latitude", p.get("Latitude"), "Longitude", p.get("Longitude"), "InTime", now()));
        addPoint(obj("UserId", p.get("UserId"), "Latitude", p.get("Latitude"), "Longitude", p.get("Longitude")), now());
        return reply(1, id);
    }

    private Object checkOut(Map<String, String> p, String body) {
        JsonObject a = find(attendance, "AttendanceID", p.get("AttendanceID"));
        if (a == null) {
            return reply(0, "No check-in found for this attendance");
        }
        if (a.has("OutTime")) {
            return reply(0, "You have already checked out");
        }
        a.addProperty("OutTime", now());
        a.addProperty("OutLocation", p.get("location"));
        a.addProperty("OutLatitude", p.get("Latitude"));
        a.addProperty("OutLongitude", p.get("Longitude"));
        addPoint(obj("UserId", s(a, "UserId"), "Latitude", p.get("Latitude"), "Longitude", p.get("Longitude")), now());
        return reply(1, "You have successfully checked out");
    }

    /** A tracked point; with a MeetingID and StartPoint/EndPoint "Yes" it also starts or ends that meeting's route. */
    private Object coordinates(Map<String, String> p, String body) {
        if (user(p.get("UserId")) == null) {
            return reply(0, "Unknown user");
        }
        String meetingId = p.getOrDefault("MeetingID", "NA");
        JsonObject m = find(meetings, "MeetingID", meetingId);
        if (!"NA".equals(meetingId) && m == null) {
            return reply(0, "Meeting not found");
        }
        long now = now();
        addPoint(GSON.toJsonTree(p).getAsJsonObject(), now);
        for (String end : new String[]{"Start", "End"}) {
            if (m != null && "Yes".equals(p.get(end + "Point"))) {
                m.addProperty(end + "Latitude", p.get("Latitude"));
                m.addProperty(end + "Longitude", p.get("Longitude"));
                m.addProperty(end + "Location", p.get("Location"));
                m.addProperty(end + "Time", now);
                m.remove("Distance");
                if (end.equals("Start")) {
                    m.addProperty("Status", p.getOrDefault("Status", "Started"));
                    m.remove("EndTime");
                    return reply(1, "Route started");
                }
                return reply(1, "Route ended");
            }
        }
        return reply(1, "Location saved");
    }

    private Object offlineCoordinates(Map<String, String> p, String body) {
        JsonArray cords = new JsonParser().parse(p.getOrDefault("OfflineCords", "[]")).getAsJsonArray();
        for (JsonElement e : cords) {
            JsonObject pt = e.getAsJsonObject();
            long time;
            try {
                time = Long.parseLong(s(pt, "UnixTimeStamp"));
            } catch (NumberFormatException ex) {
                time = now();
            }
            addPoint(pt, time);
        }
        return reply(1, cords.size() + " offline locations saved");
    }

    // ---------------------------------------------------------------- meetings

    /** A meeting as the list shows it: the client's current name, phone and place when it has one. */
    private JsonObject meetingRow(JsonObject m) {
        JsonObject r = pick(m, "MeetingID", "FullName", "Contact", "Location", "Latitude", "Longitude", "MOT", "OnDate",
                "OnTime", "Purpose", "Status", "UserId");
        JsonObject c = find(clients, "CustomerID", s(m, "ClientID"));
        if (c != null) {
            r.addProperty("FullName", s(c, "CustomerName"));
            r.addProperty("Contact", s(c, "Mobile"));
            r.addProperty("Location", s(c, "Location"));
            r.addProperty("Latitude", s(c, "Latitude"));
            r.addProperty("Longitude", s(c, "Longitude"));
        }
        r.addProperty("Success", 1);
        r.addProperty("Msg", "");
        return r;
    }

    private Object meetingList(Map<String, String> p, String body) {
        JsonArray a = new JsonArray();
        for (JsonObject m : where(meetings, "UserId", p.get("UserId"))) {
            if (s(m, "OnDate").equals(p.get("FromDate"))) {
                a.add(meetingRow(m));
            }
        }
        if (a.size() == 0) {
            a.add(reply(0, "No meetings found on " + p.get("FromDate")));
        }
        return a;
    }

    private Object scheduleMeeting(Map<String, String> p, String body) {
        if (user(p.get("UserId")) == null) {
            return reply(0, "Unknown user");
        }
        JsonObject m = obj("MeetingID", id(), "UserId", p.get("UserId"), "FullName", p.get("FullName"),
                "Contact", p.get("Phone"), "Location", p.get("Location"), "Latitude", p.get("Latitude"),
                "Longitude", p.get("Longitude"), "OnDate", p.get("OnDate"), "OnTime", p.get("OnTime"),
                "Purpose", s(find(purposes, "PurposeID", p.get("PurposeID")), "Purpose"), "Status", "Pending", "MOT", "NA");
        for (JsonObject c : clients) {
            if (s(c, "CustomerName").equals(p.get("FullName")) && s(c, "Mobile").equals(p.get("Phone"))) {
                m.add("ClientID", c.get("CustomerID"));
            }
        }
        meetings.add(m);
        return reply(1, "Meeting scheduled successfully");
    }

    private Object meetingTime(Map<String, String> p, String key) {
        JsonObject m = find(meetings, "MeetingID", p.get("MeetingID"));
        if (m == null) {
            return reply(0, "Meeting not found");
        }
        if (!m.has(key)) {
            m.addProperty(key, now());
        }
        return reply(1, key.equals("InTime") ? "Meeting checked in" : "Meeting checked out");
    }

    /** Completed, Cancelled or Follow up; a follow-up with OnDate and OnTime puts a new Pending meeting on that date. */
    private Object meetingStatus(Map<String, String> p, String body) {
        JsonObject m = find(meetings, "MeetingID", p.get("MeetingID"));
        if (m == null) {
            return reply(0, "Meeting not found");
        }
        String status = p.get("Status");
        m.addProperty("Status", status);
        m.addProperty("Remarks", p.get("Remarks"));
        m.addProperty("Attachment", p.get("Attachment"));
        if (!"NA".equals(p.getOrDefault("ModeOfTravel", "NA"))) {
            m.addProperty("MOT", p.get("ModeOfTravel"));
            m.addProperty("MotID", p.get("MotID"));
        }
        if ("Follow up".equals(status) && p.get("OnDate") != null) {
            JsonObject next = pick(m, "UserId", "ClientID", "FullName", "Contact", "Location", "Latitude", "Longitude", "Purpose");
            next.addProperty("MeetingID", id());
            next.addProperty("OnDate", p.get("OnDate"));
            next.addProperty("OnTime", p.get("OnTime"));
            next.addProperty("Status", "Pending");
            next.addProperty("MOT", "NA");
            meetings.add(next);
        }
        return reply(1, "Meeting status updated");
    }

    /** TimeTaken and DistanceTravelled from the last submitted place through the route's stored points to the end. */
    private Object updateDistance(Map<String, String> p, String body) {
        JsonObject m = find(meetings, "MeetingID", p.get("MeetingID"));
        double[] from = at(p.getOrDefault("Latitude", ""), p.getOrDefault("Longitude", ""));
        double[] to = at(p.getOrDefault("EndLatitude", ""), p.getOrDefault("EndLongitude", ""));
        if (m == null || from == null || to == null) {
            return reply(0, m == null ? "Meeting not found" : "Invalid coordinates");
        }
        for (String end : new String[]{"Start", "End"}) {
            String prefix = end.equals("Start") ? "" : "End";
            if (!m.has(end + "Latitude")) {
                m.addProperty(end + "Latitude", p.get(prefix + "Latitude"));
                m.addProperty(end + "Longitude", p.get(prefix + "Longitude"));
                m.addProperty(end + "Location", p.get(prefix + "Location"));
            }
        }
        long t1 = m.has("EndTime") ? m.get("EndTime").getAsLong() : now();
        double km = pathKm(s(m, "UserId"), from, m.has("StartTime") ? m.get("StartTime").getAsLong() : Long.MAX_VALUE, t1, to);
        m.addProperty("Distance", km);
        String taken = m.has("StartTime") ? span(t1 - m.get("StartTime").getAsLong()) : "";
        return reply(1, "", "TimeTaken", taken, "DistanceTravelled", String.format(Locale.US, "%.2f km", km));
    }

    // ---------------------------------------------------------------- clients

    private List<JsonObject> clients(String subscriptionId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : where(clients, "SubscriptionID", subscriptionId)) {
            if (s(c, "Status").equals("1")) {
                out.add(c);
            }
        }
        return out;
    }

    private static JsonObject clientRow(JsonObject c, String flag) {
        JsonObject r = pick(c, "CustomerID", "CustomerName", "Mobile", "Location", "EmailID", "Longitude", "Latitude", "Status");
        r.addProperty("Flag", flag);
        return r;
    }

    private Object clientList(Map<String, String> p, String body) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : clients(p.get("SubscriptionID"))) {
            rows.add(clientRow(c, "NewClient"));
        }
        return rows.isEmpty() ? reply("0", "No Clients Found") : reply("1", "", "data", rows);
    }

    /** Clients added or changed since the start of the day of MobileDate (the app sends the current time). */
    private Object updatedClients(Map<String, String> p, String body) {
        long since = Instant.ofEpochMilli(Long.parseLong(p.get("MobileDate"))).atZone(ZONE).truncatedTo(ChronoUnit.DAYS)
                .toInstant().toEpochMilli();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : where(clients, "SubscriptionID", p.get("SubscriptionID"))) {
            if (c.has("Updated") && c.get("Updated").getAsLong() >= since) {
                boolean added = c.has("Created") && c.get("Created").getAsLong() >= since;
                rows.add(clientRow(c, added ? "NewClient" : "UpdatedClient"));
            }
        }
        return rows.isEmpty() ? reply("0", "No new or updated clients") : reply("1", "", "data", rows);
    }

    private Object tagClient(Map<String, String> p, String body) {
        JsonObject c = find(clients, "CustomerID", p.get("ClientID"));
        if (c == null) {
            return reply(0, "Client not found");
        }
        c.addProperty("Location", p.get("Location"));
        c.addProperty("Latitude", p.get("Latitude"));
        c.addProperty("Longitude", p.get("Longitude"));
        c.addProperty("Updated", now());
        return reply(1, "Client location tagged successfully");
    }

    private Object addClient(Map<String, String> p, String body) {
        JsonObject u = user(p.get("UserId"));
        if (u == null) {
            return reply(0, "Unknown user");
        }
        int id = Integer.parseInt(id());
        clients.add(obj("CustomerID", id, "CustomerName", p.get("FullName"), "Mobile", p.get("Phone"), "EmailID", "NA",
                "Location", p.get("Location"), "Latitude", p.getOrDefault("Latitude", "0.0"),
                "Longitude", p.getOrDefault("Longitude", "0.0"), "ContactPerson", p.get("ContactPerson"), "Status", "1",
                "SubscriptionID", s(u, "SubscriptionID"), "Created", now(), "Updated", now()));
        return reply(1, String.valueOf(id));
    }

    // ---------------------------------------------------------------- leads

    private String statusName(String statusId) {
        return s(find(statuses, "StatusID", statusId), "Status");
    }

    private Object addLeads(Map<String, String> p, String body) {
        for (JsonElement e : new JsonParser().parse(body).getAsJsonObject().getAsJsonArray("LeadList")) {
            JsonObject l = e.getAsJsonObject();
            String owner = s(l, "UserID");
            if (user(owner) == null) {
                return reply(0, "Unknown user");
            }
            leads.add(obj("LeadID", id(), "LeadName", s(l, "LeadName"), "LeadMobile", s(l, "LeadMobile"),
                    "Address", s(l, "LeadAddress"), "AddedOn", stamp(now()), "AddedBy", name(s(l, "LeadAddedBy")),
                    "Status", statusName(s(l, "StatusID")), "AssignedToUser", name(owner), "UserID", owner,
                    "Latitude", s(l, "LeadLatitude"), "Longitude", s(l, "LeadLongitude"), "ProductList", l.get("ProductList")));
        }
        return reply(1, "Lead added successfully");
    }

    private Object updateLeads(Map<String, String> p, String body) {
        for (JsonElement e : new JsonParser().parse(body).getAsJsonObject().getAsJsonArray("LeadHistoryList")) {
            JsonObject h = e.getAsJsonObject();
            JsonObject lead = find(leads, "LeadID", s(h, "LeadID"));
            if (lead == null) {
                return reply(0, "Lead not found");
            }
            String status = statusName(s(h, "LeadStatusID"));
            lead.addProperty("Status", status);
            history.add(obj("HistoryID", id(), "LeadID", s(lead, "LeadID"), "StatusName", status,
                    "FollowUpDate", s(h, "FollowUpDate"), "Remarks", s(h, "Remarks"), "JCOnDate", stamp(now()),
                    "Attachment", s(h, "Attachment"), "UpdatedBy", name(s(h, "LeadHistoryByID")),
                    "AssignedToFullName", s(lead, "AssignedToUser")));
        }
        return reply(1, "Lead updated successfully");
    }

    /** The user's own leads; with a ManagerID also those of the users reporting to that manager. */
    private Object leadList(Map<String, String> p, String body) {
        String manager = p.get("ManagerID");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject l : leads) {
            String owner = s(l, "UserID");
            if (owner.equals(p.get("UserID")) || (manager != null && manager.equals(s(user(owner), "ManagerID")))) {
                rows.add(pick(l, "LeadID", "LeadName", "LeadMobile", "Address", "AddedOn", "AddedBy", "Status",
                        "AssignedToUser", "UserID"));
            }
        }
        return rows.isEmpty() ? reply(0, "No leads found") : reply(1, "", "data", rows);
    }

    private Object leadHistory(Map<String, String> p, String body) {
        List<JsonObject> rows = where(history, "LeadID", p.get("LeadID"));
        return rows.isEmpty() ? reply(0, "No history found for this lead") : reply(1, "", "data", rows);
    }

    // ---------------------------------------------------------------- leave

    private Object addLeave(Map<String, String> p, String body) {
        JsonObject type = find(leaveTypes, "TypeID", p.get("TypeID"));
        if (user(p.get("UserId")) == null || type == null) {
            return reply(0, type == null ? "Unknown leave type" : "Unknown user");
        }
        LocalDate from = day(p.get("FromDate")), to = day(p.get("ToDate"));
        if (from == null || to == null) {
            return reply(0, "Invalid leave dates");
        }
        long days = ChronoUnit.DAYS.between(from, to) + 1;
        if (days < 1) {
            return reply(0, "To date can not be before from date");
        }
        leaves.add(obj("LeaveID", id(), "Type", s(type, "Type"), "FromDate", p.get("FromDate"), "ToDate", p.get("ToDate"),
                "DaysOnLeave", days, "Remarks", p.get("Remarks"), "Status", "Requested", "UserId", p.get("UserId")));
        return reply(1, "Leave applied successfully");
    }

    private Object cancelLeave(Map<String, String> p, String body) {
        JsonObject l = find(leaves, "LeaveID", p.get("LeaveID"));
        if (l == null || !s(l, "Status").equals("Requested")) {
            return reply(0, l == null ? "Leave not found" : "Only a requested leave can be cancelled");
        }
        l.addProperty("Status", "Cancelled");
        return reply(1, "Leave cancelled successfully");
    }

    // ---------------------------------------------------------------- visits and claims

    private double fare(String motId) {
        JsonObject mode = find(modes, "ID", motId);
        return mode == null ? 0 : mode.get("BaseFare").getAsDouble();
    }

    private static Object number(String phone) {
        String digits = phone.replaceAll("\\D", "");
        return digits.isEmpty() ? null : new BigInteger(digits);
    }

    private static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The user's travels: meetings whose route has a start, and direct visits. "Km" is -1 while a route has no end. */
    private List<JsonObject> travels(String userId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : where(meetings, "UserId", userId)) {
            if (!m.has("StartLatitude")) {
                continue;
            }
            double km = m.has("Distance") ? m.get("Distance").getAsDouble() : -1;
            double[] a = at(m, "Start"), b = at(m, "End");
            if (km < 0 && a != null && b != null && m.has("StartTime") && m.has("EndTime")) {
                km = pathKm(userId, a, m.get("StartTime").getAsLong(), m.get("EndTime").getAsLong(), b);
            }
            JsonObject shown = meetingRow(m);
            JsonObject r = travel(m, s(m, "MeetingID"), "Start", "End", km);
            r.addProperty("CompanyName", s(shown, "FullName"));
            r.addProperty("InTime", clock(m, "InTime"));
            r.addProperty("OutTime", clock(m, "OutTime"));
            r.addProperty("TimeSpent", m.has("InTime") && m.has("OutTime")
                    ? span(m.get("OutTime").getAsLong() - m.get("InTime").getAsLong()) : "");
            r.addProperty("MeetingType", "Meeting");
            r.addProperty("ModeOfTravel", s(m, "MOT"));
            r.add("Phone", GSON.toJsonTree(number(s(shown, "Contact"))));
            r.addProperty("OnDate", s(m, "OnDate"));
            rows.add(r);
        }
        for (JsonObject v : where(visits, "UserId", userId)) {
            double[] a = at(v, ""), b = at(v, "End");
            JsonObject r = travel(v, "DV" + s(v, "ID"), "", "End", a != null && b != null ? haversine(a, b) : -1);
            r.addProperty("CompanyName", s(v, "FullName"));
            r.addProperty("InTime", clock(v, "Time"));
            r.addProperty("OutTime", clock(v, "Time"));
            r.addProperty("TimeSpent", "");
            r.addProperty("MeetingType", "Direct visit");
            r.addProperty("ModeOfTravel", s(v, "ModeOfTravel"));
            r.add("Phone", GSON.toJsonTree(number(s(v, "Phone"))));
            r.addProperty("OnDate", date(v.get("Time").getAsLong()));
            rows.add(r);
        }
        return rows;
    }

    private JsonObject travel(JsonObject o, String id, String start, String end, double km) {
        String userId = s(o, "UserId"), motId = String.valueOf(toInt(s(o, "MotID")));
        boolean claimed = false;
        for (JsonObject c : claims.getOrDefault(userId, new ArrayList<>())) {
            claimed |= s(c, "MeetingID").equals(id);
        }
        return obj("UserId", userId, "MeetingID", id, "Status", s(o, "Status"),
                "StartLatitude", s(o, start + "Latitude"), "StartLongitude", s(o, start + "Longitude"),
                "StartLocation", s(o, start + "Location"), "EndLatitude", s(o, end + "Latitude"),
                "EndLongitude", s(o, end + "Longitude"), "EndLocation", s(o, end + "Location"),
                "DistanceTravelled", km < 0 ? "" : String.valueOf(Math.round(km)), "Km", km,
                "ClaimFlag", claimed ? "Claimed" : "Not claimed", "BaseFare", fare(motId), "MotID", Integer.parseInt(motId));
    }

    private Object kmsPerDay(Map<String, String> p, String body) {
        Map<LocalDate, Double> perDay = new TreeMap<>();
        for (JsonObject r : travels(p.get("UserId"))) {
            LocalDate day = day(s(r, "OnDate"));
            if (day != null && day.getMonthValue() == toInt(p.getOrDefault("Month", "")) && day.getYear() == toInt(p.getOrDefault("Year", ""))) {
                perDay.merge(day, Math.max(0, r.get("Km").getAsDouble()), Double::sum);
            }
        }
        List<JsonObject> details = new ArrayList<>();
        perDay.forEach((day, km) -> details.add(obj("OnDate", day.format(DATE), "Distance", String.format(Locale.US, "%.1f", km))));
        JsonObject r = obj("Success", details.isEmpty() ? 0 : 1, "Details", details);
        r.addProperty("Message", details.isEmpty() ? "No visits found for this month" : "");
        return r;
    }

    private Object visitsOfDay(Map<String, String> p, String body) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : travels(p.get("UserId"))) {
            if (s(r, "OnDate").equals(p.get("FromDate"))) {
                r.remove("Km");
                rows.add(r);
            }
        }
        return rows.isEmpty() ? reply(0, "No visits found on " + p.get("FromDate")) : reply(1, "", "MeetingDetails", rows);
    }

    /** A claim of one of the user's travels, stored as posted with a ClaimID and Status "Requested"; one claim a travel. */
    private Object addClaim(Map<String, String> p, String body) {
        if (find(travels(p.get("UserId")), "MeetingID", p.get("MeetingID")) == null) {
            return reply(0, "Visit not found");
        }
        List<JsonObject> mine = claims.computeIfAbsent(p.get("UserId"), k -> new ArrayList<>());
        if (find(mine, "MeetingID", p.get("MeetingID")) != null) {
            return reply(0, "You have already claimed for this visit");
        }
        JsonObject c = GSON.toJsonTree(p).getAsJsonObject();
        c.addProperty("ClaimID", id());
        c.addProperty("Status", "Requested");
        mine.add(c);
        return reply(1, "Claim submitted successfully");
    }

    private Object claimList(Map<String, String> p, String body) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : claims.getOrDefault(p.get("UserId"), new ArrayList<>())) {
            LocalDate day = day(s(c, "OnDate"));
            if (day != null && day.format(MONTH).equalsIgnoreCase(p.get("MonthYear"))) {
                rows.add(c);
            }
        }
        return rows.isEmpty() ? reply(0, "No claims found for " + p.get("MonthYear")) : reply(1, "", "data", rows);
    }

    // ---------------------------------------------------------------- maps and pictures

    private Object geocode(Map<String, String> p, String body) {
        // The key parameter is never read here, unlike Google's Geocoding API, which answers
        // REQUEST_DENIED when a request has no valid key.
        String[] ll = p.getOrDefault("latlng", "").split(",");
        double[] here = ll.length == 2 ? at(ll[0], ll[1]) : null;
        if (here == null) {
            return obj("results", new JsonArray(), "status", "INVALID_REQUEST");
        }
        // Unlike Google's reverse geocoding, which names the street address at the point and lists
        // several results with address_components and place_id, this gives exactly one result. Its
        // formatted_address is the coordinates to five decimals, or the Location of the nearest
        // stored client within NEAR (1 km). For example, clients 0.7 km and 0.4 km away give the
        // 0.4 km one's Location in either order: best shrinks to whichever is seen first, and only
        // a distance at or below it replaces the address, so on a tie the later client wins.
        String address = String.format(Locale.US, "%.5f, %.5f", here[0], here[1]);
        double best = NEAR;
        for (JsonObject c : clients) {
            double[] there = at(c, "");
            if (there != null && !s(c, "Location").isEmpty() && haversine(here, there) <= best) {
                best = haversine(here, there);
                address = s(c, "Location");
            }
        }
        JsonObject location = obj("lat", here[0], "lng", here[1]);
        return obj("results", new JsonObject[]{obj("formatted_address", address, "geometry", obj("location", location))},
                "status", "OK");
    }

    /** A straight-line route at a fixed speed, in the Directions API's shape. */
    private Object directions(Map<String, String> p, String body) {
        // Only origin and destination are read, so mode, waypoints and key are ignored. Google's
        // Directions API follows roads for the requested mode and refuses requests without a valid
        // key; here every route is one straight line with one leg and one step, and travel_mode is
        // always DRIVING.
        String[] o = p.getOrDefault("origin", "").split(","), d = p.getOrDefault("destination", "").split(",");
        double[] a = o.length == 2 ? at(o[0], o[1]) : null, b = d.length == 2 ? at(d[0], d[1]) : null;
        if (a == null || b == null) {
            return obj("routes", new JsonArray(), "status", "INVALID_REQUEST");
        }
        double km = haversine(a, b);
        // The duration comes from the great-circle distance at the fixed SPEED of 30 km/h, not
        // from roads or traffic as with Google. For example, 12 km gives 12 / 30 * 3600 = 1440
        // seconds, which span turns into "24 mins".
        long seconds = Math.round(km / SPEED * 3600);
        JsonObject distance = obj("text", km >= 1 ? String.format(Locale.US, "%.1f km", km) : Math.round(km * 1000) + " m",
                "value", Math.round(km * 1000));
        JsonObject duration = obj("text", span(seconds * 1000), "value", seconds);
        JsonObject start = obj("lat", a[0], "lng", a[1]), end = obj("lat", b[0], "lng", b[1]);
        // The encoded polyline holds only the two end points, so a map drawn from it shows a
        // single straight segment rather than the road path Google would encode.
        JsonObject line = obj("points", encode(a, b));
        JsonObject step = obj("distance", distance, "duration", duration, "start_location", start, "end_location", end,
                "polyline", line, "travel_mode", "DRIVING");
        JsonObject leg = obj("distance", distance, "duration", duration, "start_location", start, "end_location", end,
                "steps", new JsonObject[]{step});
        return obj("routes", new JsonObject[]{obj("legs", new JsonObject[]{leg}, "overview_polyline", line,
                "summary", "Straight line")}, "status", "OK");
    }

    /** Google's encoded polyline format. */
    private static String encode(double[]... path) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] pt : path) {
            long lat = Math.round(pt[0] * 1e5), lng = Math.round(pt[1] * 1e5);
            for (long v : new long[]{lat - lastLat, lng - lastLng}) {
                v = v < 0 ? ~(v << 1) : v << 1;
                while (v >= 0x20) {
                    out.append((char) ((0x20 | (v & 0x1f)) + 63));
                    v >>= 5;
                }
                out.append((char) (v + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    /** A small square in a colour of its own for each known picture name. */
    private void profileIcon(HttpExchange ex, String name) throws IOException {
        synchronized (this) {
            if (find(users, "ProfileIcon", name) == null) {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (name.hashCode() & 0xBFBFBF);
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }
}
