// Stand-in for Realm on a JVM: field attribute for RealmObjectSchema.addField (keys come from @PrimaryKey).
package io.realm;

public enum FieldAttribute {
    PRIMARY_KEY
}
