// Stand-in for the BL class booking backend (part of StubServer), under {{base}}/bl: every call carries the
// backend's API key (header "apikey"); members log in with email and password and get a token (header "token")
// that expires. Classes lie on days counted from today in their club's time zone; bookings made and cancelled
// are kept, with places, a waiting list and banned members. Data: bl.json.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import stubserver.StubServer.Call;
import stubserver.StubServer.Response;

public class BlApi {
    private static final DateTimeFormatter UTC = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private final StubServer server;
    /** Tokens given out: token → {member id, expiry in ms}. */
    private final Map<String, long[]> tokens = new HashMap<>();
    private int nextBookingId = 1000;

    /** A call with a token that is unknown or expired. */
    private static class Unauthorised extends Exception {
    }

    private BlApi(StubServer server) {
        this.server = server;
    }

    static BlApi register(StubServer server) {
        BlApi api = new BlApi(server);
        server.route("POST", "/bl/auth", api.guarded(api::auth));
        server.route("POST", "/bl/classes", api.guarded(api::classes));
        server.route("GET", "/bl/classes/{id}", api.guarded(api::singleClass));
        server.route("GET", "/bl/profile", api.guarded(api::profile));
        server.route("GET", "/bl/book", api.guarded(api::book));
        server.route("GET", "/bl/cancel", api.guarded(api::cancel));
        server.route("GET", "/bl/mybookings", api.guarded(api::myBookings));
        return api;
    }

    /** Lets every token given out so far expire, as time passing would. */
    public synchronized void expireTokens() {
        for (long[] token : tokens.values()) {
            token[1] = 0;
        }
    }

    private StubServer.Handler guarded(StubServer.Handler handler) {
        return call -> {
            synchronized (this) {
                if (!bl().getString("apiKey").equals(call.header("apikey"))) {
                    return failure(200, "INVALID_API_KEY", "Not allowed", "The app's key is not valid.");
                }
                try {
                    return handler.handle(call);
                } catch (Unauthorised e) {
                    return failure(401, "TOKEN_EXPIRED", "Session expired", "Please log in again.");
                }
            }
        };
    }

    private JSONObject bl() throws Exception {
        return server.data().getJSONObject("bl");
    }

    private static Response failure(int status, String code, String title, String description) throws Exception {
        return Response.json(status, new JSONObject().put("Success", false).put("ErrorCode", code)
                .put("ErrorTitle", title).put("ErrorDescription", description));
    }

    /** The member the call's token names, or null without a token. */
    private JSONObject member(Call call) throws Exception {
        String token = call.header("token");
        if (token == null) {
            return null;
        }
        long[] given = tokens.get(token);
        if (given == null || given[1] < System.currentTimeMillis()) {
            throw new Unauthorised();
        }
        return StubServer.find(bl().getJSONArray("members"), "UserId", given[0]);
    }

    private JSONObject requiredMember(Call call) throws Exception {
        JSONObject member = member(call);
        if (member == null) {
            throw new Unauthorised();
        }
        return member;
    }

    private static LocalDate bannedUntil(JSONObject member) throws Exception {
        return member.has("bannedForDays") ? LocalDate.now().plusDays(member.getInt("bannedForDays")) : null;
    }

    private static JSONObject user(JSONObject member, String token) throws Exception {
        LocalDate bannedUntil = bannedUntil(member);
        JSONObject user = new JSONObject().put("UserId", member.getInt("UserId"))
                .put("Identity", new JSONObject().put("FirstName", member.getString("FirstName")).put("LastName", member.getString("LastName")))
                .put("AccessStatus", new JSONObject().put("Allowed", bannedUntil == null).put("AccessToClubIds", member.getJSONArray("AccessToClubIds")))
                .put("Strikes", member.getString("Strikes")).put("BlockOnStrikeCount", member.getString("BlockOnStrikeCount"));
        if (token != null) {
            user.put("Token", token);
        }
        if (bannedUntil != null) {
            user.put("BannedUntil", bannedUntil.toString());
        }
        return user;
    }

    private Response auth(Call call) throws Exception {
        JSONObject member = StubServer.find(bl().getJSONArray("members"), "email", call.param("email"));
        if (member == null || !member.getString("password").equals(call.param("password"))) {
            return failure(200, "INVALID_LOGIN", "Login failed", "Email or password is wrong.");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, new long[]{member.getInt("UserId"), System.currentTimeMillis() + bl().getLong("tokenLifetimeSeconds") * 1000});
        return Response.json(new JSONObject().put("Success", true).put("User", user(member, token)));
    }

    private Response profile(Call call) throws Exception {
        return Response.json(new JSONObject().put("Success", true).put("User", user(requiredMember(call), null)));
    }

    private JSONObject club(String id) throws Exception {
        return StubServer.find(bl().getJSONArray("clubs"), "ClubID", id);
    }

    private Instant start(JSONObject aClass) throws Exception {
        ZoneId zone = ZoneId.of(club(aClass.getString("ClubID")).getString("ClubTimezone"));
        return LocalDate.now(zone).plusDays(aClass.getInt("day")).atTime(LocalTime.parse(aClass.getString("time"))).atZone(zone).toInstant();
    }

