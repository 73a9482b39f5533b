// Stand-in for Realm on a JVM: the classes (tables) of the in-process store, named by simple class name.
package io.realm;

public class RealmSchema {
    private final ObjectStore store;

    RealmSchema(ObjectStore store) {
        this.store = store;
    }

    public RealmObjectSchema create(String className) {
        store.createTable(className);
        return new RealmObjectSchema(store, className);
    }
}
