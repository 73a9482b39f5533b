/*
 * Declares the Realm proxy accessor pairs for a club record. The id is a primitive int, while
 * lastSelected is a boxed Long that may be null.
 */
package io.realm;

public interface ClubRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$street();
    public void realmSet$street(String value);
    public String realmGet$city();
    public void realmSet$city(String value);
    public String realmGet$zip();
    public void realmSet$zip(String value);
    public String realmGet$country();
    public void realmSet$country(String value);
    public Long realmGet$lastSelected();
    public void realmSet$lastSelected(Long value);
}
