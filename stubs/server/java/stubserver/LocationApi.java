// Stand-in for the location finder of the app's own server (part of StubServer): the locations of a
// location-finder module within a radius (metres) of the position the app sends, nearest first, each with
// its distance in metres. Data: locations.json.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Call;
import stubserver.StubServer.Response;

public class LocationApi {
    private static final double EARTH_RADIUS = 6371000;

    private final StubServer server;

    private LocationApi(StubServer server) {
        this.server = server;
    }

    static LocationApi register(StubServer server) {
        LocationApi api = new LocationApi(server);
        server.route("GET", "/locationFinder/nearest/", api::nearest);
        return api;
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
    }

    private Response nearest(Call call) throws Exception {
        JSONObject module = server.own.module(call.param("moduleId"));
        if (module == null || module.optInt("type") != 13) {
            return Response.notFound();
        }
        double lat;
        double lng;
        double radius;
        try {
            lat = Double.parseDouble(call.param("latitude"));
            lng = Double.parseDouble(call.param("longitude"));
            radius = Double.parseDouble(call.param("radius"));
        } catch (NullPointerException | NumberFormatException e) {
            return Response.json(400, new JSONObject().put("responseStatus", "ERROR"));
        }
        List<JSONObject> found = new ArrayList<>();
        JSONArray all = server.data().getJSONObject("locations").getJSONArray("locations");
        for (JSONObject location : StubServer.where(all, "moduleId", module.get("id"))) {
            double d = distance(lat, lng, location.getDouble("lat"), location.getDouble("lng"));
            if (d <= radius) {
                JSONObject item = new JSONObject(location.toString());
                item.remove("moduleId");
                found.add(item.put("distance", Math.round(d)));
            }
        }
        found.sort((a, b) -> Long.compare(a.optLong("distance"), b.optLong("distance")));
        return Response.data(new JSONArray(found));
    }
}
