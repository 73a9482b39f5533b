// Stand-in for the GS booking backend (part of StubServer), under {{base}}/gs: members log in with the
// backend's API key and their username and password; it lists activities (courts) with their slots and
// classes (sessions) with their places, books, cancels and takes payments on its payment page, and keeps
// the bookings it makes. Also the app's own server's GS settings and its GS usage log, which takes the
// app's entries (the request log keeps them). Data: gs.json; days and times there are counted from today
// in the site's time zone.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer.Call;
import stubserver.StubServer.Response;

public class GsApi {
    /** How long the lists of activities and classes take: long enough for the app to show its spinner first. */
    private static final long LIST_TIME = 300;
    private final StubServer server;
    /** Bookings of courts and classes: activityId/bookableItemId or sessionId, member, start, status. */
    public final List<JSONObject> bookings = new CopyOnWriteArrayList<>();
    /** Payments the payment page has opened, by the token its form sends back. */
    private final Map<String, JSONObject> payments = new HashMap<>();
    private int nextBookingId = 5001;
    private int nextBookingRef = 9001;

    private GsApi(StubServer server) {
        this.server = server;
    }

    static GsApi register(StubServer server) {
        GsApi api = new GsApi(server);
        try {
            api.loadBookings();
        } catch (Exception e) {
            throw new IllegalStateException("gs.json: " + e.getMessage(), e);
        }
        server.route("GET", "/gs/api/validateLogin", api::validateLogin);
        server.route("GET", "/gs/api/globalInfo", call -> api.answer(call, false, member -> api.withGlobalInfo(new JSONObject())));
        server.route("GET", "/gs/api/activity/list", call -> api.answer(call, false, member -> api.activityList(), LIST_TIME));
        server.route("GET", "/gs/api/activity/info", call -> api.answer(call, false, member -> api.activityInfo(call)));
        server.route("GET", "/gs/api/activity/availability", call -> api.answer(call, false, member -> api.availability(call, member)));
        server.route("GET", "/gs/api/activity/price", call -> api.answer(call, true, member -> api.price(call, member)));
        server.route("GET", "/gs/api/activity/book", call -> api.answer(call, true, member -> api.bookSlot(call, member)));
        server.route("GET", "/gs/api/booking/list", call -> api.answer(call, true, member -> api.bookingList(call, member)));
        server.route("GET", "/gs/api/Cancel", call -> api.answer(call, true, member -> api.cancel(call, member, "bookingId", "sessionId")));
        server.route("GET", "/gs/api/cancel", call -> api.answer(call, true, member -> api.cancel(call, member, "bookingRef", "bookingRef")));
        server.route("GET", "/gs/api/session", call -> api.answer(call, false, member -> api.sessions(call, member), LIST_TIME));
        server.route("GET", "/gs/api/Book", call -> api.answer(call, true, member -> api.bookClass(call, member)));
        server.route("GET", "/gs/api/GetProfile", call -> api.answer(call, true, member -> new JSONObject()
                .put("responseDocType", "GETPROFILE_RESPONSE").put("firstName", member.getString("firstName"))
                .put("lastName", member.getString("lastName")).put("payOption", payOption(member))));
        server.route("GET", "/gs/api/gettopups", call -> api.answer(call, true, member -> new JSONObject()
                .put("responseDocType", "GETTOPUPS_RESPONSE").put("topUps", api.gs().getJSONArray("topUps"))));
        server.route("GET", "/gs/api/payment", api::paymentPage);
        server.route("POST", "/gs/api/payment", api::pay);
        server.route("GET", "/gsSettings/config", call -> Response.data(new JSONObject()
                .put("identityProviderId", api.gs().getInt("identityProviderId"))));
        server.route("GET", "/events/gslog.php", call -> Response.json(new JSONObject().put("success", true)));
        return api;
    }

    private interface Answer {
        JSONObject answer(JSONObject member) throws Exception;
    }

    private JSONObject gs() throws Exception {
        return server.data().getJSONObject("gs");
    }

    static Response error(String code, String title, String description) throws Exception {
        return Response.json(errorDoc(code, title, description));
    }

