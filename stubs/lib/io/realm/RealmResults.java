// Stand-in for Realm on a JVM: the objects a query found, as a read-only list of copies.
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final ObjectStore store;
    private final Class<E> type;
    private final List<E> items;

    RealmResults(ObjectStore store, Class<E> type, List<E> items) {
        this.store = store;
        this.type = type;
        this.items = items;
    }

    @Override
    public E get(int location) {
        return items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }

    /** A new, stably sorted result; null values come first in ascending order. */
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        Field field = ObjectStore.field(type, fieldName);
        List<E> sorted = new ArrayList<>(items);
        sorted.sort((a, b) -> {
            try {
                int c = ObjectStore.compare(field.get(a), field.get(b));
                return sortOrder == Sort.DESCENDING ? -c : c;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        return new RealmResults<>(store, type, sorted);
    }

    /** Deletes every object of this result from the store (in a write transaction) and empties the result. */
    public boolean deleteAllFromRealm() {
        store.requireWrite();
        boolean any = !items.isEmpty();
        for (E item : items) {
            if (item.store != null) {
                item.deleteFromRealm();
            }
        }
        items.clear();
        return any;
    }
}
