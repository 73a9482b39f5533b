// Stand-in for Realm on a JVM: the in-process store behind Realm. One instance per file, shared by every Realm
// opened on it. Tables are named by simple class name and hold each object's stored fields as a map by row id;
// the file is Java serialization of the version, a hash of the key, the next row id and the tables.
package io.realm;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Objects built here are plain copies, unlike Realm's managed objects, which are live views of the
 * stored data. Only put writes values into a table, so changing a returned object changes nothing
 * stored until it is copied in again. Nothing is encrypted: the file is plain Java serialization,
 * and a key only makes a later open with a different key fail. A duplicate primary key on
 * copyToRealm gives IllegalArgumentException here, where Realm throws its own primary-key
 * exception.
 */
final class ObjectStore {
    private static final Map<String, ObjectStore> OPEN = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    private final File file;
    private long version = -1;
    private int keyHash;
    private long nextRow;
    private LinkedHashMap<String, LinkedHashMap<Long, HashMap<String, Object>>> tables = new LinkedHashMap<>();
    private long savedModified;
    private long savedLength;

    private final ReentrantLock writeLock = new ReentrantLock();
    private Realm writer;
    private LinkedHashMap<String, LinkedHashMap<Long, HashMap<String, Object>>> beforeWrite;

    private ObjectStore(File file) {
        this.file = file;
        if (file.exists()) {
            load();
        }
    }

    static synchronized ObjectStore open(RealmConfiguration config) {
        String path = config.file.getAbsolutePath();
        ObjectStore store = OPEN.get(path);
        if (store == null || !store.unchangedOnDisk()) {
            store = new ObjectStore(config.file);
            OPEN.put(path, store);
        }
        try {
            store.prepare(config);
        } catch (RuntimeException e) {
            OPEN.remove(path);
            throw e;
        }
        return store;
    }

    /** A key must be 64 bytes; only a hash of it is kept, to refuse a file opened with another key. */
    static int keyHash(byte[] key) {
        if (key == null || key.length != 64) {
            throw new IllegalArgumentException("The provided key must be 64 bytes");
        }
        return Arrays.hashCode(key);
    }

    private synchronized void prepare(RealmConfiguration config) {
        int hash = config.encryptionKey == null ? 0 : keyHash(config.encryptionKey);
        if (version < 0) {
            version = config.schemaVersion;
            keyHash = hash;
            save(file, keyHash);
            return;
        }
        if (hash != keyHash) {
            throw new IllegalArgumentException("Invalid encryption key for " + file);
        }
        if (config.schemaVersion < version) {
            throw new IllegalArgumentException("Schema version " + config.schemaVersion
                    + " is lower than the version of " + file + ": " + version);
        }
        if (config.schemaVersion > version) {
            if (config.migration == null) {
                throw new IllegalStateException("Migration is required for " + file + ": schema version "
                        + version + " -> " + config.schemaVersion);
            }
            config.migration.migrate(new DynamicRealm(this), version, config.schemaVersion);
            version = config.schemaVersion;
            save(file, keyHash);
        }
    }

    // transactions

