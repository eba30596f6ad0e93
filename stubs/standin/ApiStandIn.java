/*
 * Stand-in for the mobile API (https://mobile-api.example), the file host
 * (https://mobile-service.example) and the embedded agent's event server
 * (https://agent-events.example), which cannot be reached from here. A small HTTP server on
 * 127.0.0.1, built on the JDK's com.sun.net.httpserver, that computes each reply from the request
 * and from a JSON data file (stubs/api-data.json unless the system property
 * catoperator.standin.data names another):
 * - records are filtered by the query's locale, serial number (range id) or section id, and by
 *   the ids a POST body lists, wherever a record carries that field;
 * - {"code":1011} when the request's ver is not older than the data set's version;
 * - pages of pageSize records from the request's skip count, where the response type pages;
 * - an unknown path or a bad request gets a non-200 status with [{"errorCode","message"}];
 * - while set to refuse, every request gets 503, as from a server that is down.
 * - the event server keeps each event posted to /events or /timed_events (a timed event needs its
 *   duration) until set to refuse events (503), see acceptEvents;
 * - /apps/download?fileName= serves an apk of the data file's apkFiles.
 * - the IE numbers that each tech doc request lists are kept, see techDocRequests.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ApiStandIn {

    public static final String DATA_PROPERTY = "catoperator.standin.data";

    private static final String JSON = "application/json";

    private final JsonObject data;
    private final HttpServer server;
    private volatile boolean refusing;
    /** The events the event server kept, each as {"path","event"}, and how many more it accepts. */
    private final List<JsonObject> events = new ArrayList<JsonObject>();
    private int eventsAccepted = -1;
    /** The IE numbers of each tech doc request, as the JSON array it listed. */
    private final List<String> techDocRequests = new ArrayList<String>();

    /** A request the stand-in refuses, answered with its status and the error array. */
    private static final class Refusal extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public ApiStandIn() throws IOException {
        String dataFile = System.getProperty(DATA_PROPERTY, "stubs/api-data.json");
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** The base URL that both the API and the file host settings point at. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void setRefusing(boolean refusing) {
        this.refusing = refusing;
    }

    public void stop() {
        server.stop(0);
    }

    /** Sets the page size of a data set that pages; 0 answers empty pages that signal more. */
    public synchronized void setPageSize(String dataSet, int pageSize) {
        data.getAsJsonObject(dataSet).addProperty("pageSize", pageSize);
    }

    /** The event server accepts this many more events, then refuses each; all when negative. */
    public synchronized void acceptEvents(int count) {
        eventsAccepted = count;
    }

    /** The events the event server kept from a path (/events or /timed_events), in order. */
    public synchronized List<JsonObject> events(String path) {
        List<JsonObject> kept = new ArrayList<JsonObject>();
        for (JsonObject entry : events) {
            if (entry.get("path").getAsString().equals(path)) {
                kept.add(entry.getAsJsonObject("event").deepCopy());
            }
        }
        return kept;
    }

    /** The IE numbers of each tech doc request so far, in order, each as a JSON array. */
    public synchronized List<String> techDocRequests() {
        return new ArrayList<String>(techDocRequests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (refusing) {
                throw new Refusal(503, "Service unavailable");
            }
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            JsonObject body = "POST".equals(exchange.getRequestMethod()) ? readBody(exchange) : null;
            String path = exchange.getRequestURI().getPath().toLowerCase();
            switch (path) {
                case "/jobsite/master/v1/getmasterdata":
                    replyJson(exchange, records("masterData", query, body, "locale", "locale"));
                    break;
                case "/jobsite/equipments/v1/getequipmentmodel":
                    replyJson(exchange, records("equipment", query, body, "locale", "locale"));
                    break;
                case "/jobsite/images/v1/getequipmentimages":
                    replyJson(exchange, images(require(body, "imageIds")));
                    break;
                case "/jobsite/videos/v1/getvideometadata":
                    replyJson(exchange, records("videos", query, body, "locale", "locale", "serialNumber", "serialNumber"));
                    break;
                case "/jobsite/inspection/v1/getinspection":
                    replyJson(exchange, records("inspections", query, body, "locale", "locale", "serialNumber", "serialNumber"));
                    break;
                case "/jobsite/quickref/v1/getcontroldetails":
                    require(body, "serialNumber");
                    replyJson(exchange, records("operatorControls", query, body, "locale", "locale"));
                    break;
                case "/jobsite/quickref/v1/getproceduredetails":
                    replyJson(exchange, records("procedures", query, body, "locale", "locale", "serialNumber", "serialNumber"));
                    break;
                case "/jobsite/quickref/v1/getrefsymbolswarnings":
                    replyJson(exchange, records("symbols", query, body, "locale", "locale", "serialnumber", "serialNumber"));
                    break;
                case "/jobsite/ommebook/v1/getsections":
                    replyJson(exchange, records("ebookSections", query, body, "locale", "locale", "serialnumber", "serialNumber"));
                    break;
                case "/jobsite/ommebook/v1/gettitles":
                    replyJson(exchange, records("ebookTitles", query, body, "locale", "locale", "sectionid", "sectionId"));
                    break;
                case "/jobsite/ommebook/v1/gettechdocs":
                    synchronized (this) {
                        techDocRequests.add(require(body, "IEnumbers"));
                    }
                    replyJson(exchange, records("techDocs", query, body, "locale", "locale"));
                    break;
                case "/jobsite/videos/v1/downloadvideo":
                    reply(exchange, 200, "video/mp4", file("videoFiles", require(query, "videoid")).getBytes(StandardCharsets.UTF_8));
                    break;
                case "/jobsite/inspection/v1/zipfiledownload":
                    require(query, "modelNumber");
                    String fileName = require(query, "fileName");
                    reply(exchange, 200, "application/zip", zip(fileName, file("zipFiles", fileName)));
                    break;
                case "/events":
                case "/timed_events":
                    replyJson(exchange, event(path, body));
                    break;
                case "/apps/download":
                    reply(exchange, 200, "application/vnd.android.package-archive", file("apkFiles", require(query, "fileName")).getBytes(StandardCharsets.UTF_8));
                    break;
                default:
                    throw new Refusal(404, "No such path: " + path);
            }
        } catch (Refusal refusal) {
            JsonObject error = new JsonObject();
            error.addProperty("errorCode", String.valueOf(refusal.status));
            error.addProperty("message", refusal.getMessage());
            JsonArray errors = new JsonArray();
            errors.add(error);
            reply(exchange, refusal.status, JSON, errors.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            reply(exchange, 500, JSON, ("[{\"errorCode\":\"500\",\"message\":" + new Gson().toJson(String.valueOf(e)) + "}]").getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The records of a data set that match the request: each filter pairs a query parameter with
     * the record field it must equal, and each list in the body keeps the records whose field of
     * the same name (singular) is in it. Records lacking a field are not filtered on it.
     */
    private JsonObject records(String dataSet, Map<String, String> query, JsonObject body, String... filters) throws Refusal {
        JsonObject set = data.getAsJsonObject(dataSet);
        int version = set.get("version").getAsInt();
        if (parseInt(require(query, "ver")) >= version) {
            JsonObject current = new JsonObject();
            current.addProperty("code", 1011);
            return current;
        }
        JsonArray matching = new JsonArray();
        for (JsonElement element : set.getAsJsonArray("data")) {
            JsonObject record = element.getAsJsonObject();
            boolean keep = true;
            for (int i = 0; i < filters.length; i += 2) {
                keep &= matches(record, filters[i + 1], require(query, filters[i]));
            }
            if (body != null) {
                for (Map.Entry<String, JsonElement> entry : body.entrySet()) {
                    String field = entry.getKey().replaceAll("s$", "");
                    keep &= !record.has(field) || (entry.getValue().isJsonArray()
                            ? entry.getValue().getAsJsonArray().contains(record.get(field))
                            : entry.getValue().equals(record.get(field)));
                }
            }
            if (keep) {
                matching.add(record);
            }
        }
        JsonObject content = new JsonObject();
        if (set.has("pageSize")) {
            String skip = query.containsKey("skipcount") ? query.get("skipcount") : require(query, "skipCount");
            int from = Math.min(parseInt(skip), matching.size());
            int to = Math.min(from + set.get("pageSize").getAsInt(), matching.size());
            JsonArray page = new JsonArray();
            for (int i = from; i < to; i++) {
                page.add(matching.get(i));
            }
            content.add("data", page);
            content.addProperty("skipCount", to);
            content.addProperty("hasMore", to < matching.size());
            content.addProperty("totalRecords", matching.size());
        } else {
            content.add("data", matching);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("version", version);
        reply.add("content", content);
        return reply;
    }

    private static boolean matches(JsonObject record, String field, String value) {
        return !record.has(field) || record.get(field).getAsString().equals(value);
    }

    /** The images held for the ids asked for; an id without an image is left out. */
    private JsonObject images(String imageIds) {
        JsonArray wanted = JsonParser.parseString(imageIds).getAsJsonArray();
        JsonArray found = new JsonArray();
        for (JsonElement image : data.getAsJsonArray("images")) {
            if (wanted.contains(image.getAsJsonObject().get("id"))) {
                found.add(image);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("data", found);
        return reply;
    }

    /** Keeps an event that has a uuid and a name (and a duration if timed), unless set to refuse. */
    private synchronized JsonObject event(String path, JsonObject body) throws Refusal {
        require(body, "uuid");
        require(body, "name");
        if (path.equals("/timed_events")) {
            require(body, "duration");
        }
        if (eventsAccepted == 0) {
            throw new Refusal(503, "Events are refused");
        }
        if (eventsAccepted > 0) {
            eventsAccepted--;
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("path", path);
        entry.add("event", body);
        events.add(entry);
        JsonObject reply = new JsonObject();
        reply.add("uuid", body.get("uuid"));
        reply.addProperty("kept", events.size());
        return reply;
    }

    private String file(String files, String name) throws Refusal {
        JsonElement file = data.getAsJsonObject(files).get(name);
        if (file == null) {
            throw new Refusal(404, "No such file: " + name);
        }
        return file.getAsString();
    }

    /** A zip holding the folder <name>/ with <name>.html, where name is fileName less ".zip". */
    private static byte[] zip(String fileName, String html) throws IOException {
        String name = fileName.replaceAll("\\.zip$", "");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name + "/"));
            zip.putNextEntry(new ZipEntry(name + "/" + name + ".html"));
            zip.write(html.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private static String require(Map<String, String> query, String name) throws Refusal {
        String value = query.get(name);
        if (value == null) {
            throw new Refusal(400, "Missing query parameter " + name);
        }
        return value;
    }

    private static String require(JsonObject body, String name) throws Refusal {
        if (body == null || !body.has(name) || body.get(name).isJsonNull()) {
            throw new Refusal(400, "Missing body field " + name);
        }
        return body.get(name).toString();
    }

    private static int parseInt(String value) throws Refusal {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new Refusal(400, "Not a number: " + value);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static JsonObject readBody(HttpExchange exchange) throws Refusal {
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (RuntimeException | IOException e) {
            throw new Refusal(400, "Body is not a JSON object");
        }
    }

    private static void replyJson(HttpExchange exchange, JsonObject reply) throws IOException {
        reply(exchange, 200, JSON, reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
