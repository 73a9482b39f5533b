package com.albelix.rpc;

import com.albelix.myfitapplib.App;
import com.albelix.tckempen.R;

/**
 * This class will be passed to handleErrorResponse() method as a parameter.
 */


public class MFResponseError extends Exception {

    /**
     * Error Constant
     */
    public static final int MF_ERROR_CODE_NULL = 0;
    /**
     * Client-side codes lie in the 1002-1010 range, apart from the small API_ERR_* codes. A new
     * error starts at 0 (MF_ERROR_CODE_NULL) until setCode is called.
     */
    public static final int MF_REQUEST_NO_NETWORK = 1002;
    public static final int MF_REQUEST_NETWORK_NOT_REACHABLE = 1003;
    public static final int MF_RESPONSE_UNKNOWN_ERROR = 1004;
    public static final int MF_RESPONSE_NO_DATA_FOUND = 1005;
    public static final int MF_REQUEST_TIME_OUT = 1006;
    public static final int AUTHENTICATION_ERROR = 1007;
    public static final int API_404 = 1008;
    public static final int SSL_HANDSHAKE_EXCEPTION = 1009;
    public static final int SERVER_SIDE_ERROR = 1010;

    /**
     * These API codes get no title or description of their own and fall to the generic default
     * text.
     */
    public static final int API_ERR_CLUB_NOT_FOUND = 3;
    public static final int API_ERR_ACCOUNT_NOT_ACTIVE = 4;
    public static final int API_ERR_CLUB_NO_HOMESCREEN_CONFIGURED = 5;
    public static final int API_ERR_CLUB_NOT_ACTIVE = 6;


    private String error;
    private String description;

    private int code = 0;
    /**
     * Integer rather than int, so null can mean no HTTP status was recorded.
     */
    private Integer httpStatusCode = null;
    private String serverSideErrorCode;


    public void setTitle(String title) {
        this.error = title;
    }

    /**
     * The resource is resolved at once through the App instance, so App must already be
     * initialised.
     */
    public void setTitle(int resources) {
        this.error = App.instance().getString(resources);
    }


    /**
     * this method will return error code. This code represent the error.
     * It may be server side error or client.
     * The values will be MF_ERROR_CODE_NULL and etc
     *
     * @return return code
     */
    public int getCode() {
        return code;
    }

    /**
     * sets the http status code received from the api
     *
     * @param code an integer representing the api error code
     */
    public void setHttpStatusCode(Integer code) {
        this.httpStatusCode = code;
    }

    public Integer getHttpStatusCode() {
        return httpStatusCode;
    }


    /**
     * this method is used to set the error code.
     *
     * @param code
     */
    public void setCode(int code) {
        this.code = code;
    }

    /**
     * This method return true if have string for error title.
     */
    public boolean hasErrorTitle() {
        // Only null counts as missing here. An empty title reports true, although getTitle would
        // replace it. After getTitle has filled in a default, this also returns true.
        return error != null;
    }

    /**
     * This method return true if have string for description.
     */
    public boolean hasErrorDescription() {
        return description != null;
    }


    /**
     * This method will return Title string only if developer
     * does not set the Title string. Means the SDK has a default title
     * string.
     */
    public String getTitle() {
        // An empty title is treated like null. The default picked here is stored in the field, so
        // a later setCode does not change a title that has already been read.
        if (error == null || error.length() == 0) {
            // Codes without their own case fall to the generic unknown title. These include 0,
            // API_404, AUTHENTICATION_ERROR, SERVER_SIDE_ERROR and API_ERR_*.
            // MF_RESPONSE_UNKNOWN_ERROR uses a separate string.
            switch (code) {
                case MF_REQUEST_NO_NETWORK:
                    error = App.instance().getResources().getString(R.string.default_error_title_no_networks);
                    break;
                case MF_REQUEST_NETWORK_NOT_REACHABLE:
                    error = App.instance().getResources().getString(R.string.default_error_title_not_reachable);
                    break;
                case MF_REQUEST_TIME_OUT:
                    error = App.instance().getResources().getString(R.string.default_error_title_time_out);
                    break;
                case MF_RESPONSE_UNKNOWN_ERROR:
                    error = App.instance().getResources().getString(R.string.default_error_title_unknown);
                    break;
                case MF_RESPONSE_NO_DATA_FOUND:
                    error = App.instance().getResources().getString(R.string.default_error_title_no_data);
                    break;
                case SSL_HANDSHAKE_EXCEPTION:
                    error = App.instance().getResources().getString(R.string.ssl_api_handshake_error_title);
                    break;
                default:
                    error = App.instance().getResources().getString(R.string.default_unknown_error_title);
                    break;
            }
        }
        return error;
    }

    /***
     * This method will return description string only if devolper does
     * not set the descriptoin string. Means the SDK has a default description
     * string.
     *
     * @return the error description
     */
    public String getDescription() {
        // Same rule as getTitle: an empty string counts as unset, and the resolved default is
        // cached in the field.
        if (description == null || description.length() == 0) {
            // The same fallthrough applies: unlisted codes get the generic unknown message.
            switch (code) {
                case MF_REQUEST_NO_NETWORK:
                    description = App.instance().getResources().getString(R.string.default_error_description_no_networks);
                    break;
                case MF_REQUEST_NETWORK_NOT_REACHABLE:
                    description = App.instance().getResources().getString(R.string.default_error_description_not_reachable);
                    break;
                case MF_REQUEST_TIME_OUT:
                    description = App.instance().getResources().getString(R.string.default_error_description_time_out);
                    break;
                case MF_RESPONSE_UNKNOWN_ERROR:
                    description = App.instance().getResources().getString(R.string.default_error_description_unknown);
                    break;
                case MF_RESPONSE_NO_DATA_FOUND:
                    description = App.instance().getResources().getString(R.string.default_error_description_no_data);
                    break;
                case SSL_HANDSHAKE_EXCEPTION:
                    description = App.instance().getResources().getString(R.string.ssl_api_handshake_error_message);
                    break;
                default:
                    description = App.instance().getResources().getString(R.string.default_unknown_error_message);
                    break;
            }
        }
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescription(int resources) {
        this.description = App.instance().getString(resources);
    }

    /**
     * set a resources that contains the error String.
     * The string is stored as the error description.
     */
    public void setErrorResources(int errorResources) {
        // This writes the description, not the title, exactly as setDescriptionResources does.
        this.description = App.instance().getResources().getString(errorResources);
    }

    /**
     * set a resources that contains the error String.
     * Use the method to set error description.
     */
    public void setDescriptionResources(int descriptionResources) {
        this.description = App.instance().getResources().getString(descriptionResources);
    }

    /**
     * Method to determine if the error code represents
     * some problem with the network. If this method returns true
     * you have the option to build some error dialog or something
     * setting the buttons title as a cancel etc.
     *
     * @return true if error code represents some network problems.
     */
    public boolean isANetWorkError() {
        // Only these three codes count as network problems. SSL_HANDSHAKE_EXCEPTION and API_404
        // return false.
        if (code == MF_REQUEST_NO_NETWORK
                || code == MF_REQUEST_NETWORK_NOT_REACHABLE
                || code == MF_REQUEST_TIME_OUT) {
            return true;
        }
        return false;
    }

    public String getServerSideErrorCode() {
        return serverSideErrorCode;
    }

    /**
     * This string code is kept apart from the int code and does not affect the default texts.
     */
    public void setServerSideErrorCode(String serverSideErrorCode) {
        this.serverSideErrorCode = serverSideErrorCode;
    }
}
