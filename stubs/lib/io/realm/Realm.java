// Stand-in for Realm on a JVM (Realm's native core is Android-only): a small in-process object store.
// Each configuration is one file (Java serialization of each object's field map, private to ObjectStore);
// objects are copied in and out by reflection over their fields; writes need a transaction.
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.io.File;

public class Realm implements Closeable {
    static File filesDir;
    private static RealmConfiguration defaultConfiguration;

    private final ObjectStore store;
    private boolean closed;

    private Realm(ObjectStore store) {
        this.store = store;
    }

    /** Stored files go to the context's files dir by default; "default.realm" is the default configuration. */
    public static synchronized void init(Context context) {
        filesDir = context.getFilesDir();
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call Realm.init(Context) before calling this method");
        }
        return getInstance(configuration);
    }

    /** Opens (or creates) the configuration's file, running its migration if the file's schema version is older. */
    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(ObjectStore.open(configuration));
    }

    public void beginTransaction() {
        checkOpen();
        store.begin(this);
    }

    public void commitTransaction() {
        checkOpen();
        store.commit();
    }

    public void cancelTransaction() {
        checkOpen();
        store.cancel();
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException | Error e) {
            if (store.inWrite()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    /** Stores a copy of the object and returns a copy bound to the store; a second object with the same primary key is refused. */
    public <E extends RealmObject> E copyToRealm(E object) {
        checkOpen();
        return store.put(object, false);
    }

    /** Like copyToRealm, but replaces the stored object with the same primary key; the class needs a @PrimaryKey. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkOpen();
        return store.put(object, true);
    }

    public void delete(Class<? extends RealmObject> clazz) {
        checkOpen();
        store.deleteAll(clazz);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(store, clazz);
    }

    /** Writes the content, with its schema version, to a file (replaced if present) that opens with the given key. */
    public void writeEncryptedCopyTo(File destination, byte[] key) {
        checkOpen();
        store.writeCopy(destination, ObjectStore.keyHash(key));
    }

    public boolean isInTransaction() {
        return !closed && store.writer() == this;
    }

    public boolean isClosed() {
        return closed;
    }

    /** Closing cancels a transaction this instance began and left open. */
    @Override
    public void close() {
        if (!closed && store.writer() == this) {
            store.cancel();
        }
        closed = true;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
    }
}
