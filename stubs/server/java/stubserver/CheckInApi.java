// Stand-in for check-in (part of StubServer): the InterFit server under {{base}}/interfit (one servlet,
// "servletAction" picks the operation; it checks the app's service login and the members' passwords and
// issues entry passes for its sites), and the own server's tags, locations, entry passes it stores,
// and beacon configs. Data: checkin.json.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import stubserver.StubServer.Call;
import stubserver.StubServer.Response;

public class CheckInApi {
    private final StubServer server;
    /** Member ids by the InterFit tokens handed out. */
    private final Map<String, Integer> tokens = new HashMap<>();
    /** Passes InterFit issued: the last one per member and site, by "memberId/siteId". */
    private final Map<String, JSONObject> issued = new HashMap<>();
    private int nextCheckInId = 9100;
    /** Entry passes the own server stores. */
    public final List<JSONObject> entryPasses = new ArrayList<>();

    private CheckInApi(StubServer server) throws Exception {
        this.server = server;
        JSONArray seeds = data().getJSONArray("entryPasses");
        for (int i = 0; i < seeds.length(); i++) {
            JSONObject seed = new JSONObject(seeds.getJSONObject(i).toString());
            long issuedAt = System.currentTimeMillis() - seed.getLong("issuedMinutesAgo") * 60000L;
            seed.remove("issuedMinutesAgo");
            entryPasses.add(seed.put("timeIssued", iso(new Date(issuedAt)))
                    .put("validUntil", iso(new Date(issuedAt + passMinutes() * 60000L))));
        }
    }

    static CheckInApi register(StubServer server) throws IOException {
        CheckInApi api;
        try {
            api = new CheckInApi(server);
        } catch (Exception e) {
            throw new IOException("checkin.json: " + e.getMessage(), e);
        }
        server.route("GET", "/interfit", api::interfit);
        server.route("GET", "/Tag/getByDeepLinkURL", api::tag);
        server.route("GET", "/locationFinder/get/{id}", api::locationDetail);
        server.route("POST", "/IntratechEntryPass/create", api::createPass);
        server.route("GET", "/IntratechEntryPass/list", api::listPasses);
        server.route("POST", "/beacon/getBeconsConfig", api::beaconsConfig);
        server.route("GET", "/beacon/config", api::beaconConfig);
        return api;
    }

    private JSONObject data() throws Exception {
        return server.data().getJSONObject("checkin");
    }

    private JSONObject interfitData() throws Exception {
        return data().getJSONObject("interfit");
    }

    private long passMinutes() throws Exception {
        return interfitData().getLong("passMinutes");
    }

    public JSONObject location(Object id) throws Exception {
        return StubServer.find(data().getJSONArray("locations"), "locationId", id);
    }

