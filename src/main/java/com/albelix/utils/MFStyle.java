/*
 * Stores the app's theme colors as strings in a private SharedPreferences file and reads them back
 * as packed ARGB ints. Values come in through the individual setters or all at once through the
 * JSONObject constructor, which puts "#" in front of each hex string before storing it. Each
 * getter looks up its key and converts it with Color.parseColor. It falls back to a string
 * resource of the same name when the key is absent or its stored text cannot be parsed. The
 * preferences file and editor open lazily and are kept per object, and the static instance gives
 * callers one shared reader.
 */
package com.albelix.utils;

import android.content.SharedPreferences;
import android.graphics.Color;

import com.albelix.myfitapplib.App;
import com.albelix.tckempen.R;

import org.json.JSONObject;

public class MFStyle {

	/**
	 * Shared object handed out by getInstance; clearUser and the JSON constructor set it back to
	 * null, so the next getInstance call builds a new one.
	 */
	private static MFStyle instance = null;
	public static final String MY_STYLE_SHARED_PREFERENCE = "MY_STYLE_SHARED_PREFERENCE_MFStyle";
	private SharedPreferences sharedPreferences;
	/**
	 * Created once per object and reused for every write, so puts and removes queue on the same
	 * editor until its next commit.
	 */
	private SharedPreferences.Editor sharedPreferencesEditor;

	/**
	 * Creates the shared object on first call; because the colors live in SharedPreferences, a new
	 * object reads the same stored values as an old one.
	 */
	public static MFStyle getInstance() {
		if (instance == null) {
			instance = new MFStyle();
		}
		return instance;
	}

	public MFStyle() {

	}

	/**
	 * Each key is read and stored in its own try block, so a missing key only skips that one color
	 * and leaves its stored value unchanged. For example, {"themeColor":"FF0000"} stores "#FF0000"
	 * under themeColor and touches nothing else. Values are not checked here; Color.parseColor
	 * only sees them when a getter reads them back.
	 */
	public MFStyle(JSONObject style) {
		try {
			setThemeColor("#" + style.getString("themeColor"));
		} catch (Exception ig) {
		}
		try {
			setThemeContrastColor("#" + style.getString("themeContrastColor"));
		} catch (Exception ig) {
		}
		try {
			setThemeDarkColor("#" + style.getString("themeDarkColor"));
		} catch (Exception ig) {
		}
		try {
			setThemeDarkContrastColor("#" + style.getString("themeDarkContrastColor"));
		} catch (Exception ig) {
		}
		try {
			setThemeLightColor("#" + style.getString("themeLightColor"));
		} catch (Exception ig) {
		}
		try {
			setThemeLightContrastColor("#" + style.getString("themeLightContrastColor"));
		} catch (Exception ig) {
		}
		try {
			setPrimaryTextColor("#" + style.getString("primaryTextColor"));
		} catch (Exception ig) {
		}
		try {
			setSecondaryTextColor("#" + style.getString("secondaryTextColor"));
		} catch (Exception ig) {
		}
		try {
			setDividerColor("#" + style.getString("dividerColor"));
		} catch (Exception ig) {
		}
		try {
			setAccentColor("#" + style.getString("accentColor"));
		} catch (Exception ig) {
		}

		// Drops the shared object so the next getInstance creates a fresh one; the new colors are
		// already committed by the setters above.
		instance = null;
	}

	private SharedPreferences.Editor getSharedPreferenceEdit() {
		if (sharedPreferencesEditor == null) {
			sharedPreferencesEditor = getSharedPreference().edit();
		}
		return sharedPreferencesEditor;
	}

	private SharedPreferences getSharedPreference() {
		if (sharedPreferences == null) {
			// Mode 0 is Context.MODE_PRIVATE, so the file is readable only by this app.
			sharedPreferences = App.instance().getSharedPreferences(MY_STYLE_SHARED_PREFERENCE, 0);
		}
		return sharedPreferences;
	}

	/**
	 * Resets only the static reference; the stored colors stay in preferences and a later
	 * getInstance still returns them.
	 */
	public void clearUser() { instance = null; }

	//Color Codes
	public int getThemeColor() {
		int themeColor;
		// The resource default is used both when the key was never stored and when the stored text
		// makes Color.parseColor throw, so a stored "#zz0000" yields the resource color. Every
		// getter below follows this pattern with its own key and resource.
		String defColor = App.instance().getString(R.string.themeColor);
		try {
			themeColor = Color.parseColor(getSharedPreference().getString("themeColor", defColor));
		} catch (Exception e) {
			themeColor = Color.parseColor(defColor);
		}

		return themeColor;
	}

	public void setThemeColor(String code) {
		// The code is stored unvalidated, and commit writes it to disk synchronously before
		// returning; every setter below does the same for its own key.
		getSharedPreferenceEdit().putString("themeColor", code);
		getSharedPreferenceEdit().commit();
	}

	public int getThemeContrastColor() {
		int themeContrastColor;
		String defColor = App.instance().getString(R.string.themeContrastColor);
		try {
			themeContrastColor = Color.parseColor(getSharedPreference().getString("themeContrastColor", defColor));
		} catch (Exception e) {
			themeContrastColor = Color.parseColor(defColor);
		}

		return themeContrastColor;
	}

