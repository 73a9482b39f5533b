/*
 * Adds the default club id, the device id and the app identifiers to every request of this type
 * just before it is sent, then lets the base request send as usual.
 */
package com.albelix.utils;

import com.albelix.config.Config;

public class GSBaseRequest extends MFRequest {

    public GSBaseRequest(String aUrl, MFResponseFactory aResHandler) {
        super(aUrl, aResHandler);
    }
    @Override
    public void fire() {
        super.fire();
    }
    @Override
    public void willSendRequest() {
        addParam("c", Config.getInstance().getDefaultClubId());
        params.put("uid", Config.getUUID());
        params.put("app", Config.getAppIdentifier());
        params.put("appId", Config.getAppId());
        super.willSendRequest();
    }
}
