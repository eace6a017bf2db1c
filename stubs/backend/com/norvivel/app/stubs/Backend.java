/*
 * Serves the app's HTTP calls from one JSON data object that is read once and kept in memory. Each
 * request's query string and form body are decoded into a single map, and a body field replaces a
 * query field of the same name. Then route picks the endpoint by path and method: an unknown path
 * gets 404 and the wrong method 405. Routing runs while holding the lock on data, as applicationId
 * does, so the four server threads never read or write the data at the same time, and a test sees
 * the application_id that updateStudent stored. A missing required field becomes a 400 reply, and
 * any other runtime error becomes a 500 reply whose message is the exception's text.
 */
package com.norvivel.app.stubs;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * STAND-IN, NOT PART OF THE APP: a stand-in for the school's backend, for the tests and the start
 * command. It serves, on 127.0.0.1:8080 (backend.example and images.example in stubs/hosts), every
 * endpoint the app calls through Retrofit (network/interfaces/Manager.java) and Volley
 * (VolleyServerCall), with the fields and reply shapes its callers use, and answers the picture
 * paths named in its data with a small plain PNG. Every reply is computed from the data file
 * (stubs/backend-data.json, or the system property "backend.data") and the request; the only
 * thing it changes is a student's application_id (students/updateStudent), kept in memory.
 */
public final class Backend {

    public static final int PORT = 8080;

    /**
     * How AttendanceFragment sends the chosen day ("Mon Mar 04 2024 00:00:00").
     */
    private static final DateTimeFormatter DAY_SENT =
            DateTimeFormatter.ofPattern("EEE MMM dd yyyy HH:mm:ss", Locale.US);

    private static Backend running;

    private final JsonObject data;
    private final Set<String> pictures = new HashSet<>();
    private final HttpServer server;
    private final ExecutorService executor;