    /** The member's booking (booked or waiting) of a class, or null. */
    private JSONObject booking(JSONObject member, String instanceId) throws Exception {
        for (JSONObject booking : StubServer.where(bl().getJSONArray("bookings"), "InstanceID", instanceId)) {
            if (member != null && booking.getInt("UserId") == member.getInt("UserId") && !"CANCELLED".equals(booking.getString("Status"))) {
                return booking;
            }
        }
        return null;
    }

    private int count(String instanceId, String status) throws Exception {
        return StubServer.where(bl().getJSONArray("bookings"), "InstanceID", instanceId).stream()
                .mapToInt(booking -> status.equals(booking.optString("Status")) ? 1 : 0).sum();
    }

    /** The class as a session, with the member's booking state. */
    private JSONObject session(JSONObject aClass, JSONObject member) throws Exception {
        String id = aClass.getString("InstanceID");
        JSONObject club = club(aClass.getString("ClubID"));
        Instant start = start(aClass);
        int booked = aClass.getInt("booked") + count(id, "BOOKED");
        int waiting = aClass.optInt("waiting") + count(id, "WAITING");
        int free = aClass.getInt("Capacity") - booked;
        boolean future = start.isAfter(Instant.now());
        boolean waitingList = aClass.optBoolean("WaitingListEnabled");
        JSONObject booking = booking(member, id);
        JSONObject session = new JSONObject();
        for (String key : new String[]{"InstanceID", "TimeslotID", "ActivityID", "ActivityName", "ActivityDescription", "Capacity"}) {
            session.put(key, aClass.get(key));
        }
        session.put("StaffName", aClass.opt("StaffName") == null ? JSONObject.NULL : aClass.get("StaffName"))
                .put("ClubID", club.getString("ClubID")).put("ClubName", club.getString("ClubName")).put("ClubTimezone", club.getString("ClubTimezone"))
                .put("StartTimeUTC", UTC.format(start)).put("EndTimeUTC", UTC.format(start.plusSeconds(aClass.getInt("minutes") * 60L)))
                .put("NumberOfBookings", booked).put("WaitingListEnabled", waitingList).put("NumberOnWaitingList", waiting)
                .put("ShowBook", future && booking == null && (free > 0 || waitingList))
                .put("ShowCancel", future && booking != null).put("ShowPay", false).put("PaymentRequired", false);
        if (aClass.has("Price")) {
            session.put("Price", aClass.getString("Price"));
        }
        if (booking == null) {
            session.put("UserBookingStatus", "AVAILABLE").put("NumberOfReservations", 0)
                    .put("UserBookingStatusMsg", !future ? "This class is over." : free > 0 ? free + " places left" : "Fully booked");
        } else {
            int position = waitingPosition(booking);
            session.put("UserBookingStatus", booking.getString("Status")).put("UserBookingId", booking.getString("BookingId"))
                    .put("NumberOfReservations", position)
                    .put("UserBookingStatusMsg", position > 0 ? "You are number " + position + " on the waiting list." : "You are booked.");
        }
        return session;
    }

    /** The place of a waiting booking on its class's waiting list (after those waiting before the app's members), or 0. */
    private int waitingPosition(JSONObject booking) throws Exception {
        if (!"WAITING".equals(booking.getString("Status"))) {
            return 0;
        }
        JSONObject aClass = StubServer.find(bl().getJSONArray("classes"), "InstanceID", booking.getString("InstanceID"));
        int position = aClass.optInt("waiting");
        for (JSONObject other : StubServer.where(bl().getJSONArray("bookings"), "InstanceID", booking.getString("InstanceID"))) {
            if ("WAITING".equals(other.getString("Status"))) {
                position++;
            }
            if (other == booking) {
                break;
            }
        }
        return position;
    }

