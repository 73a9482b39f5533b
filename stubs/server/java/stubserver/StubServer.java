// Stand-in for the app's own server and the backends it talks to: a small HTTP server on 127.0.0.1 (JDK's
// com.sun.net.httpserver) that answers from the JSON data beside it (stubs/server/data) and keeps what is
// sent to it. Each backend has its own path; "{{base}}" in the data is this server's address, so the URLs
// the app is handed point back here. Handlers for each backend are in the classes beside this one.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** Answers one request. */
    public interface Handler {
        Response handle(Call call) throws Exception;
    }

    /** A request as the handlers see it: path variables, query, form and JSON "data" fields in one map. */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public final String body;
        /** The request's JSON body (its "data" object when it has one), or null. */
        public final JSONObject json;

        Call(String method, String path, String query, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.headers.putAll(headers);
            this.body = body;
            parseForm(query, params);
            JSONObject parsed = null;
            String type = headers.get("content-type");
            if (body.startsWith("{")) {
                try {
                    parsed = new JSONObject(body);
                    if (parsed.optJSONObject("data") != null) {
                        parsed = parsed.getJSONObject("data");
                    }
                    for (Iterator<String> keys = parsed.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        params.put(key, String.valueOf(parsed.get(key)));
                    }
                } catch (JSONException e) {
                    parsed = null;
                }
            } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(body, params);
            }
            json = parsed;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    public static class Response {
        final int status;
        final String contentType;
        final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(int status, Object json) {
            return new Response(status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        public static Response json(Object json) {
            return json(200, json);
        }

        public static Response html(String html) {
            return new Response(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        /** The value under "data", as the own server wraps its answers. */
        public static Response data(Object data) throws JSONException {
            return json(new JSONObject().put("data", data));
        }

        public static Response notFound() {
            return json(404, new JSONObject());
        }
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String template, Handler handler) {
            this.method = method;
            this.handler = handler;
            StringBuilder regex = new StringBuilder();
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(template);
            int last = 0;
            while (m.find()) {
                regex.append(Pattern.quote(template.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            regex.append(Pattern.quote(template.substring(last)));
            pattern = Pattern.compile(regex + "/?");
        }
    }

    private final HttpServer server;
    private final List<Route> routes = new CopyOnWriteArrayList<>();
    private final List<Call> calls = new CopyOnWriteArrayList<>();
    private final File dataDir;
    private final JSONObject data = new JSONObject();
    private final String base;
    public final OwnApi own;
    public final GsApi gs;
    public final BlApi bl;
    public final CheckInApi checkIn;

    /** Starts a server on a free port of 127.0.0.1 with the data in the given folder. */
    public StubServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        loadData();
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        own = OwnApi.register(this);
        gs = GsApi.register(this);
        WebApi.register(this);
        ContentApi.register(this);
        bl = BlApi.register(this);
        LegendApi.register(this);
        EzApi.register(this);
        LocationApi.register(this);
        checkIn = CheckInApi.register(this);
        server.start();
    }

    /** The folder the data lies in: stubs/server/data, from the project folder. */
    public static File defaultDataDir() {
        return new File(System.getProperty("user.dir"), "stubs/server/data");
    }

    public String url() {
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    public void route(String method, String template, Handler handler) {
        routes.add(new Route(method, template, handler));
    }

    /** The data, read from every data/*.json file and kept as one object by file name ("own" for own.json). */
    public JSONObject data() {
        return data;
    }

    public File dataDir() {
        return dataDir;
    }

    /** The requests answered so far, oldest first. */
    public List<Call> calls() {
        return Collections.unmodifiableList(calls);
    }

    /** The answered requests to the given path (without query), oldest first. */
    public List<Call> calls(String method, String path) {
        List<Call> found = new ArrayList<>();
        for (Call call : calls) {
            if (call.method.equals(method) && call.path.equals(path)) {
                found.add(call);
            }
        }
        return found;
    }

    private void loadData() throws IOException {
        File[] files = dataDir.listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) {
            throw new IOException("no data folder: " + dataDir);
        }
        for (File file : files) {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("{{base}}", base);
            try {
                data.put(file.getName().replace(".json", ""), new JSONObject(text));
            } catch (JSONException e) {
                throw new IOException(file + ": " + e.getMessage(), e);
            }
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
            }
            Call call = new Call(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    exchange.getRequestURI().getRawQuery(), headers, read(exchange.getRequestBody()));
            response = answer(call);
            calls.add(call);
        } catch (Exception e) {
            e.printStackTrace();
            response = Response.json(500, new JSONObject());
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private Response answer(Call call) throws Exception {
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(call.path);
            if (route.method.equals(call.method) && m.matches()) {
                for (int i = 0; i < route.names.size(); i++) {
                    call.params.put(route.names.get(i), URLDecoder.decode(m.group(i + 1), "UTF-8"));
                }
                return route.handler.handle(call);
            }
        }
        return Response.notFound();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    /** The objects of an array whose field has the given value (compared as text). */
    public static List<JSONObject> where(JSONArray array, String field, Object value) {
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null && String.valueOf(value).equals(String.valueOf(item.opt(field)))) {
                found.add(item);
            }
        }
        return found;
    }

    /** Whether an array holds the value (compared as text). */
    public static boolean contains(JSONArray array, Object value) {
        for (int i = 0; i < array.length(); i++) {
            if (String.valueOf(value).equals(String.valueOf(array.opt(i)))) {
                return true;
            }
        }
        return false;
    }

    /** The first object of an array whose field has the given value, or null. */
    public static JSONObject find(JSONArray array, String field, Object value) {
        List<JSONObject> found = where(array, field, value);
        return found.isEmpty() ? null : found.get(0);
    }
}