    void begin(Realm realm) {
        if (writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        writeLock.lock();
        synchronized (this) {
            writer = realm;
            beforeWrite = copyTables();
        }
    }

    void commit() {
        requireWrite();
        try {
            synchronized (this) {
                save(file, keyHash);
            }
        } finally {
            endWrite();
        }
    }

    void cancel() {
        requireWrite();
        synchronized (this) {
            tables = beforeWrite;
        }
        endWrite();
    }

    private synchronized void endWrite() {
        writer = null;
        beforeWrite = null;
        writeLock.unlock();
    }

    boolean inWrite() {
        return writeLock.isHeldByCurrentThread();
    }

    synchronized Realm writer() {
        return inWrite() ? writer : null;
    }

    void requireWrite() {
        if (!inWrite()) {
            throw new IllegalStateException("Cannot modify a Realm outside of a write transaction");
        }
    }

    // objects

    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> E put(E object, boolean update) {
        requireWrite();
        Class<E> type = (Class<E>) object.getClass();
        Field key = primaryKey(type);
        if (update && key == null) {
            throw new IllegalArgumentException(type.getSimpleName() + " has no @PrimaryKey field");
        }
        LinkedHashMap<Long, HashMap<String, Object>> table = table(type.getSimpleName(), true);
        HashMap<String, Object> values = new HashMap<>();
        try {
            for (Field f : fields(type)) {
                values.put(f.getName(), copy(f.get(object)));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        Long row = null;
        if (object.store == this && table.containsKey(object.row)) {
            row = object.row;
        } else if (key != null) {
            for (Map.Entry<Long, HashMap<String, Object>> e : table.entrySet()) {
                if (same(e.getValue().get(key.getName()), values.get(key.getName()))) {
                    if (!update) {
                        throw new IllegalArgumentException("Primary key value already exists: "
                                + values.get(key.getName()));
                    }
                    row = e.getKey();
                }
            }
        }
        if (row == null) {
            row = nextRow++;
        }
        table.put(row, values);
        return build(type, row, values);
    }

    synchronized void delete(Class<?> type, long row) {
        requireWrite();
        LinkedHashMap<Long, HashMap<String, Object>> table = table(type.getSimpleName(), false);
        if (table != null) {
            table.remove(row);
        }
    }

    synchronized void deleteAll(Class<?> type) {
        requireWrite();
        LinkedHashMap<Long, HashMap<String, Object>> table = table(type.getSimpleName(), false);
        if (table != null) {
            table.clear();
        }
    }

    /** Objects of the type whose fields equal the values (numbers compared by value), in stored order. */
    synchronized <E extends RealmObject> List<E> find(Class<E> type, List<String> fields, List<Object> values,
                                                    boolean firstOnly) {
        List<E> found = new ArrayList<>();
        LinkedHashMap<Long, HashMap<String, Object>> table = table(type.getSimpleName(), false);
        if (table == null) {
            return found;
        }
        rows:
        for (Map.Entry<Long, HashMap<String, Object>> e : table.entrySet()) {
            for (int i = 0; i < fields.size(); i++) {
                if (!same(e.getValue().get(fields.get(i)), values.get(i))) {
                    continue rows;
                }
            }
            found.add(build(type, e.getKey(), e.getValue()));
            if (firstOnly) {
                break;
            }
        }
        return found;
    }

    private <E extends RealmObject> E build(Class<E> type, long row, Map<String, Object> values) {
        try {
            Constructor<E> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            E object = constructor.newInstance();
            for (Field f : fields(type)) {
                Object value = values.get(f.getName());
                if (value != null || !f.getType().isPrimitive()) {
                    f.set(object, copy(value));
                }
            }
            object.store = this;
            object.row = row;
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type.getName(), e);
        }
    }

    // schema (migrations)

    synchronized void createTable(String className) {
        if (tables.containsKey(className)) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        tables.put(className, new LinkedHashMap<>());
    }

    synchronized void addField(String className, String fieldName, Class<?> fieldType) {
        LinkedHashMap<Long, HashMap<String, Object>> table = table(className, false);
        if (table == null) {
            throw new IllegalArgumentException("Class does not exist: " + className);
        }
        Object initial = fieldType.isPrimitive() ? Array.get(Array.newInstance(fieldType, 1), 0) : null;
        for (Map.Entry<Long, HashMap<String, Object>> e : table.entrySet()) {
            HashMap<String, Object> values = new HashMap<>(e.getValue());
            values.putIfAbsent(fieldName, initial);
            e.setValue(values);
        }
    }

    // fields by reflection

    static List<Field> fields(Class<?> type) {
        return FIELDS.computeIfAbsent(type, t -> {
            List<Field> list = new ArrayList<>();
            for (Class<?> c = t; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()
                            && !f.isAnnotationPresent(Ignore.class)) {
                        f.setAccessible(true);
                        list.add(f);
                    }
                }
            }
            return list;
        });
    }

    static Field field(Class<?> type, String name) {
        for (Field f : fields(type)) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + type.getSimpleName());
    }

    private static Field primaryKey(Class<?> type) {
        for (Field f : fields(type)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
        }
        return null;
    }

    private static Object copy(Object value) {
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        if (value instanceof byte[]) {
            return ((byte[]) value).clone();
        }
        return value;
    }

    static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return compare(a, b) == 0;
        }
        return a == null ? b == null : a.equals(b);
    }

    /** Nulls first; numbers by value; otherwise natural order. */
    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            }
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    // file

    private LinkedHashMap<Long, HashMap<String, Object>> table(String name, boolean create) {
        LinkedHashMap<Long, HashMap<String, Object>> table = tables.get(name);
        if (table == null && create) {
            table = new LinkedHashMap<>();
            tables.put(name, table);
        }
        return table;
    }

    /** Rows are never changed in place, so copying the tables keeps a snapshot. */
    private LinkedHashMap<String, LinkedHashMap<Long, HashMap<String, Object>>> copyTables() {
        LinkedHashMap<String, LinkedHashMap<Long, HashMap<String, Object>>> copy = new LinkedHashMap<>();
        for (Map.Entry<String, LinkedHashMap<Long, HashMap<String, Object>>> e : tables.entrySet()) {
            copy.put(e.getKey(), new LinkedHashMap<>(e.getValue()));
        }
        return copy;
    }

    private boolean unchangedOnDisk() {
        return file.exists() && file.lastModified() == savedModified && file.length() == savedLength;
    }

    synchronized void writeCopy(File destination, int destinationKeyHash) {
        save(destination, destinationKeyHash);
        synchronized (ObjectStore.class) {
            OPEN.remove(destination.getAbsolutePath());
        }
    }

    private void save(File destination, int hash) {
        File tmp = new File(destination.getPath() + ".tmp");
        try {
            destination.getAbsoluteFile().getParentFile().mkdirs();
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
                out.writeLong(version);
                out.writeInt(hash);
                out.writeLong(nextRow);
                out.writeObject(tables);
            }
            if (!tmp.renameTo(destination)) {
                destination.delete();
                if (!tmp.renameTo(destination)) {
                    throw new IOException("Cannot replace " + destination);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + destination, e);
        }
        if (destination.equals(file)) {
            savedModified = file.lastModified();
            savedLength = file.length();
        }
    }

    @SuppressWarnings("unchecked")
    private void load() {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            version = in.readLong();
            keyHash = in.readInt();
            nextRow = in.readLong();
            tables = (LinkedHashMap<String, LinkedHashMap<Long, HashMap<String, Object>>>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
        savedModified = file.lastModified();
        savedLength = file.length();
    }
}
