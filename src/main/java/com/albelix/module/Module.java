/*
 * Describes one configurable app module, built from a JSON object and also sent between Android
 * components through Parceler. readIO fills the fields from JSON. Only id is required, and each
 * optional key that is missing or malformed is skipped, although facebookTemplate always ends up
 * non-null. getModule reads the numeric type, maps it through ModuleType.fromInt and builds the
 * matching subclass, whose constructor in turn runs readIO. ModuleType ties each constant to the
 * integer code used in the JSON.
 */
package com.albelix.module;

import com.albelix.home.LocationFinderModule;
import com.albelix.myfitapplib.model.JSONReadable;
import com.albelix.myfitapplib.model.Template;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@org.parceler.Parcel
public class Module implements JSONReadable {
    public static final String PARCEL_KEY = "Module_PARCEL_KEY";


    /**
     * Starts as true, and readIO never changes it, so only setModulePartOfApp or a parcel read
     * alters it.
     */
    protected boolean modulePartOfApp = true;

    public String name;
    public Long id;
    public ModuleType type;
    public String param1;


    public Integer clubId;
    private int identityProviderId;
    private String helpUrl;
    private LoginSettings loginSettings;
    public Template facebookTemplate;

    public Module()
    {

    }

    public Module(ModuleType t){
        type = t;
    }

    public Module(JSONObject obj) throws IOException, JSONException{

        readIO(obj);
    }

    @Override
    public void readIO(JSONObject obj) throws IOException, JSONException {
        // id is the one required key. getLong throws JSONException when it is missing or not
        // numeric, that exception leaves readIO, and getModule turns it into a null result.
        id = obj.getLong("id");
        try{
            setName(obj.getString("name"));
        }catch (JSONException j){}

        try{
            // An unrecognised type number does not fail here, because fromInt maps it to WEB_VIEW.
            setType(ModuleType.fromInt(obj.getInt("type")));
        }catch (JSONException j){}

        try{
            setIdentityProviderId(obj.getInt("identityProviderId"));
        }catch (JSONException j){}

        try{
            // optString gives an empty string for a missing key, and setParam1 ignores the literal
            // text "null".
            setParam1(obj.optString("param1"));
        }catch (Exception e)
        {

        }

        try {
            // The first template whose type is "1" becomes the share template, and the rest are
            // ignored. A malformed entry abandons the whole scan.
            JSONArray templates = obj.getJSONArray("templates");
            for(int i= 0; i< templates.length(); i++)
            {
                Template t = new Template(templates.getJSONObject(i));
                if(t.type.equals("1")) {
                    facebookTemplate = t;
                    break;
                }
            }
        }
        catch (JSONException j)
        {

        }

        // fall back to a default share template when none is supplied
        if(facebookTemplate == null)

        {
            facebookTemplate = new Template();
            facebookTemplate.name = "Share on facebook";
            facebookTemplate.type = "1";
        }

        try
        {
            // clubId stays null when the key is missing or is not an integer.
            clubId = obj.getInt("clubId");
        }
        catch (Exception e)
        {

        }

        try {
            // isNull is true both for a missing key and for JSON null, so helpUrl stays null in
            // either case instead of becoming the text "null".
            if (!obj.isNull("helpUrl")){
               setHelpUrl(obj.optString("helpUrl"));
            }

        }catch (Exception ignored){}


        try{
            // A missing or non-object loginSettings leaves the field null.
            JSONObject loginSettings = obj.getJSONObject("loginSettings");
            this.loginSettings = new LoginSettings(loginSettings);
        }catch (JSONException ignored){

        }



    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ModuleType getType() {
        return type;
    }

    public void setType(ModuleType type) {
        this.type = type;
    }

    public String getParam1() {
        return param1;
    }

    public void setParam1(String param1) {
        // The string "null" is dropped, which keeps the earlier value, null on a fresh instance.
        if("null".equals(param1)) return;
        this.param1 = param1;
    }

    public Integer getClubId() {
        return clubId;
    }

    public void setClubId(Integer clubId) {
        this.clubId = clubId;
    }

    public int getIdentityProviderId() {
        return identityProviderId;
    }

    public void setIdentityProviderId(int identityProviderId) {
        this.identityProviderId = identityProviderId;
    }




    /**
     * Chooses the subclass from the JSON type code. For example, type 23 maps to BL_MY_BOOKINGS
     * and builds a BLModule. An unknown code such as 6 maps to WEB_VIEW and builds a WebModule.
     * Codes with no case, such as COURSE_LIST or EGYM, give a plain Module. The result is null
     * when type or id is missing or when a constructor throws JSONException or IOException.
     */
    public static Module getModule(JSONObject obj){
        Module module =null;
        try {
            ModuleType mType = ModuleType.fromInt(obj.getInt("type"));

            switch (mType){

                case WEB_VIEW:
                    module = new WebModule(obj);
                    break;

                case INFO_LIST:
                    module = new InfoModule(obj);
                    break;

                case NEWS_LIST:
                    module = new NewsModule(obj);
                    break;
                case GS_ACTIVITY:
                    module = new GSActivityModule(obj);
                    break;

                case LOCATION_FINDER:
                    module = new LocationFinderModule(obj);
                    break;

                case ESWEB:
                    module = new ESWebModule(obj);
                    break;

                case CHECK_IN:
                    module = new CheckInModule(obj);
                    break;

                case QR_CODE_SCANNER:
                    module = new QRCodeScanner(obj);
                    break;

                case BL_MY_BOOKINGS:
                case BL_MY_FAVOURITE:
                case BL_CLASS:
                    module = new BLModule(obj);
                    break;
                default:

                    module = new Module(obj);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return module;
    }

    public boolean isModulePartOfApp() {
        return modulePartOfApp;
    }

    public void setModulePartOfApp(boolean modulePartOfApp) {
        this.modulePartOfApp = modulePartOfApp;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public LoginSettings getLoginSettings() {
        return loginSettings;
    }

    public void setLoginSettings(LoginSettings loginSettings) {
        this.loginSettings = loginSettings;
    }

    /**
     * The codes are not in declaration order (GS_LIST is 7 and WEB_VIEW is 5) and have gaps, so
     * lookups go by value and never by ordinal.
     */
    public enum ModuleType {

        COURSE_LIST	(1),
        NEWS_LIST	(2),
        INFO_LIST	(3),
        EZ_LIST		(4),
        GS_LIST		(7),
        WEB_VIEW	(5),
        GS_ACTIVITY (10),
        LOCATION_FINDER		(13),
        CHECK_IN		(14),
        EGYM		(15),
        ESWEB    	(16),
        QR_CODE_SCANNER     (17),
        MY_WELLNESS(19),
        MY_ZONE(20),
        BL_CLASS(22),
        BL_MY_BOOKINGS(23),
        BL_MY_FAVOURITE(24);


        private final int value;

        private ModuleType(int value){
            this.value = value;
        }

        // unknown values default to WEB_VIEW
        public static ModuleType fromInt(int i){
            // This is a linear scan over all constants. Because codes are unique, the first match
            // is the only one.
            for (ModuleType moduleType : ModuleType.values()) {
                if (moduleType.getValue() == i) { return moduleType; }
            }
            return WEB_VIEW;
        }

        public int getValue(){

            return value;
        }
    }
}
