/*
 * Creates three Realm object schemas when migrating from schema version 3 or lower: BeaconRegion
 * keyed by uuid, ApiUser keyed by id, and MFFavourite with no primary key. Each creation sits in
 * its own try block, so a RuntimeException from one of them does not stop the others from being
 * attempted.
 */
package com.albelix.utils;

import android.util.Log;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

public class MFRealmMigration implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema  = realm.getSchema();

        // Applies to every old version from 0 through 3. newVersion is only logged, so a migration
        // from 3 to any later version runs the same steps.
        if (oldVersion <= 3){
            Log.d("MFRealmMigration", String.format("%d --- %d",  oldVersion , newVersion));


            // BeaconRegion uses uuid as its primary key. name and major are nullable because they
            // use the boxed String and Integer types.
            try{
                schema.create("BeaconRegion")
                        .addField("name", String.class)
                        .addField("major", Integer.class)
                        .addField("uuid", String.class, FieldAttribute.PRIMARY_KEY)
                        ;
            }catch (RuntimeException e){}


            // ApiUser is keyed by id. providerId is a boxed Integer, so it can be null, and every
            // other field is a String.
            try {
                    schema.create("ApiUser")
                            .addField("id", String.class, FieldAttribute.PRIMARY_KEY)
                            .addField("memberId", String.class)
                            .addField("userName", String.class)
                            .addField("firstName", String.class)
                            .addField("lastName", String.class)
                            .addField("email", String.class)
                            .addField("address", String.class)
                            .addField("token", String.class)
                            .addField("apiUserProviderVal", String.class)
                            .addField("password", String.class)
                            .addField("providerId", Integer.class)
            ;
            }catch (RuntimeException e){}


            // MFFavourite has no primary key, so several rows may share the same id. The meta1 to
            // meta4 fields are free-form strings.
            try{
                    schema.create("MFFavourite")
                            .addField("id", String.class)
                            .addField("type", Integer.class)
                            .addField("name", String.class)
                            .addField("meta1", String.class)
                            .addField("meta2", String.class)
                            .addField("meta3", String.class)
                            .addField("meta4", String.class)
            ;

            }catch (RuntimeException e){}


        }
    }
}
