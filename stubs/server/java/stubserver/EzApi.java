// Stand-in for the EZ booking backend (part of StubServer), under {{base}}/ez: the sessions of one site
// (its id is the scope id), with each member's booking status when the request carries a login; the
// member's booking packages; booking with a package and cancelling, which it keeps; the site's
// registration page. Times are kept as days from today and wall-clock times at the site's offset.
// Errors are documents of the codes the app knows. Also the EZ event log ({{base}}/events/ezlog.php).
// Data: ez.json.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.List;

import stubserver.StubServer.Call;
import stubserver.StubServer.Response;

public class EzApi {
    private final StubServer server;
    private int nextBookingId = 8000;

    private EzApi(StubServer server) {
        this.server = server;
    }

    static EzApi register(StubServer server) {
        EzApi api = new EzApi(server);
        server.route("POST", "/ez/list", api::list);
        server.route("POST", "/ez/book", api::book);
        server.route("POST", "/ez/cancel", api::cancel);
        server.route("GET", "/ez/register", api::registerPage);
        server.route("POST", "/events/ezlog.php", call -> Response.json(new JSONObject().put("success", true)));
        return api;
    }

    private JSONObject ez() throws Exception {
        return server.data().getJSONObject("ez");
    }

    /** Thrown by the checks; answered as an error document. */
    private static class Refused extends Exception {
        final int status;
        final String code;

        Refused(int status, String code) {
            super(code);
            this.status = status;
            this.code = code;
        }
    }

    private interface Action {
        JSONObject run(Call call) throws Exception;
    }

    private static Response answer(Call call, Action action) throws Exception {
        try {
            return Response.json(action.run(call));
        } catch (Refused e) {
            return Response.json(e.status, new JSONObject().put("responseDocType", "ERROR_RESPONSE").put("errorCode", e.code)
                    .put("errorMessage", e.code.toLowerCase().replace('_', ' ')));
        }
    }

    /** The site the scope ids name: one numeric id of a known site. */
    private JSONObject site(Call call) throws Exception {
        String scope = call.param("scopeIds");
        if (scope == null || scope.isEmpty()) {
            throw new Refused(400, "SCOPE_IDS_MISSING");
        }
        if (!scope.matches("\\d+(,\\d+)*")) {
            throw new Refused(400, "SCOPE_IDS_INVALID_FORMAT");
        }
        if (scope.contains(",")) {
            throw new Refused(400, "SCOPE_IDS_MULTIPLE_SITES");
        }
        JSONObject site = StubServer.find(ez().getJSONArray("sites"), "id", scope);
        if (site == null) {
            throw new Refused(400, "SCOPE_IDS_INVALID");
        }
        return site;
    }

    /** The member the request logs in as, null without a login; a wrong login is refused. */
    private JSONObject member(Call call, boolean required) throws Exception {
        String user = call.param("user");
        if (user == null || user.isEmpty()) {
            if (required) {
                throw new Refused(401, "INVALID_LOGIN");
            }
            return null;
        }
        JSONObject member = StubServer.find(ez().getJSONArray("members"), "username", user);
        if (member == null || !member.getString("password").equals(call.param("pw"))) {
            throw new Refused(401, "INVALID_LOGIN");
        }
        return member;
    }

