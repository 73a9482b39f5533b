// Stand-in for Realm on a JVM: run by the in-process store when a file's schema version is older.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
