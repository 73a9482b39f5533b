/*
 * Front for the app's content requests. The constructor checks that the host parses as a URL and
 * stores it in the static HOST, which every instance shares. Each download method reads its list
 * through a TimeoutCache keyed by id, so a repeated call within the cache's timeout returns the
 * stored object. The matching refresh method forces a new load through the same cache. Home-screen
 * modules are cached under a key of id, width and height, so one id in two sizes is held as two
 * entries.
 */
package com.albelix.myfitapplib.network;

import android.os.Build;

import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;
import com.albelix.myfitapplib.model.ClubList;
import com.albelix.myfitapplib.model.CourseList;
import com.albelix.myfitapplib.model.InfoCatList;
import com.albelix.myfitapplib.model.ModelHomeScreen;
import com.albelix.myfitapplib.model.NewsList;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class Client {


    public static final String CRASH_URL = "http://admin.crashreports.example/crashreport/report.php";

	/**
	 * Static, so setHost or any new Client changes the host seen by every instance.
	 */
	public static String HOST=null;
	public void setHost(String host) {this.HOST=host; }
	private static final String VERSION = "1.0";
	private static final String TAG = Client.class.getName();
	
	private Map<String, String> actual_params;

	private TimeoutCache<ModelHomeScreenKey, ModelHomeScreen> moduleListCache;
	private TimeoutCache<Integer, NewsList> newsListCache;
	private TimeoutCache<Integer, CourseList> courseListCache;
	private TimeoutCache<Integer, InfoCatList> infoCatListCache;


    public Client(String host, String device_id) {
		HOST=host;
		actual_params = new HashMap<>();
		try {
			// Built only to parse the host. A malformed host aborts construction with a
			// RuntimeException carrying the parser's message.
			new URL(host);
		} catch (MalformedURLException err) {
			throw new RuntimeException(err.getMessage());
		}

		String ua = App.instance().getString(R.string.app_user_agent) + "/" + App.instance().getVersionCode() + " Android " + Build.VERSION.RELEASE + " " + Build.MODEL; 
    }	

	public ClubList downloadClubList(String search) throws IOException {

		ClubList ml = new ClubList();

		Map<String, String> params = new HashMap<>();
		params.put("c", "all");
		return ml;
	}

	/**
	 * Cache key for the module list. equals and hashCode both use all three fields, so keys work
	 * in hashed maps.
	 */
	public class ModelHomeScreenKey {
		
		public int id;
		public int width;
		public int height;
		
		public ModelHomeScreenKey(int id, int w, int h) {
			this.id = id;
			width = w;
			height = h;
		}

		@Override
		public boolean equals(Object obj) {
			boolean res = false;
			
			if (obj instanceof ModelHomeScreenKey) {
				ModelHomeScreenKey o = (ModelHomeScreenKey) obj;
				// Keys match only when id, width and height are all equal.
				res = o.id == id && o.width == width && o.height == height; 
			}
			
			return res;
		}
		
		@Override
		public int hashCode() {
			// Equal keys give equal sums, as equals needs. Different keys can collide, though:
			// (1,2,3) and (3,2,1) both give 6 and share a bucket, and equals still tells them
			// apart.
			return id + width + height;
		}
		
		
	}

	public void logAppEvent(Map<String, String> params) throws IOException {


	}

	public void logEZEvent(Map<String, String> params) throws IOException {


	}

	public  ModelHomeScreen downloadModuleList(int id, int width, int height) throws IOException {
		// A fresh map on each call, so "c" holds only this id and no earlier parameters.
		actual_params=new HashMap<>();

		actual_params.put("c", ""+id);
		ModelHomeScreenKey idC = new ModelHomeScreenKey(id, width, height);

		// The size is part of the key, so the same id at another width or height is loaded and
		// stored separately.
		return moduleListCache.getData(idC);
	}

	public InfoCatList downloadInfoCatList(int id) throws IOException {
		return infoCatListCache.getData(id);
	}

	public InfoCatList refreshInfoCatList(int id) throws IOException {
		// Skips the timeout check and reloads, storing the new list so later download calls return
		// it.
		return infoCatListCache.refreshData(id);
	}

	public CourseList downloadCourseList(int id) throws IOException {
		return courseListCache.getData(id);
	}

	public CourseList refreshCourseList(int id) throws IOException {
		return courseListCache.refreshData(id);
	}

	public NewsList downloadNewsList(int id) throws IOException {
		return newsListCache.getData(id);
	}

	public NewsList refreshNewsList(int id) throws IOException {
		return newsListCache.refreshData(id);
	}
}
