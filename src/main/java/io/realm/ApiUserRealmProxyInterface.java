/*
 * Declares the getter and setter pairs that a Realm proxy for an API user record implements, one
 * pair per stored field. Each accessor is named realmGet$ or realmSet$ followed by the field name.
 * Every field is a String except providerId.
 */
package io.realm;

public interface ApiUserRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$userName();
    public void realmSet$userName(String value);
    public String realmGet$password();
    public void realmSet$password(String value);
    public String realmGet$firstName();
    public void realmSet$firstName(String value);
    public String realmGet$lastName();
    public void realmSet$lastName(String value);
    public String realmGet$email();
    public void realmSet$email(String value);
    public String realmGet$address();
    public void realmSet$address(String value);
    public String realmGet$apiUserProviderVal();
    public void realmSet$apiUserProviderVal(String value);
    public String realmGet$token();
    public void realmSet$token(String value);
    public String realmGet$memberId();
    public void realmSet$memberId(String value);
    /**
     * providerId is a boxed Integer, so it can hold null where an int could not.
     */
    public Integer realmGet$providerId();
    public void realmSet$providerId(Integer value);
}
