/*
 * Runs beacon monitoring for the app as one shared object and turns beacon sightings into
 * notifications and server logs. init resets the AltBeacon manager to a single layout and calls
 * startMonitoring, which installs a range notifier and registers one Region per stored
 * BeaconRegion through RegionBootstrap. Entering a region starts ranging; the first non-empty
 * range result stops it and posts the seen beacons to GetBeaconConfig, and the ENTER events of the
 * first returned config are fired. Exiting a region stops ranging, finds a stored ENTER log for
 * that uuid and major, refetches that beacon's config and fires its LEAVE events. triggerEvent
 * holds the Realm bookkeeping that suppresses repeats.
 */
package com.albelix.beacon;

import android.content.Context;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.albelix.checkin.api.GetBeaconConfig;
import com.albelix.myfitapplib.App;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;
import com.albelix.utils.EventSourceType;
import com.albelix.utils.LogManager;
import com.albelix.utils.NotificationManager;
import com.albelix.utils.ServerLogRequest;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.startup.BootstrapNotifier;
import org.altbeacon.beacon.startup.RegionBootstrap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MFBeaconManager implements BootstrapNotifier {


    /**
     * Created on the first getInstance call and reused after that.
     */
    private static  MFBeaconManager instance ;
    /**
     * Assigned only in init; methods that use it before init throw NullPointerException.
     */
    BeaconManager beaconManager;
    /**
     * Null until startMonitoring sees a stored region, and again after removeAllMonitoring; the
     * first region creates it and later regions are added to it.
     */
    public RegionBootstrap regionBootstrap;
    private HashMap<String,BeaconRegion> monitoredRegions = new HashMap<String,BeaconRegion>();

    private static  final String TAG = MFBeaconManager.class.getName();

    private boolean beaconProcessed ;

    private boolean isWaitingForResponse = false;

    public static MFBeaconManager  getInstance(){
        if(MFBeaconManager.instance == null){
            MFBeaconManager.instance = new MFBeaconManager();

        }
        return MFBeaconManager.instance;
    }

    /**
     * Counts BeaconRegion rows in Realm; it does not consult the bootstrap or the beacon manager.
     */
    public int getRegionCount(){
        Realm realm = App.getRealmInstance();
        RealmResults<BeaconRegion> regions = realm.where(BeaconRegion.class).findAll();

        return regions.size();
    }
    /**
     * Uses the ENTER log as the record of which concrete beacon was seen, because the exit
     * callback gives just the region's uuid and optional major.
     */
    private void processRegionLeave(Region region) {
        Realm realm = App.getRealmInstance();
        try{
            Log.d(TAG,"Going to stop ranging");
            this.beaconManager.stopRangingBeaconsInRegion(region);
            String uuid =  region.getId1().toString();
            // The uuid is lowercased to match BeaconEventLog.setUuid, which stores it lowercase.
            RealmQuery<BeaconEventLog> query = realm.where(BeaconEventLog.class).equalTo("uuid",uuid.toLowerCase()).equalTo("event", BeaconEvent.Event.ENTER.toString());
            // A region without a major covers every major, so the major filter is applied only
            // when the region has one.
            if(region.getId2() != null){
                query = query.equalTo("major",region.getId2().toInt());
            }
            RealmResults<BeaconEventLog> events = query.findAll();
            Log.d(TAG,"Found "+events.size()+" events for beacon");
            if(events.size() > 0){
                // If several beacons of the region were logged, only the first result's major and
                // minor are used for the config request.
                BeaconEventLog event = events.get(0);
                // Only LEAVE events are fired here; request errors are dropped without any action.
                MFRpcRequest.Listener<BeaconConfig> beaconResponse = new MFRpcRequest.Listener<BeaconConfig>() {
                    @Override
                    public void onSuccessResponse(MFRpcRequest request, BeaconConfig response) {
                        List<BeaconEvent> events = response.getEvents();
                        Log.d(TAG,"Found "+events.size()+" events assigned to beacon");
                        for (BeaconEvent event : events){
                            if(event.getEvent() == BeaconEvent.Event.LEAVE){

                                triggerEvent(response, event);
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(MFRpcRequest request, MFResponseError error) {

                    }
                };

                BeaconConfigRequest configApiRequest = new BeaconConfigRequest(beaconResponse,event.getUuid(),event.getMajor(),event.getMinor());
                configApiRequest.fire();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fires the notification for one event unless a log in the same refire scope falls inside the
     * refire window, and in both cases reports the event to the server. Example: with refireAfter
     * 3600, the window starts 3600 seconds before now, so a log written 1800 seconds ago
     * suppresses the event while one written 5400 seconds ago does not. Without refireAfter the
     * window starts at the current moment, so only logs stamped at or after it suppress.
     */
    private void triggerEvent(BeaconConfig config, BeaconEvent event) {
        Realm realm = App.getRealmInstance();

        RealmResults<BeaconEventLog> events = realm.where(BeaconEventLog.class).equalTo("refireAfterScope",event.getRefireAfterScope()).findAll();
        Log.d(TAG,"Total "+events.size()+" events logs found for refireAfterScope: "+event.getRefireAfterScope());

        Calendar fireAfter = Calendar.getInstance();
        if(event.getRefireAfter() != null){
            Log.d(TAG,"Refire after is set to: "+ event.getRefireAfter()+" seconds");
            fireAfter.add(Calendar.SECOND,-(event.getRefireAfter()));
        }
        boolean supressEvent = false;
        for (BeaconEventLog logEvent : events){


             // One log inside the window is enough; the loop keeps going but the flag only ever
             // turns true.
             if(logEvent.getDatetime().getTime() >= fireAfter.getTimeInMillis()){
                 Log.d(TAG,"Event "+event.getEvent().toString()+" not going to fire as refire timeout is not hit: "+config.getUuid()+"|"+config.getMajor()+"|"+config.getMinor());
                supressEvent = true;
            }
        }
        if(!supressEvent){
            // Realm writes need a transaction; all logs of the scope are replaced by one fresh
            // log, so a scope holds a single row after each firing.
            realm.beginTransaction();

            events.deleteAllFromRealm();
            BeaconEventLog eventLog =  new BeaconEventLog();
                eventLog.setRefireAfterScope(event.getRefireAfterScope());
                eventLog.setBeaconId(config.getId());
                eventLog.setLocationId(config.getLocationId());
                eventLog.setUuid(config.getUuid());
                eventLog.setMajor(config.getMajor());
                eventLog.setMinor(config.getMinor());
                eventLog.setEvent(event.getEvent());
                eventLog.setDatetime(new Date());

            // eventLog was built unmanaged, so it must be copied into Realm to be stored.
            realm.copyToRealm(eventLog);

            realm.commitTransaction();
            Log.d(TAG,"Going to fire "+event.getEvent().toString()+" event: "+config.getUuid()+"|"+config.getMajor()+"|"+config.getMinor());
            NotificationManager.sendNotification(event.getMessage(), event.getTitle(), event.getUrl(), EventSourceType.BEACON, String.valueOf(config.getId()),null,String.valueOf(config.getLocationId()));

        }

        // LEAVE maps to BEACON_EXIT by default; only ENTER switches the type.
        ServerLogRequest.EventType type = ServerLogRequest.EventType.BEACON_EXIT;
        if(event.getEvent() == BeaconEvent.Event.ENTER){
            type = ServerLogRequest.EventType.BEACON_ENTER;
        }

        String eventName = null;
        // The server log is sent even for suppressed events, marked by the SUPRESS name; fired
        // events send a null name.
        if(supressEvent){
            eventName = "SUPRESS";
        }
        LogManager.logEvent(type,null,null,EventSourceType.BEACON,String.valueOf(config.getId()),eventName,String.valueOf(config.getLocationId()));


    }

    /**
     * Clearing parsers, notifiers and monitored regions first keeps repeated init calls from
     * stacking duplicates; regionBootstrap is not reset here, so startMonitoring adds regions to
     * an existing one.
     */
    public void init(){
        this.beaconManager = BeaconManager.getInstanceForApplication(App.instance());
        this.beaconManager.getBeaconParsers().clear();
        this.beaconManager.getBeaconParsers().add(new BeaconParser().
                setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));
        this.beaconManager.removeAllMonitorNotifiers();
        this.beaconManager.removeAllRangeNotifiers();

        for(Region region1 :this.beaconManager.getMonitoredRegions()){
            Log.d("MFBeaconManager ---",region1.toString());
            try {
                this.beaconManager.stopMonitoringBeaconsInRegion(region1);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        BeaconManager.setDebug(false);
        this.startMonitoring();

    }

    public void startMonitoring(){

        // Dropping earlier range notifiers keeps repeated startMonitoring calls from handling each
        // range result more than once.
        for(RangeNotifier notifier : this.beaconManager.getRangingNotifiers()){
            this.beaconManager.removeRangeNotifier(notifier);
        }
        this.beaconManager.addRangeNotifier(new RangeNotifier() {
            @Override
            public void didRangeBeaconsInRegion(Collection<Beacon> collectionBeacons, Region region) {

                // Empty range results are ignored, so ranging continues until a beacon is actually
                // seen.
                if (collectionBeacons.size() > 0) {
                    Log.i(TAG, "The first beacon I see is about " + collectionBeacons.iterator().next().getDistance() + " meters away.");
                    try {
                        // Stopping ranging after the first sighting makes each region entry
                        // request configs once.
                        beaconManager.stopRangingBeaconsInRegion(region);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    getBeaconConfig(collectionBeacons);

                }
            }

        });


        Realm realm = App.getRealmInstance();
        RealmResults<BeaconRegion> regions  = realm.where(BeaconRegion.class).findAll();
        try{
            for(BeaconRegion ed:regions){
                Identifier major = null;
                if(ed.getMajor() != null){
                    major =  Identifier.fromInt(ed.getMajor());
                }

                Log.d(TAG,"assigning beacons");
                // The uuid string doubles as region id; a null major or the null minor makes the
                // region match any value.
                Region region = new Region(ed.getUuid(), Identifier.parse(ed.getUuid()),major, null);
                //Monitor this region
                if(regionBootstrap == null){
                    regionBootstrap = new RegionBootstrap(this, region);
                }else{
                    regionBootstrap.addRegion(region);
                }
            }
        }catch(NullPointerException ne){

        }

    }



    /**
     * Disabling and clearing the bootstrap lets the next startMonitoring build a new one from
     * scratch.
     */
    public void removeAllMonitoring(){
        if(regionBootstrap != null) {
            regionBootstrap.disable();
            regionBootstrap = null;
        }
    }


    /**
     * Each seen beacon becomes an object with uuid, major and minor; beacons missing an identifier
     * are skipped through the NullPointerException catch, and nothing is sent when none remain.
     */
    private void getBeaconConfig(Collection<Beacon> collectionBeacons){
        GetBeaconConfig config  =  new GetBeaconConfig(this.getBeaconConfigApi);
        JSONArray beacons = new JSONArray();

        for(Beacon b :collectionBeacons){
            try{
                JSONObject o = new JSONObject();
                o.put("uuid",b.getId1());
                o.put("major",b.getId2().toInt());
                o.put("minor",b.getId3().toInt());
                beacons.put(o);
            } catch (JSONException e) {
                e.printStackTrace();
            }catch(NullPointerException e){

            }
        }
        if(beacons.length() > 0){
            config.addParam("beacons",beacons);
            config.addParam("sourceType", "checkIn");
            config.fire();
            this.isWaitingForResponse = true;
        }
    }
    /**
     * Only the first config of the reply is used, and only its ENTER events fire; LEAVE events are
     * handled on region exit, and errors are dropped.
     */
    MFRpcRequest.Listener<ArrayList<BeaconConfig>> getBeaconConfigApi = new MFRpcRequest.Listener<ArrayList<BeaconConfig>>() {
        @Override
        public void onSuccessResponse(MFRpcRequest r, ArrayList<BeaconConfig> response) {
            if(response != null){
                if(!response.isEmpty()){
                    BeaconConfig config = response.get(0);
                    List<BeaconEvent> events = config.getEvents();
                    for (BeaconEvent event : events){
                        beaconProcessed = true;
                        if(event.getEvent() == BeaconEvent.Event.ENTER){
                            Log.d(TAG,"Going to trigger enter event");
                            triggerEvent(config, event);
                        }
                    }
                }

            }
        }

        @Override
        public void onErrorResponse(MFRpcRequest r, MFResponseError error) {
        }
    };



    /**
     * Entering a region only starts ranging; which beacon was seen is learned from the range
     * notifier set in startMonitoring.
     */
    @Override
    public void didEnterRegion(Region region) {
        Log.d(TAG,"didEnterRegion");
        Log.d(TAG,region.toString());
        try {
            beaconManager.startRangingBeaconsInRegion(region);
        } catch (RemoteException e) {
            Log.d(TAG,"Can't start ranging");
        }

    }

    @Override
    public void didExitRegion(Region region) {

        Log.d(TAG,"didExitRegion");
        this.processRegionLeave(region);
    }

    /**
     * State determinations are ignored; only enter and exit callbacks drive the flow.
     */
    @Override
    public void didDetermineStateForRegion(int i, Region region) {
    }

    /**
     * RegionBootstrap gets its context from here, which is the application instance.
     */
    @Override
    public Context getApplicationContext() {
        return App.instance();
    }

    private void sendNotification(String title) {
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(App.instance())
                        .setContentTitle(title)
                        .setContentText("An beacon is nearby.")
                        .setSmallIcon(R.drawable.icon);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(App.instance());

        android.app.NotificationManager notificationManager =
                (android.app.NotificationManager) App.instance().getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(1, builder.build());
    }
}
