// Stand-in for Realm on a JVM: where the in-process store keeps its file, its schema version, key and migration.
package io.realm;

import java.io.File;

/**
 * Realm's name refuses a null or empty filename; this stub accepts either.
 */
public class RealmConfiguration {
    final File file;
    final long schemaVersion;
    final byte[] encryptionKey;
    final RealmMigration migration;

    private RealmConfiguration(Builder b) {
        file = new File(b.directory, b.name);
        schemaVersion = b.schemaVersion;
        encryptionKey = b.encryptionKey;
        migration = b.migration;
    }

    public static class Builder {
        private final File directory;
        private String name = "default.realm";
        private long schemaVersion;
        private byte[] encryptionKey;
        private RealmMigration migration;

        /** The directory is the files dir of the context given to Realm.init. */
        public Builder() {
            directory = Realm.filesDir;
            if (directory == null) {
                throw new IllegalStateException("Call Realm.init(Context) before creating a RealmConfiguration");
            }
        }

        public Builder name(String filename) {
            name = filename;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder encryptionKey(byte[] key) {
            ObjectStore.keyHash(key);
            encryptionKey = key.clone();
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
