/*
 * Maps app modules and deep-link URLs to Android Intents. getClassName picks an activity class
 * from a module's type, getActivityIntent wraps the module as a Parceler extra, and loadModule
 * either runs one of three integrations directly or starts the routed activity in a fresh task.
 * getActivityFromUrl reads a deep link whose host names an MFRouterAction, picks a detail screen,
 * and copies the last path segment and all query parameters into extras. getModuleId pulls a
 * numeric module id from the same kind of URL.
 */
package com.albelix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.albelix.blClass.BLActivityScheduleDetails;
import com.albelix.blClass.BLActivityScheduleList;
import com.albelix.blClass.BLFavouriteList;
import com.albelix.blClass.BLMyBookingsViewActivity;
import com.albelix.checkin.CheckInActivity;
import com.albelix.checkin.InterFitLoginActivity;
import com.albelix.checkin.QRCodeCheckInActivity;
import com.albelix.courses.CoursesListActivity;
import com.albelix.egym.EgymModule;
import com.albelix.esWeb.ESWebViewActivity;
import com.albelix.gsActivity.GSLoginActivity;
import com.albelix.gsClass.GSActivityScheduleDetails;
import com.albelix.gsClass.GSActivityScheduleList;
import com.albelix.info.InfoDetailActivity;
import com.albelix.info.InfoListViewActivity;
import com.albelix.legend.LegendActivityScheduleList;
import com.albelix.locationFinder.TabActivity;
import com.albelix.module.ESWebModule;
import com.albelix.module.Module;
import com.albelix.module.WebModule;
import com.albelix.myWellness.MyWellnessModule;
import com.albelix.myfitapplib.ActivityWebView;
import com.albelix.myfitapplib.ez.EZActivityScheduleList;
import com.albelix.myfitapplib.App;
import com.albelix.myzone.MyZoneModule;
import com.albelix.news.NewsDetailActivity;
import com.albelix.news.NewsListViewActivity;
import com.albelix.qrcodescanner.QRCodeScannActivity;
import com.albelix.splash.DeepLinkInfo;

import java.util.Set;

import org.parceler.Parcels;

public class MFRouter {
    /**
     * A null module makes getClassName throw a NullPointerException, which is caught here, so the
     * method returns null instead.
     */
    public static Intent getActivityIntent(Context context, Module module){
        Intent intent = null;

        try{
            intent =  new Intent(context, getClassName(module));
            intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(module));
        }catch (NullPointerException e){
            intent = null;
        }