    /** An error document; without a title and description (null) the app uses its own texts. */
    private static JSONObject errorDoc(String code, String title, String description) throws Exception {
        return new JSONObject().put("responseDocType", "ERROR_RESPONSE").put("errorCode", code)
                .put("errorTitle", title).put("errorDescription", description);
    }

    /** The member the request's credentials (headers, or else parameters) name, or null. */
    JSONObject member(Call call) throws Exception {
        String user = call.header("user") != null ? call.header("user") : call.param("user");
        String password = call.header("pw") != null ? call.header("pw") : call.param("pw");
        JSONObject member = StubServer.find(gs().getJSONArray("members"), "username", user);
        return member != null && member.getString("password").equals(password) ? member : null;
    }

    boolean keyAccepted(Call call) throws Exception {
        return gs().getString("apiKey").equals(call.header("AuthenticationKey"));
    }

    /** As answer, taking the given milliseconds the way a backend takes its time to put a long list together. */
    private Response answer(Call call, boolean memberRequired, Answer answer, long millis) throws Exception {
        Thread.sleep(millis);
        return answer(call, memberRequired, answer);
    }

    /**
     * Checks the API key and the member's credentials (required, or used when sent), then answers; a
     * refusal of the request's values comes back as an error document.
     */
    private synchronized Response answer(Call call, boolean memberRequired, Answer answer) throws Exception {
        if (!keyAccepted(call)) {
            return error("INVALID_API_KEY", null, null);
        }
        JSONObject member = member(call);
        boolean sent = call.header("user") != null || call.param("user") != null;
        if (member == null && (memberRequired || sent)) {
            return error("INVALID_LOGIN", null, null);
        }
        try {
            return Response.json(answer.answer(member));
        } catch (Refused refused) {
            return Response.json(refused.doc);
        }
    }

    /** An error the backend answers with (unknown ids, taken slots, full classes...). */
    private static class Refused extends Exception {
        final JSONObject doc;

        Refused(String code, String title, String description) throws Exception {
            super(code);
            doc = errorDoc(code, title, description);
        }
    }

    private Response validateLogin(Call call) throws Exception {
        if (!keyAccepted(call)) {
            return error("INVALID_API_KEY", null, null);
        }
        JSONObject member = member(call);
        if (member == null) {
            return error("INVALID_LOGIN", null, null);
        }
        String token = UUID.randomUUID().toString();
        member.put("accessToken", token);
        return Response.json(new JSONObject().put("responseDocType", "VALIDATE_LOGIN_RESPONSE")
                .put("userId", member.getString("userId")).put("accessToken", token)
                .put("firstName", member.optString("firstName")).put("lastName", member.optString("lastName")));
    }

    private JSONObject withGlobalInfo(JSONObject answer) throws Exception {
        return answer.put("globalInfo", gs().getJSONObject("globalInfo"));
    }

    private static JSONObject payOption(JSONObject member) throws Exception {
        return new JSONObject().put("totalPoints", member.getInt("points")).put("totalValue", member.getDouble("pointsValue"))
                .put("spendablePoints", member.getInt("points")).put("spendableValue", member.getDouble("pointsValue"))
                .put("cashlessValue", member.getDouble("cashless")).put("spendableCashlessValue", member.getDouble("cashless"));
    }

    /*
     * Times: days from today and "HH:mm" in the site's zone, epoch seconds on the wire.
     */
    private JSONObject site(String id) throws Exception {
        return StubServer.find(gs().getJSONArray("sites"), "id", id);
    }

    private ZoneId zone(JSONObject site) throws Exception {
        return ZoneId.of(site.getString("timezone"));
    }

    private static long epoch(ZoneId zone, long day, String time) {
        return LocalDate.now(zone).plusDays(day).atTime(LocalTime.parse(time)).atZone(zone).toEpochSecond();
    }

    private static long now() {
        return Instant.now().getEpochSecond();
    }

    private static long seconds(String param, String name) throws Exception {
        try {
            return Long.parseLong(param);
        } catch (NumberFormatException | NullPointerException e) {
            throw new Refused("INVALID_PARAMETER", "Invalid request", name + " must be whole seconds, not " + param);
        }
    }

