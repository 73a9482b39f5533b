/*
 * Lazily created singleton that caches five Roboto typefaces. Each getter loads its typeface
 * through RobotoTypefaceManager with the App.instance() context on first use and returns the
 * cached object afterwards. clear drops the instance, so the next getInstance builds a new one and
 * every typeface is loaded again on demand.
 */
package com.albelix.gsActivity.utils;

import android.graphics.Typeface;

import com.devspark.robototextview.util.RobotoTypefaceManager;
import com.albelix.myfitapplib.App;

public class GSSingleton {

    /**
     * Null until the first getInstance call and again after clear.
     */
    private static GSSingleton instance = null;

    private Typeface robotoRegular;
    private Typeface robotoLight;
    private Typeface robotoBold;
    private Typeface robotoCondensedRegular;
    private Typeface robotoCondensedBold;


    protected GSSingleton() {
        // Exists only to defeat instantiation.
    }

    public static GSSingleton getInstance() {
        if(instance == null) {
            instance = new GSSingleton();
        }
        return instance;
    }

    public static void clear() {

        // spurs the garbage collector to release the GSSingleton instance
        instance = null;
    }

    // Typefaces are requested by their RobotoTypefaceManager int values
    public Typeface getRobotoRegular() {
        // The typeface is loaded only once per instance; later calls return the cached object.
        if (robotoRegular == null) {
            robotoRegular = RobotoTypefaceManager.obtainTypeface(App.instance(), 4);
        }
        return robotoRegular;
    }

    public Typeface getRobotoLight() {
        if (robotoLight == null) {
            robotoLight = RobotoTypefaceManager.obtainTypeface(App.instance(), 2);
        }
        return robotoLight;
    }

    public Typeface getRobotoBold() {
        if (robotoBold == null) {
            robotoBold = RobotoTypefaceManager.obtainTypeface(App.instance(), 8);
        }
        return robotoBold;
    }

    public Typeface getRobotoCondensedRegular() {
        if (robotoCondensedRegular == null) {
            robotoCondensedRegular = RobotoTypefaceManager.obtainTypeface(App.instance(), 14);
        }
        return robotoCondensedRegular;
    }

    public Typeface getRobotoCondensedBold() {
        if (robotoCondensedBold == null) {
            robotoCondensedBold = RobotoTypefaceManager.obtainTypeface(App.instance(), 16);
        }
        return robotoCondensedBold;
    }
}
