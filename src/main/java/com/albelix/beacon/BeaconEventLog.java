/*
 * Realm-stored record of a beacon event that fired, keeping the beacon and location ids, the
 * beacon's uuid, major and minor, the event kind, when it fired and its refire scope.
 * MFBeaconManager reads these rows to find the beacon on region exit and to suppress repeats
 * within a scope.
 */
package com.albelix.beacon;

import io.realm.RealmObject;

import java.util.Date;

public class BeaconEventLog extends RealmObject {
    public String getRefireAfterScope() {
        return refireAfterScope;
    }

    public void setRefireAfterScope(String refireAfterScope) {
        this.refireAfterScope = refireAfterScope;
    }

    private String refireAfterScope;

    public Long getBeaconId() {
        return beaconId;
    }

    public void setBeaconId(Long beaconId) {
        this.beaconId = beaconId;
    }

    private Long beaconId;

    public Long getLocationId() {
        return locationId;
    }

    public void setLocationId(Long locationId) {
        this.locationId = locationId;
    }

    private Long locationId;
    private String uuid;
    private Integer major;
    private Integer minor;
    private String event;
    private Date datetime;

    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(String uuid) {
        // Stored lowercase so lookups that lowercase the region uuid match; a null uuid throws
        // NullPointerException.
        this.uuid = uuid.toLowerCase();
    }

    /**
     * Returns a primitive, so reading an unset major or minor throws NullPointerException on
     * unboxing.
     */
    public int getMajor() {
        return this.major;
    }

    public void setMajor(Integer major) {
        this.major = major;
    }

    public int getMinor() {
        return this.minor;
    }

    public void setMinor(Integer minor) {
        this.minor = minor;
    }

    public BeaconEvent.Event getEvent() {
        // The event is stored as the enum constant name and parsed back on every read.
        return BeaconEvent.Event.valueOf(this.event);
    }

    public void setEvent(BeaconEvent.Event event) {
        this.event = event.toString();
    }

    public Date getDatetime() {
        return datetime;
    }

    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }
}