    private static float amount(String price) {
        return Float.parseFloat(price.replaceAll("[^0-9.]", ""));
    }

    private void loadBookings() throws Exception {
        JSONArray given = gs().getJSONArray("activityBookings");
        for (int i = 0; i < given.length(); i++) {
            JSONObject b = given.getJSONObject(i);
            JSONObject activity = activity(b.getString("activity"));
            long start = epoch(zone(site(activity.getString("site"))), b.getInt("day"), b.getString("time"));
            bookings.add(newBooking(b.getString("member"), b.getString("status"), start)
                    .put("activityId", activity.getString("id")).put("bookableItemId", b.getString("item")));
        }
        JSONArray classBookings = gs().getJSONArray("classBookings");
        for (int i = 0; i < classBookings.length(); i++) {
            JSONObject b = classBookings.getJSONObject(i);
            JSONObject lesson = StubServer.find(gs().getJSONArray("classes"), "id", b.getString("class"));
            ZoneId zone = zone(site(lesson.getString("site")));
            long start = epoch(zone, b.getInt("day"), lesson.getString("time"));
            bookings.add(newBooking(b.getString("member"), b.getString("status"), start)
                    .put("sessionId", sessionId(lesson, zone, start)));
        }
    }

    private JSONObject newBooking(String memberId, String status, long start) throws Exception {
        return new JSONObject().put("bookingId", nextBookingId++).put("bookingRef", nextBookingRef++)
                .put("member", memberId).put("status", status).put("start", start);
    }

    /*
     * Activities (courts)
     */
    private JSONObject activity(String id) throws Exception {
        return StubServer.find(gs().getJSONArray("activities"), "id", id);
    }

    private JSONObject activityOrRefuse(String id) throws Exception {
        JSONObject activity = id == null ? null : activity(id);
        if (activity == null) {
            throw new Refused("NOT_FOUND", "Activity not found", "There is no activity " + id + ".");
        }
        return activity;
    }

    /** An activity in the compact format the app reads ("n" name, "wc" description, "d" minutes). */
    private JSONObject act(JSONObject activity) throws Exception {
        JSONObject site = site(activity.getString("site"));
        return new JSONObject().put("id", activity.getString("id")).put("n", activity.getString("n"))
                .put("wc", activity.getString("wc")).put("price", activity.getString("price"))
                .put("priceDesc", activity.getString("priceDesc")).put("d", activity.getInt("d"))
                .put("allowMultiDayView", activity.getBoolean("allowMultiDayView"))
                .put("type", StubServer.find(gs().getJSONArray("types"), "id", activity.getString("type")))
                .put("site", site).put("bookableItems", activity.getJSONArray("bookableItems"));
    }

    private JSONObject activityList() throws Exception {
        JSONArray types = new JSONArray();
        JSONArray allTypes = gs().getJSONArray("types");
        for (int t = 0; t < allTypes.length(); t++) {
            JSONObject type = new JSONObject(allTypes.getJSONObject(t).toString()).put("sites", new JSONArray());
            JSONArray sites = gs().getJSONArray("sites");
            for (int s = 0; s < sites.length(); s++) {
                JSONArray acts = new JSONArray();
                for (JSONObject activity : StubServer.where(gs().getJSONArray("activities"), "type", type.getString("id"))) {
                    if (activity.getString("site").equals(sites.getJSONObject(s).getString("id"))) {
                        acts.put(act(activity));
                    }
                }
                if (acts.length() > 0) {
                    type.getJSONArray("sites").put(new JSONObject(sites.getJSONObject(s).toString()).put("acts", acts));
                }
            }
            types.put(type);
        }
        return withGlobalInfo(new JSONObject().put("types", types));
    }

    private JSONObject activityInfo(Call call) throws Exception {
        return withGlobalInfo(new JSONObject().put("activity", act(activityOrRefuse(call.param("activityId")))));
    }

