// Stand-in for the GS booking backend (part of StubServer), under {{base}}/gs: members log in with the
// backend's API key and their username and password. Data: gs.json.
package stubserver;

import org.json.JSONObject;

import java.util.UUID;

import stubserver.StubServer.Call;
import stubserver.StubServer.Response;

public class GsApi {
    private final StubServer server;

    private GsApi(StubServer server) {
        this.server = server;
    }

    static GsApi register(StubServer server) {
        GsApi api = new GsApi(server);
        server.route("GET", "/gs/api/validateLogin", api::validateLogin);
        return api;
    }

    private JSONObject gs() throws Exception {
        return server.data().getJSONObject("gs");
    }

    static Response error(String code, String title, String description) throws Exception {
        return Response.json(new JSONObject().put("responseDocType", "ERROR_RESPONSE").put("errorCode", code)
                .put("errorTitle", title).put("errorDescription", description));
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

    private Response validateLogin(Call call) throws Exception {
        if (!keyAccepted(call)) {
            return error("INVALID_API_KEY", "", "");
        }
        JSONObject member = member(call);
        if (member == null) {
            return error("INVALID_LOGIN", "", "");
        }
        String token = UUID.randomUUID().toString();
        member.put("accessToken", token);
        return Response.json(new JSONObject().put("responseDocType", "VALIDATE_LOGIN_RESPONSE")
                .put("userId", member.getString("userId")).put("accessToken", token)
                .put("firstName", member.optString("firstName")).put("lastName", member.optString("lastName")));
    }
}
