/*
 * Wraps a Volley JSON call. Callers collect parameters and headers, then fire() stamps the start
 * time and dispatches to a GET or POST builder. That builder adds a User-Agent, runs the
 * willSendRequest hook and queues the request on the shared MFRequestQueue. GET sends parameters
 * in the URL query, while other methods send them as a JSON body wrapped under "data". Replies
 * reach handleSuccessResponse as a JSONObject and failures reach didReceiveErrorResponse, both
 * after executionTime is updated. The method must be set before parameters are added, because each
 * addParam call picks its store from the current method.
 */
package com.albelix.rpc;

import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.albelix.myfitapplib.App;
import com.albelix.tckempen.R;
import com.albelix.utils.MFRequestQueue;
import com.albelix.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MFRpcRequest {
    /**
     * Holds query parameters, used only when the method is GET. The values are turned into strings
     * when the URL is built.
     */
    Map<String, Object> params = new HashMap<>();
    /**
     * Returned as-is from each Volley request's getHeaders, so it carries the User-Agent,
     * hook-added headers and any headers set by callers.
     */
    Map<String, String> headers = new HashMap<>();
    /**
     * Holds body fields for any method other than GET; they are sent as the value of "data".
     */
    JSONObject postParams = new JSONObject();
    protected Listener listener;
    protected String uri, url;
    /**
     * Gates the success and error log lines; fireGet sets it back to true on each GET.
     */
    public boolean debug = true;
    /**
     * Read only by fireGet, where it selects a JsonArrayRequest; an array reply is wrapped as an
     * object before it is handled.
     */
    public boolean isArrayRequest = false;

    private boolean forceRefresh = false;

    /**
     * requestedTime is set by fire(). executionTime is the gap in milliseconds, measured when a
     * reply or error arrives.
     */
    public long requestedTime, executionTime;
    public JSONObject errorBody;

    /**
     * The value 0 is MFRPCMethod.GET, so requests are GET unless setRequestMethod is called.
     */
    private int requestMethod = 0;
    private Object requestTag;

    /**
     * fire() routes every value other than GET to firePost, which sends with Volley's POST method,
     * so PUT goes out as POST.
     */
    public interface MFRPCMethod {
        int GET = 0;
        int POST = 1;
        int PUT = 2;
    }

    public interface Listener<E> {
        void onErrorResponse(MFRpcRequest request, MFResponseError error);

        void onSuccessResponse(MFRpcRequest request, E response);
    }

    public MFRpcRequest(String uri, Listener listener) {
        this.uri = uri;
        this.listener = listener;
        // Turns off Volley's debug logging, which is a static flag shared by every request.
        VolleyLog.DEBUG = false;
    }


    public void addParam(String key, String value) {
        // Null strings are dropped for both methods. A POST request that adds parameters before
        // setRequestMethod(POST) leaves them in the GET map, which firePost does not read.
        if (value != null) {
            if (requestMethod == MFRPCMethod.GET) {
                this.params.put(key, value);
            } else {
                try {
                    postParams.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * The primitive overloads have no null check; for GET the value is stored boxed.
     */
    public void addParam(String key, boolean value) {
        if (requestMethod == MFRPCMethod.GET) {
            this.params.put(key, value);
        } else {
            try {
                postParams.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Null is skipped only for GET. For the body, org.json's put with a null value removes any
     * existing key instead of storing one.
     */
    public void addParam(String key, JSONObject value) {
        if (requestMethod == MFRPCMethod.GET) {
            if (value != null) {
                this.params.put(key, value);
            }
        } else {
            try {
                postParams.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    public void addParam(String key, JSONArray value) {
        if (requestMethod == MFRPCMethod.GET) {
            if (value != null) {
                this.params.put(key, value);
            }
        } else {
            try {
                postParams.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    public void addParam(String key, int value) {

        if (requestMethod == MFRPCMethod.GET) {
            this.params.put(key, value);
        } else {
            try {
                postParams.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    public void addParam(String key, float value) {
        if (requestMethod == MFRPCMethod.GET) {
            this.params.put(key, value);
        } else {
            try {
                postParams.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    public void addParam(String key, Long value) {
        if (requestMethod == MFRPCMethod.GET) {
            // This boxed Long overload follows the same null rule as the JSON overloads.
            if (value != null) {
                this.params.put(key, value);
            }
        } else {
            try {
                postParams.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public void addParam(String key, long value) {
        if (requestMethod == MFRPCMethod.GET) {
            this.params.put(key, value);
        } else {
            try {
                postParams.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public void addParam(String key, double value) {
        if (requestMethod == MFRPCMethod.GET) {
            this.params.put(key, value);
        } else {
            try {
                postParams.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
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

    public void setUri(String uri) {
        this.uri = uri;
    }


    public void fire() {
        // The start time is stamped before dispatch, so updateExecutionTime measures queueing and
        // network time together.
        requestedTime = System.currentTimeMillis();
        if (requestMethod == MFRPCMethod.GET) {
            fireGet();
        } else {
            firePost();
        }
    }


    /**
     * send a get JSON request
     */
    private void fireGet() {
        RequestQueue requestQueue = MFRequestQueue.getQueue();
        JsonRequest request;
        debug = true;
        try {
            // Built from the app's user-agent string, the version code, the Android release and
            // the device model, for example name/42 Android 13 followed by the model.
            String userAgent = App.instance().getString(R.string.app_user_agent) + "/" + App.instance().getVersionCode() + " Android " + Build.VERSION.RELEASE + " " + Build.MODEL;
            addHeader("User-Agent", userAgent);
            // The hook runs before the URL is built, so parameters it adds appear in the query
            // string.
            willSendRequest();
            if (this.params != null && this.params.size() > 0) {
                // For example, uri u with params {c=12, q=a b} yields u?c=12&q=a+b. The order of
                // the pairs follows HashMap iteration.
                url = this.uri + "?" + urlEncodeUTF8(this.params);
            } else if (this.uri != null) {
                // With no params the bare uri is used. If uri is also null, url keeps its earlier
                // value.
                url = this.uri;
            }

            Utils.logB("MFRpcRequest",url);
            Utils.logB("MFRpcRequest",headers.toString());

            if (forceRefresh) {
                // Removes the cached entry keyed by this URL, so Volley fetches the response from
                // the network.
                requestQueue.getCache().remove(url);
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }

        // Raw listener: serves both the array and the object request
        Response.Listener successListener = new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                updateExecutionTime();
                if (debug) {
                    Utils.logB("MFRpcRequest","On Success Response");
                }
                JSONObject jsonObject = null;
                // An array reply becomes {"data": [...]}, so handleSuccessResponse always receives
                // a JSONObject.
                if (response instanceof JSONArray) {
                    jsonObject = new JSONObject();
                    try {
                        jsonObject.put("data", response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    handleSuccessResponse(jsonObject);
                } else {
                    handleSuccessResponse((JSONObject) response);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                updateExecutionTime();
                if (debug) {
                    Utils.logB("On ErrorResponse", volleyError.getMessage());
                }
                didReceiveErrorResponse(volleyError);
            }
        };

        if (isArrayRequest) {
            // An empty JSON body is passed, and the headers come from the live map when Volley
            // sends the request.
            request = new JsonArrayRequest(Request.Method.GET, url, new JSONArray(), successListener, errorListener) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return MFRpcRequest.this.headers;
                }
            };
        } else {
            request = new JsonObjectRequest(Request.Method.GET, url, new JSONObject(), successListener, errorListener) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return MFRpcRequest.this.headers;
                }
            };
        }
        // Sets an initial timeout of 6000 ms with Volley's default retry count and backoff
        // multiplier; POST uses 4000 ms instead.
        request.setRetryPolicy(new DefaultRetryPolicy(6000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    private void firePost() {
        VolleyLog.DEBUG = false;
        RequestQueue requestQueue = MFRequestQueue.getQueue();
        // This local body object is separate from the postParams field. The request sends {"data":
        // postParams}, so addParam("c","12") on a POST gives {"data":{"c":"12"}}.
        JSONObject params = new JSONObject();
        try {
            String userAgent = App.instance().getString(R.string.app_user_agent) + "/" + App.instance().getVersionCode() + " Android " + Build.VERSION.RELEASE + " " + Build.MODEL;
            addHeader("User-Agent", userAgent);
            // The hook runs before the body is wrapped, so the parameters it adds are included.
            willSendRequest();

            try {
                params.put("data", postParams);
            } catch (JSONException e) {
            }
            Utils.logB("MFRpcRequest", uri);
            Utils.logB("MFRpcRequest", params.toString());
            Utils.logB("MFRpcRequest", headers.toString());

            if (forceRefresh) {
                requestQueue.getCache().remove(url);
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        // For POST, url is recorded as the bare uri, since the parameters travel in the body.
        url = this.uri;
        // Unlike fireGet, this always expects a JSONObject reply and does not check
        // isArrayRequest.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, this.uri, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                updateExecutionTime();
                if (debug) {
                    Utils.logB("MFRpcRequest","On Success Response");
                }
                handleSuccessResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                updateExecutionTime();
                if (debug) {
                    Utils.logB("MFRpcRequest", volleyError.getMessage());
                }
                didReceiveErrorResponse(volleyError);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return MFRpcRequest.this.headers;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(4000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /**
     * see if the request to update the local cache or not
     *
     * @return boolean
     */
    public boolean isForceRefresh() {
        return forceRefresh;
    }

    /**
     * Sets whether to force refresh the local cache or not
     *
     * @param forceRefresh boolean
     */
    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    /**
     * URL-encode a value with UTF-8 encoding. Needs to happen when we are
     * preparing the URL because Android's HTTP client doesn't do it for us.
     */
    static String urlEncodeUTF8(String s) {
        try {
            // URLEncoder uses form encoding: spaces become + and reserved characters become %XX,
            // so "a&b" becomes "a%26b".
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires every runtime to support UTF-8, so this branch is not expected to run.
            throw new UnsupportedOperationException(e);
        }
    }

    public static String urlEncodeUTF8(Map<?, ?> map) {
        StringBuilder sb = new StringBuilder();
        // Each key and value goes through toString and then encoding, so numbers, booleans and
        // JSON values are sent as their text forms. This relies on addParam keeping nulls out of
        // the GET map.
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


    /**
     * Sets the time the request took to get response correctly
     */
    public void updateExecutionTime() {
        // Gives the milliseconds since fire(). Each listener calls it before handling the reply,
        // so handlers can read the value.
        this.executionTime = System.currentTimeMillis() - requestedTime;
    }


    /**
     * this method is called by default for all rpc calls,
     * this is can be used for example to add any headers or adjust
     * parameters prior to being sent to the server
     */
    public void willSendRequest() {

    }

    /**
     * This methods triggers when server does
     * not return the json or get the client error.
     * This is where all returned error is captured.
     */
    public void didReceiveErrorResponse(VolleyError volleyError) {

    }

    /**
     * This method will be used to handle the success
     * response. That will convert the object converted to the
     * desired class structure.
     */
    abstract public void handleSuccessResponse(JSONObject response);

    /**
     * This method will handle the error response
     * with server or with client
     */
    abstract public void handleErrorResponse(MFResponseError error);

    abstract public String getErrorTitleFor(int errorCode);

    abstract public String getErrorMessageFor(int errorCode);


    /**
     * For GET this is the full URL with its query string, and for POST it is the bare uri. It
     * stays null until fire() sets it.
     */
    public String getUrl() {
        return url;
    }

    public String getUri() {
        return uri;
    }

    public int getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(int requestMethod) {
        this.requestMethod = requestMethod;
    }

    public Object getRequestTag() {
        return requestTag;
    }

    public void setRequestTag(Object requestTag) {
        this.requestTag = requestTag;
    }

    public long getExecutionTime() {
        return executionTime;
    }
}
