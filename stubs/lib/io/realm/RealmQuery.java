// Stand-in for Realm on a JVM: a query over one class of the in-process store; conditions are AND-ed.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private final ObjectStore store;
    private final Class<E> type;
    private final List<String> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(ObjectStore store, Class<E> type) {
        this.store = store;
        this.type = type;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return condition(fieldName, value);
    }

    private RealmQuery<E> condition(String fieldName, Object value) {
        ObjectStore.field(type, fieldName);
        fields.add(fieldName);
        values.add(value);
        return this;
    }

    /**
     * Unlike Realm, whose query results are live and follow later writes, this findAll returns a
     * list fixed when called.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<>(store, type, store.find(type, fields, values, false));
    }

    public E findFirst() {
        List<E> found = store.find(type, fields, values, true);
        return found.isEmpty() ? null : found.get(0);
    }

    public long count() {
        return store.find(type, fields, values, false).size();
    }
}
