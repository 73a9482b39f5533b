/*
 * Stores an API user as a Realm object, keyed by a string id built from memberId and providerId.
 * Fields are filled from setters or from a JSON object in readFromBlApi, then save copies the
 * object into the default Realm, replacing any row with the same id. The provider is kept twice:
 * an ignored enum field and its persisted string form, which getApiUserProvider and the two static
 * lookups match against. Every getter and setter goes through the realmGet$ and realmSet$
 * accessors, so a Realm proxy overriding them works on the stored row instead of these Java
 * fields.
 */
package com.albelix.modal;

import com.albelix.blClass.model.BLConfig;

import io.realm.ApiUserRealmProxyInterface;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiUser extends RealmObject implements ApiUserRealmProxyInterface {
    /**
     * Each constant carries the string that is persisted and queried, e.g. BL is stored as "bl";
     * toString returns that string, not the constant name.
     */
    public enum ApiUserProvider{
        MF("mf"),
        BL("bl");

        private final String _name;

        ApiUserProvider(final String n) { _name = n; }
        /**
         * Compares against the persisted string, so equalsName("bl") is true for BL but
         * equalsName("BL") is false.
         */
        public boolean equalsName(final String otherName) { return _name.equals(otherName); }

        @Override
        public String toString() { return _name; }
    };

    @PrimaryKey
    private String id;
    private String memberId;
    private String userName;
    private String firstName;
    private String lastName;
    private String email;
    private String address;
    private String token;
    private String password;
    private Integer providerId;


    /**
     * Not persisted by Realm; only a cache of the enum for the string in apiUserProviderVal.
     */
    @Ignore
    private ApiUserProvider apiUserProvider;
    /**
     * Persisted provider string that queries filter on; the constructor and setApiUserProvider
     * keep it in step with apiUserProvider.
     */
    private String apiUserProviderVal;

    public ApiUser(){
        // managed Realm proxies need their object context before any field access
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // New users default to MF in both the enum and its stored string, so a user saved without
        // readFromBlApi is found by getUserByProvider(MF).
        this.apiUserProvider = ApiUserProvider.MF; // setting default value
        this.realmSet$apiUserProviderVal(ApiUserProvider.MF.toString());
    }

    public void save(){
        // Builds the primary key before writing, e.g. memberId "42" and providerId 3 give "42-3";
        // a null providerId is formatted as "null", giving "42-null". Two users with the same pair
        // share one row.
        this.realmSet$id(String.format("%s-%d",this.realmGet$memberId(),this.realmGet$providerId()));

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // copyToRealmOrUpdate updates the existing row with this primary key instead of failing on
        // a duplicate; this object itself stays an unmanaged copy.
        ApiUser user = realm.copyToRealmOrUpdate(this);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Each key is read in its own try, so a missing "Token" or "UserId" leaves the earlier value
     * in place; the provider is set to BL whether or not any key was found.
     */
    public void readFromBlApi(JSONObject user){
        try{
            String token = user.getString("Token");
            this.setToken(token);
        } catch (JSONException ignored){

        }
        try{
            String memberId = user.getString("UserId");
            this.setMemberId(memberId);
        } catch (JSONException ignored){

        }

        try{
            // getJSONObject throws when "Identity" is missing, which the catch absorbs; if
            // "FirstName" is present but "LastName" is missing, the first name is still set before
            // the throw.
            JSONObject identity = user.getJSONObject("Identity");
            if(identity != null){
                this.setFirstName(identity.getString("FirstName"));
                this.setLastName(identity.getString("LastName"));
            }
        } catch (JSONException ignored){

        }
        this.setApiUserProvider(ApiUserProvider.BL);
    }

    public String getMemberId() {
        return realmGet$memberId();
    }

    public void setMemberId(String memberId) {
        realmSet$memberId(memberId);
    }

    public String getUserName() {
        return realmGet$userName();
    }

    public void setUserName(String userName) {
        realmSet$userName(userName);
    }

    public String getFirstName() {
        return realmGet$firstName();
    }

    public void setFirstName(String firstName) {
        realmSet$firstName(firstName);
    }

    public String getLastName() {
        return realmGet$lastName();
    }

    public void setLastName(String lastName) {
        realmSet$lastName(lastName);
    }

    public String getEmail() {
        return realmGet$email();
    }

    public void setEmail(String email) {
        realmSet$email(email);
    }

    public String getAddress() {
        return realmGet$address();
    }

    public void setAddress(String address) {
        realmSet$address(address);
    }

    public String getToken() {
        return realmGet$token();
    }

    public void setToken(String token) {
        realmSet$token(token);
    }

    public Integer getProviderId() {
        return realmGet$providerId();
    }

    public void setProviderId(Integer providerId) {
        realmSet$providerId(providerId);
    }

    /**
     * Looks up the constant whose string matches the stored value, e.g. "bl" gives BL; if nothing
     * matches, as with a null stored value, the cached field is returned unchanged.
     */
    public ApiUserProvider getApiUserProvider() {
        // the stored value is the provider's toString() form, not the constant name
        for (ApiUserProvider provider : ApiUserProvider.values()) {
            if (provider.equalsName(this.realmGet$apiUserProviderVal())) {
                this.apiUserProvider = provider;
                break;
            }
        }
        return apiUserProvider;
    }

    /**
     * Sets both forms together; a null argument throws NullPointerException on toString.
     */
    public void setApiUserProvider(ApiUserProvider apiUserProvider) {
        this.apiUserProvider = apiUserProvider;
        this.realmSet$apiUserProviderVal(this.apiUserProvider.toString());
    }

    /**
     * Returns the first user whose stored provider string equals the argument's string form, or
     * null when none does; the query gives no order, so with several users of one provider the one
     * returned is not specified.
     */
    public static ApiUser getUserByProvider(ApiUserProvider apiUserProvider){
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<ApiUser> query = realm.where(ApiUser.class);
        int userCount = (int) query.count();
        ApiUser user = realm.where(ApiUser.class)
                .equalTo("apiUserProviderVal",apiUserProvider.toString()).findFirst();
        return user;
    }

    /**
     * Deletes the first user of the given provider, if any, inside a transaction, and closes the
     * Realm in the finally block even if the query or delete throws.
     */
    public static void removeUserByProvider(ApiUserProvider apiUserProvider){
        Realm realm = Realm.getDefaultInstance();
        try {
            RealmQuery<ApiUser> query = realm.where(ApiUser.class);
            ApiUser user = realm.where(ApiUser.class)
                    .equalTo("apiUserProviderVal",apiUserProvider.toString()).findFirst();

            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    if (user != null) {
                        user.deleteFromRealm();
                    }
                }
            });
        } finally {
            realm.close();
        }
        // BLConfig is reset even when no user was found; the reset is skipped only if the block
        // above throws.
        BLConfig.getInstance().reset();
    }

    public String getPassword() {
        return realmGet$password();
    }

    public void setPassword(String password) {
        realmSet$password(password);
    }

    @Override
    public String realmGet$address() {
        return address;
    }

    @Override
    public String realmGet$apiUserProviderVal() {
        return apiUserProviderVal;
    }

    @Override
    public String realmGet$email() {
        return email;
    }

    @Override
    public String realmGet$firstName() {
        return firstName;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$lastName() {
        return lastName;
    }

    @Override
    public String realmGet$memberId() {
        return memberId;
    }

    @Override
    public String realmGet$password() {
        return password;
    }

    @Override
    public Integer realmGet$providerId() {
        return providerId;
    }

    @Override
    public String realmGet$token() {
        return token;
    }

    @Override
    public String realmGet$userName() {
        return userName;
    }

    @Override
    public void realmSet$address(String address) {
        this.address = address;
    }

    @Override
    public void realmSet$apiUserProviderVal(String apiUserProviderVal) {
        this.apiUserProviderVal = apiUserProviderVal;
    }

    @Override
    public void realmSet$email(String email) {
        this.email = email;
    }

    @Override
    public void realmSet$firstName(String firstName) {
        this.firstName = firstName;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$lastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public void realmSet$memberId(String memberId) {
        this.memberId = memberId;
    }

    @Override
    public void realmSet$password(String password) {
        this.password = password;
    }

    @Override
    public void realmSet$providerId(Integer providerId) {
        this.providerId = providerId;
    }

    @Override
    public void realmSet$token(String token) {
        this.token = token;
    }

    @Override
    public void realmSet$userName(String userName) {
        this.userName = userName;
    }
}
