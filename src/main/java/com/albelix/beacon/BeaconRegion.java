package com.albelix.beacon;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * An iBeacon region from the config sync, stored in Realm and monitored by MFBeaconManager. A
 * null major covers every beacon with the uuid.
 */
public class BeaconRegion extends RealmObject {

    @PrimaryKey
    private String uuid;
    private String name;
    private Integer major;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getMajor() {
        return major;
    }

    public void setMajor(Integer major) {
        this.major = major;
    }
}
