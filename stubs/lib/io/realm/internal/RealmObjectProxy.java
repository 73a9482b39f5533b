// Stand-in for Realm on a JVM: the store keeps plain model objects, so no class implements this.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
