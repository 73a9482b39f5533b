package com.albelix.gsClass.modal;

import android.content.Context;
import android.content.SharedPreferences;

import com.albelix.myfitapplib.App;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  Class that saves basic information about GS Api
 */

public class GSApiCapabilities {
    /**
     * Preference file name. Changing it orphans the capabilities already stored.
     */
    public static final String MY_STYLE_SHARED_PREFERENCE = "MY_STYLE_SHARED_PREFERENCE_GSApiCapabilities";
    private static GSApiCapabilities instance = null;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor sharedPreferencesEditor;

    /**
     * Created lazily on first call. The JSON constructor does not replace it, but both read the
     * same preference file, so values committed by either are visible to the other.
     */
    public static GSApiCapabilities getInstance() {
        if (instance == null)
            instance = new GSApiCapabilities();

        return instance ;
    }

    public GSApiCapabilities(){

    }

    /**
     * Each flag is optional: a missing or non-boolean key leaves the previously stored value
     * untouched rather than resetting it to false. All staged values are written together by the
     * single commit at the end.
     */
    public GSApiCapabilities(JSONObject capabilitiesResponse){

        try{
            setAcceptsAuthViaHeader(capabilitiesResponse.getBoolean("acceptsAuthViaHeader"));
        }catch (JSONException e){

        }

        try{
            setFavouriteClassFromClassList(capabilitiesResponse.getBoolean("favouriteClassFromClassList"));
        }catch (JSONException e){

        }

        try{
            setSupportsSingleClassInfo(capabilitiesResponse.getBoolean("supportsSingleClassInfo"));
        }catch (JSONException e){

        }

        try{
            setEnableCashLess(capabilitiesResponse.getBoolean("cashless"));
        }catch (JSONException e){

        }

        try{
            setEnableLoyalty(capabilitiesResponse.getBoolean("loyalty"));
        }catch (JSONException e){

        }
        getSharedPreferenceEdit().commit();
    }


    /**  If true, classes can be favourited directly from the class list **/
    public boolean canFavouriteClassFromClassList(){
        return getSharedPreference().getBoolean("FAVOURITE_CLASS_FROM_CLASSLIST", false);
    }

    /**  Update the favourite settings state **/
    public void setFavouriteClassFromClassList(boolean yesOrNo){
        // Setters only stage on the cached editor. The value is not persisted until commit() is
        // called on that editor, which only the JSON constructor does.
        getSharedPreferenceEdit().putBoolean("FAVOURITE_CLASS_FROM_CLASSLIST",yesOrNo);
    }


    /**  Identify if the API supports passing auth token via headers **/
    public boolean isAcceptsAuthViaHeader() {
        // Reads and writes must use this exact key spelling. Any other spelling reads the default
        // false.
        return getSharedPreference().getBoolean("ACCEPT_AUTH_VIA_HEAGDER", false);
    }

    private void setAcceptsAuthViaHeader(boolean value) {
        getSharedPreferenceEdit().putBoolean("ACCEPT_AUTH_VIA_HEAGDER",value);
    }

    /**  The API supports getting information about a single class **/
    public boolean isSupportsSingleClassInfo() {
        return getSharedPreference().getBoolean("SUPPORT_SINGLE_CLASS_INFO",false);
    }

    public void setSupportsSingleClassInfo( boolean value ) {
        getSharedPreferenceEdit().putBoolean("SUPPORT_SINGLE_CLASS_INFO",value);
    }

    /**  The API support GS Loyalty Information**/
    public boolean isEnabledLoyalty() {
        return getSharedPreference().getBoolean("SUPPORT_GS_LOYALTY",false);
    }

    public void setEnableLoyalty( boolean value ) {
        getSharedPreferenceEdit().putBoolean("SUPPORT_GS_LOYALTY",value);
    }

    /**  The API support GS CashLess Information**/
    public boolean isEnabledCashLess() {
        return getSharedPreference().getBoolean("SUPPORT_GS_CASHLESS",false);
    }

    public void setEnableCashLess( boolean value ) {
        getSharedPreferenceEdit().putBoolean("SUPPORT_GS_CASHLESS",value);
    }

    /**
     *
     * @return Shared preference editor
     */
    private SharedPreferences.Editor getSharedPreferenceEdit() {
        // One editor is reused per instance, so staged puts accumulate until commit.
        if ( sharedPreferencesEditor == null ) {
            sharedPreferencesEditor = getSharedPreference().edit();
        }
        return sharedPreferencesEditor;
    }

    /**
     * Returns get shared preferences used to store the class
     *
     * @return The shared preferences object to store the API capabilities
     */
    private SharedPreferences getSharedPreference() {

        if ( sharedPreferences == null ) {
            sharedPreferences = App.instance().getSharedPreferences(MY_STYLE_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }
}
