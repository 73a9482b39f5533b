// Stand-in for the app's own server (part of StubServer): app config, home screens laid out for the
// device's width, modules, clubs and club search, what links open, images, the event log, the push
// installation records and their topic subscriptions, the members' backend identities and logins, the share
// links it makes, and the developer console's password check. Data: own.json.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Call;
import stubserver.StubServer.Response;

public class OwnApi {
    private final StubServer server;
    /** Push installations by device uid. */
    private final Map<String, JSONObject> installations = new HashMap<>();
    private int nextInstallationId = 1000;
    /** Backend identities of members, as the app reports them after a backend login. */
    public final List<JSONObject> identities = new ArrayList<>();
    /** Logins to a backend, as the app logs them. */
    public final List<JSONObject> logins = new ArrayList<>();
    /** Share links made, each with its "url" and the "appUrl" it opens. */
    public final List<JSONObject> links = new ArrayList<>();

    private OwnApi(StubServer server) {
        this.server = server;
    }

    static OwnApi register(StubServer server) {
        OwnApi api = new OwnApi(server);
        server.route("GET", "/mob/appConfig", api::appConfig);
        server.route("GET", "/mob/homeScreen/{clubId}", api::homeScreen);
        server.route("GET", "/module/config/{id}", api::moduleConfig);
        server.route("GET", "/club/info/{id}", api::clubInfo);
        server.route("GET", "/json/klubSearch/{term}", api::clubSearch);
        server.route("GET", "/deepLink/info", api::deepLinkInfo);
        server.route("GET", "/Console/enableConsole/{password}", api::enableConsole);
        server.route("GET", "/appInstallation/topicsubscriptions/{id}", api::topicSubscriptions);
        server.route("GET", "/images/{name}", api::image);
        server.route("GET", "/logEvent/logAppEventV2", call -> Response.json(new JSONObject().put("success", true)));
        server.route("GET", "/push/register.php", api::register);
        server.route("POST", "/AppInstallation/addSubscription", api::addSubscription);
        server.route("GET", "/endUserIdentity/create", api::createIdentity);
        server.route("POST", "/AppLogin/log", api::logLogin);
        server.route("GET", "/Gladstone/createDeepLink", api::createDeepLink);
        return api;
    }

    private JSONObject own() throws Exception {
        return server.data().getJSONObject("own");
    }

    public JSONObject club(Object id) throws Exception {
        return StubServer.find(own().getJSONArray("clubs"), "id", id);
    }

    public JSONObject module(Object id) throws Exception {
        return StubServer.find(own().getJSONArray("modules"), "id", id);
    }

    private Response appConfig(Call call) throws Exception {
        JSONObject config = new JSONObject(own().getJSONObject("appConfig").toString());
        Object clubId = config.remove("currentClubId");
        JSONObject club = clubId == null ? null : club(clubId);
        if (club != null) {
            config.put("currentClub", new JSONObject().put("id", club.getInt("id")).put("name", club.getString("name"))
                    .put("zip", club.optString("zip")).put("city", club.optString("city")));
        }
        return Response.json(config);
    }

    private static Response error(int errorId) throws Exception {
        return Response.json(new JSONObject().put("responseStatus", "ERROR").put("errorId", errorId));
    }

