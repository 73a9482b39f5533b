/*
 * Holds the connection settings for one GS client: the active server tier, the club id and the
 * scope ids, all set in the constructor. The constructor also builds a user agent string from app
 * and device details.
 */
package com.albelix.myfitapplib.network.gs;

import android.os.Build;

import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;
import com.albelix.myfitapplib.gs.GSCredentials;

public class GSClient {

    private static final String TAG = GSClient.class.getName();

    /**
     * Each tier's index is 0 to 2 in declaration order, so getIndex gives the same value as
     * ordinal().
     */
    public enum GSServer {
        PROD(0),
        STAGE(1),
        DEV(2);

        private final int index;

        GSServer(int id) {
            this.index = id;
        }

        public int getIndex() {
            return index;
        }
    }

    private static final String VERSION = "1.0";

    private GSCredentials credentials;
    private GSServer activeServer = GSServer.PROD;
    private boolean scheduleListLoadedFromCache = false;
    private int clubId;
    private String scopeIds;

    public GSClient(int clubid, String scopeIds, GSServer server, String device_id) {
        // Replaces the PROD default set in the field declaration.
        this.activeServer = server;
        this.clubId = clubid;
        this.scopeIds = scopeIds;
        // Builds a string of the form appName/versionCode Android release model from the app
        // resource string, the app version code and the device build values.
        String user_agent = App.instance().getString(R.string.app_user_agent) + "/" + App.instance().getVersionCode() + " Android " + Build.VERSION.RELEASE + " " + Build.MODEL;



    }

}
