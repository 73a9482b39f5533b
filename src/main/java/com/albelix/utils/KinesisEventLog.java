/*
 * Collects analytics events as JSON records and hands them to a Kinesis Firehose recorder that
 * queues them in the app cache directory. Each instance fills its own header, API-request and body
 * maps through the add methods. save merges these with app-wide common values into one
 * head/details object and stores it, and submit sends every queued record on a background thread.
 * The common values live in a static map shared by all instances, and the recorder is created
 * lazily and may stay null when configuration is missing.
 */
package com.albelix.utils;

import android.os.AsyncTask;

import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisFirehoseRecorder;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.kinesisfirehose.model.ResourceNotFoundException;
import com.albelix.blClass.AWSStaticCredentialsProvider;
import com.albelix.config.Config;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.network.DeviceUuidFactory;
import com.albelix.rpc.MFResponseError;
import com.albelix.tckempen.R;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class KinesisEventLog {

    com.albelix.module.Module module;
    Map<String,Object> header=new HashMap<>();
    Map<String,Object> apiRequest=new HashMap<>();
    Map<String,Object> body=new HashMap<>();
    KinesisFirehoseRecorder fireRecorder;
    /**
     * Static and shared, so values added by any instance, including eventTime and
     * appInstallationId, appear in the head of every later save. The device and app details are
     * filled only while the map is still empty.
     */
    static Map<String,Object> globalHeaders=new HashMap<>();
    File directory;

    public KinesisEventLog() {

        this.directory = App.instance().getApplicationContext().getCacheDir();

        Logger.getLogger("com.amazonaws").setLevel(Level.ALL);
        // Both identity keys start out present with null values in every header.
        header.put("externalIdentityId", null);
        header.put("externalIdentityProvider", null);


    }


    public void setModule(com.albelix.module.Module module) {
        this.module = module;
    }


    public com.albelix.module.Module getModule() {
        return module;
    }


    /**
     * Can be called more than once: the header map keeps earlier entries, so a second save resends
     * them with an updated time and club.
     */
    public void save(){

        if(globalHeaders.size()==0) {

            addCommonParam("deviceId", new DeviceUuidFactory(App.instance()).getDeviceUuid().toString());
            addCommonParam("appId", App.instance().getString(R.string.app_id));
            addCommonParam("appVersion", App.instance().getVersion());
            addCommonParam("buildNo", App.instance().getVersionCode());
            addCommonParam("osVersion", App.instance().getAndroidVersion());
            addCommonParam("osType", "ANDROID");
            addCommonParam("locale", Locale.getDefault().toString());
        }
        addHeaderParam("clubId", new Integer(Config.getInstance().getDefaultClubId()));

        if (Config.getInstance().getAppInstallationId()!=null){
            addCommonParam("appInstallationId",  Config.getInstance().getAppInstallationId());
        }
                addCommonParam("eventTime", DateUtils.getISO8601StringFromDate(new Date()));

                if(module!=null){
                        // Module and type ids go through their string form into Integer. Text that
                        // is not a whole number makes parseInt throw NumberFormatException.
                        addHeaderParam("moduleId", Integer.parseInt(String.valueOf(module.getId())));
                        addHeaderParam("moduleTypeId", Integer.parseInt(String.valueOf(module.type.getValue())));

                }
                header.putAll(globalHeaders);

        Map<String,Object> all = new HashMap<>();


        // The API map is nested inside the header, giving a record shaped like {head: {...,
        // apiRequest: {...}}, details: {...}}.
        header.put("apiRequest",apiRequest);
        all.put("head",header);
        all.put("details",body);
        JSONObject json=new JSONObject(all);

        KinesisFirehoseRecorder client=this.getFirehoseKinesisRecorder();

        String streamName = Config.getInstance().getAppEventStreamName();

        // With no recorder, for example when credentials or region are not configured, the event
        // is dropped without an error.
        if(client!=null)
                this.getFirehoseKinesisRecorder()
                    .saveRecord(json.toString().getBytes(),streamName);



    }
    public void submit(){
        // Runs on the AsyncTask thread pool because submitting does network work. A
        // ResourceNotFoundException prints its stack trace. Other exceptions, including the one a
        // null recorder causes, are caught and ignored.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    getFirehoseKinesisRecorder().submitAllRecords();
                }catch (ResourceNotFoundException e){
                    e.printStackTrace();
                }catch (Exception e){

                }
            }
        });

    }

    /**
     * Null values are stored too, so the key still appears in the map; the header, body and common
     * adders behave the same way.
     */
    public void addApiParam(String key, Object value){
        if(value!=null){
            apiRequest.put(key,value);
        }else{
            apiRequest.put(key,null);
        }
    }
    public void addHeaderParam(String key, Object value){

        if(value!=null){
            header.put(key,value);
        }else{
            header.put(key,null);
        }

    }
    public void addBodyParam(String key,Object value){

        if(value!=null){
            body.put(key,value);
        }else{
            body.put(key,null);
        }

    }

    public void addCommonParam(String key, Object value){

        if(value!=null){
            globalHeaders.put(key,value);
        }else{
            globalHeaders.put(key,null);
        }

    }


    /**
     * Marks the API call as failed with the error's network code, HTTP status and server error
     * code. A null error adds nothing.
     */
    public void setApiError(MFResponseError error){
        if(error!=null){
            addApiParam("netError",error.getCode());
            addApiParam("httpStatus",error.getHttpStatusCode());
            addApiParam("apiResponse",error.getServerSideErrorCode());
            addApiParam("success",false);
        }

    }
    public enum ServerLogEventType {

        APP_START("AppStart"),
        APP_OPEN("AppOpen"),
        APP_CLOSE("AppClose"),
        APP_TERMINATED("AppTerminated"),
        PUSH_OPEN_FAILED("PushOpenFailed"),

        BL_LIST_SUCCESS("BLClassListSuccess"),
        BL_LIST_ERROR("BLClassListFailure"),
        BL_BOOK_SUCCESS("BLBookingSuccess"),
        BL_BOOK_ERROR("BLBookingFailure"),
        BL_CANCEL_SUCCESS("BLCancelSuccess"),
        BL_CANCEL_ERROR("BLCancelFailure"),
        BL_CLASS_DETAIL_OPEN_SUCCESS("BLClassDetailOpenSuccess"),
        BL_CLASS_DETAIL_OPEN_ERROR("BLClassDetailOpenFailure"),
        BL_DETAIL_OPEN("BLClassDetailOpen"),
        BL_LOGIN_SUCCESS("BLLoginSuccess"),
        BL_LOGIN_ERROR("BLLoginFailure"),
        BL_SHARE_SUCCESS("BLShareSuccess"),
        BL_SHARE_ERROR("BLShareFailure"),
        BL_CALENDER_SUCCESS("BLAddToCalenderSuccess"),
        BL_CALENDER_ERROR("BLAddToCalenderFailure"),
        BL_FAVOURITE_ADDED("BLFavouriteAdded"),
        BL_FAVOURITE_REMOVED("BLFavouriteRemoved"),
        BL_LOGIN_CUSTOM_BUTTON_PRESSED("BLLoginCustomButtonPressed"),
        BL_PROFILE_SUCCESS("BLProfileSuccess"),
        BL_PROFILE_ERROR("BLProfileFailure"),
        BL_TOKEN_REFRESH_FAILURE("BLTokenRefreshFailure");

        private final String value;

        ServerLogEventType(String newValue)
        {
            value = newValue;
        }

        public String getValue() { return value; }
    }

    public KinesisFirehoseRecorder getFirehoseKinesisRecorder(){

        // Built on first need and cached. A missing provider or region, or an exception from the
        // constructor, leaves it null, so the next call tries again.
        if(fireRecorder==null){

            AWSStaticCredentialsProvider provider=Config.getInstance().getKinesisProvider();
            String stream=Config.getInstance().getAppEventStreamRegion();
            if(provider!=null&&stream!=null){

                    Regions region = Utils.getAwsRegionFromString(stream);
                    try {
                        fireRecorder = new KinesisFirehoseRecorder(directory,
                                region,
                                provider
                        );
                    }catch (Exception e){

                    }
            }

        }
        return fireRecorder;
    }


}