        return intent;
    }
    /**
     * Returns null when the host matches no handled action, when the path gives no id, or when a
     * NullPointerException occurs. Otherwise it returns an intent carrying the module, the article
     * id, and every query parameter.
     */
    public static Intent getActivityFromUrl(Context context, Module module, DeepLinkInfo deepLinkInfo){
        Intent intent = null;

        try{
            Uri uri = Uri.parse(deepLinkInfo.getAppUrl());
            if (uri.getScheme() == null){
                uri = Uri.parse("http://"+deepLinkInfo.getAppUrl());
            }
            String host = uri.getHost();
            // An unknown or null host gives a null action. Switching on it throws a
            // NullPointerException, which the outer catch turns into a null return.
            MFRouterAction action = MFRouterAction.fromString(host);
            switch (action) {
                case InfoArticle:
                    intent = new Intent(context, InfoDetailActivity.class);
                    break;
                case NewsArticle:
                    intent = new Intent(context, NewsDetailActivity.class);
                    break;
                case GSClassDetail:
                    intent = new Intent(context, GSActivityScheduleDetails.class);
                    // GSClassDetail and GSActivityDetail open the same activity and differ only in
                    // this extra's value.
                    intent.putExtra("GS_DETAIL_TYPE_PARCEL_KEY", 332);
                    break;
                case GSActivityDetail:
                    intent = new Intent(context, GSActivityScheduleDetails.class);
                    intent.putExtra("GS_DETAIL_TYPE_PARCEL_KEY", 333);
                    break;
                case GSLogin:
                    intent = new Intent(context, GSLoginActivity.class);
                    break;
                case Intratechlogin:
                    intent = new Intent(context, InterFitLoginActivity.class);
                    break;
                case Checkin:
                    intent = new Intent(context, CheckInActivity.class);
                    break;
                case BLClass:
                    intent = new Intent(context, BLActivityScheduleDetails.class);
                    break;
                // Replaces the given module with a new ESWebModule whose URL comes from the link's
                // "url" query parameter. If this fails, the exception is swallowed, the intent
                // stays null, and null is returned.
                case Webmodule:
                    try {
                        final ESWebModule webModule = new ESWebModule();
                        String url = Uri.parse(deepLinkInfo.getAppUrl()).getQueryParameter("url");
                        module = webModule;
                        webModule.setWebViewUrl(url);
                        intent = new Intent(context, ActivityWebView.class);
                    }catch (Exception e){}
                    break;
                // Actions such as Module, CourseSchedule or ESLogin leave the intent null, so the
                // method returns null.
                default:break;
            }
            if (intent != null){
                if (module != null){
                    // Passing the runtime class lets Parceler wrap the actual subclass, for
                    // example the ESWebModule created above.
                    intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(module.getClass(), module));
                }
                String articleID = getModuleIdFromPathComponent(uri);
                if (articleID == null) {
                    intent = null;
                } else {
                    intent.putExtra("detail_view_article_id",articleID);
                    // Each query parameter becomes a String extra under its own name. A parameter
                    // named detail_view_article_id would overwrite the id put just above.
                    Set<String> keys = uri.getQueryParameterNames();
                    for (String key : keys) {
                        Log.d("SITE_PARCEL_KEY", key);
                        intent.putExtra(key, uri.getQueryParameter(key));
                    }
                }
            }
        }catch (NullPointerException e){
            e.printStackTrace();
            return null;
        }
        return intent;
    }

    /**
     * Convenience overload that wraps the raw URL in a DeepLinkInfo.
     */
    public static Intent getActivityFromUrl(Context context, Module module, String urlString){
        DeepLinkInfo deepLinkInfo = new DeepLinkInfo(urlString);
        return getActivityFromUrl(context, module, deepLinkInfo);
    }


    /**
     * Throws a NullPointerException for a null module. Any type not listed, such as MY_WELLNESS,
     * gives null.
     */
    public static Class getClassName(Module module){
        Class c = null;

        switch (module.getType()){
            case COURSE_LIST:
                c = CoursesListActivity.class;
                break;
            case INFO_LIST:
                c = InfoListViewActivity.class;
                break;
            case NEWS_LIST:
                c = NewsListViewActivity.class;
                break;
            case GS_LIST:
                c = GSActivityScheduleList.class;
                break;
            case EZ_LIST:
                c = EZActivityScheduleList.class;
                break;
            case WEB_VIEW:
                WebModule webModule = (WebModule) module;
                // A web module whose URL contains "leclasses" opens the Legend schedule list
                // instead of the generic web view.
                if(webModule.getWebViewUrl() != null && webModule.getWebViewUrl().contains("leclasses")){
                    c = LegendActivityScheduleList.class;
                }else {
                    c = ActivityWebView.class;
                }
                break;
            case LOCATION_FINDER:
                c = TabActivity.class;
                break;
            case ESWEB:
                c = ESWebViewActivity.class;
                break;
            case GS_ACTIVITY:
                // Fully qualified because the imported TabActivity is the location finder's class.
                c = com.albelix.gsActivity.TabActivity.class;
                break;
            case CHECK_IN:
                c = QRCodeCheckInActivity.class;
                break;
            case QR_CODE_SCANNER:
                c = QRCodeScannActivity.class;
                break;
            case BL_CLASS:
                c = BLActivityScheduleList.class;
                break;
            case BL_MY_BOOKINGS:
                c = BLMyBookingsViewActivity.class;
                break;
            case BL_MY_FAVOURITE:
                c = BLFavouriteList.class;
                break;
        }
        return c;
    }


    /**
     * "module/15" gives 15 from the last path segment. Any other known host reads the "moduleId"
     * query parameter, so "newsarticle/42?moduleId=7" gives 7. An unknown host, a missing value or
     * a non-numeric value gives null, through the caught exceptions.
     */
    public static Long getModuleId(String urlString){
        Log.d("PUSH_TEST", urlString);
        Long moduleID = null;
        String articleID;
        try {
            Uri uri = Uri.parse(urlString);
            if (uri.getScheme() == null){
                uri = Uri.parse("http://"+urlString);
            }
             String host = uri.getHost();
             MFRouterAction action = MFRouterAction.fromString(host);
             switch (action){
                 case Module:
                     articleID = getModuleIdFromPathComponent(uri);
                     if (articleID != null){
                         moduleID = Long.parseLong(articleID);
                     }
                     break;

                 default:
                     moduleID = getModuleIdFromQueryParams(uri);
                     break;

             }

        }catch (NullPointerException | NumberFormatException e){
            moduleID = null;
        }

        return moduleID;
    }

    /**
     * Splits the path on "/". "/42" gives ["", "42"], which yields "42". An empty path gives [""],
     * which yields "". "/" gives an empty array, which yields null. A null path throws inside the
     * try and also yields null.
     */
    public static String getModuleIdFromPathComponent(Uri url){
        try{
            String [] comps = url.getPath().split("/");
            if(comps.length > 0)
                return comps[comps.length-1];
            else
                return null;
        }catch (Exception e){
            return null;
        }
    }

    /**
     * A missing parameter passes null to parseLong, which throws a NumberFormatException. That is
     * caught here and null is returned.
     */
    private static Long getModuleIdFromQueryParams(Uri url){
        Long moduleID = null;

        try {
            moduleID = Long.parseLong( url.getQueryParameter("moduleId"));
        }catch (Exception e){
            moduleID = null;
        }

        return moduleID;

    }

    /**
     * Each constant carries the host string that deep links use for it. These strings are matched
     * without regard to case.
     */
    public enum MFRouterAction {

        Module("module"),
        CourseSchedule("courseSchedule"),
        NewsArticle("newsarticle"),
        InfoArticle("infoarticle"),
        ScheduleItem("scheduleItem"),
        ClubSearch("clubSearch"),
        GSClassDetail("gsclass"),
        Webmodule("webmodule"),
        GSActivityDetail("gsactivity"),
        GSLogin("gslogin"),
        Intratechlogin("intratechlogin"),
        Checkin("checkin"),
        BLClass("blclass"),
        ESLogin("esLogin"),
        ESPasswordChange("esPasswordChange");

        MFRouterAction(String name) {
            this.name = name;
        }

        private final String name;

        /**
         * This is an overload, not an override of Object.equals. It compares exactly, with case,
         * unlike fromString.
         */
        public boolean equals(String otherName) {
            // (otherName == null) check is not needed because name.equals(null) returns false
            return (otherName == null)?false:name.equals(otherName);
        }

        /**
         * Returns the first constant whose host string matches the text ignoring case, so
         * "NewsArticle" matches NewsArticle. A null or unmatched text gives null.
         */
        public static MFRouterAction fromString(String text) {
            if (text != null) {
                for (MFRouterAction action : MFRouterAction.values()) {
                    if (text.equalsIgnoreCase(action.name)) {
                        return action;
                    }
                }
            }
            return null;
        }


        /**
         * Returns the host string, for example "webmodule" for Webmodule, not the constant name.
         */
        @Override
        public String toString() {
            return this.name;
        }
    };


    /**
     * The activity is used only by the three integrations that run directly. Those log MODULE_OPEN
     * here. All other types are started from the application context, with the source type, club
     * id, source id and meta values passed as extras instead of being logged here.
     */
    public static void loadModule(
            Activity activity, Module module, Integer clubId, EventSourceType sourceType, String sourceId, String meta1, String meta2
    ){

        if (module.getType() == Module.ModuleType.MY_WELLNESS) {

            LogManager.logEvent(ServerLogRequest.EventType.MODULE_OPEN, module, clubId, sourceType, sourceId, meta1, meta2);

            MyWellnessModule.run(activity);

        } else if (module.getType() == Module.ModuleType.MY_ZONE) {

            LogManager.logEvent(ServerLogRequest.EventType.MODULE_OPEN, module, clubId, sourceType, sourceId, meta1, meta2);

            MyZoneModule.run(activity);
        }
        // if module ===  egym
        else if (module.getType() == Module.ModuleType.EGYM) {

            LogManager.logEvent(ServerLogRequest.EventType.MODULE_OPEN, module, clubId, sourceType, sourceId, meta1, meta2);

            EgymModule.run(activity);
        }
        else {

            // Builds the intent from the application context, not from the activity passed in.
            Intent intent = MFRouter.getActivityIntent(App.instance(), module);

            intent.putExtra(EventSourceType.PARCEL_KEY, Parcels.wrap(sourceType));

            intent.putExtra("ModelHomeScreen_PARCEL_KEY", clubId);

            intent.putExtra(LogManager.SOURCE_ID_PARCEL_KEY, sourceId);
            intent.putExtra(LogManager.META1_PARCEL_KEY, meta1);
            intent.putExtra(LogManager.META2_PARCEL_KEY, meta2);
            // NEW_TASK is needed to start an activity from a non-Activity context such as the
            // Application. CLEAR_TASK finishes that task's existing activities, so the module's
            // screen becomes its root.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            App.instance().startActivity(intent);
        }
    }
}
