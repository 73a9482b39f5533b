// Stand-in for the web side (part of StubServer): the pages and documents web modules show, under {{base}}/web
// (files in data/web; member pages need the GS access token the GS backend handed out), the legal information
// page and the admin console of the own server, and the ES ("EasySolution") member area under {{base}}/es with
// its login (member number and the MD5 of the password; the answer's "conStr" is the token member pages need)
// and the own server's register link for ES modules. Data: web.json, pages in data/web and data/es.
package stubserver;

import org.json.JSONObject;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import stubserver.StubServer.Call;
import stubserver.StubServer.Response;

public class WebApi {
    private final StubServer server;
    /** ES members by the tokens their logins were given. */
    private final Map<String, JSONObject> esSessions = new ConcurrentHashMap<>();

    private WebApi(StubServer server) {
        this.server = server;
    }

    static WebApi register(StubServer server) {
        WebApi api = new WebApi(server);
        server.route("GET", "/web/{name}", api::webPage);
        server.route("GET", "/appPub/legalInfo", api::legalInfo);
        server.route("GET", "/appPub/showDevSettings", api::devSettings);
        server.route("GET", "/es/auth", api::esAuth);
        server.route("GET", "/es/{name}", api::esPage);
        server.route("GET", "/EasySolution/getRegisterUrl", api::esRegisterUrl);
        return api;
    }

    private JSONObject web() throws Exception {
        return server.data().getJSONObject("web");
    }

    /** A page or document of data/web; member pages only with the "token" of a GS login. */
    private Response webPage(Call call) throws Exception {
        String name = call.param("name");
        if (StubServer.contains(web().getJSONArray("gsMemberPages"), name)) {
            JSONObject member = StubServer.find(server.data().getJSONObject("gs").getJSONArray("members"),
                    "accessToken", call.param("token"));
            return member == null || call.param("token") == null ? loginNeeded() : file("web", name, member);
        }
        return file("web", name, null);
    }

    /** The legal information of the club "clubId", from the club's details. */
    private Response legalInfo(Call call) throws Exception {
        JSONObject club = server.own.club(call.param("clubId"));
        return club == null ? Response.notFound() : file("web", "legal.html", club);
    }

    /** The admin console of the developer settings: the club, app and device it was opened for. */
    private Response devSettings(Call call) {
        return Response.html("<html><body><h1>Admin console</h1><p>Club " + call.param("clubid") + "</p><p>App "
                + call.param("appid") + "</p><p>Device " + call.param("uid") + "</p></body></html>");
    }

    /** ES login: the member's number and the MD5 of the password; gives a new token as "conStr". */
    private Response esAuth(Call call) throws Exception {
        JSONObject member = StubServer.find(web().getJSONObject("es").getJSONArray("members"), "username", call.param("user"));
        if (member == null || !md5(member.getString("password")).equals(call.param("pw"))) {
            return Response.json(401, new JSONObject().put("message", "invalid logon"));
        }
        String token = UUID.randomUUID().toString();
        esSessions.put(token, member);
        return Response.json(new JSONObject().put("conStr", token));
    }

    /** A page of data/es; member pages only with the "token" of an ES login. */
    private Response esPage(Call call) throws Exception {
        String name = call.param("name");
        JSONObject es = web().getJSONObject("es");
        if (StubServer.contains(es.getJSONArray("memberPages"), name)) {
            String token = call.param("token");
            JSONObject member = token == null ? null : esSessions.get(token);
            return member == null ? loginNeeded() : file("es", name, member);
        }
        return file("es", name, null);
    }

    /** The register page of an ES module, as the module's settings name it. */
    private Response esRegisterUrl(Call call) throws Exception {
        JSONObject module = server.own.module(call.param("moduleId"));
        if (module == null || module.getInt("type") != 16) {
            return Response.notFound();
        }
        JSONObject data = new JSONObject();
        if (module.has("registerUrl")) {
            data.put("registerUrl", module.getString("registerUrl"));
        }
        return Response.data(data);
    }

    /** A file of the data folder; in HTML, "{{key}}" becomes the value's field. */
    private Response file(String folder, String name, JSONObject values) throws Exception {
        File file = new File(new File(server.dataDir(), folder), new File(name).getName());
        if (!file.isFile()) {
            return Response.notFound();
        }
        if (name.endsWith(".pdf")) {
            return new Response(200, "application/pdf", Files.readAllBytes(file.toPath()));
        }
        String html = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("{{base}}", server.url());
        if (values != null) {
            for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                String key = keys.next();
                html = html.replace("{{" + key + "}}", String.valueOf(values.get(key)));
            }
        }
        return Response.html(html);
    }

    private static Response loginNeeded() {
        return new Response(401, "text/html; charset=utf-8",
                "<html><body><h1>Please log in</h1></body></html>".getBytes(StandardCharsets.UTF_8));
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