    private Backend(JsonObject data) throws IOException {
        this.data = data;
        collectPictures(data);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /**
     * Starts the server once per JVM; later calls return the running one.
     */
    public static synchronized Backend start() {
        if (running == null) {
            String file = System.getProperty("backend.data", "stubs/backend-data.json");
            try (Reader reader = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
                running = new Backend(JsonParser.parseReader(reader).getAsJsonObject());
            } catch (BindException e) {
                // Another Robolectric sandbox (its own class loader) of this JVM serves the port.
                return null;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            running.server.start();
        }
        return running;
    }

    public void stop() {
        synchronized (Backend.class) {
            server.stop(0);
            executor.shutdownNow();
            if (running == this) {
                running = null;
            }
        }
    }

    /**
     * The application id last stored for the student with this pk, or null.
     */
    public String applicationId(String studentPk) {
        synchronized (data) {
            JsonObject student = first("students", "pk", studentPk);
            return student == null ? null : str(student, "application_id");
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Stand-in backend on http://127.0.0.1:" + PORT + "/");
        new CountDownLatch(1).await();
    }

    // ---- HTTP ----

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(int status, JsonElement json) {
            return new Reply(status, "application/json; charset=utf-8",
                    new GsonBuilder().disableHtmlEscaping().create().toJson(json).getBytes(StandardCharsets.UTF_8));
        }

        static Reply ok(JsonElement json) {
            return json(200, json);
        }

        static Reply error(int status, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("message", message);
            return json(status, o);
        }
    }

    /**
     * A required field the request lacks.
     */
    private static final class BadRequest extends RuntimeException {
        BadRequest(String message) {
            super(message);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            params.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            synchronized (data) {
                reply = route(exchange.getRequestMethod(), path, params);
            }
        } catch (BadRequest e) {
            reply = Reply.error(400, e.getMessage());
        } catch (RuntimeException e) {
            reply = Reply.error(500, e.toString());
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(String method, String path, Map<String, String> p) {
        String[] seg = path.split("/");
        String want;
        Reply reply;
        if (pictures.contains(path)) {
            want = "GET";
            reply = method.equals(want) ? picture(path) : null;
        } else if (path.equals("students/validateStudent")) {
            want = "POST";
            reply = method.equals(want) ? validateStudent(p) : null;
        } else if (path.equals("students/updateStudent")) {
            want = "POST";
            reply = method.equals(want) ? updateStudent(p) : null;
        } else if (path.equals("attendance/all")) {
            want = "POST";
            reply = method.equals(want) ? attendance(p) : null;
        } else if (path.equals("schedule/get")) {
            want = "POST";
            reply = method.equals(want) ? schedules(p) : null;
        } else if (path.equals("class/getClassByIds")) {
            want = "POST";
            reply = method.equals(want) ? classesByIds(p) : null;
        } else if (path.equals("task/get")) {
            want = "POST";
            reply = method.equals(want) ? tasks(p) : null;
        } else if (path.equals("team/all")) {
            want = "POST";
            reply = method.equals(want) ? Reply.ok(where("team", "school_pk", need(p, "school_pk"))) : null;
        } else if (path.equals("books/get")) {
            want = "POST";
            reply = method.equals(want) ? Reply.ok(where("books", "school_uuid", need(p, "school_uuid"))) : null;
        } else if (path.equals("gallery/get")) {
            want = "POST";
            reply = method.equals(want) ? Reply.ok(where("gallery", "school_uuid", need(p, "school_uuid"))) : null;
        } else if (path.equals("school/get/facilites")) {
            want = "GET";
            reply = method.equals(want) ? facilities(need(p, "uuid")) : null;
        } else if (seg.length == 4 && path.startsWith("school/get/slides/")) {
            want = "GET";
            reply = method.equals(want) ? Reply.ok(where("slides", "school_uuid", seg[3])) : null;
        } else if (seg.length == 3 && path.startsWith("teacher/all/")) {
            want = "GET";
            reply = method.equals(want) ? teachers(seg[2]) : null;
        } else if (seg.length == 2 && seg[0].equals("school")) {
            want = "GET";
            reply = method.equals(want) ? school(seg[1]) : null;
        } else {
            return Reply.error(404, "no such path: /" + path);
        }
        return reply != null ? reply : Reply.error(405, "use " + want + " for /" + path);
    }

    // ---- endpoints ----

    /**
     * The student and that student's school; an unknown uuid gets 404, and a student of an unknown
     * school a body without "school".
     */
    private Reply validateStudent(Map<String, String> p) {
        JsonObject student = first("students", "uuid", need(p, "uuid"));
        if (student == null) {
            return Reply.error(404, "student not found");
        }
        JsonObject reply = new JsonObject();
        reply.add("student", student.deepCopy());
        JsonObject school = first("schools", "uuid", str(student, "school_uuid"));
        if (school != null) {
            reply.add("school", schoolReply(school));
        }
        return Reply.ok(reply);
    }

    /**
     * Stores the push token of the student with this pk in this school; the reply is a one-element
     * array with the updated student (VolleyServerCall.postCall reads an array).
     */
    private Reply updateStudent(Map<String, String> p) {
        String applicationId = need(p, "application_id");
        String schoolUuid = need(p, "school_uuid");
        JsonObject student = first("students", "pk", need(p, "pk"));
        if (student == null || !schoolUuid.equals(str(student, "school_uuid"))) {
            return Reply.error(404, "student not found");
        }
        student.addProperty("application_id", applicationId);
        JsonArray reply = new JsonArray();
        reply.add(student.deepCopy());
        return Reply.ok(reply);
    }

    /**
     * The records of the chosen day, each paired with its student: the day's own records, or with
     * subject_pk that subject's. An empty list means none was taken that day.
     */
    private Reply attendance(Map<String, String> p) {
        String schoolUuid = need(p, "school_uuid");
        LocalDate day;
        try {
            day = LocalDateTime.parse(need(p, "month"), DAY_SENT).toLocalDate();
        } catch (DateTimeParseException e) {
            throw new BadRequest("month must look like \"Mon Mar 04 2024 00:00:00\"");
        }
        JsonArray reply = new JsonArray();
        for (JsonObject record : list("attendance")) {
            if (!schoolUuid.equals(str(record, "school_uuid"))
                    || !day.equals(LocalDateTime.parse(str(record, "month")).toLocalDate())
                    || !matches(p, "class_pk", record, "class_pk")
                    || !matches(p, "uuid", record, "student_uuid")
                    || !equal(p.get("subject_pk"), str(record, "subject_pk"))) {
                continue;
            }
            JsonObject student = first("students", "uuid", str(record, "student_uuid"));
            if (student != null) {
                JsonObject item = new JsonObject();
                item.add("student", student.deepCopy());
                item.add("attendance", record.deepCopy());
                reply.add(item);
            }
        }
        return Reply.ok(reply);
    }

    /**
     * The class's exams and programs, oldest first (the app reverses them), narrowed by type and
     * subject when sent. With a student's uuid each exam carries that student's marks in every
     * subject of the exam's name.
     */
    private Reply schedules(Map<String, String> p) {
        String schoolUuid = need(p, "school_uuid");
        String className = need(p, "class_name");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject s : list("schedules")) {
            if (schoolUuid.equals(str(s, "school_uuid")) && className.equals(str(s, "class_name"))
                    && matchesIgnoreCase(p, "type", s, "type") && matchesIgnoreCase(p, "subject", s, "subject")) {
                found.add(s);
            }
        }
        found.sort(Comparator.comparing(s -> str(s, "created_at")));
        String uuid = p.get("uuid");
        JsonArray reply = new JsonArray();
        for (JsonObject s : found) {
            JsonObject item = s.deepCopy();
            item.remove("marks");
            if (uuid != null && "exam".equals(str(s, "type"))) {
                item.add("marks", marks(s, uuid));
            }
            reply.add(item);
        }
        return Reply.ok(reply);
    }

    private JsonArray marks(JsonObject exam, String studentUuid) {
        JsonArray marks = new JsonArray();
        for (JsonObject s : list("schedules")) {
            JsonObject scored = s.getAsJsonObject("marks");
            if (str(exam, "school_uuid").equals(str(s, "school_uuid"))
                    && str(exam, "class_name").equals(str(s, "class_name"))
                    && "exam".equals(str(s, "type")) && str(exam, "name").equalsIgnoreCase(str(s, "name"))
                    && scored != null && scored.has(studentUuid)) {
                JsonObject mark = new JsonObject();
                mark.addProperty("subject", str(s, "subject"));
                mark.addProperty("subject_pk", str(s, "subject_pk"));
                mark.addProperty("exam", str(s, "name"));
                mark.addProperty("eaxm_date", str(s, "date"));
                mark.addProperty("out_of_marks", str(s, "out_of_marks"));
                mark.addProperty("total_marks", scored.get(studentUuid).getAsString());
                marks.add(mark);
            }
        }
        return marks;
    }

    /**
     * class_ids is a JSON array of class _ids; the classes found, in that order, with their
     * subjects.
     */
    private Reply classesByIds(Map<String, String> p) {
        JsonArray ids;
        try {
            ids = JsonParser.parseString(need(p, "class_ids")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new BadRequest("class_ids must be a JSON array of class ids");
        }
        JsonArray reply = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject found = id.isJsonNull() ? null : first("classes", "_id", id.getAsString());
            if (found != null) {
                reply.add(found.deepCopy());
            }
        }
        return Reply.ok(reply);
    }

    /**
     * The class's tasks, oldest first, narrowed by subject name when sent.
     */
    private Reply tasks(Map<String, String> p) {
        String schoolUuid = need(p, "school_uuid");
        String className = need(p, "class_name");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : list("tasks")) {
            if (schoolUuid.equals(str(t, "school_uuid")) && className.equals(str(t, "class_name"))
                    && matchesIgnoreCase(p, "subject", t, "subject")) {
                found.add(t);
            }
        }
        found.sort(Comparator.comparing(t -> str(t, "created_at")));
        JsonArray reply = new JsonArray();
        for (JsonObject t : found) {
            reply.add(t.deepCopy());
        }
        return Reply.ok(reply);
    }

    private Reply facilities(String schoolUuid) {
        JsonObject school = first("schools", "uuid", schoolUuid);
        JsonArray reply = school == null || !school.has("facilites")
                ? new JsonArray() : school.getAsJsonArray("facilites").deepCopy();
        return Reply.ok(reply);
    }

    private Reply teachers(String schoolUuid) {
        JsonArray teachers = where("teachers", "school_uuid", schoolUuid);
        JsonObject reply = new JsonObject();
        reply.addProperty("total", teachers.size());
        reply.add("teachers", teachers);
        return Reply.ok(reply);
    }

    /**
     * Found by uuid or pk (AboutUsFragment sends the uuid, BaseFragment the pk). The school's
     * fields are at the top for getSchool and again under "schools" for getWithinSchool.
     */
    private Reply school(String id) {
        JsonObject school = first("schools", "uuid", id);
        if (school == null) {
            school = first("schools", "pk", id);
        }
        if (school == null) {
            return Reply.error(404, "school not found");
        }
        JsonObject reply = schoolReply(school);
        reply.add("schools", schoolReply(school));
        return Reply.ok(reply);
    }

    /**
     * The school with the _ids of its classes and the names of its team.
     */
    private JsonObject schoolReply(JsonObject school) {
        JsonObject reply = school.deepCopy();
        JsonArray classes = new JsonArray();
        for (JsonObject c : list("classes")) {
            if (str(school, "uuid").equals(str(c, "school_uuid"))) {
                classes.add(str(c, "_id"));
            }
        }
        reply.add("classes", classes);
        JsonArray team = new JsonArray();
        for (JsonObject member : list("team")) {
            if (str(school, "pk").equals(str(member, "school_pk"))) {
                JsonObject name = new JsonObject();
                name.addProperty("name", str(member, "name"));
                team.add(name);
            }
        }
        reply.add("team", team);
        return reply;
    }

    /**
     * A 64x64 PNG of one colour, chosen by the path.
     */
    private static Reply picture(String path) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Reply(200, "image/png", out.toByteArray());
    }

    // ---- data ----

    private List<JsonObject> list(String name) {
        List<JsonObject> items = new ArrayList<>();
        if (data.has(name)) {
            for (JsonElement e : data.getAsJsonArray(name)) {
                items.add(e.getAsJsonObject());
            }
        }
        return items;
    }

    private JsonObject first(String name, String key, String value) {
        for (JsonObject o : list(name)) {
            if (value.equals(str(o, key))) {
                return o;
            }
        }
        return null;
    }

    private JsonArray where(String name, String key, String value) {
        JsonArray found = new JsonArray();
        for (JsonObject o : list(name)) {
            if (value.equals(str(o, key))) {
                found.add(o.deepCopy());
            }
        }
        return found;
    }

    /**
     * Remembers every string in the data that names a picture, without leading slashes.
     */
    private void collectPictures(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                collectPictures(entry.getValue());
            }
        } else if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                collectPictures(item);
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()
                && e.getAsString().toLowerCase(Locale.ROOT).matches(".+\\.(png|jpe?g)")) {
            pictures.add(e.getAsString().replaceAll("^/+", ""));
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String need(Map<String, String> p, String key) {
        String value = p.get(key);
        if (value == null || value.isEmpty()) {
            throw new BadRequest(key + " is required");
        }
        return value;
    }

    /**
     * True when the request did not send this filter or the item has the sent value.
     */
    private static boolean matches(Map<String, String> p, String param, JsonObject o, String key) {
        return !p.containsKey(param) || p.get(param).equals(str(o, key));
    }

    private static boolean matchesIgnoreCase(Map<String, String> p, String param, JsonObject o, String key) {
        return !p.containsKey(param) || p.get(param).equalsIgnoreCase(str(o, key));
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> fields = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return fields;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream body = in) {
            return body.readAllBytes();
        }
    }
}
