// Stand-in for the Legend class feed (part of StubServer), under {{base}}/legend: the sessions still to come,
// in start-time order, for the account named in the request's headers. Sessions are kept by day from today
// and wall-clock time in the feed's time zone. Data: legend.json.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Call;
import stubserver.StubServer.Response;

public class LegendApi {
    private static final DateTimeFormatter FEED_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private final StubServer server;

    private LegendApi(StubServer server) {
        this.server = server;
    }

    static LegendApi register(StubServer server) {
        LegendApi api = new LegendApi(server);
        server.route("GET", "/legend/sessions", api::sessions);
        return api;
    }

    private JSONObject legend() throws Exception {
        return server.data().getJSONObject("legend");
    }

    private Response sessions(Call call) throws Exception {
        JSONObject account = legend().getJSONObject("account");
        if (!account.getString("userName").equals(call.header("userName")) || !account.getString("password").equals(call.header("Password"))
                || !account.getString("customerGuid").equals(call.header("CustomerGUID"))) {
            return Response.json(401, new JSONObject().put("responseDocType", "ERROR_RESPONSE").put("errorCode", "INVALID_LOGIN")
                    .put("errorTitle", "Not authorised").put("errorDescription", "Unknown account."));
        }
        ZoneId zone = ZoneId.of(legend().getString("timeZone"));
        ZonedDateTime now = ZonedDateTime.now(zone);
        List<JSONObject> upcoming = new ArrayList<>();
        JSONArray all = legend().getJSONArray("sessions");
        for (int i = 0; i < all.length(); i++) {
            JSONObject session = all.getJSONObject(i);
            LocalDateTime start = LocalDateTime.of(LocalDate.now(zone).plusDays(session.getInt("day")), LocalTime.parse(session.getString("time")));
            if (start.atZone(zone).isAfter(now)) {
                JSONObject out = new JSONObject(session.toString());
                out.remove("day");
                out.remove("time");
                upcoming.add(out.put("Time", FEED_TIME.format(start))
                        .put("EndTime", FEED_TIME.format(start.plusMinutes(session.getInt("Duration")))));
            }
        }
        upcoming.sort((a, b) -> a.optString("Time").compareTo(b.optString("Time")));
        return Response.json(new JSONArray(upcoming));
    }
}
