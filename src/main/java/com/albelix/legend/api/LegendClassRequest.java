/*
 * Fetches a list of schedule items. It marks itself as an array request, parses each element of
 * the response's data array into a LegendScheduleItem appended to the public list, and then
 * reports to the listener. An empty list is reported as a no-data error and a parse failure as an
 * unknown error. Otherwise the listener receives the request itself as the result, and the caller
 * reads list from it.
 */
package com.albelix.legend.api;

import com.albelix.legend.modal.LegendScheduleItem;
import com.albelix.myfitapplib.App;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LegendClassRequest extends LegendBaseRequest {
    public ArrayList<LegendScheduleItem> list = new ArrayList<>();


    public LegendClassRequest(Listener listener) {
        super(null, listener);
    }

    public LegendClassRequest(String url, Listener listener) {
        // The parent is built with a null URI, and the given URL is then stored in the inherited
        // url field.
        super(null, listener);
        this.url = url;
    }

    @Override
    public void willSendRequest() {
        super.willSendRequest();
        isArrayRequest = true;
    }

    @Override
    public void handleSuccessResponse(JSONObject responseDict) {
        // Base parsing runs first and may set an error code from an ERROR_RESPONSE body. Either
        // error branch below then overwrites that code.
        super.handleSuccessResponse(responseDict);
        boolean hasError = false;
        try
        {
            // A missing or non-array data key throws JSONException and marks the parse as failed.
            // A null responseDict gives NullPointerException with the same effect.
            JSONArray ja = responseDict.getJSONArray("data");
            for (int i = 0 ; i < ja.length(); i++){
                JSONObject jo = ja.getJSONObject(i);
                try {
                    LegendScheduleItem alert = new LegendScheduleItem(jo);
                    // Items are appended, so a second response on the same request adds to the
                    // earlier ones.
                    this.list.add(alert);
                } catch (IOException e) {
                    // An element the item constructor rejects with IOException is skipped, and the
                    // rest are still read.
                    e.printStackTrace();
                }

            }
        } catch (JSONException e)
        {
            hasError = true;
            e.printStackTrace();
        }
        catch (NullPointerException npe)
        {
            hasError = true;
            npe.printStackTrace();
        }

        // The empty check comes first, so a failed parse that yielded no items, e.g. a body with
        // no data key, is reported as no data found rather than an unknown error. Only a parse
        // that failed after adding at least one item reaches the hasError branch.
        if (this.list.size() == 0){
            this.getError().setCode(MFResponseError.MF_RESPONSE_NO_DATA_FOUND);
            this.getError().setTitle(App.instance().getString(R.string.GS_LIST_MSGTITLE_EMPTY));
            this.getError().setDescription(App.instance().getString(R.string.GS_LIST_MSG_EMPTY));
            handleErrorResponse(this.getError());
        } else if (hasError) {
            this.getError().setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
            handleErrorResponse(this.getError());
        } else {
            if (this.listener != null) {
                this.listener.onSuccessResponse(this, this);
            }
        }
    }

    @Override
    public void handleErrorResponse(MFResponseError error) {
        if (this.listener != null) {
            this.listener.onErrorResponse(this, error);
        }
    }

    @Override
    public String getErrorMessageFor(int f_errorCode) {
        // Both text lookups ignore the code and return fixed string resources.
        return  App.instance().getString(R.string.default_unknown_error_title);
    }

    @Override
    public String getErrorTitleFor(int f_errorCode) {
        return  App.instance().getString(R.string.default_unknown_error_message);
    }


}