    /** The last moment that can be booked: midnight after the bookable days, in the site's zone. */
    private long maxBookableTime(JSONObject activity) throws Exception {
        return epoch(zone(site(activity.getString("site"))), gs().getInt("bookableDays"), "00:00");
    }

    private JSONObject bookingAt(String activityId, String itemId, long start) {
        for (JSONObject booking : bookings) {
            if (activityId.equals(booking.optString("activityId")) && itemId.equals(booking.optString("bookableItemId"))
                    && booking.optLong("start") == start) {
                return booking;
            }
        }
        return null;
    }

    /** Whether the activity has a slot of the item starting then: an open day, on its time grid. */
    private boolean onGrid(JSONObject activity, long start) throws Exception {
        ZoneId zone = zone(site(activity.getString("site")));
        ZonedDateTime time = Instant.ofEpochSecond(start).atZone(zone);
        long day = time.toLocalDate().toEpochDay() - LocalDate.now(zone).toEpochDay();
        JSONArray closed = activity.optJSONArray("closedDays");
        for (int i = 0; closed != null && i < closed.length(); i++) {
            if (closed.getInt(i) == day) {
                return false;
            }
        }
        int minute = time.getHour() * 60 + time.getMinute();
        int open = LocalTime.parse(activity.getString("open")).toSecondOfDay() / 60;
        int close = LocalTime.parse(activity.getString("close")).toSecondOfDay() / 60;
        return time.getSecond() == 0 && minute >= open && minute + activity.getInt("d") <= close
                && (minute - open) % activity.getInt("frequency") == 0;
    }

    /**
     * The slots of every bookable item from fromUTC to toUTC: 0 unavailable (past or booked by
     * someone else), 1 available, 2 booked by the asking member. Slots after maxBookableTime come as
     * unavailable, which tells the app the bookable time ends there.
     */
    private JSONObject availability(Call call, JSONObject member) throws Exception {
        JSONObject activity = activityOrRefuse(call.param("activityId"));
        long from = seconds(call.param("fromUTC"), "fromUTC");
        long to = seconds(call.param("toUTC"), "toUTC");
        ZoneId zone = zone(site(activity.getString("site")));
        long max = maxBookableTime(activity);
        JSONArray items = new JSONArray();
        JSONArray given = activity.getJSONArray("bookableItems");
        for (int i = 0; i < given.length(); i++) {
            String itemId = given.getJSONObject(i).getString("id");
            JSONArray slots = new JSONArray();
            LocalDate last = Instant.ofEpochSecond(to).atZone(zone).toLocalDate();
            for (LocalDate day = Instant.ofEpochSecond(from).atZone(zone).toLocalDate(); !day.isAfter(last); day = day.plusDays(1)) {
                long midnight = day.atStartOfDay(zone).toEpochSecond();
                for (int minute = 0; minute < 24 * 60; minute += activity.getInt("frequency")) {
                    long start = midnight + minute * 60L;
                    if (start < from || start >= to || !onGrid(activity, start)) {
                        continue;
                    }
                    JSONObject booking = bookingAt(activity.getString("id"), itemId, start);
                    int status = start < now() || start > max || booking != null ? 0 : 1;
                    if (booking != null && member != null && booking.getString("member").equals(member.getString("userId"))) {
                        status = 2;
                    }
                    slots.put(new JSONObject().put("s", status).put("sUTC", start).put("p", activity.getString("price"))
                            .put("pd", activity.getString("priceDesc")).put("rp", activity.getBoolean("payOnBooking")));
                }
            }
            items.put(new JSONObject(given.getJSONObject(i).toString()).put("slots", slots));
        }
        return new JSONObject().put("frequency", activity.getInt("frequency")).put("maxBookableTime", max)
                .put("siteTimezone", zone.getId()).put("bookableItems", items);
    }

