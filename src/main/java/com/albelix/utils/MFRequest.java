/*
 * Builds and sends one GET request that expects a JSON object, using a Volley queue. Callers fill
 * query parameters and headers, may call setForceRefresh, then call fire(). fire() adds a locale
 * parameter and a User-Agent header, runs the willSendRequest hook, encodes the parameters onto
 * uri + "/?", and queues a JsonObjectRequest. Success and failure reach the MFResponseFactory
 * given to the constructor through didReceiveResponse and didReceiveErrorResponse. The parameter
 * and header maps live on the instance and are never cleared, so a second fire() resends
 * everything gathered so far.
 */
package com.albelix.utils;

import android.os.Build;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.albelix.myfitapplib.App;
import com.albelix.tckempen.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class MFRequest {

    private boolean isRequiredCredentials;

    /**
     * Values of mixed types are turned into text only at encoding time, through toString().
     * Because this is a HashMap, the order of the query parameters is not fixed, and a repeated
     * key overwrites the earlier value.
     */
    Map<String, Object> params = new HashMap<>();
    /**
     * This same map instance is handed to Volley by getHeaders(), so headers added after fire()
     * can still show up if Volley asks for them later.
     */
    Map<String, String> headers = new HashMap<>();
    /**
     * Assigned in fire() to the full URL with its encoded query string.
     */
    protected String url;
    protected String uri;
    protected MFResponseFactory response;

    /**
     * Public and on by default. It controls the URL, response and error logging inside fire().
     */
    public boolean debug = true;

    /**
     * When true, fire() turns off Volley's response cache for this request.
     */
    private boolean forceRefresh = false;

    public MFRequest(String uri, MFResponseFactory response) {
        this.uri = uri;
        this.response = response;
        // This sets a static flag, so it turns off Volley's debug logging for the whole process,
        // not just for this request.
        com.android.volley.VolleyLog.DEBUG = false;
    }

    public void addParam(String key, String value) {
        // A null or empty string is skipped, so it never appears as "key=" in the query. A
        // non-empty value replaces any earlier value under the same key.
        if (value != null && value.length() > 0) {
            this.params.put(key, value);
        }
    }

    public void addParam(String key, int value) {
        params.put(key, value);
    }

    public void addParam(String key, float value) {
        params.put(key, value);
    }

    /**
     * Unlike the String overload, this one does not filter null. A null Long reaches
     * entry.getValue().toString() during encoding in fire(), and the NullPointerException raised
     * there is reported as an error response.
     */
    public void addParam(String key, Long value) {
        this.params.put(key, value);
    }

    public void addParam(String key, double value) {
        params.put(key, value);
    }

    public void addHeader(String key, String value) {
        try {
            headers.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeParam(String key) {
    }

    public void setUri(String uri){
        this.uri = uri;
    }

    /**
     * The order matters. Defaults are added first, then willSendRequest() runs, and only then is
     * the URL built, so anything a subclass adds in the hook still makes it into the query string.
     */
    public void fire() {
        try {
            // Adds the default locale string, such as "en_US", again on each call, replacing the
            // earlier value.
            this.addParam("locale", Locale.getDefault().toString());
            // Builds the agent as the app_user_agent string + "/" + version code + " Android " +
            // OS release + " " + device model.
            String agent = App.instance().getString(R.string.app_user_agent) + "/" + App.instance().getVersionCode() + " Android " + Build.VERSION.RELEASE + " " + Build.MODEL;
            this.addHeader("User-Agent", agent);

            willSendRequest();
            RequestQueue queue = MFRequestQueue.getQueue();

            url = this.uri + "/?" + urlEncodeUTF8(params);
            if (debug) {
                Utils.logB("MFRequest", "--------------------------URL----------------------------");
                Utils.logB("MFRequest", url);
                Utils.logB("MFRequest", "--------------------------URL----------------------------");
            }

            final Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (debug) {
                        Utils.logB("MFRequest", "--------------------------RSPONSE----------------------------");
                        Utils.logB("MFRequest", response.toString());
                        Utils.logB("MFRequest", "--------------------------RESPONSE END----------------------------");
                    }
                    // A null factory is allowed. In that case the parsed response is simply
                    // dropped.
                    if (MFRequest.this.response != null) {
                        MFRequest.this.response.didReceiveResponse(response);
                    }
                }
            };

            Response.ErrorListener listener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (debug) {
                        Utils.logB("MFRequest", "--------------------------RSPONSE ERROR----------------------------");
                        if (error != null && error.getMessage() != null){
                            Utils.logB("MFRequest", error.getMessage());
                        }
                        Utils.logB("MFRequest", "--------------------------RSPONSE ERROR END ----------------------------");
                    }
                    // The VolleyError is passed through as received. The factory maps its subclass
                    // to a response type code.
                    if (MFRequest.this.response != null) {
                        MFRequest.this.response.didReceiveErrorResponse(error);
                    }
                }
            };

            // Get request of type JSON
            final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                    url,
                    new JSONObject(),
                    responseListener,
                    listener
            ) {
                // Volley calls this to get the headers. It returns the live headers map, which
                // includes the User-Agent set in fire().
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Utils.logB("MFRequest", "--------------------------Headers----------------------------"+headers.toString());
                    return headers;
                }
            };

            // Each attempt may take up to 40000 ms. Retry count and backoff use Volley's defaults.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // A forced refresh skips Volley's cache, so the response always comes from the
            // network.
            jsonObjectRequest.setShouldCache(!forceRefresh);

            // Adding request to volley request queue
            queue.add(jsonObjectRequest);
        }catch (NullPointerException e){
            // Only NullPointerException is caught, for example from a null parameter value during
            // encoding. It is wrapped in a VolleyError so the factory reports it as an
            // UNKNOWN_ERROR. Any other exception type leaves fire().
            Log.d("WWWWWW", e.toString());
            if (MFRequest.this.response != null) {
                MFRequest.this.response.didReceiveErrorResponse(new VolleyError(e));
            }
        }
    }


    /**
     * UTF-8 is always supported, so the checked exception cannot really happen and is rethrown
     * unchecked. URLEncoder turns a space into "+" and a "/" into "%2F".
     */
    static String urlEncodeUTF8(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new UnsupportedOperationException(e);
        }
    }

    /**
     * Joins the entries as key=value pairs separated by "&", with both sides encoded. For example,
     * {locale=en_US, page=2} gives "locale=en_US&page=2", in HashMap order. An empty map gives "".
     * A null key or value throws a NullPointerException.
     */
    static String urlEncodeUTF8(Map<?, ?> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(String.format("%s=%s",
                    urlEncodeUTF8(entry.getKey().toString()),
                    urlEncodeUTF8(entry.getValue().toString())
            ));
        }
        return sb.toString();
    }


    public interface Listener {
        void onSuccessResponse(Object response);
        void onErrorResponse(Object error);
    }

    /**
     * This hook does nothing by default. Subclasses can override it to add parameters or headers
     * just before the URL is built.
     */
    public void willSendRequest(){

    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }
}
