// Stand-in for Realm on a JVM: the store as a RealmMigration sees it.
package io.realm;

public class DynamicRealm {
    private final ObjectStore store;

    DynamicRealm(ObjectStore store) {
        this.store = store;
    }

    public RealmSchema getSchema() {
        return new RealmSchema(store);
    }
}