    /** The club's home screen, its tiles laid out in rows of equal squares across the width "w" the app sends. */
    private Response homeScreen(Call call) throws Exception {
        String clubId = call.param("clubId");
        if (club(clubId) == null) {
            return error(3);
        }
        JSONObject screen = own().getJSONObject("homeScreens").optJSONObject(clubId);
        if (screen == null) {
            return error(5);
        }
        int width = parseInt(call.param("w"), 0);
        if (width <= 0) {
            width = 720;
        }
        double unit = width / 360.0;
        int columns = screen.getInt("columns");
        int gap = (int) Math.round(screen.getInt("gap") * unit);
        int size = (width - gap * (columns + 1)) / columns;
        JSONArray tiles = new JSONArray();
        JSONArray tileData = screen.getJSONArray("tiles");
        int column = 0;
        int y = gap;
        for (int i = 0; i < tileData.length(); i++) {
            JSONObject data = tileData.getJSONObject(i);
            int span = data.optBoolean("wide") ? Math.min(2, columns) : 1;
            if (column + span > columns) {
                column = 0;
                y += size + gap;
            }
            JSONObject module = data.has("module") ? module(data.get("module")) : null;
            JSONObject label = label(true, data.getString("label"), unit);
            tiles.put(new JSONObject()
                    .put("id", i + 1).put("type", 1).put("visible", true)
                    .put("selectable", data.optBoolean("selectable", module != null))
                    .put("x", gap + column * (size + gap)).put("y", y)
                    .put("w", span * size + (span - 1) * gap).put("h", size)
                    .put("bgColor", data.getString("color")).put("bgColorA", 1.0)
                    .put("border", 0).put("borderColor", data.getString("color"))
                    .put("cornerRadius", (int) Math.round(6 * unit))
                    .put("imgUrl", data.optString("image", ""))
                    .put("linkedModule", module == null ? JSONObject.NULL : module)
                    .put("lblTop", label(false, "", unit))
                    .put("lblBottom", label));
            column += span;
        }
        JSONObject answer = new JSONObject(screen.toString());
        answer.remove("columns");
        answer.remove("gap");
        answer.getJSONObject("layoutAttr").put("visibleContentHeight", y + size + gap);
        answer.put("tiles", tiles);
        return Response.json(answer);
    }

    private static JSONObject label(boolean show, String text, double unit) throws Exception {
        return new JSONObject()
                .put("lblShow", show).put("lblText", text)
                .put("lblBgColor", "000000").put("lblBgColorA", 0.35).put("lblTextColor", "FFFFFF")
                .put("lblTextAlign", "center").put("lblFont", "HelveticaNeue-CondensedBold")
                .put("lblFontSize", (int) Math.round(15 * unit)).put("lblHeight", (int) Math.round(32 * unit));
    }

    /** A module, and whether it is one of the app's: on a home screen of a club. */
    private Response moduleConfig(Call call) throws Exception {
        JSONObject module = module(call.param("id"));
        if (module == null) {
            return Response.notFound();
        }
        boolean partOfApp = false;
        JSONObject screens = own().getJSONObject("homeScreens");
        for (Iterator<String> clubs = screens.keys(); clubs.hasNext(); ) {
            JSONArray tiles = screens.getJSONObject(clubs.next()).getJSONArray("tiles");
            partOfApp |= StubServer.find(tiles, "module", module.get("id")) != null;
        }
        return Response.json(new JSONObject().put("data", module).put("config", new JSONObject().put("modulePartOfApp", partOfApp)));
    }

    private Response clubInfo(Call call) throws Exception {
        JSONObject club = club(call.param("id"));
        return club == null ? Response.notFound() : Response.data(club);
    }

    /** What a link (a scanned code, a banner's link) opens: a link of the data's "deepLinks", or else the app's own
     *  link to one of its screens (its scheme taken off); 404 for a link the server doesn't know. */
    private Response deepLinkInfo(Call call) throws Exception {
        JSONObject link = StubServer.find(own().getJSONArray("deepLinks"), "url", call.param("url"));
        if (link != null) {
            return Response.json(link);
        }
        String url = call.param("url");
        String scheme = "mfamyfitapp://";
        String action = url == null || !url.startsWith(scheme) ? "" : url.substring(scheme.length()).split("[/?]")[0];
        if (!StubServer.contains(own().getJSONArray("appLinkActions"), action)) {
            return Response.notFound();
        }
        return Response.json(new JSONObject().put("appUrl", url.substring(scheme.length())).put("url", url));
    }

    /** The clubs whose name, city or zip contain the term (any case), in the old list form with "klubName". */
    private Response clubSearch(Call call) throws Exception {
        String term = call.param("term").trim().toLowerCase();
        JSONArray found = new JSONArray();
        JSONArray clubs = own().getJSONArray("clubs");
        for (int i = 0; i < clubs.length(); i++) {
            JSONObject club = clubs.getJSONObject(i);
            String text = (club.getString("name") + " " + club.optString("city") + " " + club.optString("zip")).toLowerCase();
            if (!term.isEmpty() && text.contains(term)) {
                JSONObject row = new JSONObject(club.toString());
                row.put("klubName", row.remove("name"));
                found.put(row);
            }
        }
        return Response.json(new JSONObject().put("klubJSONDTOList", found));
    }