    /** Sessions of the given classes in start order. */
    private JSONArray sessions(List<JSONObject> classes, JSONObject member) throws Exception {
        List<JSONObject> sorted = new ArrayList<>(classes);
        sorted.sort((a, b) -> {
            try {
                return start(a).compareTo(start(b));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        JSONArray sessions = new JSONArray();
        for (JSONObject aClass : sorted) {
            sessions.put(session(aClass, member));
        }
        return sessions;
    }

    /** Whether the class has, for every field the filters name, one of the values given (one value or a list). */
    private boolean matches(JSONObject aClass, JSONObject filters) throws Exception {
        for (Iterator<String> keys = filters.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object wanted = filters.get(key);
            String value = String.valueOf(aClass.opt(key));
            boolean found = wanted instanceof JSONArray ? StubServer.contains((JSONArray) wanted, value) : value.equals(String.valueOf(wanted));
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /** Upcoming classes, narrowed by the posted "filters" object. */
    private Response classes(Call call) throws Exception {
        JSONObject member = member(call);
        JSONObject filters = call.json == null ? null : call.json.optJSONObject("filters");
        List<JSONObject> found = new ArrayList<>();
        JSONArray classes = bl().getJSONArray("classes");
        for (int i = 0; i < classes.length(); i++) {
            JSONObject aClass = classes.getJSONObject(i);
            if (start(aClass).isAfter(Instant.now()) && (filters == null || matches(aClass, filters))) {
                found.add(aClass);
            }
        }
        return Response.json(new JSONObject().put("Success", true).put("Sessions", sessions(found, member)));
    }

    private Response singleClass(Call call) throws Exception {
        JSONObject member = member(call);
        JSONObject aClass = StubServer.find(bl().getJSONArray("classes"), "InstanceID", call.param("id"));
        if (aClass == null) {
            return failure(404, "NOT_FOUND", "Class not found", "This class does not exist (any more).");
        }
        return Response.json(new JSONObject().put("Success", true).put("data", session(aClass, member)));
    }

    private Response myBookings(Call call) throws Exception {
        JSONObject member = requiredMember(call);
        boolean history = "1".equals(call.param("showHistory"));
        List<JSONObject> found = new ArrayList<>();
        JSONArray classes = bl().getJSONArray("classes");
        for (int i = 0; i < classes.length(); i++) {
            JSONObject aClass = classes.getJSONObject(i);
            if (booking(member, aClass.getString("InstanceID")) != null && start(aClass).isAfter(Instant.now()) != history) {
                found.add(aClass);
            }
        }
        return Response.json(new JSONObject().put("Success", true).put("Sessions", sessions(found, member)));
    }

    private Response book(Call call) throws Exception {
        JSONObject member = requiredMember(call);
        JSONObject aClass = StubServer.find(bl().getJSONArray("classes"), "InstanceID", call.param("InstanceID"));
        if (aClass == null || !aClass.getString("TimeslotID").equals(call.param("TimeslotID"))) {
            return failure(200, "NOT_FOUND", "Class not found", "This class does not exist (any more).");
        }
        if (bannedUntil(member) != null || !StubServer.contains(member.getJSONArray("AccessToClubIds"), aClass.getString("ClubID"))) {
            return failure(200, "NOT_ALLOWED", "Booking not allowed", "Your membership does not allow this booking.");
        }
        if (!start(aClass).isAfter(Instant.now())) {
            return failure(200, "CLASS_OVER", "Too late", "This class has started.");
        }
        if (booking(member, aClass.getString("InstanceID")) != null) {
            return failure(200, "ALREADY_BOOKED", "Already booked", "You have already booked this class.");
        }
        JSONObject session = session(aClass, member);
        String status;
        if (session.getInt("NumberOfBookings") < aClass.getInt("Capacity")) {
            status = "BOOKED";
        } else if (aClass.optBoolean("WaitingListEnabled")) {
            status = "WAITING";
        } else {
            return failure(200, "CLASS_FULL", "Fully booked", "There are no places left in this class.");
        }
        JSONObject booking = new JSONObject().put("BookingId", "B" + nextBookingId++).put("UserId", member.getInt("UserId"))
                .put("InstanceID", aClass.getString("InstanceID")).put("Status", status);
        bl().getJSONArray("bookings").put(booking);
        boolean booked = "BOOKED".equals(status);
        return Response.json(new JSONObject().put("Success", true).put("BookingId", booking.getString("BookingId"))
                .put("Status", booked ? "Booked" : "BookedOnWaitingList").put("PaymentRequired", false)
                .put("statusTitle", booked ? "Booked" : "On the waiting list")
                .put("statusMsg", booked ? "See you at " + aClass.getString("ActivityName") + "."
                        : "You are number " + waitingPosition(booking) + " on the waiting list."));
    }

    private Response cancel(Call call) throws Exception {
        JSONObject member = requiredMember(call);
        JSONObject booking = StubServer.find(bl().getJSONArray("bookings"), "BookingId", call.param("BookingId"));
        if (booking == null || booking.getInt("UserId") != member.getInt("UserId") || "CANCELLED".equals(booking.getString("Status"))
                || !booking.getString("InstanceID").equals(call.param("InstanceID"))) {
            return failure(200, "NOT_FOUND", "Booking not found", "There is no such booking to cancel.");
        }
        JSONObject aClass = StubServer.find(bl().getJSONArray("classes"), "InstanceID", booking.getString("InstanceID"));
        if (!start(aClass).isAfter(Instant.now())) {
            return failure(200, "CLASS_OVER", "Too late", "This class has started.");
        }
        boolean hadPlace = "BOOKED".equals(booking.getString("Status"));
        booking.put("Status", "CANCELLED");
        if (hadPlace && aClass.optInt("waiting") > 0) {
            // the first of those waiting before the app's members takes the place
            aClass.put("waiting", aClass.getInt("waiting") - 1).put("booked", aClass.getInt("booked") + 1);
        } else if (hadPlace) {
            for (JSONObject other : StubServer.where(bl().getJSONArray("bookings"), "InstanceID", booking.getString("InstanceID"))) {
                if ("WAITING".equals(other.getString("Status"))) {
                    other.put("Status", "BOOKED");
                    break;
                }
            }
        }
        return Response.json(new JSONObject().put("Success", true).put("statusTitle", "Cancelled")
                .put("statusMsg", "Your booking of " + aClass.getString("ActivityName") + " is cancelled."));
    }
}
