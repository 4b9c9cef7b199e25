/*
 * Stand-in for the app's HTTP API server, for tests and the README start.
 *
 * Answers the JSON calls ECConnection posts to <base>web/<path> (and its multipart media uploads)
 * from what it was sent and its in-memory state: registered clients and their tokens, user data,
 * organizations joined (or pending activation) per client, topic subscriptions, events with server
 * ids and threads, and uploaded media, which it also serves at <base>media/<id>. It starts with
 * three organizations: one public, one needing a group code, one private, and an alert the public
 * one sent an hour before. Nothing is kept on disk.
 */
package com.dorrono.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ECStandInServer {

    /** The fixed boundary ECConnection.sendMultiPartPost writes and names in its Content-Type. */
    private static final String BOUNDARY = "***232404jkg4220957934FW**";
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** A registered client: its user data, organizations, registration fields and topics. */
    private static class Client {
        JsonObject user = new JsonObject();
        final Set<Integer> orgs = new LinkedHashSet<>();
        /** Private organizations joined but not activated yet, with the number of activations sent. */
        final Map<Integer, Integer> pending = new LinkedHashMap<>();
        final Map<Integer, JsonArray> fields = new HashMap<>();
        final Set<Integer> topics = new LinkedHashSet<>();
    }

    private static class Event {
        int id;
        String type;
        Client author;
        JsonObject data;
        long created;
    }

    private static class Media {
        JsonObject json;
        byte[] bytes;
    }

    private final HttpServer server;
    private final Map<String, Client> clients = new HashMap<>();
    private final Map<Integer, JsonObject> orgs = new LinkedHashMap<>();
    private final Map<Integer, String> groupCodes = new HashMap<>();
    private final Map<Integer, JsonObject> topics = new LinkedHashMap<>();
    private final List<Event> events = new ArrayList<>();
    private final Map<Integer, Media> media = new HashMap<>();
    private int nextEventId = 1;
    private int nextMediaId = 1;

    private ECStandInServer(int port) throws IOException {
        addOrg("{\"id\":1,\"name\":\"Metro Transit\",\"orgType\":\"transit\",\"shortCode\":\"metro\",\"phone\":\"5550100\","
                + "\"private\":false,\"registrationFields\":[],\"mediaLimit\":2,\"allowAnonymous\":true,"
                + "\"requireReportType\":true,\"requireReportLocation\":false,"
                + "\"checkIn\":true,\"enablePanic\":true,\"shortCodes\":\"metro,mt\","
                + "\"links\":\"[{\\\"name\\\":\\\"Plan your trip\\\",\\\"url\\\":\\\"https://trip.example/plan\\\"}]\","
                + "\"maps\":\"[{\\\"name\\\":\\\"System map\\\",\\\"url\\\":\\\"https://maps.example/system\\\"}]\","
                + "\"ticketUrls\":\"{\\\"android\\\":\\\"https://tickets.example/buy\\\"}\","
                + "\"report\":{\"id\":1,\"name\":\"Report\",\"video\":true,\"items\":["
                + "{\"id\":1,\"name\":\"Report Type\",\"type\":\"reportType\",\"list\":["
                + "{\"id\":11,\"name\":\"Suspicious Activity\",\"display_order\":1},{\"id\":12,\"name\":\"Harassment\",\"display_order\":2},"
                + "{\"id\":13,\"name\":\"Maintenance\",\"display_order\":3}]},"
                + "{\"id\":2,\"name\":\"Station\",\"type\":\"reportLocation\",\"list\":["
                + "{\"id\":21,\"name\":\"Central Station\",\"display_order\":1},{\"id\":22,\"name\":\"Airport Station\",\"display_order\":2}]},"
                + "{\"id\":3,\"name\":\"Direction\",\"type\":\"select\",\"list\":["
                + "{\"id\":31,\"name\":\"Northbound\",\"display_order\":1},{\"id\":32,\"name\":\"Southbound\",\"display_order\":2}]},"
                + "{\"id\":4,\"name\":\"Vehicle number\",\"type\":\"text\"}]}}", null);
        addOrg("{\"id\":2,\"name\":\"Campus Security\",\"orgType\":\"school\",\"shortCode\":\"campus\",\"phone\":\"5550200\","
                + "\"private\":false,\"accessCode\":\"group_code\",\"registrationFields\":[{\"id\":1,\"name\":\"group_code\"}]}", "2468");
        addOrg("{\"id\":3,\"name\":\"Harbor Staff\",\"orgType\":\"business\",\"shortCode\":\"harbor\",\"phone\":\"5550300\","
                + "\"private\":true,\"registrationFields\":[]}", null);
        addTopic(1, 1, "Service alerts");
        addTopic(2, 1, "Elevator outages");
        addTopic(3, 2, "Campus news");
        long now = System.currentTimeMillis();
        addEvent("alert", "{\"organizationId\":1,\"title\":\"Weekend service\",\"message\":\"Trains run every 20 minutes "
                + "this weekend\",\"authorName\":\"Dispatch\",\"timestamp\":" + (now - 3600000) + ",\"expiresTimestamp\":"
                + (now + 7 * 86400000L) + ",\"allowReply\":false,\"allowShare\":true}");

        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/web/", this::handleApi);
        server.createContext("/media/", this::handleMedia);
        server.createContext("/tasks", this::handleTasks);
        server.start();
    }

    /** Starts a server on the port; 0 picks any free port. */
    public static ECStandInServer start(int port) throws IOException {
        return new ECStandInServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL to give ECSDK.enableDebugAPI; it ends with "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Every event clients sent (not the organization's), with its uploaded media, as event.list returns them (for tests). */
    public synchronized JsonArray storedEvents() {
        JsonArray list = new JsonArray();
        for (Event event : events) {
            if (event.author != null) {
                list.add(eventJson(event));
            }
        }
        return list;
    }

    /** For tests: a client's user, joined orgs, pending activations (org id: count sent) and topics; null if unknown. */
    public synchronized JsonObject clientState(String token) {
        Client client = clients.get(token);
        if (client == null) {
            return null;
        }
        JsonObject state = new JsonObject();
        state.add("user", client.user.deepCopy());
        JsonArray joined = new JsonArray();
        client.orgs.forEach(joined::add);
        state.add("orgs", joined);
        JsonObject pending = new JsonObject();
        client.pending.forEach((id, count) -> pending.addProperty(Integer.toString(id), count));
        state.add("pending", pending);
        JsonArray topicIds = new JsonArray();
        client.topics.forEach(topicIds::add);
        state.add("topics", topicIds);
        return state;
    }

    /**
     * For tests: stores an event written on the organization's side (an operator), e.g. an alert
     * or a reply in a client's thread, with a server id and a thread ("thread-<id>" when the data
     * has none). Returns the id.
     */
    public synchronized int addEvent(String type, String json) {
        Event event = new Event();
        event.id = nextEventId++;
        event.type = type;
        event.created = System.currentTimeMillis();
        event.data = JsonParser.parseString(json).getAsJsonObject();
        event.data.addProperty("id", event.id);
        if (!event.data.has("thread")) {
            event.data.addProperty("thread", "thread-" + event.id);
        }
        events.add(event);
        return event.id;
    }

    /** For tests: the events stored in a thread, as a client would list them. */
    public synchronized JsonArray thread(String thread) {
        JsonArray list = new JsonArray();
        for (Event event : events) {
            if (thread.equals(event.data.get("thread").getAsString())) {
                list.add(eventJson(event));
            }
        }
        return list;
    }

    /** For tests: the ids of the organizations the client with this token joined; null for an unknown token. */
    public synchronized Set<Integer> joinedOrgs(String token) {
        Client client = clients.get(token);
        return client == null ? null : new LinkedHashSet<>(client.orgs);
    }

    //-------------------------------------------------------------------- HTTP

    private void handleApi(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/web".length());
        JsonObject response;
        try {
            response = answer(path, readBody(exchange.getRequestBody()), exchange.getRequestHeaders().getFirst("Content-Type"));
        } catch (RuntimeException e) {
            // Anything that cannot be read as the expected params
            response = error(0, "bad-request");
        }
        send(exchange, 200, "application/json", response.toString().getBytes(StandardCharsets.UTF_8));
    }

    private synchronized void handleMedia(HttpExchange exchange) throws IOException {
        Media item = null;
        try {
            item = media.get(Integer.parseInt(exchange.getRequestURI().getPath().substring("/media/".length())));
        } catch (NumberFormatException ignored) {
        }
        if (item == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            String type = item.json.get("type").getAsString();
            send(exchange, 200, "video".equals(type) ? "video/mp4" : "audio".equals(type) ? "audio/*" : "image/jpeg", item.bytes);
        }
    }

    /** The task page (GET /tasks?token=...) that ECTasksActivity loads when the dev task URL points here. */
    private synchronized void handleTasks(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String token = query != null && query.startsWith("token=") ? query.substring("token=".length()) : null;
        if (token == null || !clients.containsKey(token)) {
            send(exchange, 401, "text/html", "<html><body>invalid-token</body></html>".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "text/html", "<html><body><h1>My tasks</h1><p>No open tasks.</p></body></html>"
                    .getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * Reads a multipart body split by the fixed boundary: the file part (the one with a filename)
     * goes to "file" (bytes in ISO-8859-1) and "fileName", the URL-encoded text parts become params.
     */
    private static JsonObject parseMultipart(String body) throws IOException {
        JsonObject params = new JsonObject();
        String delimiter = "--" + BOUNDARY;
        int pos = body.indexOf(delimiter);
        while (pos >= 0 && !body.startsWith("--", pos + delimiter.length())) {
            int start = pos + delimiter.length() + 2;
            int end = body.indexOf("\r\n" + delimiter, start);
            int headerEnd = body.indexOf("\r\n\r\n", start);
            if (end < 0 || headerEnd < 0 || headerEnd > end) {
                break;
            }
            String headers = body.substring(start, headerEnd);
            String content = body.substring(headerEnd + 4, end);
            Matcher name = NAME.matcher(headers);
            Matcher fileName = FILE_NAME.matcher(headers);
            if (fileName.find()) {
                params.addProperty("file", content);
                params.addProperty("fileName", fileName.group(1));
            } else if (name.find()) {
                params.addProperty(URLDecoder.decode(name.group(1), "UTF-8"),
                        URLDecoder.decode(new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), "UTF-8"));
            }
            pos = end + 2;
        }
        return params;
    }

    //-------------------------------------------------------------------- API

    private synchronized JsonObject answer(String path, byte[] body, String contentType) throws IOException {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        // As a real server does, a body is read as multipart only when its Content-Type says so
        JsonObject p = contentType != null && contentType.startsWith("multipart/form-data") ? parseMultipart(text)
                : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();

        if (path.equals("/client.register")) {
            return register(p);
        }
        Client client = p.has("token") ? clients.get(p.get("token").getAsString()) : null;
        if (client == null) {
            return error(401, "invalid-token");
        }

        switch (path) {
            case "/client.update":
                client.user = p.has("user") ? p.getAsJsonObject("user") : new JsonObject();
                return with("user", client.user);
            case "/client.media.send":
                return with("media", storeMedia(p, 0));
            case "/event.send":
                return sendEvents(client, p.getAsJsonArray("events"));
            case "/event.list":
                return listEvents(client, p);
            case "/event.media.send":
                int eventId = Integer.parseInt(p.get("eventId").getAsString());
                Event event = findEvent(eventId);
                if (event == null || event.author != client) {
                    return error(0, "unknown-event");
                }
                return with("media", storeMedia(p, eventId));
            case "/organization.list":
                JsonArray list = new JsonArray();
                boolean all = p.has("all") && p.get("all").getAsBoolean();
                for (JsonObject org : orgs.values()) {
                    if (all || client.orgs.contains(org.get("id").getAsInt())) {
                        list.add(org);
                    }
                }
                return with("orgs", list);
            case "/organization.join":
                return join(client, p.getAsJsonArray("organizations"));
            case "/organization.leave":
                for (JsonElement id : p.getAsJsonArray("organizations")) {
                    if (!orgs.containsKey(id.getAsInt())) {
                        return error(0, "unknown-organization");
                    }
                }
                for (JsonElement id : p.getAsJsonArray("organizations")) {
                    client.orgs.remove(id.getAsInt());
                    client.pending.remove(id.getAsInt());
                    client.fields.remove(id.getAsInt());
                    for (JsonObject topic : topicsOf(id.getAsInt())) {
                        client.topics.remove(topic.get("id").getAsInt());
                    }
                }
                return new JsonObject();
            case "/organization.activation.remove":
            case "/organization.activation.resend":
                return activation(client, p.get("organizationId").getAsInt(), path.endsWith("remove"));
            case "/organization.topic.list":
                JsonObject byOrg = new JsonObject();
                for (JsonElement id : p.getAsJsonArray("organizations")) {
                    if (!orgs.containsKey(id.getAsInt())) {
                        return error(0, "unknown-organization");
                    }
                    JsonArray orgTopics = new JsonArray();
                    for (JsonObject topic : topicsOf(id.getAsInt())) {
                        JsonObject copy = topic.deepCopy();
                        copy.addProperty("subscribed", client.topics.contains(topic.get("id").getAsInt()));
                        orgTopics.add(copy);
                    }
                    byOrg.add(Integer.toString(id.getAsInt()), orgTopics);
                }
                return with("topics", byOrg);
            case "/organization.topic.subscribe":
            case "/organization.topic.unsubscribe":
                return subscribe(client, p, path.endsWith(".subscribe"));
            default:
                return error(404, "unknown-path");
        }
    }

    /** A new token; a code naming a known client moves that client (and its state) to the new token. */
    private JsonObject register(JsonObject p) {
        Client client = new Client();
        if (p.has("code")) {
            client = clients.remove(p.get("code").getAsString());
            if (client == null) {
                return error(404, "unknown-client");
            }
        }
        if (p.has("user")) {
            client.user = p.getAsJsonObject("user");
        }
        String token = UUID.randomUUID().toString();
        clients.put(token, client);
        JsonObject response = new JsonObject();
        response.addProperty("token", token);
        return response;
    }

    /**
     * Checks every organization first (known, group code right), then joins them all; private
     * organizations wait for activation instead.
     */
    private JsonObject join(Client client, JsonArray entries) {
        for (JsonElement element : entries) {
            JsonObject entry = element.getAsJsonObject();
            int id = entry.get("id").getAsInt();
            if (!orgs.containsKey(id)) {
                return error(0, "unknown-organization");
            }
            String code = groupCodes.get(id);
            if (code != null && !code.equalsIgnoreCase(fieldValue(entry.getAsJsonArray("registrationFields"), "group_code"))) {
                return error(0, "invalid-group-code");
            }
        }

        JsonArray joined = new JsonArray();
        for (JsonElement element : entries) {
            JsonObject entry = element.getAsJsonObject();
            int id = entry.get("id").getAsInt();
            if (orgs.get(id).get("private").getAsBoolean() && !client.orgs.contains(id)) {
                if (!client.pending.containsKey(id)) {
                    client.pending.put(id, 1);
                }
            } else {
                client.orgs.add(id);
            }

            // Stored fields take their names from the organization's own fields of the same id
            JsonArray fields = new JsonArray();
            if (entry.has("registrationFields")) {
                for (JsonElement field : entry.getAsJsonArray("registrationFields")) {
                    JsonObject stored = field.getAsJsonObject().deepCopy();
                    for (JsonElement declared : orgs.get(id).getAsJsonArray("registrationFields")) {
                        if (declared.getAsJsonObject().get("id").equals(stored.get("id"))) {
                            stored.add("name", declared.getAsJsonObject().get("name"));
                        }
                    }
                    fields.add(stored);
                }
            }
            client.fields.put(id, fields);

            JsonObject result = new JsonObject();
            result.addProperty("id", id);
            result.add("registrationFields", fields);
            joined.add(result);
        }
        return with("organizations", joined);
    }

    private static String fieldValue(JsonArray fields, String name) {
        if (fields != null) {
            for (JsonElement field : fields) {
                JsonObject object = field.getAsJsonObject();
                if (object.has("name") && name.equals(object.get("name").getAsString()) && object.has("value")) {
                    return object.get("value").getAsString().trim();
                }
            }
        }
        return null;
    }

    private JsonObject activation(Client client, int orgId, boolean remove) {
        if (!orgs.containsKey(orgId)) {
            return error(0, "unknown-organization");
        }
        if (!client.pending.containsKey(orgId)) {
            return error(0, "no-pending-activation");
        }
        JsonObject response = new JsonObject();
        response.addProperty("organizationId", orgId);
        if (remove) {
            client.pending.remove(orgId);
            client.fields.remove(orgId);
            response.addProperty("removed", true);
        } else {
            client.pending.put(orgId, client.pending.get(orgId) + 1);
            response.addProperty("sent", client.pending.get(orgId));
        }
        return response;
    }

    private JsonObject subscribe(Client client, JsonObject p, boolean subscribe) {
        int orgId = p.get("organizationId").getAsInt();
        if (!orgs.containsKey(orgId)) {
            return error(0, "unknown-organization");
        }
        for (JsonElement id : p.getAsJsonArray("topics")) {
            JsonObject topic = topics.get(id.getAsInt());
            if (topic == null || topic.get("organizationId").getAsInt() != orgId) {
                return error(0, "unknown-topic");
            }
        }
        for (JsonElement id : p.getAsJsonArray("topics")) {
            if (subscribe) {
                client.topics.add(id.getAsInt());
            } else {
                client.topics.remove(id.getAsInt());
            }
        }
        JsonArray subscribed = new JsonArray();
        for (JsonObject topic : topicsOf(orgId)) {
            if (client.topics.contains(topic.get("id").getAsInt())) {
                subscribed.add(topic.get("id"));
            }
        }
        JsonObject response = new JsonObject();
        response.addProperty("organizationId", orgId);
        response.add("topics", subscribed);
        return response;
    }

    /**
     * Stores each event once (a resent echoId gets its first answer back) with a server id and a
     * thread: the one sent, else the replied-to event's, else a new one.
     */
    private JsonObject sendEvents(Client client, JsonArray entries) {
        JsonArray answered = new JsonArray();
        for (JsonElement element : entries) {
            JsonObject entry = element.getAsJsonObject();
            String type = entry.get("type").getAsString();
            JsonObject data = entry.getAsJsonObject("data");
            JsonObject result = new JsonObject();
            result.addProperty("type", type);

            if (data == null || !data.has("organizationId") || !orgs.containsKey(data.get("organizationId").getAsInt())) {
                result.addProperty("error", "unknown-organization");
                answered.add(result);
                continue;
            }

            String echoId = data.has("echoId") ? data.get("echoId").getAsString() : null;
            Event event = null;
            for (Event stored : events) {
                if (stored.author == client && stored.type.equals(type) && echoId != null && stored.data.has("echoId")
                        && echoId.equalsIgnoreCase(stored.data.get("echoId").getAsString())) {
                    event = stored;
                }
            }

            if (event == null) {
                event = new Event();
                event.id = nextEventId++;
                event.type = type;
                event.author = client;
                event.created = System.currentTimeMillis();
                event.data = data.deepCopy();
                // The "media" flag is replaced by the uploaded media when the event is returned
                event.data.remove("media");
                event.data.addProperty("id", event.id);

                String thread = data.has("thread") && !data.get("thread").isJsonNull() ? data.get("thread").getAsString() : "";
                Event replied = data.has("replyId") ? findEvent(data.get("replyId").getAsInt()) : null;
                if (thread.isEmpty()) {
                    thread = replied != null ? replied.data.get("thread").getAsString() : "thread-" + event.id;
                }
                event.data.addProperty("thread", thread);
                events.add(event);
            }

            result.add("data", eventJson(event));
            answered.add(result);
        }
        return with("events", answered);
    }

    /**
     * The client's own events, the events in its threads and the alerts of its organizations,
     * created after "after" (all of them when "all" is set).
     */
    private JsonObject listEvents(Client client, JsonObject p) {
        long after = p.has("after") ? p.get("after").getAsLong() : Long.MIN_VALUE;
        boolean all = p.has("all") && p.get("all").getAsBoolean();
        JsonArray list = new JsonArray();
        for (Event event : events) {
            boolean visible = event.author == client || inThreadOf(client, event)
                    || (event.type.equals("alert") && client.orgs.contains(event.data.get("organizationId").getAsInt()));
            if (visible && (all || event.created > after)) {
                JsonObject entry = new JsonObject();
                entry.addProperty("type", event.type);
                entry.add("data", eventJson(event));
                list.add(entry);
            }
        }
        return with("events", list);
    }

    /** Whether the client wrote an event in the event's thread (so replies to it reach the client). */
    private boolean inThreadOf(Client client, Event event) {
        for (Event own : events) {
            if (own.author == client && own.data.get("thread").equals(event.data.get("thread"))) {
                return true;
            }
        }
        return false;
    }

    private JsonObject eventJson(Event event) {
        JsonObject data = event.data.deepCopy();
        JsonArray items = new JsonArray();
        for (Media item : media.values()) {
            if (item.json.get("eventId").getAsInt() == event.id) {
                items.add(item.json);
            }
        }
        if (items.size() > 0) {
            data.add("media", items);
        }
        return data;
    }

    private Event findEvent(int id) {
        for (Event event : events) {
            if (event.id == id) {
                return event;
            }
        }
        return null;
    }

    private JsonObject storeMedia(JsonObject p, int eventId) {
        if (!p.has("file")) {
            throw new IllegalArgumentException("no file part");
        }
        Media item = new Media();
        item.bytes = p.get("file").getAsString().getBytes(StandardCharsets.ISO_8859_1);
        int id = nextMediaId++;
        item.json = new JsonObject();
        item.json.addProperty("id", id);
        item.json.addProperty("url", baseUrl() + "media/" + id);
        item.json.addProperty("hash", sha1(item.bytes));
        item.json.addProperty("type", p.has("type") ? p.get("type").getAsString() : "photo");
        item.json.addProperty("eventId", eventId);
        item.json.addProperty("date", System.currentTimeMillis());
        media.put(id, item);
        return item.json;
    }

    //-------------------------------------------------------------------- helpers

    private void addOrg(String json, String groupCode) {
        JsonObject org = JsonParser.parseString(json).getAsJsonObject();
        orgs.put(org.get("id").getAsInt(), org);
        if (groupCode != null) {
            groupCodes.put(org.get("id").getAsInt(), groupCode);
        }
    }

    private void addTopic(int id, int orgId, String name) {
        JsonObject topic = new JsonObject();
        topic.addProperty("id", id);
        topic.addProperty("name", name);
        topic.addProperty("organizationId", orgId);
        topics.put(id, topic);
    }

    private List<JsonObject> topicsOf(int orgId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject topic : topics.values()) {
            if (topic.get("organizationId").getAsInt() == orgId) {
                list.add(topic);
            }
        }
        return list;
    }

    private static JsonObject with(String key, JsonElement value) {
        JsonObject response = new JsonObject();
        response.add(key, value);
        return response;
    }

    /** {"error": "message"}, or {"error": {"code", "message"}} when a code is given. */
    private static JsonObject error(int code, String message) {
        JsonObject response = new JsonObject();
        if (code == 0) {
            response.addProperty("error", message);
        } else {
            JsonObject error = new JsonObject();
            error.addProperty("code", code);
            error.addProperty("message", message);
            response.add("error", error);
        }
        return response;
    }

    private static String sha1(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
