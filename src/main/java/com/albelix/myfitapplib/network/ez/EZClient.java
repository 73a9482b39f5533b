package com.albelix.myfitapplib.network.ez;

import android.os.Build;

import com.albelix.myfitapplib.App;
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

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Client for the EZ booking endpoints. activeServer's index selects each URL from the matching
 * EZ_*_URL string-array resource.
 */
public class EZClient {
	
	
	private static final String VERSION = "1.0";
	private static final String TAG = EZClient.class.getName();
	

	private TimeoutCache<String, EZScheduleList> scheduleListCache;
	private EZCredentials credentials;
	private EZServer activeServer = EZServer.PROD;
    private String scopeIds;
    private int clubid;

    /**
     * Logging out means empty credentials. isLoggedIn and addCredentials test only username
     * length, and setCredentials also clears the schedule cache.
     */
    public void logout() {
        EZCredentials credentials=new EZCredentials();
        credentials.username="";
        credentials.password = "";
		setCredentials(credentials);
    }

	public int getClubId() {

        return clubid;
	}

	public String getScopeIds() {
        return scopeIds;
    }

	/**
	 * index is used directly as a position in the EZ_*_URL arrays, so each array needs entries at
	 * 0, 1 and 2 in this order.
	 */
	public enum EZServer
	{
	    PROD(0), STAGE(1), DEV(2);

	    private final int index;   

	    EZServer(int id) {
	        index = id;
	    }
	    public int getIndex() { return index; }
	}

	public void setHost(EZServer server) { this.activeServer = server;}
	public EZServer getActiveServer() { return this.activeServer;}
	
	
	
	public EZClient(int clubid, String scopeIds, EZServer server, String device_id) {
		this.activeServer = server;
		this.clubid = clubid;
		this.scopeIds = scopeIds;
		
		String ua = App.instance().getString(R.string.app_user_agent) + "/" + App.instance().getVersionCode() + " Android " + Build.VERSION.RELEASE + " " + Build.MODEL; 
	}
	
	/**
	 * Replacing credentials clears cached schedules, because items carry a per-user booking
	 * status.
	 */
	public void setCredentials(EZCredentials credentials) {
		this.credentials = credentials;
		scheduleListCache.markChanged();
	}
	
	private boolean scheduleListLoadedFromCache = false;
	
	/**
	 * The flag becomes true on every call, including forced downloads.
	 */
	public List<EZScheduleItem> getSessions(boolean forceDownload) throws IOException {
		scheduleListLoadedFromCache = true;
			
		// The cache key is scopeIds, so all schedule lookups of one client share a single entry.
		return scheduleListCache.getData(scopeIds, forceDownload).scheduleItems;
	}
	
	
	/**
	 * Credentials and their username must be set first, otherwise a NullPointerException is
	 * thrown.
	 */
	public boolean isLoggedIn() {
		return (this.credentials.username.length() > 0);
	}

	private void addCredentials(Map<String,String> params) {
		// Credentials are added only when a username is present. The password is then sent as
		// given, even if empty.
		if (this.credentials.username.length() > 0) {
			params.put("user", this.credentials.username);
			params.put("pw", this.credentials.password);
		}
	}
	
	public String getRegisterURL(int sessionID) {
		String serverURLs[] = App.instance().getResources().getStringArray(R.array.EZ_REGISTER_URL);
		
		// sessionID is appended with no separator, e.g. the base URL followed by 42.
		return serverURLs[activeServer.getIndex()] + sessionID;
	}

	private EZScheduleList downloadSessions() throws IOException {
		
		EZScheduleList sl = new EZScheduleList();

		Map<String,String> params = new HashMap<String,String>();
		
		params.put("scopeIds", scopeIds);
		addCredentials(params);
        String url = App.instance().getResources().getStringArray(R.array.EZ_LIST_URL)[activeServer.getIndex()];
	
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
		String url = App.instance().getResources().getStringArray(R.array.EZ_BOOK_URL)[activeServer.getIndex()];
		
		EZBookPkgList l = new EZBookPkgList();
		
		return l.pkgItems;
	}

	/**
	 * Booking uses the same EZ_BOOK_URL as getBookingPkgs and adds packageId to the same
	 * parameters.
	 */
	public void bookBookingPkg(int sessionId, int pkgId) throws IOException {
		Map<String,String> params = new HashMap<String,String>();
		
		params.put("scopeIds", scopeIds);
		params.put("sessionId", "" + sessionId);
		params.put("packageId", "" + pkgId);
		addCredentials(params);
		String url = App.instance().getResources().getStringArray(R.array.EZ_BOOK_URL)[activeServer.getIndex()];
		
		EZBookSuccess s = new EZBookSuccess();
	}
	
/**
 * Cancelling sends bookingId instead of packageId, and goes to EZ_CANCEL_URL.
 */
public void cancelBookingPkg(int sessionId, int bookingId) throws IOException {
		
		Map<String,String> params = new HashMap<String,String>();
		
		params.put("scopeIds", scopeIds);
		params.put("sessionId", "" + sessionId);
		params.put("bookingId", "" + bookingId);
		addCredentials(params);
		String url = App.instance().getResources().getStringArray(R.array.EZ_CANCEL_URL)[activeServer.getIndex()];
		
		EZCancelSuccess s = new EZCancelSuccess();
	}
	
	public boolean scheduleListLoadedFromCache() {
		return scheduleListLoadedFromCache;
	}
}