    /** The slot the request names (activityId, bookableItemId, sUTC), if it can be booked. */
    private JSONObject slotOrRefuse(Call call) throws Exception {
        JSONObject activity = activityOrRefuse(call.param("activityId"));
        String itemId = call.param("bookableItemId");
        long start = seconds(call.param("sUTC"), "sUTC");
        if (StubServer.find(activity.getJSONArray("bookableItems"), "id", itemId) == null || !onGrid(activity, start)
                || start < now() || start > maxBookableTime(activity)) {
            throw new Refused("INVALID_SLOT", "Slot not bookable", "This time cannot be booked.");
        }
        if (bookingAt(activity.getString("id"), itemId, start) != null) {
            throw new Refused("SLOT_UNAVAILABLE", "Slot taken", "Someone has just booked this slot. Please pick another one.");
        }
        return activity;
    }

    private JSONObject price(Call call, JSONObject member) throws Exception {
        JSONObject activity = slotOrRefuse(call);
        return new JSONObject().put("responseDocType", "GET_PRICE_OK").put("price", activity.getString("memberPrice"))
                .put("priceDescription", activity.getString("memberPriceDesc")).put("payOption", payOption(member));
    }

    private JSONObject bookSlot(Call call, JSONObject member) throws Exception {
        JSONObject activity = slotOrRefuse(call);
        JSONObject booking = newBooking(member.getString("userId"), "BookedUnpaid", Long.parseLong(call.param("sUTC")))
                .put("activityId", activity.getString("id")).put("bookableItemId", call.param("bookableItemId"));
        bookings.add(booking);
        return new JSONObject().put("responseDocType", "BOOKING_SUCCESS").put("bookingRef", booking.getInt("bookingRef"))
                .put("paymentRequired", activity.getBoolean("payOnBooking"))
                .put("successTitle", "Court booked").put("successDescription", activity.getString("n") + " is yours. See you on court!");
    }

    /*
     * Bookings
     */
    private JSONObject booking(Call call, JSONObject member, String field, String param) throws Exception {
        for (JSONObject booking : bookings) {
            if (String.valueOf(booking.get(field)).equals(call.param(param)) && booking.getString("member").equals(member.getString("userId"))) {
                return booking;
            }
        }
        throw new Refused("NOT_FOUND", "Booking not found", "There is no such booking of yours.");
    }

    /** A booking as the booking list gives it, with its activity or class in the compact format. */
    private JSONObject bookingDoc(JSONObject booking, JSONObject member) throws Exception {
        JSONObject activity;
        String itemId;
        String price;
        int minutes;
        if (booking.has("activityId")) {
            JSONObject given = activity(booking.getString("activityId"));
            activity = act(given).put("category", "activity");
            itemId = booking.getString("bookableItemId");
            price = given.getString("memberPrice");
            minutes = given.getInt("d");
        } else {
            JSONObject session = session(booking.getString("sessionId"));
            JSONObject type = new JSONObject().put("id", session.getString("type")).put("n", session.getString("type"));
            itemId = session.getString("resourceName");
            activity = new JSONObject().put("id", session.getString("id")).put("n", session.getString("title"))
                    .put("wc", session.getString("description")).put("category", "class")
                    .put("reservationId", session.getString("reservationId")).put("site", site(session.getString("siteId")))
                    .put("type", type).put("d", session.getInt("d")).put("price", session.getString("cost"))
                    .put("slotsTotal", session.getInt("slotsTotal")).put("slotsAvailable", session.getInt("slotsAvailable"))
                    .put("bookableItems", new JSONArray().put(new JSONObject().put("id", itemId).put("n", itemId)));
            price = session.getString("cost");
            minutes = session.getInt("d");
        }
        long start = booking.getLong("start");
        String status = booking.getString("status");
        boolean upcoming = start > now();
        boolean unpaid = status.equals("BookedUnpaid");
        JSONObject doc = new JSONObject().put("bookingId", booking.getInt("bookingId")).put("bookingRef", booking.getInt("bookingRef"))
                .put("startTimeUTC", start).put("endTimeUTC", start + minutes * 60L).put("status", status)
                .put("statusTitle", status).put("statusDesc", unpaid ? "Please pay " + price + " before you play." : "Booked by " + member.getString("firstName"))
                .put("priceDesc", unpaid ? "To pay: " + price : "Paid")
                .put("showBook", false).put("showCancel", upcoming).put("showPay", upcoming && unpaid)
                .put("payOption", payOption(member)).put("bookableItem", new JSONObject().put("id", itemId)).put("activity", activity);
        if (status.equals("BookedWaitingList")) {
            doc.put("waitListCount", waitingList(booking.getString("sessionId")).size())
                    .put("waitListPos", waitingList(booking.getString("sessionId")).indexOf(booking) + 1);
        }
        return doc;
    }

