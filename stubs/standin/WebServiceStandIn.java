/*
 * Stand-in for the app's web service (Services.svc), which cannot be had here. It answers the
 * calls of com.melrelia.android.webservice (POST <base><Op>, JSON in and out) from the data in
 * webservice-data.json, on the JDK's built-in HTTP server bound to 127.0.0.1, and keeps what the
 * app uploads so that later answers include it. It also serves the site files (overlay images,
 * documents) of the maps/ folder next to the data file at GET /maps/<file>; a relative MobileLink
 * in the data ("maps/") is served prefixed with this server's address.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServiceStandIn {

    private static final String CONTEXT = "/Services.svc/";
    private static final String MAPS = "/maps/";
    private static final String MODIFIED_BY = "WebService";
    private static final long HOUR = 60L * 60L * 1000L;
    private static final long DAY = 24L * HOUR;
    /** Time of day given to the earlier visits (history sites and traps) of the data file. */
    private static final long VISIT_TIME = 10L * HOUR;

    /** "/Date(ms)/", "/Date(ms-hhmm)/" or "/Date(ms+hhmm)/". */
    private static final Pattern JSON_DATE = Pattern.compile("^/Date\\((-?\\d+)([+-]\\d{4})?\\)/$");
    /** Date tokens of the data file: "today", "today-3", "today+365" (local midnight). */
    private static final Pattern TODAY = Pattern.compile("^today(?:([+-])(\\d+))?$");

    private static final Set<String> OPS = Set.of("Login", "GetTickets", "GetLocations", "GetConfig",
            "GetTicketHistory", "GetSOTLocationHistory", "GetSOTLTrapHistory", "SendLocation", "SendTicket",
            "SendEvents", "SendErrors");

    private static final String[] CONFIG_LISTS = { "ServiceKits", "Organics", "OrganicWorkTypes",
            "AWTChemicalItemOrganics", "AerationParts", "Actions", "Equipments", "Problems", "Precipitations",
            "PrecipitationPercentages", "WindVelocities", "WindVelocityFacilities", "WindDirections", "Locations",
            "SiteConditions", "FollowUps", "FollowUpPriorities", "ServiceNumberTypes", "ActionThresholds",
            "ItemEPAs", "EventConfigs" };
    /** Config lists whose rows carry a NOT NULL IsActive. */
    private static final Set<String> WITH_IS_ACTIVE = Set.of("Organics", "AWTChemicalItemOrganics",
            "AerationParts", "Actions", "Equipments", "Problems", "Precipitations", "PrecipitationPercentages",
            "WindVelocities", "WindDirections", "Locations", "SiteConditions", "FollowUps", "FollowUpPriorities",
            "ServiceNumberTypes", "ActionThresholds");
    /** ServiceKit flags; the app unboxes several of them, so they are always sent. */
    private static final String[] SERVICE_KIT_FLAGS = { "IsUseTechnicianReportedUnits",
            "IsFixedPriceMovexContract", "IsDerivedUnitsPerformed", "IsCleanWaterActRelevant",
            "IsActionThresholdTechnicianSpecified", "IsMonitoringRequired", "IsUseTechnicianReportedDosageRate",
            "IsSOTicketIncompletable", "IsSOTLocationIncompletable", "IsServiceNumber" };
    private static final String[] TICKET_FLAGS = { "IsApproved", "IsLandingRateRequired", "IsEndangeredSpecies",
            "IsChemical", "IsBackpack", "IsHelicopter" };

    private final File dataFile;
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private ExecutorService executor;

    // Loaded from the data file
    private String acceptedVersion;
    private final List<JSONObject> technicians = new ArrayList<>();
    /** Today's tickets in served form, without SOTLocations, in file order. */
    private final List<JSONObject> tickets = new ArrayList<>();
    /** Served sites (with SOTLProducts and SOTLTraps) by ServiceOrderTicketPK. */
    private final Map<Integer, List<JSONObject>> sites = new HashMap<>();
    /** Earlier tickets in served form, with SOTLocations (SOTLProducts, SOTLOrganics, SOTLTraps). */
    private final List<JSONObject> historyTickets = new ArrayList<>();
    private JSONObject config;
    private final Set<String> actionPKs = new HashSet<>();

    // Run-time state
    private final Map<String, Integer> sessions = new HashMap<>();
    /** Uploads as received, and the same in served form (dates converted, children defaulted). */
    private final Map<Integer, JSONObject> uploadedTickets = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> servedTickets = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> uploadedLocations = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> servedLocations = new LinkedHashMap<>();
    private final List<JSONObject> events = new ArrayList<>();
    private final List<JSONObject> errors = new ArrayList<>();
    private int nextTrapPK = 990001;
    /** At most this many sites per GetLocations page (0: as many as asked). */
    private int pageSize;
    /** While set, every call is answered 503, as a server out of reach. */
    private volatile boolean offline;

    public WebServiceStandIn(File dataFile) {
        this.dataFile = dataFile;
        reset();
    }

    // ===========================================================
    // Public API
    // ===========================================================

    /** Starts serving on 127.0.0.1:port; port 0 picks a free port. */
    public void start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "WebServiceStandIn");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext(CONTEXT, this::handle);
        server.createContext(MAPS, this::handleFile);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + CONTEXT;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** Reloads the data file and drops uploads, events, errors and sessions. */
    public synchronized void reset() {
        sessions.clear();
        uploadedTickets.clear();
        servedTickets.clear();
        uploadedLocations.clear();
        servedLocations.clear();
        events.clear();
        errors.clear();
        nextTrapPK = 990001;
        pageSize = 0;
        offline = false;
        load();
    }

    public synchronized void setAcceptedVersion(String version) {
        acceptedVersion = version;
    }

    public synchronized void setPageSize(int sites) {
        pageSize = sites;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    /** The last SOTicket uploaded with this PK, as received, or null. */
    public synchronized JSONObject getTicket(int serviceOrderTicketPK) {
        JSONObject o = uploadedTickets.get(serviceOrderTicketPK);
        return o == null ? null : copy(o);
    }

    /** The last SOTLocation uploaded with this PK, as received, or null. */
    public synchronized JSONObject getLocation(int serviceOrderTicketLocationPK) {
        JSONObject o = uploadedLocations.get(serviceOrderTicketLocationPK);
        return o == null ? null : copy(o);
    }

    public synchronized List<JSONObject> getEvents() {
        return copies(events);
    }

    public synchronized List<JSONObject> getErrors() {
        return copies(errors);
    }

    // ===========================================================
    // HTTP
    // ===========================================================

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String op = exchange.getRequestURI().getPath().substring(CONTEXT.length());
            if (!OPS.contains(op)) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            if (offline) {
                exchange.sendResponseHeaders(503, -1);
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] bytes = answer(op, body).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.getResponseHeaders().set("Cache-Control", "no-store");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    /** GET /maps/<file>: a file of the maps/ folder next to the data file, else 404. */
    private void handleFile(HttpExchange exchange) throws IOException {
        try {
            String name = exchange.getRequestURI().getPath().substring(MAPS.length());
            File file = new File(new File(dataFile.getAbsoluteFile().getParentFile(), "maps"), name);
            if (!"GET".equals(exchange.getRequestMethod()) || name.contains("/") || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] bytes = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type", name.endsWith(".pdf") ? "application/pdf" : "image/png");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    private String answer(String op, String body) {
        try {
            try {
                return dispatch(op, body.isBlank() ? new JSONObject() : new JSONObject(body)).toString();
            } catch (JSONException e) {
                return reply(-1, "Invalid request", e.toString()).toString();
            } catch (RuntimeException e) {
                return reply(-2, "Unhandled error", e.toString()).toString();
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized JSONObject dispatch(String op, JSONObject req) throws JSONException {
        if (op.equals("Login")) {
            return login(req);
        }
        if (op.equals("SendErrors")) {
            addAll(errors, req.optJSONArray("Errors"));
            return ok();
        }
        String key = req.optString("SecurityKey", null);
        if (key == null || !sessions.containsKey(key)) {
            return reply(-201, "Unauthorized", "Unknown security key; sign in again.");
        }
        switch (op) {
            case "GetTickets":
                return getTickets(req.optInt("TechnicianPK", sessions.get(key)));
            case "GetLocations":
                return getLocations(req);
            case "GetConfig":
                return getConfig();
            case "GetTicketHistory":
                return getTicketHistory(req);
            case "GetSOTLocationHistory":
                return getLocationHistory(req);
            case "GetSOTLTrapHistory":
                return getTrapHistory(req);
            case "SendTicket":
                return sendTicket(req);
            case "SendLocation":
                return sendLocation(req);
            default: // SendEvents
                addAll(events, req.optJSONArray("Events"));
                return ok();
        }
    }

    private static JSONObject reply(int code, String message, String detail) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("Code", code);
        result.put("Status", code == 0 ? "SUCCESS" : "FAILURE");
        result.put("Message", message);
        result.put("Detail", detail);
        JSONObject reply = new JSONObject();
        // The app reads Result with getString and parses it again: send it as a JSON string.
        reply.put("Result", result.toString());
        return reply;
    }

    private static JSONObject ok() throws JSONException {
        return reply(0, "Success", "");
    }

    // ===========================================================
    // Operations
    // ===========================================================

    private JSONObject login(JSONObject req) throws JSONException {
        String version = req.optString("Version", null);
        if (acceptedVersion != null && !acceptedVersion.equals(version)) {
            return reply(-200, "A newer version of the application must be installed",
                    "Version " + version + " is no longer supported; install version " + acceptedVersion + ".");
        }
        String username = req.optString("Username", "");
        String password = req.optString("Password", "");
        for (JSONObject t : technicians) {
            if (username.equalsIgnoreCase(t.optString("Username")) && password.equals(t.optString("Password"))) {
                byte[] bytes = new byte[16];
                random.nextBytes(bytes);
                StringBuilder key = new StringBuilder();
                for (byte b : bytes) {
                    key.append(String.format("%02x", b));
                }
                sessions.put(key.toString(), t.getInt("TechnicianPK"));

                JSONObject user = new JSONObject();
                for (String k : new String[] { "UserPK", "Username", "Password", "FirstName", "LastName" }) {
                    user.put(k, t.get(k));
                }
                JSONObject technician = new JSONObject();
                technician.put("TechnicianPK", t.getInt("TechnicianPK"));
                technician.put("UserPK", t.getInt("UserPK"));
                technician.put("User", user.toString());

                JSONObject reply = ok();
                reply.put("SecurityKey", key.toString());
                reply.put("Technician", technician.toString());
                return reply;
            }
        }
        return reply(-201, "Invalid username or password", "Check the username and password and try again.");
    }

    private JSONObject getTickets(int technicianPK) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        int count = 0;
        for (JSONObject t : tickets) {
            if (t.optInt("TechnicianPK") == technicianPK) {
                int pk = t.getInt("ServiceOrderTicketPK");
                list.add(overlay(copy(t), servedTickets.get(pk)));
                count += currentSites(pk).size();
            }
        }
        list.sort(Comparator.comparingDouble((JSONObject t) -> t.optDouble("Sequence", 0))
                .thenComparingInt(t -> t.optInt("ServiceOrderTicketPK")));
        JSONObject reply = ok();
        reply.put("SOTickets", new JSONArray(list));
        reply.put("SOTLocationCount", count);
        return reply;
    }

    /**
     * The ticket's sites by PK ascending, after the cursor PK when it is one of them, else from the
     * first; at most Count, [] when done.
     */
    private JSONObject getLocations(JSONObject req) throws JSONException {
        List<JSONObject> all = currentSites(req.optInt("ServiceOrderTicketPK"));
        int start = 0;
        if (req.has("ServiceOrderTicketLocationPK") && !req.isNull("ServiceOrderTicketLocationPK")) {
            int cursor = req.getInt("ServiceOrderTicketLocationPK");
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).getInt("ServiceOrderTicketLocationPK") == cursor) {
                    start = i + 1;
                }
            }
        }
        int count = req.optInt("Count", 100);
        if (count <= 0) {
            count = 100;
        }
        if (pageSize > 0) {
            count = Math.min(count, pageSize);
        }
        JSONArray page = new JSONArray();
        for (int i = start; i < all.size() && i < start + count; i++) {
            JSONObject site = all.get(i);
            ensureArray(site, "SOTLProducts");
            ensureArray(site, "SOTLTraps");
            String link = site.optString("MobileLink", null);
            if (link != null && !link.startsWith("http")) {
                site.put("MobileLink", "http://127.0.0.1:" + getPort() + "/" + link);
            }
            page.put(site);
        }
        JSONObject reply = ok();
        reply.put("SOTLocations", page);
        return reply;
    }

    private JSONObject getConfig() throws JSONException {
        JSONObject reply = ok();
        for (String list : CONFIG_LISTS) {
            reply.put(list, config.getJSONArray(list));
        }
        return reply;
    }

    /**
     * At most Top earlier tickets (ServiceDate up to today, newest first, not the asking ticket)
     * that visited SiteMasterPK, each with those visits only.
     */
    private JSONObject getTicketHistory(JSONObject req) throws JSONException {
        int askingPK = req.optInt("ServiceOrderTicketPK", Integer.MIN_VALUE);
        Integer siteMasterPK = req.isNull("SiteMasterPK") ? null : req.getInt("SiteMasterPK");
        int top = req.optInt("Top", 3);
        long today = midnight(0);
        List<JSONObject> found = new ArrayList<>();
        for (Map.Entry<Integer, Visits> e : visits().entrySet()) {
            JSONObject ticket = e.getValue().ticket;
            if (e.getKey() == askingPK || dateOf(ticket, "ServiceDate") > today) {
                continue;
            }
            JSONArray locs = new JSONArray();
            for (JSONObject loc : e.getValue().sites.values()) {
                if (siteMasterPK != null && !loc.isNull("SiteMasterPK") && siteMasterPK == loc.optInt("SiteMasterPK")) {
                    ensureArray(loc, "SOTLProducts");
                    ensureArray(loc, "SOTLOrganics");
                    locs.put(loc);
                }
            }
            if (locs.length() > 0) {
                ticket.put("SOTLocations", locs);
                found.add(ticket);
            }
        }
        found.sort(Comparator.comparingLong((JSONObject t) -> dateOf(t, "ServiceDate")).reversed()
                .thenComparing(Comparator.comparingInt((JSONObject t) -> t.optInt("ServiceOrderTicketPK")).reversed()));
        if (top > 0 && found.size() > top) {
            found = found.subList(0, top);
        }
        JSONObject reply = ok();
        reply.put("SOTickets", new JSONArray(found));
        return reply;
    }

    /** Earlier visits within Distance metres of the point and within the last -Days days. */
    private JSONObject getLocationHistory(JSONObject req) throws JSONException {
        double latitude = req.getDouble("Latitude");
        double longitude = req.getDouble("Longitude");
        int days = Math.abs(req.optInt("Days", -30));
        double distance = req.optDouble("Distance", 100);
        long from = midnight(-days);
        long to = System.currentTimeMillis() + DAY;
        List<JSONObject> found = new ArrayList<>();
        for (Visits v : visits().values()) {
            for (JSONObject loc : v.sites.values()) {
                if (loc.isNull("Latitude") || loc.isNull("Longitude")) {
                    continue;
                }
                long when = visitDate(loc, v.ticket);
                if (when >= from && when <= to
                        && metres(latitude, longitude, loc.getDouble("Latitude"), loc.getDouble("Longitude")) <= distance) {
                    putDefault(loc, "ModifiedDate", dateOut(when));
                    ensureArray(loc, "SOTLProducts");
                    found.add(loc);
                }
            }
        }
        found.sort(Comparator.comparingLong((JSONObject l) -> dateOf(l, "ModifiedDate")).reversed());
        JSONObject reply = ok();
        reply.put("SOTLocations", new JSONArray(found));
        return reply;
    }

    /** Earlier services of the trap number (history data and uploaded sites), newest first. */
    private JSONObject getTrapHistory(JSONObject req) throws JSONException {
        String trapNumber = req.optString("TrapNumber", "").trim();
        List<JSONObject> found = new ArrayList<>();
        for (Visits v : visits().values()) {
            for (JSONObject loc : v.sites.values()) {
                JSONArray traps = loc.optJSONArray("SOTLTraps");
                for (int i = 0; traps != null && i < traps.length(); i++) {
                    JSONObject trap = traps.getJSONObject(i);
                    boolean match = trapNumber.equalsIgnoreCase(trap.optString("TrapNumber", "").trim());
                    // The app looks the ActionPK up in its Actions table and dereferences the row.
                    if (match && actionPKs.contains(trap.optString("ActionPK", null))) {
                        JSONObject t = copy(trap);
                        putDefault(t, "Date", dateOut(visitDate(loc, v.ticket)));
                        found.add(t);
                    }
                }
            }
        }
        found.sort(Comparator.comparingLong((JSONObject t) -> dateOf(t, "Date")).reversed());
        JSONObject reply = ok();
        reply.put("SOTLTraps", new JSONArray(found));
        return reply;
    }

    private JSONObject sendTicket(JSONObject req) throws JSONException {
        JSONObject ticket = req.optJSONObject("SOTicket");
        if (ticket == null || ticket.isNull("ServiceOrderTicketPK")) {
            return reply(-1, "Invalid request", "SOTicket with a ServiceOrderTicketPK is required.");
        }
        int pk = ticket.getInt("ServiceOrderTicketPK");
        uploadedTickets.put(pk, copy(ticket));
        servedTickets.put(pk, (JSONObject) normalizeDates(copy(ticket)));
        return ok();
    }

    private JSONObject sendLocation(JSONObject req) throws JSONException {
        JSONObject location = req.optJSONObject("SOTLocation");
        if (location == null || location.isNull("ServiceOrderTicketLocationPK")) {
            return reply(-1, "Invalid request", "SOTLocation with a ServiceOrderTicketLocationPK is required.");
        }
        int pk = location.getInt("ServiceOrderTicketLocationPK");
        uploadedLocations.put(pk, copy(location));

        JSONObject served = (JSONObject) normalizeDates(copy(location));
        // Never served back; images can be megabytes.
        served.remove("SOTLImages");
        served.remove("SOTLTreatments");
        served.remove("SOTLAerationParts");
        String modifiedDate = served.optString("ModifiedDate", dateOut(System.currentTimeMillis()));
        ensureArray(served, "SOTLProducts");
        ensureArray(served, "SOTLOrganics");
        JSONArray traps = ensureArray(served, "SOTLTraps");
        for (int i = 0; i < traps.length(); i++) {
            // Device-made traps have only a GUID; the app skips traps without a PK on download.
            JSONObject trap = traps.getJSONObject(i);
            if (trap.isNull("ServiceOrderTicketLocationTrapPK")) {
                trap.put("ServiceOrderTicketLocationTrapPK", nextTrapPK++);
            }
            putDefault(trap, "Date", modifiedDate);
        }
        servedLocations.put(pk, served);
        return ok();
    }

    // ===========================================================
    // Served views combining the data file with the uploads
    // ===========================================================

    /** A ticket's sites: the served ones with uploads laid over them, plus uploaded new ones. */
    private List<JSONObject> currentSites(int ticketPK) throws JSONException {
        Map<Integer, JSONObject> byPK = new HashMap<>();
        for (JSONObject site : sites.getOrDefault(ticketPK, Collections.emptyList())) {
            byPK.put(site.getInt("ServiceOrderTicketLocationPK"), copy(site));
        }
        for (JSONObject upload : servedLocations.values()) {
            if (upload.optInt("ServiceOrderTicketPK", Integer.MIN_VALUE) == ticketPK) {
                int pk = upload.getInt("ServiceOrderTicketLocationPK");
                JSONObject base = byPK.containsKey(pk) ? byPK.get(pk) : new JSONObject();
                byPK.put(pk, siteDefaults(overlay(base, upload), ticketPK, upload.optString("ModifiedDate", null), false));
            }
        }
        List<JSONObject> list = new ArrayList<>(byPK.values());
        list.sort(Comparator.comparingInt(s -> s.optInt("ServiceOrderTicketLocationPK")));
        return list;
    }

    private static final class Visits {
        JSONObject ticket;
        final Map<Integer, JSONObject> sites = new LinkedHashMap<>();
    }

    /**
     * Every earlier visit, by ticket: the history data, then the uploaded sites (laid over a history
     * or served site of the same PK) under their uploaded ticket, the served ticket, or a bare one.
     * Everything returned is a copy.
     */
    private Map<Integer, Visits> visits() throws JSONException {
        Map<Integer, Visits> map = new LinkedHashMap<>();
        Map<Integer, JSONObject> knownSites = new HashMap<>();
        for (JSONObject h : historyTickets) {
            Visits v = new Visits();
            v.ticket = copy(h);
            JSONArray locs = (JSONArray) v.ticket.remove("SOTLocations");
            for (int i = 0; locs != null && i < locs.length(); i++) {
                JSONObject loc = locs.getJSONObject(i);
                v.sites.put(loc.getInt("ServiceOrderTicketLocationPK"), loc);
                knownSites.put(loc.getInt("ServiceOrderTicketLocationPK"), loc);
            }
            map.put(h.getInt("ServiceOrderTicketPK"), v);
        }
        for (List<JSONObject> list : sites.values()) {
            for (JSONObject site : list) {
                knownSites.putIfAbsent(site.getInt("ServiceOrderTicketLocationPK"), site);
            }
        }
        for (JSONObject upload : servedLocations.values()) {
            int ticketPK = upload.optInt("ServiceOrderTicketPK", 0);
            Visits v = map.get(ticketPK);
            if (v == null) {
                v = new Visits();
                v.ticket = copy(ticket(ticketPK));
                map.put(ticketPK, v);
            }
            int pk = upload.getInt("ServiceOrderTicketLocationPK");
            JSONObject base = knownSites.containsKey(pk) ? copy(knownSites.get(pk)) : new JSONObject();
            v.sites.remove(pk);
            v.sites.put(pk, siteDefaults(overlay(base, upload), ticketPK, upload.optString("ModifiedDate", null), false));
        }
        for (Map.Entry<Integer, Visits> e : map.entrySet()) {
            overlay(e.getValue().ticket, servedTickets.get(e.getKey()));
        }
        return map;
    }

    /** The served ticket with this PK, or a bare one dated today. */
    private JSONObject ticket(int ticketPK) throws JSONException {
        for (JSONObject t : tickets) {
            if (t.getInt("ServiceOrderTicketPK") == ticketPK) {
                return t;
            }
        }
        JSONObject t = new JSONObject();
        t.put("ServiceOrderTicketPK", ticketPK);
        t.put("ServiceOrderPK", ticketPK);
        t.put("CustomerName", "");
        return ticketDefaults(t, midnight(0));
    }

    /** Visit date of a site: its ModifiedDate, else its ticket's ServiceDate. */
    private static long visitDate(JSONObject loc, JSONObject ticket) {
        return loc.isNull("ModifiedDate") ? dateOf(ticket, "ServiceDate") : dateOf(loc, "ModifiedDate");
    }

    // ===========================================================
    // Data file
    // ===========================================================

    private void load() {
        JSONObject root;
        try {
            root = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
            resolveTodayTokens(root);
            technicians.clear();
            tickets.clear();
            sites.clear();
            historyTickets.clear();
            actionPKs.clear();

            acceptedVersion = root.optString("acceptedVersion", "3.36");
            addAll(technicians, root.optJSONArray("technicians"));

            JSONObject ticketDefaults = root.optJSONObject("ticketDefaults");
            JSONObject siteDefaults = root.optJSONObject("siteDefaults");
            Map<String, JSONObject> catalog = new HashMap<>();
            JSONArray products = root.optJSONArray("productCatalog");
            for (int i = 0; products != null && i < products.length(); i++) {
                catalog.put(products.getJSONObject(i).getString("ItemNumber"), products.getJSONObject(i));
            }
            JSONArray list = root.optJSONArray("tickets");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject t = list.getJSONObject(i);
                JSONArray locs = prepareTicket(t, ticketDefaults, siteDefaults, catalog, false);
                t.remove("SOTLocations");
                tickets.add(t);
                List<JSONObject> ticketSites = new ArrayList<>();
                addAll(ticketSites, locs);
                sites.put(t.getInt("ServiceOrderTicketPK"), ticketSites);
            }
            list = root.optJSONArray("historyTickets");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject t = list.getJSONObject(i);
                prepareTicket(t, ticketDefaults, siteDefaults, catalog, true);
                historyTickets.add(t);
            }
            config = prepareConfig(root.optJSONObject("config"));
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read " + dataFile, e);
        } catch (JSONException e) {
            throw new IllegalStateException("Bad data in " + dataFile + ": " + e.getMessage(), e);
        }
    }

    /** Fills a data-file ticket and its sites in place; returns its SOTLocations (never null). */
    private JSONArray prepareTicket(JSONObject t, JSONObject ticketDefaults, JSONObject siteDefaults,
            Map<String, JSONObject> catalog, boolean history) throws JSONException {
        merge(t, ticketDefaults);
        long serviceDate = midnight(-t.optInt("daysAgo", 0));
        t.remove("daysAgo");
        putDefault(t, "ServiceDate", dateOut(serviceDate));
        if (history) {
            putDefault(t, "JobStatus", "Completed");
        }
        ticketDefaults(t, dateOf(t, "ServiceDate"));
        int ticketPK = t.getInt("ServiceOrderTicketPK");
        String siteDate = dateOut(dateOf(t, "ServiceDate") + (history ? VISIT_TIME : 0));

        JSONArray locs = ensureArray(t, "SOTLocations");
        for (int i = 0; i < locs.length(); i++) {
            JSONObject site = locs.getJSONObject(i);
            merge(site, siteDefaults);
            JSONArray products = ensureArray(site, "SOTLProducts");
            for (int j = 0; j < products.length(); j++) {
                JSONObject product = products.getJSONObject(j);
                merge(product, catalog.get(product.optString("ItemNumber")));
            }
            JSONArray traps = ensureArray(site, "SOTLTraps");
            for (int j = 0; j < traps.length(); j++) {
                JSONObject trap = traps.getJSONObject(j);
                if (trap.has("daysAgo")) {
                    putDefault(trap, "Date", dateOut(midnight(-trap.getInt("daysAgo")) + VISIT_TIME));
                    trap.remove("daysAgo");
                }
                putDefault(trap, "Date", siteDate);
                putDefault(trap, "ModifiedBy", MODIFIED_BY);
                putDefault(trap, "ModifiedDate", trap.getString("Date"));
            }
            siteDefaults(site, ticketPK, siteDate, history);
            JSONArray organics = site.getJSONArray("SOTLOrganics");
            for (int j = 0; j < organics.length(); j++) {
                JSONObject organic = organics.getJSONObject(j);
                putDefault(organic, "ServiceOrderTicketLocationPK", site.getInt("ServiceOrderTicketLocationPK"));
                putDefault(organic, "ModifiedBy", MODIFIED_BY);
                putDefault(organic, "ModifiedDate", siteDate);
            }
        }
        return locs;
    }

    private static JSONObject ticketDefaults(JSONObject t, long serviceDate) throws JSONException {
        putDefault(t, "ServiceDate", dateOut(serviceDate));
        putDefault(t, "ServiceOrderStatusPK", 1);
        putDefault(t, "JobStatus", "NotStarted");
        for (String flag : TICKET_FLAGS) {
            putDefault(t, flag, false);
        }
        putDefault(t, "ModifiedBy", MODIFIED_BY);
        putDefault(t, "ModifiedDate", t.getString("ServiceDate"));
        return t;
    }

    /** NOT NULL fields and child arrays of a site (and its products, traps and organics PKs). */
    private static JSONObject siteDefaults(JSONObject site, int ticketPK, String date, boolean history)
            throws JSONException {
        putDefault(site, "ServiceOrderTicketPK", ticketPK);
        putDefault(site, "Reassigned", false);
        putDefault(site, "WorkingStatus", history ? "Completed" : "NotStarted");
        putDefault(site, "ModifiedBy", MODIFIED_BY);
        putDefault(site, "ModifiedDate", date != null ? date : dateOut(System.currentTimeMillis()));
        int pk = site.getInt("ServiceOrderTicketLocationPK");
        JSONArray products = ensureArray(site, "SOTLProducts");
        for (int j = 0; j < products.length(); j++) {
            productDefaults(products.getJSONObject(j), pk, site.getString("ModifiedDate"));
        }
        JSONArray traps = ensureArray(site, "SOTLTraps");
        for (int j = 0; j < traps.length(); j++) {
            putDefault(traps.getJSONObject(j), "ServiceOrderTicketLocationPK", pk);
        }
        ensureArray(site, "SOTLOrganics");
        return site;
    }

    private static void productDefaults(JSONObject product, int sitePK, String date) throws JSONException {
        putDefault(product, "ServiceOrderTicketLocationPK", sitePK);
        putDefault(product, "IsChemical", false);
        putDefault(product, "DecimalPlaces", 2);
        putDefault(product, "ModifiedBy", MODIFIED_BY);
        putDefault(product, "ModifiedDate", date);
    }

    private JSONObject prepareConfig(JSONObject source) throws JSONException {
        JSONObject cfg = new JSONObject();
        for (String name : CONFIG_LISTS) {
            JSONArray rows = source == null ? null : source.optJSONArray(name);
            rows = rows == null ? new JSONArray() : rows;
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (WITH_IS_ACTIVE.contains(name)) {
                    putDefault(row, "IsActive", true);
                }
                if (name.equals("ServiceKits")) {
                    for (String flag : SERVICE_KIT_FLAGS) {
                        putDefault(row, flag, false);
                    }
                } else if (name.equals("ItemEPAs")) {
                    putDefault(row, "IsCleanWaterActRelevant", false);
                } else if (name.equals("ServiceNumberTypes")) {
                    putDefault(row, "IsSOTicket", false);
                } else if (name.equals("EventConfigs")) {
                    putDefault(row, "IsEnabled", true);
                    putDefault(row, "IsSendImmediate", true);
                    putDefault(row, "Interval", 60);
                } else if (name.equals("Actions")) {
                    actionPKs.add(row.getString("ActionPK"));
                }
            }
            cfg.put(name, rows);
        }
        return cfg;
    }

    /** Replaces every "today", "today-N" or "today+N" string by that local midnight. */
    private static Object resolveTodayTokens(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject o = (JSONObject) value;
            for (String key : names(o)) {
                o.put(key, resolveTodayTokens(o.get(key)));
            }
        } else if (value instanceof JSONArray) {
            JSONArray a = (JSONArray) value;
            for (int i = 0; i < a.length(); i++) {
                a.put(i, resolveTodayTokens(a.get(i)));
            }
        } else if (value instanceof String) {
            Matcher m = TODAY.matcher((String) value);
            if (m.matches()) {
                int days = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
                return dateOut(midnight("-".equals(m.group(1)) ? -days : days));
            }
        }
        return value;
    }

    // ===========================================================
    // Dates
    // ===========================================================

    /** The web service's form: "/Date(<ms>-0000)/". */
    private static String dateOut(long millis) {
        return "/Date(" + millis + "-0000)/";
    }

    /**
     * Rewrites every JSON date of an upload into the served form. Without a suffix the app sent
     * local wall time as if it were UTC (Utils.toJSONDate adds this JVM's zone and DST offset); with
     * a +hhmm/-hhmm suffix the millis are UTC already.
     */
    private static Object normalizeDates(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject o = (JSONObject) value;
            for (String key : names(o)) {
                o.put(key, normalizeDates(o.get(key)));
            }
        } else if (value instanceof JSONArray) {
            JSONArray a = (JSONArray) value;
            for (int i = 0; i < a.length(); i++) {
                a.put(i, normalizeDates(a.get(i)));
            }
        } else if (value instanceof String) {
            Matcher m = JSON_DATE.matcher((String) value);
            if (m.matches()) {
                long millis = Long.parseLong(m.group(1));
                if (m.group(2) == null) {
                    millis -= TimeZone.getDefault().getOffset(System.currentTimeMillis());
                }
                return dateOut(millis);
            }
        }
        return value;
    }

    /** Millis of a served date field, or 0 when absent. */
    private static long dateOf(JSONObject o, String key) {
        Matcher m = JSON_DATE.matcher(o.optString(key, ""));
        return m.matches() ? Long.parseLong(m.group(1)) : 0L;
    }

    /** Local midnight, days from today. */
    private static long midnight(int days) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTimeInMillis();
    }

    // ===========================================================
    // JSON helpers
    // ===========================================================

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000d * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static JSONObject copy(JSONObject o) {
        try {
            return new JSONObject(o.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<JSONObject> copies(List<JSONObject> list) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : list) {
            out.add(copy(o));
        }
        return Collections.unmodifiableList(out);
    }

    private static List<String> names(JSONObject o) {
        List<String> names = new ArrayList<>();
        for (Iterator<String> it = o.keys(); it.hasNext();) {
            names.add(it.next());
        }
        return names;
    }

    /** Lays every key of top over base (top may be null); returns base. */
    private static JSONObject overlay(JSONObject base, JSONObject top) throws JSONException {
        if (top != null) {
            for (String key : names(top)) {
                base.put(key, copyValue(top.get(key)));
            }
        }
        return base;
    }

    /** Puts the keys of defaults that o lacks. */
    private static void merge(JSONObject o, JSONObject defaults) throws JSONException {
        if (defaults != null) {
            for (String key : names(defaults)) {
                putDefault(o, key, copyValue(defaults.get(key)));
            }
        }
    }

    private static Object copyValue(Object v) throws JSONException {
        if (v instanceof JSONObject) {
            return copy((JSONObject) v);
        }
        return v instanceof JSONArray ? new JSONArray(v.toString()) : v;
    }

    private static void putDefault(JSONObject o, String key, Object value) throws JSONException {
        if (o.isNull(key)) {
            o.put(key, value);
        }
    }

    private static JSONArray ensureArray(JSONObject o, String key) throws JSONException {
        JSONArray a = o.optJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            o.put(key, a);
        }
        return a;
    }

    private static void addAll(List<JSONObject> list, JSONArray array) throws JSONException {
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
    }
}