    private static int number(Call call, String name, String missing, String badFormat) throws Refused {
        String value = call.param(name);
        if (value == null || value.isEmpty()) {
            throw new Refused(400, missing);
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new Refused(400, badFormat);
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Start of a session in UTC seconds: its day from today and wall-clock time at the site's offset. */
    private long start(JSONObject session, JSONObject site) throws Exception {
        ZoneOffset offset = ZoneOffset.ofTotalSeconds(site.getInt("timeZoneMinutes") * 60);
        return LocalDate.now(offset).plusDays(session.getInt("day")).atTime(LocalTime.parse(session.getString("time")))
                .toEpochSecond(offset);
    }

    private JSONObject session(Call call, JSONObject site) throws Exception {
        int id = number(call, "sessionId", "SESSION_ID_MISSING", "SESSION_ID_INVALID_FORMAT");
        JSONObject session = StubServer.find(ez().getJSONArray("sessions"), "id", id);
        if (session == null || session.getInt("siteId") != site.getInt("id")) {
            throw new Refused(404, "INVALID_SESSION");
        }
        return session;
    }

    private JSONObject booking(JSONObject session, JSONObject member) throws Exception {
        for (JSONObject booking : StubServer.where(ez().getJSONArray("bookings"), "sessionId", session.getInt("id"))) {
            if (member != null && booking.getString("username").equals(member.getString("username"))) {
                return booking;
            }
        }
        return null;
    }

    private Response list(Call call) throws Exception {
        return answer(call, c -> {
            JSONObject site = site(c);
            JSONObject member = member(c, false);
            JSONArray sessions = new JSONArray();
            for (JSONObject session : StubServer.where(ez().getJSONArray("sessions"), "siteId", site.getInt("id"))) {
                long start = start(session, site);
                if (start < now()) {
                    continue;
                }
                JSONObject mine = booking(session, member);
                int booked = StubServer.where(ez().getJSONArray("bookings"), "sessionId", session.getInt("id")).size();
                sessions.put(new JSONObject().put("id", session.getInt("id")).put("title", session.getString("title"))
                        .put("description", session.getString("description")).put("resourceName", session.getString("resourceName"))
                        .put("siteName", site.getString("name")).put("siteId", site.getInt("id"))
                        .put("siteAllowsSelfRegistration", site.getBoolean("allowsSelfRegistration"))
                        .put("siteTimeZone", site.getInt("timeZoneMinutes")).put("type", session.getString("type"))
                        .put("startTimeUTC", start).put("endTimeUTC", start + session.getInt("minutes") * 60L)
                        .put("imageURL", session.getString("imageURL")).put("bookable", session.getBoolean("bookable"))
                        .put("cancellable", session.getBoolean("cancellable")).put("slotsTotal", session.getInt("slotsTotal"))
                        .put("slotsAvailable", Math.max(0, session.getInt("slotsTotal") - booked))
                        .put("myBookingStatus", mine != null ? "Reserved" : "").put("myBookingID", mine != null ? mine.getInt("id") : 0)
                        .put("bookableUptoUTC", start - session.getInt("bookableMinutesBefore") * 60L)
                        .put("cancellableUpToUTC", start - session.getInt("cancellableMinutesBefore") * 60L));
            }
            return new JSONObject().put("sessions", sessions);
        });
    }

    /** Without a package id: the member's packages; with one: books the session with that package. */
    private Response book(Call call) throws Exception {
        return answer(call, c -> {
            JSONObject site = site(c);
            JSONObject member = member(c, true);
            JSONObject session = session(c, site);
            JSONArray packages = member.getJSONArray("packages");
            if (c.param("packageId") == null) {
                JSONArray out = new JSONArray();
                long day = 24 * 3600;
                for (int i = 0; i < packages.length(); i++) {
                    JSONObject p = packages.getJSONObject(i);
                    long from = p.getInt("validFromDaysAgo") > 0 ? now() - p.getInt("validFromDaysAgo") * day : 0;
                    out.put(new JSONObject().put("id", p.getInt("id")).put("name", p.getString("name"))
                            .put("remainingSessions", p.getInt("remainingSessions")).put("hasBalance", p.getBoolean("hasBalance"))
                            .put("createdDateUTC", now() - p.getInt("createdDaysAgo") * day).put("startDateUTC", from)
                            .put("endDateUTC", p.getInt("validForDays") > 0 ? from + p.getInt("validForDays") * day : 0));
                }
                return new JSONObject().put("packages", out);
            }
            JSONObject pkg = StubServer.find(packages, "id", number(c, "packageId", "PACKAGE_ID_INVALID_FORMAT", "PACKAGE_ID_INVALID_FORMAT"));
            if (pkg == null) {
                throw new Refused(400, "INVALID_PACKAGE");
            }
            if (pkg.getBoolean("hasBalance")) {
                throw new Refused(400, "OUTSTANDING_PACKAGE_BALANCE");
            }
            if (pkg.getInt("remainingSessions") < 1) {
                throw new Refused(400, "PACKAGE_EMPTY");
            }
            List<JSONObject> booked = StubServer.where(ez().getJSONArray("bookings"), "sessionId", session.getInt("id"));
            long bookableUntil = start(session, site) - session.getInt("bookableMinutesBefore") * 60L;
            if (!session.getBoolean("bookable") || now() > bookableUntil || booked.size() >= session.getInt("slotsTotal")
                    || booking(session, member) != null) {
                throw new Refused(400, "SESSION_NOT_BOOKABLE");
            }
            pkg.put("remainingSessions", pkg.getInt("remainingSessions") - 1);
            ez().getJSONArray("bookings").put(new JSONObject().put("id", nextBookingId++).put("sessionId", session.getInt("id"))
                    .put("username", member.getString("username")).put("packageId", pkg.getInt("id")));
            return new JSONObject().put("responseDocType", "BOOKING_SUCCESS");
        });
    }

    private Response cancel(Call call) throws Exception {
        return answer(call, c -> {
            JSONObject site = site(c);
            JSONObject member = member(c, true);
            JSONObject session = session(c, site);
            int bookingId = number(c, "bookingId", "BOOKING_ID_MISSING", "BOOKING_ID_INVALID_FORMAT");
            JSONObject booking = booking(session, member);
            if (booking == null || booking.getInt("id") != bookingId) {
                throw new Refused(404, "INVALID_BOOKING_ID");
            }
            if (!session.getBoolean("cancellable") || now() > start(session, site) - session.getInt("cancellableMinutesBefore") * 60L) {
                throw new Refused(400, "INVALID_REQUEST");
            }
            JSONArray bookings = ez().getJSONArray("bookings");
            for (int i = 0; i < bookings.length(); i++) {
                if (bookings.getJSONObject(i).getInt("id") == bookingId) {
                    bookings.remove(i);
                    break;
                }
            }
            JSONObject pkg = StubServer.find(member.getJSONArray("packages"), "id", booking.getInt("packageId"));
            if (pkg != null) {
                pkg.put("remainingSessions", pkg.getInt("remainingSessions") + 1);
            }
            return new JSONObject().put("responseDocType", "CANCEL_SUCCESS");
        });
    }

    /**
     * The site's registration page; the app appends the site id to the address, or -1 before it knows
     * the site, which gets the general registration page.
     */
    private Response registerPage(Call call) throws Exception {
        if ("-1".equals(call.param("sessionId"))) {
            return Response.html("<html><body><h1>Register for EZ booking</h1></body></html>");
        }
        JSONObject site = StubServer.find(ez().getJSONArray("sites"), "id", call.param("sessionId"));
        if (site == null || !site.getBoolean("allowsSelfRegistration")) {
            return Response.notFound();
        }
        return Response.html("<html><body><h1>Register at " + site.getString("name") + "</h1></body></html>");
    }
}
