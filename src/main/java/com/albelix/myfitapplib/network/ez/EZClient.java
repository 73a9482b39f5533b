/*
 * Talks to the EZ booking server through form POSTs that answer in JSON. It lists sessions for the
 * club's scope ids, lists and books packages for a session, and cancels bookings. Each request
 * adds user and password when a username is set, and builds its URL from the app's active host
 * plus the entry that activeServer selects. The session list goes through a ten-minute
 * TimeoutCache keyed by scopeIds, which setCredentials clears so the next list loads with the new
 * login. Error documents and unreadable answers arrive as EZServerException, a subtype of
 * IOException, so it must be caught before IOException to tell the two apart.
 */
package com.albelix.myfitapplib.network.ez;

import android.os.Build;

import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.myfitapplib.R;
import com.albelix.myfitapplib.ez.EZCredentials;
import com.albelix.myfitapplib.model.ez.EZBookPkg;
import com.albelix.myfitapplib.model.ez.EZBookPkgList;
import com.albelix.myfitapplib.model.ez.EZBookSuccess;
import com.albelix.myfitapplib.model.ez.EZCancelSuccess;
import com.albelix.myfitapplib.model.ez.EZScheduleItem;
import com.albelix.myfitapplib.model.ez.EZScheduleList;
import com.albelix.myfitapplib.model.ez.EZSessionStatusType;
import com.albelix.myfitapplib.network.TimeoutCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the EZ booking endpoints. activeServer's index selects each path from the matching
 * EZ_*_URL string-array resource, below the app's host (settings_server_url).
 */
public class EZClient {
	
	
	private static final String VERSION = "1.0";
	private static final String TAG = EZClient.class.getName();
	

	private TimeoutCache<String, EZScheduleList> scheduleListCache;
	private EZCredentials credentials;
	private EZServer activeServer = EZServer.PROD;
    private String scopeIds;
    private int clubid;
    private String ua;

    public void logout() {
        // Blank strings rather than null, so isLoggedIn and addCredentials can still read their
        // length.
        EZCredentials credentials=new EZCredentials();
        credentials.username="";
        credentials.password = "";
		// Going through setCredentials also drops the cached schedule, which was loaded with the
		// old login.
		setCredentials(credentials);
    }

	public int getClubId() {

        return clubid;
	}

	public String getScopeIds() {
        return scopeIds;
    }

	public enum EZServer
	{
	    /**
	     * Each index is a position in every EZ_*_URL array, so each array needs an entry at the
	     * index of any server in use.
	     */
	    PROD(0), STAGE(1), DEV(2);

	    private final int index;   

	    EZServer(int id) {
	        index = id;
	    }
	    public int getIndex() { return index; }
	}

	/**
	 * Takes effect on the next request, since url() reads activeServer each time; a cached
	 * schedule stays until it expires or is refreshed.
	 */
	public void setHost(EZServer server) { this.activeServer = server;}
	public EZServer getActiveServer() { return this.activeServer;}
	
	
	
	public EZClient(int clubid, String scopeIds, EZServer server, String device_id) {
		this.activeServer = server;
		this.clubid = clubid;
		this.scopeIds = scopeIds;
		
		ua = App.instance().getString(R.string.app_user_agent) + "/" + App.instance().getVersionCode() + " Android " + Build.VERSION.RELEASE + " " + Build.MODEL; 
		// The cache key is not used for loading, because downloadSessions reads the scopeIds
		// field. This holds as long as getSessions passes that same field as the key.
		scheduleListCache = new TimeoutCache<>(10, new TimeoutCache.CacheUpdater<String, EZScheduleList>() {
			@Override
			public EZScheduleList update(String key) throws IOException {
				return downloadSessions();
			}
		});
	}