    private Response enableConsole(Call call) throws Exception {
        boolean right = own().getString("consolePassword").equals(call.param("password"));
        return Response.json(right ? 200 : 401, new JSONObject().put("data", new JSONObject().put("status", right)));
    }

    /** The push topics of an installation: its scope and the clubs it gets messages of. */
    private synchronized Response topicSubscriptions(Call call) throws Exception {
        JSONObject installation = installation(call.param("id"));
        if (installation == null) {
            return Response.notFound();
        }
        return Response.data(new JSONObject()
                .put("id", installation.getInt("appInstallationId"))
                .put("title", installation.optString("pushscope", "none"))
                .put("body", installation.optString("clubssubscribed")));
    }

    private Response image(Call call) throws Exception {
        File file = new File(new File(server.dataDir(), "images"), new File(call.param("name")).getName());
        if (!file.isFile()) {
            return Response.notFound();
        }
        return new Response(200, "image/png", Files.readAllBytes(file.toPath()));
    }

    /** Records the device's push registration (clubs, scope, token) and gives its installation id. */
    private synchronized Response register(Call call) throws Exception {
        String uid = call.param("uid");
        if (uid == null || !"registerAndroid".equals(call.param("task"))) {
            return Response.json(new JSONObject().put("success", false));
        }
        JSONObject installation = installations.get(uid);
        if (installation == null) {
            installation = new JSONObject().put("appInstallationId", nextInstallationId++);
            installations.put(uid, installation);
        }
        for (Map.Entry<String, String> param : call.params.entrySet()) {
            if (!param.getKey().equals("appInstallationId")) {
                installation.put(param.getKey(), param.getValue());
            }
        }
        if (call.param("devtoken") == null) {
            installation.remove("devtoken");
        }
        return Response.json(new JSONObject().put("success", true).put("appInstallationId", installation.getInt("appInstallationId")));
    }

    /** Records whether the installation agreed to push messages. */
    private synchronized Response addSubscription(Call call) throws Exception {
        JSONObject installation = installation(call.param("appInstallationId"));
        if (installation == null) {
            installation = installations.get(call.param("uid"));
        }
        if (installation == null) {
            return Response.notFound();
        }
        installation.put("subscribed", Boolean.parseBoolean(call.param("subscribed")));
        return Response.data(installation.getBoolean("subscribed") ? "subscribed" : "unsubscribed");
    }

    /** Keeps the backend identity (externalId, providerId, username, club) a member logged in with. */
    private synchronized Response createIdentity(Call call) throws Exception {
        if (call.param("externalId") == null || call.param("providerId") == null) {
            return Response.json(400, new JSONObject().put("success", false));
        }
        identities.add(new JSONObject(call.params));
        return Response.json(new JSONObject().put("success", true));
    }

    private synchronized Response logLogin(Call call) throws Exception {
        logins.add(new JSONObject(call.params));
        return Response.data(new JSONObject().put("status", true));
    }

    /** Makes a share link to a class (type 4) or activity (type 5) of a module; the link opens it in the app. */
    private synchronized Response createDeepLink(Call call) throws Exception {
        JSONObject module = module(call.param("moduleId"));
        if (module == null || call.param("id") == null) {
            return Response.json(new JSONObject().put("success", false));
        }
        int type = module.getInt("type");
        String host = type >= 22 && type <= 24 ? "blclass" : "5".equals(call.param("type")) ? "gsactivity" : "gsclass";
        JSONObject link = new JSONObject().put("url", server.url() + "/link/" + (links.size() + 1))
                .put("appUrl", host + "/" + call.param("id") + "?moduleId=" + module.get("id"));
        links.add(link);
        return Response.json(link);
    }

    /** The installation with the given id, or null. */
    public synchronized JSONObject installation(String id) throws Exception {
        for (JSONObject installation : installations.values()) {
            if (String.valueOf(installation.get("appInstallationId")).equals(id)) {
                return installation;
            }
        }
        return null;
    }

    static int parseInt(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
