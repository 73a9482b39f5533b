/*
 * Sends an authenticated request to the activity price endpoint and reads the price, its
 * description and an optional pay option from the JSON reply. It then reports back to the listener
 * either as a success or, when no price was found, as an error.
 */
package com.albelix.gsActivity.api;

import com.albelix.config.Config;
import com.albelix.gsActivity.entity.ActivitySection;
import com.albelix.gsClass.api.GSBaseRequest;
import com.albelix.gsClass.modal.GSPayOption;
import com.albelix.myfitapplib.App;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePrice extends GSBaseRequest {
    public String price;
    public String priceDescription;
    public GSPayOption payOption=null;

    /**
     * Builds the endpoint from the configured GS API base URL and marks the call as needing
     * credentials; the other constructor takes the full uri as given.
     */
    public UpdatePrice(MFRpcRequest.Listener listener) {
        super(null, listener);

        String baseURL = Config.getInstance().getGSApi();

        this.uri = baseURL + "/api/activity/price";
        this.isRequiredCredentials = AUTHENTICATION_REQUIRED;
    }

    public UpdatePrice(String uri, MFRpcRequest.Listener listener) {
        super(uri, listener);
    }

    @Override
    public void willSendRequest() {
        super.willSendRequest();
    }

    @Override
    public void handleSuccessResponse(JSONObject reqRsp) {
        super.handleSuccessResponse(reqRsp);
        // The pay option is optional: if the reply has no payOption object, the exception is
        // swallowed and the field stays null.
        try {
            JSONObject jsonObjectPayOption=reqRsp.getJSONObject("payOption");
            payOption=new GSPayOption(jsonObjectPayOption);
        } catch (JSONException io) {
        }
        try {

            String type = reqRsp.getString("responseDocType");

            // A GET_PRICE_OK document type sets price to an empty string first, so success is
            // still reported when the reply carries no price key.
            if (type != null && type.equals("GET_PRICE_OK")) {

                this.price = "";
            }
        } catch (JSONException ignored) {

        }
        try{

            // If price is missing, getString throws before priceDescription is read, so
            // priceDescription is left unchanged.
            this.price = reqRsp.getString("price");
            this.priceDescription= reqRsp.getString("priceDescription");

        }catch (JSONException | NumberFormatException ignored){

        }

        // A non-null price, even an empty one, counts as success; otherwise the error from
        // getError() goes through handleErrorResponse.
        if (this.price != null) {
            this.listener.onSuccessResponse(this, this);
        } else {
            this.handleErrorResponse(getError());
        }
    }

    @Override
    public void handleErrorResponse(MFResponseError error) {


        // Errors are delivered only when a listener is set.
        if (this.listener != null) {
            this.listener.onErrorResponse(this, error);
        }
    }

    @Override
    public String getErrorMessageFor(int errorType) {

        return App.instance().getString(R.string.default_unknown_error_title);
    }

    @Override
    public String getErrorTitleFor(int errorType) {
        return App.instance().getString(R.string.default_unknown_error_message);
    }
    /**
     * Orders sections by name with String.compareTo, which is case-sensitive, so "Yoga" sorts
     * before "aerobics".
     */
    public static Comparator<ActivitySection> rowsSort = new Comparator<ActivitySection>() {
        @Override
        public int compare(ActivitySection r1, ActivitySection r2) {
            return r1.getName().compareTo(r2.getName());
        }
    };

}
