// Stand-in for Realm on a JVM: adds a field (with its type's default value) to every stored object of a class.
package io.realm;

public class RealmObjectSchema {
    private final ObjectStore store;
    private final String className;

    RealmObjectSchema(ObjectStore store, String className) {
        this.store = store;
        this.className = className;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        store.addField(className, fieldName, fieldType);
        return this;
    }
}
