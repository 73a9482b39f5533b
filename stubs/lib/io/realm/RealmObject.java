// Stand-in for Realm on a JVM: base of the stored models. An object the store hands out remembers its row.
package io.realm;

public abstract class RealmObject {
    transient ObjectStore store;
    transient long row = -1;

    public final void deleteFromRealm() {
        if (store == null) {
            throw new IllegalStateException("Object is not stored in a Realm, or was already deleted");
        }
        store.delete(getClass(), row);
        store = null;
        row = -1;
    }
}
