/*
 * Realm model of a club, keyed by id, filled from search JSON and kept locally as the user's saved
 * clubs. Public getters and setters go through the realmGet$/realmSet$ accessors, which Realm's
 * generated proxy overrides on managed objects so that reads and writes reach the database; on
 * unmanaged objects they use the plain fields. Static helpers open the app's Realm to insert a
 * club, mark one as default, look one up, list them and join their ids, running writes inside a
 * transaction.
 */
package com.albelix.config;

import com.albelix.blClass.model.BLConfig;
import com.albelix.myfitapplib.App;
import com.albelix.utils.UserModal;

import io.realm.ClubRealmProxyInterface;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Club extends RealmObject implements ClubRealmProxyInterface {
    private @Ignore boolean selectedForDelete = false;

    /**
     * Each field is read in its own try, so a missing or mistyped key, or a null json, only leaves
     * that field at its default of 0 or null.
     */
    public Club(JSONObject json) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }

        try {
            setId(json.getInt("id"));
        } catch (NullPointerException | JSONException ignore) { }

        try {
            setName(json.getString("klubName"));
        } catch (NullPointerException | JSONException ignore) { }

        try {
            setName(json.getString("klubName"));
        } catch (NullPointerException | JSONException ignore) { }

        // Read after klubName, so "name" wins when both keys exist.
        try {
            setName(json.getString("name"));
        } catch (NullPointerException | JSONException ignore) { }

        try {
            // Skips an explicit JSON null, which getString would otherwise return as text.
            if (!json.isNull("street")) {
                setStreet(json.getString("street"));
            }
        } catch (NullPointerException | JSONException ignore) { }

        try {
            setCountry(json.getString("country"));
        } catch (NullPointerException | JSONException ignore) { }

        try {
            setZip(json.getString("zip"));
        } catch (NullPointerException | JSONException ignore) { }

        try {
            setCity(json.getString("city"));
        } catch (NullPointerException | JSONException ignore) { }
    }

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getZip() {
        return realmGet$zip();
    }

    public void setZip(String zip) {
        realmSet$zip(zip);
    }

    public String getCity() {
        return realmGet$city();
    }

    public void setCity(String city) {
        realmSet$city(city);
    }

    public boolean isSelectedForDelete() {
        return selectedForDelete;
    }

    public void setSelectedForDelete(boolean selectedForDelete) {
        this.selectedForDelete = selectedForDelete;
    }

    public String getStreet() {
        return realmGet$street();
    }

    public void setStreet(String street) {
        realmSet$street(street);
    }

    public String getCountry() {
        return realmGet$country();
    }

    public void setCountry(String country) {
        realmSet$country(country);
    }

    /**
     * Seconds since the epoch of the last selection, as set by setAsDefaultClub; null until set.
     */
    public Long getLastSelected() {
        return realmGet$lastSelected();
    }

    public void setLastSelected(Long lastSelected) {
        realmSet$lastSelected(lastSelected);
    }

    /**
     * Primary key, so copyToRealmOrUpdate replaces the stored club with the same id.
     */
    @PrimaryKey
    private int id;
    private String name;
    private String street;
    private String country;
    private String city;
    private String zip;
    private Long lastSelected;

    public static void addClub(Club club) {
        Realm realm = App.getRealmInstance();
        realm.beginTransaction();
        // Inserts the club, or overwrites the one already stored under the same id.
        realm.copyToRealmOrUpdate(club);
        realm.commitTransaction();
    }

    public static void setAsDefaultClub(Club club) {
        // Config is updated before the Realm write, so it changes even if the transaction below
        // throws.
        Config.getInstance().updateDefaultClubId(club.getId());

        Realm realm = App.getRealmInstance();
        realm.beginTransaction();
        // Set inside the transaction because a managed club may only be changed during a write;
        // for example, 98765432 ms becomes 98765 s by integer division.
        club.setLastSelected(System.currentTimeMillis() / 1000L);
        realm.copyToRealmOrUpdate(club);
        realm.commitTransaction();

        // fire a UserModal request without a callback
        UserModal userModal = new UserModal(null);
        // Sent after the commit with no callback, so its result is not observed here.
        userModal.fire();

        // clear the BLConfig singleton
        BLConfig.clearInstance();
    }

    public static Club getById(int id) {
        Realm realm = App.getRealmInstance();
        // findFirst yields null when no club has this id.
        Club club = realm.where(Club.class).equalTo( "id", id ).findFirst();
        return club;
    }

    public static ArrayList<Club> getAll() {
        Realm realm = App.getRealmInstance();
        RealmResults<Club> clubs = realm.where(Club.class)
                .findAll();

        RealmResults<Club> clubsSorted = clubs.sort("name", Sort.ASCENDING);
        ArrayList<Club> arrayList = new ArrayList<>();

        // The loop copies managed objects into a plain list; a NullPointerException while
        // iterating ends the copy and returns what was gathered so far.
        try {
            for (Club club : clubsSorted) {
                arrayList.add(club);
            }
        } catch (NullPointerException ex) {

        }

        return arrayList;
    }

    public static ArrayList<Club> getRecentClubs() {
        Realm realm = App.getRealmInstance();
        RealmResults<Club> clubs = realm.where(Club.class)
                .findAll();

        // Most recently selected first.
        RealmResults<Club> clubsSorted = clubs.sort("lastSelected", Sort.DESCENDING);
        ArrayList<Club> arrayList = new ArrayList<>();

        try {
            for (Club club : clubsSorted) {
                arrayList.add(club);
            }
        } catch (NullPointerException ex) {

        }

        return arrayList;
    }

    public static String getAllIdsAsString() {
        Realm realm = App.getRealmInstance();
        RealmResults<Club> clubs = realm.where(Club.class)
                .findAll();

        String clubsStr = "";
        // Ids are joined in query order, with a comma only before the second and later ones; for
        // example, 3, 7 and 12 give "3,7,12".
        for (Club club : clubs) {
            if (clubsStr.length() != 0) clubsStr += ",";
            clubsStr += club.getId();
        }

        return clubsStr;

    }

    /**
     * No-argument constructor that Realm uses when it creates club objects.
     */
    public Club() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Plain field accessors that back the getters and setters above on unmanaged instances.
     */
    @Override
    public String realmGet$city() {
        return city;
    }

    @Override
    public String realmGet$country() {
        return country;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public Long realmGet$lastSelected() {
        return lastSelected;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$street() {
        return street;
    }

    @Override
    public String realmGet$zip() {
        return zip;
    }

    @Override
    public void realmSet$city(String city) {
        this.city = city;
    }

    @Override
    public void realmSet$country(String country) {
        this.country = country;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$lastSelected(Long lastSelected) {
        this.lastSelected = lastSelected;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$street(String street) {
        this.street = street;
    }

    @Override
    public void realmSet$zip(String zip) {
        this.zip = zip;
    }
}