    static String iso(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    // ---- InterFit ----

    private static Response interfitAnswer(String code, JSONObject data) throws Exception {
        return Response.json(new JSONObject().put("responseCode", code).put("data", data == null ? new JSONObject() : data));
    }

    private JSONObject member(Object memberId) throws Exception {
        return StubServer.find(interfitData().getJSONArray("members"), "memberId", memberId);
    }

    private JSONObject memberData(JSONObject member, String token) throws Exception {
        JSONObject data = new JSONObject().put("memberId", member.getInt("memberId")).put("authToken", token);
        for (String key : new String[]{"fistname", "lastname", "birthday"}) {
            data.put(key, member.opt(key));
        }
        return data;
    }

    private synchronized Response interfit(Call call) throws Exception {
        String action = String.valueOf(call.param("servletAction"));
        if (action.equals("authenticateAction")) {
            JSONObject member = StubServer.find(interfitData().getJSONArray("members"), "memberUser", call.param("memberUser"));
            if (!interfitData().getString("user").equals(call.param("user"))
                    || !interfitData().getString("password").equals(call.param("password"))
                    || member == null || !member.getString("memberPassword").equals(call.param("memberPassword"))) {
                return interfitAnswer("AUTH_FAIL", null);
            }
            String token = UUID.randomUUID().toString();
            tokens.put(token, member.getInt("memberId"));
            return interfitAnswer("AUTH_OK", memberData(member, token));
        }
        Integer memberId = tokens.get(call.param("authToken"));
        if (memberId == null || !String.valueOf(memberId).equals(call.param("memberId"))) {
            return interfitAnswer("AUTH_FAIL", null);
        }
        if (action.equals("memberDataAction")) {
            return interfitAnswer("AUTH_OK", memberData(member(memberId), call.param("authToken")));
        }
        if (action.equals("chekinAction")) {
            return checkIn(memberId, call.param("siteId"));
        }
        return interfitAnswer("UNKNOWN_ACTION", null);
    }

    /** A pass for the site, unless the member's last pass there is still valid. */
    private Response checkIn(int memberId, String siteId) throws Exception {
        if (!StubServer.contains(interfitData().getJSONArray("sites"), siteId)) {
            return interfitAnswer("UNKNOWN_SITE", null);
        }
        long now = System.currentTimeMillis();
        JSONObject last = issued.get(memberId + "/" + siteId);
        if (last != null && last.getLong("until") > now) {
            return interfitAnswer("CHECKIN_TIMEOUT_NOT_COMPLETED", new JSONObject()
                    .put("message", "You already have a pass for this site until " + last.getString("entrypassValidUntil") + "."));
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        long until = now + passMinutes() * 60000L;
        int checkInId = nextCheckInId++;
        JSONObject pass = new JSONObject().put("checkInId", checkInId).put("entrypassCode", "IF-" + checkInId)
                .put("entrypassValidUntil", format.format(new Date(until)));
        issued.put(memberId + "/" + siteId, new JSONObject(pass.toString()).put("until", until));
        return interfitAnswer("AUTH_OK", pass);
    }

    // ---- own server ----

    /** The tag the scanned link names, with its location; a link the server doesn't know has no tag. */
    private Response tag(Call call) throws Exception {
        JSONObject tag = StubServer.find(data().getJSONArray("tags"), "url", call.param("url"));
        if (tag == null) {
            return Response.data(new JSONObject().put("tag", JSONObject.NULL));
        }
        return Response.data(new JSONObject().put("tag", new JSONObject().put("id", tag.getInt("id")).put("url", tag.getString("url"))
                .put("location", location(tag.get("locationId")))));
    }

    private Response locationDetail(Call call) throws Exception {
        JSONObject location = location(call.param("id"));
        return location == null ? Response.notFound() : Response.data(location);
    }

    private synchronized Response createPass(Call call) throws Exception {
        JSONObject in = call.json;
        if (in == null || !in.has("externalId") || !in.has("providerId") || !in.has("checkInId")
                || in.optString("entryPassCode").isEmpty() || location(in.opt("locationId")) == null) {
            return Response.data(new JSONObject().put("status", false));
        }
        JSONObject pass = new JSONObject();
        for (String key : new String[]{"externalId", "providerId", "checkInId", "entryPassCode", "locationId", "validUntil"}) {
            pass.put(key, in.opt(key));
        }
        entryPasses.add(pass.put("timeIssued", iso(new Date())));
        return Response.data(new JSONObject().put("status", true));
    }

    /** The member's passes with their locations; 404 when the member has none. */
    private synchronized Response listPasses(Call call) throws Exception {
        JSONArray passes = new JSONArray();
        for (JSONObject pass : entryPasses) {
            if (String.valueOf(pass.get("externalId")).equals(call.param("externalId"))
                    && String.valueOf(pass.get("providerId")).equals(call.param("providerId"))) {
                JSONObject out = new JSONObject(pass.toString()).put("location", location(pass.get("locationId")));
                out.remove("externalId");
                out.remove("providerId");
                passes.put(out);
            }
        }
        return passes.length() == 0 ? Response.notFound() : Response.data(passes);
    }

    // ---- beacons ----

    private JSONObject beacon(String uuid, Object major, Object minor) throws Exception {
        JSONArray beacons = data().getJSONArray("beacons");
        for (int i = 0; i < beacons.length(); i++) {
            JSONObject beacon = beacons.getJSONObject(i);
            if (beacon.getString("uuid").equalsIgnoreCase(String.valueOf(uuid))
                    && String.valueOf(beacon.get("major")).equals(String.valueOf(major))
                    && String.valueOf(beacon.get("minor")).equals(String.valueOf(minor))) {
                return beacon;
            }
        }
        return null;
    }

    /** The configs of the seen beacons the server knows, in the order they were sent. */
    private Response beaconsConfig(Call call) throws Exception {
        JSONArray seen = call.json == null ? null : call.json.optJSONArray("beacons");
        JSONArray result = new JSONArray();
        for (int i = 0; seen != null && i < seen.length(); i++) {
            JSONObject b = seen.getJSONObject(i);
            JSONObject beacon = beacon(b.optString("uuid"), b.opt("major"), b.opt("minor"));
            if (beacon != null) {
                result.put(beacon);
            }
        }
        return Response.json(new JSONObject().put("result", result));
    }

    private Response beaconConfig(Call call) throws Exception {
        JSONObject beacon = beacon(call.param("uuid"), call.param("major"), call.param("minor"));
        return beacon == null ? Response.notFound() : Response.json(beacon);
    }
}