	public void setThemeContrastColor(String code) {
		getSharedPreferenceEdit().putString("themeContrastColor", code);
		getSharedPreferenceEdit().commit();
	}

	public int getThemeDarkColor() {
		int themeDarkColor;
		String defColor = App.instance().getString(R.string.themeDarkColor);
		try {
			themeDarkColor = Color.parseColor(getSharedPreference().getString("themeDarkColor", defColor));
		} catch (Exception e) {
			themeDarkColor = Color.parseColor(defColor);
		}

		return themeDarkColor;
	}

	public void setThemeDarkColor(String code) {
		getSharedPreferenceEdit().putString("themeDarkColor", code);
		getSharedPreferenceEdit().commit();
	}

	public int getThemeDarkContrastColor() {
		int themeDarkContrastColor;
		String defColor = App.instance().getString(R.string.themeDarkContrastColor);
		try {
			themeDarkContrastColor = Color.parseColor(getSharedPreference().getString("themeDarkContrastColor", defColor));
		} catch (Exception e) {
			themeDarkContrastColor = Color.parseColor(defColor);
		}

		return themeDarkContrastColor;
	}

	public void setThemeDarkContrastColor(String code) {
		getSharedPreferenceEdit().putString("themeDarkContrastColor", code);
		getSharedPreferenceEdit().commit();
	}

	public int getThemeLightColor() {
		int themeLightColor;
		String defColor = App.instance().getString(R.string.themeLightColor);
		try {
			themeLightColor = Color.parseColor(getSharedPreference().getString("themeLightColor", defColor));
		} catch (Exception e) {
			themeLightColor = Color.parseColor(defColor);
		}

		return themeLightColor;
	}

	public void setThemeLightColor(String code) {
		getSharedPreferenceEdit().putString("themeLightColor", code);
		getSharedPreferenceEdit().commit();
	}

	public int getThemeLightContrastColor() {
		int themeLightContrastColor;
		String defColor = App.instance().getString(R.string.themeLightContrastColor);
		try {
			themeLightContrastColor = Color.parseColor(getSharedPreference().getString("themeLightContrastColor", defColor));
		} catch (Exception e) {
			themeLightContrastColor = Color.parseColor(defColor);
		}

		return themeLightContrastColor;
	}

	public void setThemeLightContrastColor(String code) {
		getSharedPreferenceEdit().putString("themeLightContrastColor", code);
		getSharedPreferenceEdit().commit();
	}

	public int getDividerColor() {
		int dividerColor;
		String defColor = App.instance().getString(R.string.dividerColor);
		try {
			dividerColor = Color.parseColor(getSharedPreference().getString("dividerColor", defColor));
		} catch (Exception e) {
			dividerColor = Color.parseColor(defColor);
		}

		return dividerColor;
	}

	public void setDividerColor(String code) {
		getSharedPreferenceEdit().putString("dividerColor", code);
		getSharedPreferenceEdit().commit();
	}

	public int getAccentColor() {
		int accentColor;
		String defColor = App.instance().getString(R.string.accentColor);
		try {
			accentColor = Color.parseColor(getSharedPreference().getString("accentColor", defColor));
		} catch (Exception e) {
			accentColor = Color.parseColor(defColor);
		}

		return accentColor;
	}

	public void setAccentColor(String code) {
		getSharedPreferenceEdit().putString("accentColor", code);
		getSharedPreferenceEdit().commit();
	}

	public int getPrimaryTextColor() {
		int primaryTextColor;
		String defColor = App.instance().getString(R.string.primaryTextColor);
		try {
			primaryTextColor = Color.parseColor(getSharedPreference().getString("primaryTextColor", defColor));
		} catch (Exception e) {
			primaryTextColor = Color.parseColor(defColor);
		}

		return primaryTextColor;
	}

	public void setPrimaryTextColor(String code) {
		getSharedPreferenceEdit().putString("primaryTextColor", code);
		getSharedPreferenceEdit().commit();
	}

	public int getSecondaryTextColor() {
		int secondaryTextColor;
		String defColor = App.instance().getString(R.string.secondaryTextColor);
		try {
			secondaryTextColor = Color.parseColor(getSharedPreference().getString("secondaryTextColor", defColor));
		} catch (Exception e) {
			secondaryTextColor = Color.parseColor(defColor);
		}

		return secondaryTextColor;
	}

	public void setSecondaryTextColor(String code) {
		getSharedPreferenceEdit().putString("secondaryTextColor", code);
		getSharedPreferenceEdit().commit();
	}

	/**
	 * Queues removal of all ten color keys on the shared editor and writes them with a single
	 * commit, after which every getter returns its resource default.
	 */
	public void removeStyleData() {
		getSharedPreferenceEdit().remove("themeColor");
		getSharedPreferenceEdit().remove("themeContrastColor");
		getSharedPreferenceEdit().remove("themeDarkColor");
		getSharedPreferenceEdit().remove("themeDarkContrastColor");
		getSharedPreferenceEdit().remove("themeLightColor");
		getSharedPreferenceEdit().remove("themeLightContrastColor");
		getSharedPreferenceEdit().remove("primaryTextColor");
		getSharedPreferenceEdit().remove("secondaryTextColor");
		getSharedPreferenceEdit().remove("dividerColor");
		getSharedPreferenceEdit().remove("accentColor");
		getSharedPreferenceEdit().commit();
	}
}
