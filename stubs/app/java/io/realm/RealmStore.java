// The stand-in's own: the data of one in-memory realm (what a realm file is on a device), shared by the
// Realm instances opened on it, one per thread, with its write lock and its change notifications.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Keeps each realm's data only in memory, found by context folder and name, so nothing outlives
 * the process, unlike Realm, which keeps a realm in a file on the device.
 */
final class RealmStore {
    /** The realms of each application context given to Realm.init (a device's files folder). */
    private static final Map<Object, Directory> directories = new WeakHashMap<>();
    private static int nextDirectoryId;

    final String path;
    final RealmSchema schema = new RealmSchema(this);
    volatile boolean discarded;
    /** Goes up with every write and commit: results re-run their query when it moved. */
    volatile long version;

    private final byte[] encryptionKey;
    private final long schemaVersion;
    private final ReentrantLock writeLock = new ReentrantLock();
    private final Map<Long, Realm> instances = new ConcurrentHashMap<>();
    private final List<RealmResults<?>> watchedResults = new ArrayList<>();

    private RealmStore(String path, RealmConfiguration configuration) {
        this.path = path;
        this.encryptionKey = configuration.encryptionKey;
        this.schemaVersion = configuration.schemaVersion;
    }

    /** This thread's instance of the configuration's realm, made (and the realm too) when missing. */
    static synchronized Realm open(RealmConfiguration configuration) {
        Directory directory = directories.computeIfAbsent(configuration.directory, d -> new Directory(++nextDirectoryId));
        RealmStore store = directory.stores.get(configuration.name);
        if (store != null && !Arrays.equals(store.encryptionKey, configuration.encryptionKey)) {
            throw new IllegalArgumentException("Realm '" + configuration.name
                    + "' was opened before with another encryption key");
        }
        if (store != null && store.schemaVersion != configuration.schemaVersion) {
            if (!configuration.deleteRealmIfMigrationNeeded) {
                throw new IllegalStateException("Realm '" + configuration.name + "' has schema version "
                        + store.schemaVersion + ", not " + configuration.schemaVersion + ": a migration is needed");
            }
            store.discarded = true;
            store = null;
        }
        if (store == null) {
            store = new RealmStore("realm-files-" + directory.id + "/" + configuration.name, configuration);
            directory.stores.put(configuration.name, store);
        }
        RealmStore opened = store;
        return store.instances.computeIfAbsent(Thread.currentThread().getId(), id -> new Realm(opened));
    }

    void beginTransaction() {
        writeLock.lock();
    }

    /** Ends this thread's transaction; a committed one notifies the listeners. */
    void endTransaction(boolean committed) {
        version++;
        writeLock.unlock();
        // Each instance's notifyChangeListeners runs right away on the committing thread, where
        // Realm delivers change notifications later on each instance's own looper thread.
        if (committed) {
            for (RealmResults<?> results : new ArrayList<>(watchedResults)) {
                results.notifyIfChanged();
            }
            for (Realm realm : new ArrayList<>(instances.values())) {
                realm.notifyChangeListeners();
            }
        }
    }

    void beforeWrite() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
        version++;
    }

    void watch(RealmResults<?> results) {
        watchedResults.add(results);
    }

    void unwatch(RealmResults<?> results) {
        watchedResults.removeIf(watched -> watched == results);
    }

    private static final class Directory {
        final int id;
        final Map<String, RealmStore> stores = new HashMap<>();

        Directory(int id) {
            this.id = id;
        }
    }
}