    /** The member's bookings, by start; without includePast=1 only those not over yet. */
    private JSONObject bookingList(Call call, JSONObject member) throws Exception {
        List<JSONObject> own = new ArrayList<>();
        for (JSONObject booking : bookings) {
            if (booking.getString("member").equals(member.getString("userId"))) {
                own.add(booking);
            }
        }
        own.sort((a, b) -> Long.compare(a.optLong("start"), b.optLong("start")));
        JSONArray list = new JSONArray();
        for (JSONObject booking : own) {
            JSONObject doc = bookingDoc(booking, member);
            if ("1".equals(call.param("includePast")) || doc.getLong("endTimeUTC") > now()) {
                list.put(doc);
            }
        }
        JSONObject answer = new JSONObject().put("bookings", list);
        return "1".equals(call.param("globalInfo")) ? withGlobalInfo(answer) : answer;
    }

    /** Cancels one of the member's upcoming bookings; a class's place goes back to the next in line. */
    private JSONObject cancel(Call call, JSONObject member, String field, String param) throws Exception {
        JSONObject booking = booking(call, member, field, param);
        if (booking.getLong("start") <= now()) {
            throw new Refused("TOO_LATE", "Cannot cancel", "This booking has started already.");
        }
        bookings.remove(booking);
        if (booking.has("sessionId") && !booking.getString("status").equals("BookedWaitingList")) {
            List<JSONObject> waiting = waitingList(booking.getString("sessionId"));
            if (!waiting.isEmpty()) {
                waiting.get(0).put("status", amount(session(booking.getString("sessionId")).getString("cost")) > 0 ? "BookedUnpaid" : "BookedPaid");
            }
        }
        return new JSONObject().put("responseDocType", "CANCEL_SUCCESS").put("successTitle", "Booking cancelled")
                .put("successDescription", "Your booking is cancelled.");
    }

    /*
     * Classes (sessions): each class of the data on each of the next classDays days, at its time.
     */
    private List<JSONObject> allSessions() throws Exception {
        List<JSONObject> sessions = new ArrayList<>();
        JSONArray classes = gs().getJSONArray("classes");
        for (int day = 0; day < gs().getInt("classDays"); day++) {
            for (int i = 0; i < classes.length(); i++) {
                JSONObject given = classes.getJSONObject(i);
                JSONObject site = site(given.getString("site"));
                long start = epoch(zone(site), day, given.getString("time"));
                sessions.add(sessionDoc(given, site, sessionId(given, zone(site), start), start));
            }
        }
        sessions.sort((a, b) -> Long.compare(a.optLong("startTimeUTC"), b.optLong("startTimeUTC")));
        return sessions;
    }

