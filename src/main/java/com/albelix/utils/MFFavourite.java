/*
 * Stores one favourite in Realm as an id, a name, a numeric type and four free text fields.
 */
package com.albelix.utils;

import io.realm.RealmObject;

public class MFFavourite extends RealmObject {

    /**
     * The fields are stored as given with no checks. Any field left unset stays null, except type.
     */
    private String id;

    private String meta1;
    private String meta2;
    private String meta3;
    private String meta4;

    private String name;

    private Integer type;

    public static final int FAVOURITE_TYPE_BL=1;


    public void setId(String id) {
        this.id = id;
    }

    public void setMeta1(String meta1) {
        this.meta1 = meta1;
    }

    public void setMeta2(String meta2) {
        this.meta2 = meta2;
    }

    public void setMeta3(String meta3) {
        this.meta3 = meta3;
    }

    public void setMeta4(String meta4) {
        this.meta4 = meta4;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(Integer type) {
        this.type = type;
    }


    /**
     * Type defaults to FAVOURITE_TYPE_BL, that is 1, so an object saved without setType still has
     * a type.
     */
    public MFFavourite() {
        super();
        type=MFFavourite.FAVOURITE_TYPE_BL;
    }

    public String getName() {
        return this.name;
    }

    public String getId() {
        return this.id;
    }


    public String getMeta1() {
        return meta1;
    }

    public String getMeta2() {
        return meta2;
    }

    public String getMeta3() {
        return meta3;
    }

    public Integer getType() {
        return type;
    }

    public String getMeta4() {
        return meta4;
    }
}
