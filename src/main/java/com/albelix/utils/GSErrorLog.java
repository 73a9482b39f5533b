/*
 * Builds an event-log request to the active host's gslog endpoint, tags it with app, device,
 * version, module and club, and sends it. The request is built lazily on the first call to
 * getRequest, setType or setURL.
 */
package com.albelix.utils;

import com.albelix.config.Config;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.myfitapplib.network.DeviceUuidFactory;
import com.albelix.tckempen.R;

public class GSErrorLog {

    private MFRequest request;
    private com.albelix.module.Module module;

    public GSErrorLog(com.albelix.module.Module module){
        this.module=module;
    }

    /**
     * Uses the field directly, so on a fresh instance one of getRequest, setType or setURL must
     * run first or this throws NullPointerException.
     */
    public void fire(){
          request.fire();
    }

    public MFRequest getRequest(){
        // Built once per instance. Later calls return the same request, so parameters added by
        // setType or setURL stay on it.
        if(request==null){


            int clubId=Config.getInstance().getDefaultClubId();

            String baseURL = Preferences.getActiveHost(App.instance());

            request=new MFRequest(baseURL + "/events/gslog.php", null);

            request.addParam("appid",App.instance().getString(R.string.app_id));


            DeviceUuidFactory uuidFactory = new DeviceUuidFactory(App.instance());
            request.addParam("uid",uuidFactory.getDeviceUuid().toString());


            request.addParam("appver",App.instance().getVersionCode());


            request.addParam("mod",module.id);


            request.addParam("club",clubId);


            // Default event type P. setType passes evtType again under the same key, with an enum
            // constant name such as BOOK_ERROR.
            String evtType="P";
            request.addParam("evtType",evtType);

        }
        return request;
    }


    public void setType(GSActivityLogTypes type){
          getRequest().addParam("evtType",type.name());
    }
    public void setURL(String url){
        getRequest().addParam("rURL",url);
    }
    public enum GSActivityLogTypes{

            LIST_SUCCESS,
            LIST_ERROR,
            BOOK_SUCCESS,
            BOOK_ERROR,
            CANCEL_SUCCESS,
            CANCEL_ERROR,


        ACTIVITY_LIST_SUCCESS,
        ACTIVITY_LIST_ERROR,
        ACTIVITY_INFO_SUCCESS,
        ACTIVITY_INFO_ERROR,
        ACTIVITY_AVAILABILITY_SUCCESS,
        ACTIVITY_AVAILABILITY_ERROR,

        ACTIVITY_BOOK_SUCCESS,
        ACTIVITY_BOOK_ERROR,
        BOOKING_LIST_SUCCESS,
        BOOKING_LIST_ERROR,

        ACTIVITY_GLOBAL_INFO_SUCCESS,
        ACTIVITY_GLOBAL_INFO_ERROR,

        ACTIVITY_LOGIN_SUCCESS,
        ACTIVITY_LOGIN_ERROR,


        ACTIVITY_PRICE_SUCCESS,
        ACTIVITY_PRICE_ERROR,

        ACTIVITY_PAY_SUCCESS,
        ACTIVITY_PAY_ERROR
    }

}