    /** A session is its class on a day: "YOGA-20261218". */
    private static String sessionId(JSONObject lesson, ZoneId zone, long start) throws Exception {
        return lesson.getString("id") + "-" + Instant.ofEpochSecond(start).atZone(zone).toLocalDate().format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    private JSONObject sessionDoc(JSONObject given, JSONObject site, String id, long start) throws Exception {
        int taken = given.getInt("booked");
        for (JSONObject booking : bookings) {
            if (id.equals(booking.optString("sessionId")) && !booking.getString("status").equals("BookedWaitingList")) {
                taken++;
            }
        }
        ZonedDateTime time = Instant.ofEpochSecond(start).atZone(zone(site));
        return new JSONObject().put("id", id).put("title", given.getString("title")).put("description", given.getString("description"))
                .put("resourceName", given.getString("resourceName")).put("siteAllowsSelfRegistration", true)
                .put("type", given.getString("type")).put("reservationId", given.getString("reservationId"))
                .put("scope", given.getString("scope")).put("siteName", site.getString("n")).put("siteId", site.getString("id"))
                .put("siteTimezone", time.getOffset().getTotalSeconds() / 60).put("startTimeUTC", start)
                .put("endTimeUTC", start + given.getInt("d") * 60L).put("d", given.getInt("d"))
                .put("slotsTotal", given.getInt("capacity")).put("slotsAvailable", Math.max(0, given.getInt("capacity") - taken))
                .put("waitingList", given.getBoolean("waitingList")).put("cost", given.getString("cost"))
                .put("waitListCount", given.getBoolean("waitingList") ? waitingList(id).size() : -1);
    }

    private JSONObject session(String id) throws Exception {
        for (JSONObject session : allSessions()) {
            if (session.getString("id").equals(id)) {
                return session;
            }
        }
        return null;
    }

    private List<JSONObject> waitingList(String sessionId) {
        List<JSONObject> waiting = new ArrayList<>();
        for (JSONObject booking : bookings) {
            if (sessionId.equals(booking.optString("sessionId")) && booking.optString("status").equals("BookedWaitingList")) {
                waiting.add(booking);
            }
        }
        return waiting;
    }

    /** The member's booking of the session, or null. */
    private JSONObject classBooking(String sessionId, JSONObject member) throws Exception {
        for (JSONObject booking : bookings) {
            if (sessionId.equals(booking.optString("sessionId")) && member != null && booking.getString("member").equals(member.getString("userId"))) {
                return booking;
            }
        }
        return null;
    }

    /**
     * Upcoming sessions of the scopes asked for (all without scopeIds), of one reservation if asked,
     * in start order, each with the asking member's booking state.
     */
    private JSONObject sessions(Call call, JSONObject member) throws Exception {
        String scopes = call.param("scopeIds") == null ? "" : call.param("scopeIds");
        JSONArray list = new JSONArray();
        for (JSONObject session : allSessions()) {
            boolean inScope = scopes.isEmpty() || ("," + scopes + ",").contains("," + session.getString("scope") + ",");
            boolean ofReservation = call.param("reservationId") == null || call.param("reservationId").equals(session.getString("reservationId"));
            if (!inScope || !ofReservation || session.getLong("startTimeUTC") <= now()) {
                continue;
            }
            JSONObject booking = classBooking(session.getString("id"), member);
            String status = booking == null ? "Unbooked" : booking.getString("status");
            boolean full = session.getInt("slotsAvailable") == 0;
            boolean unpaid = status.equals("BookedUnpaid");
            session.put("statusText", booking != null ? "You are booked." : full ? "Fully booked" : session.getInt("slotsAvailable") + " places left")
                    .put("myBookingStatus", status).put("reqPay", amount(session.getString("cost")) > 0)
                    .put("showBook", booking == null && (!full || session.getBoolean("waitingList")))
                    .put("showCancel", booking != null).put("showPay", unpaid);
            if (booking != null) {
                session.put("myBookingRef", booking.getInt("bookingRef"));
                if (status.equals("BookedWaitingList")) {
                    session.put("waitListPos", waitingList(session.getString("id")).indexOf(booking) + 1);
                }
            }
            if (member != null) {
                session.put("payOption", payOption(member));
            }
            list.put(session);
        }
        JSONObject answer = new JSONObject().put("sessions", list);
        return "1".equals(call.param("globalInfo")) ? withGlobalInfo(answer) : answer;
    }

    /** Books a place in the session, or a place on its waiting list when it is full. */
    private JSONObject bookClass(Call call, JSONObject member) throws Exception {
        JSONObject session = call.param("sessionId") == null ? null : session(call.param("sessionId"));
        if (session == null || session.getLong("startTimeUTC") <= now()) {
            throw new Refused("NOT_FOUND", "Class not found", "This class cannot be booked.");
        }
        if (classBooking(session.getString("id"), member) != null) {
            throw new Refused("ALREADY_BOOKED", "Already booked", "You have booked this class already.");
        }
        boolean full = session.getInt("slotsAvailable") == 0;
        if (full && !session.getBoolean("waitingList")) {
            throw new Refused("CLASS_FULL", "Class full", "There is no place left in this class.");
        }
        boolean paid = amount(session.getString("cost")) > 0;
        String status = full ? "BookedWaitingList" : paid ? "BookedUnpaid" : "BookedPaid";
        JSONObject booking = newBooking(member.getString("userId"), status, session.getLong("startTimeUTC"))
                .put("sessionId", session.getString("id"));
        bookings.add(booking);
        return new JSONObject().put("responseDocType", "BOOKING_SUCCESS").put("bookingRef", booking.getInt("bookingRef"))
                .put("status", full ? "BookedOnWaitingList" : "Booked").put("paymentRequired", !full && paid);
    }

    /*
     * The payment page: shows what is to be paid; its form pays, and the page it answers with hands
     * the outcome to the app through the NativeBridge the app gives the page.
     */
    private synchronized Response paymentPage(Call call) throws Exception {
        JSONObject member = member(call);
        if (!keyAccepted(call) || member == null) {
            return bridgePage("gsPaymentFailure", "Payment not possible", "Please log in again.");
        }
        JSONObject topUp = call.param("topUpId") == null ? null : StubServer.find(gs().getJSONArray("topUps"), "id", call.param("topUpId"));
        String token = UUID.randomUUID().toString();
        payments.put(token, new JSONObject(call.params).put("member", member.getString("userId")));
        String what = topUp != null ? "Top up: " + topUp.getString("name") : "Booking " + call.param("bookingRef");
        return Response.html("<html><body><h1>" + what + "</h1><form method=\"post\" action=\"payment\">"
                + "<input type=\"hidden\" name=\"token\" value=\"" + token + "\"><button type=\"submit\">Pay now</button></form>"
                + "<a href=\"#\" onclick=\"NativeBridge.gsPaymentAbort('Payment cancelled', 'Nothing was charged.')\">Cancel</a></body></html>");
    }

    /** The form of the payment page: pays the booking (with cashless credit and points) or the top-up. */
    private synchronized Response pay(Call call) throws Exception {
        JSONObject payment = call.param("token") == null ? null : payments.remove(call.param("token"));
        if (payment == null) {
            return bridgePage("gsPaymentFailure", "Payment not possible", "This payment page has expired.");
        }
        JSONObject member = StubServer.find(gs().getJSONArray("members"), "userId", payment.getString("member"));
        if (payment.has("topUpId")) {
            JSONObject topUp = StubServer.find(gs().getJSONArray("topUps"), "id", payment.getString("topUpId"));
            if (topUp == null) {
                return bridgePage("gsPaymentFailure", "Top-up failed", "This top-up is not offered.");
            }
            member.put("cashless", member.getDouble("cashless") + topUp.getDouble("amount"));
            return bridgePage("gsPaymentSuccess", "Credit added", topUp.getString("name") + " is on your account.");
        }
        JSONObject booking = null;
        for (JSONObject each : bookings) {
            if (String.valueOf(each.get("bookingRef")).equals(payment.optString("bookingRef")) && each.getString("member").equals(payment.getString("member"))) {
                booking = each;
            }
        }
        if (booking == null || !booking.getString("status").equals("BookedUnpaid")) {
            return bridgePage("gsPaymentFailure", "Payment failed", "This booking is not open for payment.");
        }
        double cashless = payment.optDouble("useCashless", 0);
        int points = payment.optInt("usePoints", 0);
        if (cashless > member.getDouble("cashless") || points > member.getInt("points")) {
            return bridgePage("gsPaymentFailure", "Payment failed", "Your balance is too low.");
        }
        member.put("cashless", member.getDouble("cashless") - cashless).put("points", member.getInt("points") - points);
        booking.put("status", "BookedPaid");
        return bridgePage("gsPaymentSuccess", "Payment received", "Thank you, booking " + booking.getInt("bookingRef") + " is paid.");
    }

    private static Response bridgePage(String method, String title, String message) {
        return Response.html(String.format(Locale.ROOT, "<html><body><script>NativeBridge.%s('%s', '%s');</script></body></html>",
                method, title, message));
    }
}
