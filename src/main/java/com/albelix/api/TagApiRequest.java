/*
 * Looks up a tag from the active host's getByDeepLinkURL endpoint and turns the reply's data.tag
 * object into a TagInfo. The parsed TagInfo, not the request, is the success payload, and it is
 * delivered only when parsing succeeded and a listener is set. Failures share one error object:
 * parse errors mark it as not found, and an API_404 code gets the same localized title and
 * description before the listener's error callback.
 */
package com.albelix.api;

import com.albelix.modal.TagInfo;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.rpc.MFBaseRequest;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;

import org.json.JSONObject;

public class TagApiRequest extends MFBaseRequest {
    /**
     * Stays null unless TagInfo construction succeeds; this null check decides between the success
     * and error callbacks.
     */
    public TagInfo tagInfo = null;

    public TagApiRequest(MFRpcRequest.Listener listener) {
        super(null, listener);
        String baseURL = Preferences.getActiveHost(App.instance());
        this.uri = baseURL + "/Tag/getByDeepLinkURL/";
    }

    public TagApiRequest(String uri, MFRpcRequest.Listener listener) {

        super(uri, listener);
    }

    private void trowNoDataFoundError() {

        this.getError().setCode(MFResponseError.MF_RESPONSE_NO_DATA_FOUND);
        this.getError().setTitle(App.instance().getResources().getString(R.string.INFO_DETAIL_404_ERROR_TITLE));
        this.getError().setDescription(App.instance().getResources().getString(R.string.INFO_DETAIL_404_ERROR_DESCRIPTION));


    }

    public void willSendRequest() {

        super.willSendRequest();

    }

    public void handleSuccessResponse(JSONObject responseData) {
        try {
            JSONObject data = responseData.getJSONObject("data");
            JSONObject tag = data.getJSONObject("tag");
            this.tagInfo = new TagInfo(tag);


        } catch (Exception e) {
            this.trowNoDataFoundError();

        }

        // A missing or unparsable tag is reported as the not-found error.
        if (listener != null && this.tagInfo != null) {
            this.listener.onSuccessResponse(this, this.tagInfo);
        } else {
            this.handleErrorResponse(this.getError());
        }

    }

    /**
     * Ignores the passed error and works on getError(); only the API_404 code has its texts
     * replaced, other codes keep whatever title and description they already carry.
     */
    public void handleErrorResponse(MFResponseError error) {

        if (this.getError().getCode() == MFResponseError.API_404) {
            this.getError().setTitle(App.instance().getResources().getString(R.string.INFO_DETAIL_404_ERROR_TITLE));
            this.getError().setDescription(App.instance().getResources().getString(R.string.INFO_DETAIL_404_ERROR_DESCRIPTION));
        }


        if (listener != null) {
            this.listener.onErrorResponse(this, this.getError());
        }
    }


    /**
     * Both text lookups ignore errorType and return fixed strings.
     */
    @Override
    public String getErrorMessageFor(int errorType) {
        return App.instance().getString(R.string.club_search_default_error_message_title);
    }

    @Override
    public String getErrorTitleFor(int errorType) {
        return App.instance().getString(R.string.default_unknown_error_message);
    }
}