	/**
	 * Posts the parameters as a form and returns the JSON answer. An error document
	 * ("responseDocType" ERROR_RESPONSE) becomes an EZServerException with its "errorCode"; an
	 * answer that is no JSON becomes UNKNOWN_ERROR. A failed connection stays a plain IOException.
	 */
	static JSONObject post(String url, Map<String, String> params, String userAgent) throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> p : params.entrySet()) {
			// Each key and value is URL-encoded as UTF-8 and pairs are joined with &, so {user: "a
			// b"} becomes user=a+b. Pair order follows the map's iteration.
			form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(p.getKey(), "UTF-8"))
					.append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Ten-second limits apply both to connecting and to each read.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			if (userAgent != null) {
				connection.setRequestProperty("User-Agent", userAgent);
			}
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// Codes of 400 and above are read from the error stream, so a JSON error body still
			// reaches the ERROR_RESPONSE check.
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			// getErrorStream returns null when there is no body; that case becomes an IOException
			// with the HTTP code.
			if (in == null) {
				throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// The whole body is collected before parsing, since JSONObject needs the complete
			// text.
			for (int n; (n = in.read(buffer)) > 0; ) {
				body.write(buffer, 0, n);
			}
			in.close();
			JSONObject json = new JSONObject(body.toString("UTF-8"));
			if ("ERROR_RESPONSE".equals(json.optString("responseDocType"))) {
				throw new EZServerException(json.optString("errorCode"), json.optString("errorMessage"));
			}
			return json;
		} catch (JSONException e) {
			throw new EZServerException("UNKNOWN_ERROR", e.getMessage());
		} finally {
			// Runs on every path, including the thrown EZServerException.
			connection.disconnect();
		}
	}

	/** Reads an answer of the EZ server into its model. */
	private interface AnswerReader<T> {
		T read(JSONObject answer) throws IOException, JSONException;
	}

	/** Posts with this client's user agent and reads the answer; an answer the model can't read becomes UNKNOWN_ERROR. */
	private <T> T postAndRead(String url, Map<String, String> params, AnswerReader<T> reader) throws IOException {
		try {
			return reader.read(post(url, params, ua));
		} catch (JSONException e) {
			throw new EZServerException("UNKNOWN_ERROR", e.getMessage());
		}
	}
	
	public void setCredentials(EZCredentials credentials) {
		// The old credentials are replaced, not copied, so later edits to the passed object also
		// affect requests.
		this.credentials = credentials;
		// The session list carries per-user booking status, so it has to be reloaded for the new
		// login.
		scheduleListCache.markChanged();
	}
	
	/**
	 * Tells whether the last getSessions call was answered from the cache.
	 */
	private boolean scheduleListLoadedFromCache = false;
	
	/**
	 * The flag is set here and cleared again when the cache has to download.
	 */
	public List<EZScheduleItem> getSessions(boolean forceDownload) throws IOException {
		// Must come before getData: only a download inside it resets the flag. So a forced call
		// ends with false, while a call answered from the stored list ends with true.
		scheduleListLoadedFromCache = true;
			
		return scheduleListCache.getData(scopeIds, forceDownload).scheduleItems;
	}
	
	
	public boolean isLoggedIn() {
		// A username of length 0 counts as logged out; credentials must be set before the first
		// call.
		return (this.credentials.username.length() > 0);
	}

	private void addCredentials(Map<String,String> params) {
		// Without a username, no credentials are sent at all, not even an empty password.
		if (this.credentials.username.length() > 0) {
			params.put("user", this.credentials.username);
			params.put("pw", this.credentials.password);
		}
	}
	
	/** The entry of an EZ_*_URL array that activeServer picks, below the app's host. */
	private String url(int array) {
		// With STAGE, entry 1 of the array is appended to the host string as it stands.
		return Preferences.getActiveHost(App.instance()) + App.instance().getResources().getStringArray(array)[activeServer.getIndex()];
	}

	public String getRegisterURL(int sessionID) {
		// The id is appended directly, so the array entry must end just where the id belongs.
		return url(R.array.EZ_REGISTER_URL) + sessionID;
	}

	private EZScheduleList downloadSessions() throws IOException {
		
		Map<String,String> params = new HashMap<String,String>();
		
		params.put("scopeIds", scopeIds);
		addCredentials(params);
        String url = url(R.array.EZ_LIST_URL);
		// Cleared before the request, so a failed download also leaves the flag false.
		scheduleListLoadedFromCache = false;
		// The model's constructor taking a JSONObject serves as the AnswerReader.
		EZScheduleList sl = postAndRead(url, params, EZScheduleList::new);
	
		// if not logged in: set MY-flag to UNKNOWN
		if (!isLoggedIn()) {
			for (EZScheduleItem e : sl.scheduleItems) {
				e.myBookingStatus = EZSessionStatusType.UNKNOWN;
			}
		}
		
		return sl;
	}

	public List<EZBookPkg> getBookingPkgs(int sessionId) throws IOException {
		Map<String,String> params = new HashMap<String,String>();
		
		params.put("scopeIds", scopeIds);
		params.put("sessionId", "" + sessionId);
		addCredentials(params);
		// Same path as bookBookingPkg; the two requests differ only in the packageId parameter.
		String url = url(R.array.EZ_BOOK_URL);
		
		return postAndRead(url, params, EZBookPkgList::new).pkgItems;
	}

	public void bookBookingPkg(int sessionId, int pkgId) throws IOException {
		Map<String,String> params = new HashMap<String,String>();
		
		params.put("scopeIds", scopeIds);
		params.put("sessionId", "" + sessionId);
		params.put("packageId", "" + pkgId);
		addCredentials(params);
		String url = url(R.array.EZ_BOOK_URL);
		
		// The answer is only parsed into its model, which is then dropped. An error document has
		// already thrown in post.
		postAndRead(url, params, EZBookSuccess::new);
	}
	
public void cancelBookingPkg(int sessionId, int bookingId) throws IOException {
		
		Map<String,String> params = new HashMap<String,String>();
		
		params.put("scopeIds", scopeIds);
		params.put("sessionId", "" + sessionId);
		params.put("bookingId", "" + bookingId);
		addCredentials(params);
		String url = url(R.array.EZ_CANCEL_URL);
		
		// Returns normally only when the server's answer parses as a cancel success.
		postAndRead(url, params, EZCancelSuccess::new);
	}
	
	public boolean scheduleListLoadedFromCache() {
		return scheduleListLoadedFromCache;
	}
}
