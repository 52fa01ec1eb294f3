/*
 * Stand-in for Realm's io.realm.Realm: an in-memory object store under Realm's API, so the app runs on
 * a desktop JVM (Robolectric), where Realm's native library cannot load. Only what the app calls.
 *
 * Where realms live: Realm.init(context) fixes the app context whose realms later configurations open
 * (a device's files folder); each Robolectric test application thus starts with no data. A realm is
 * found by its configuration's name; Realm.getInstance gives one instance per thread, all sharing the
 * data. Reopening a name needs the same encryption key (else IllegalArgumentException) and schema
 * version (else it starts empty with deleteRealmIfMigrationNeeded, and fails without it).
 *
 * What is stored: each model class has a table, made when the class is first used; a subclass of a
 * model class is stored as that model class. A class's stored fields are its non-static,
 * non-transient fields of type String, boolean, int or long (or their boxes), Date, a
 * model class (a link), or RealmList of a model class or of String. A field of another type is not
 * stored, as if marked @Ignore: a stored object keeps what its constructor gave it there.
 *
 * Primary keys: the app marks none with an annotation, so the rule is a field named "primaryKey"
 * (String or integer) is the class's primary key.
 *
 * Writing: only inside a transaction. copyToRealm and insert store a copy of the object and of every
 * object and list it links to, each into its class's table; the copies are the stored objects, and
 * queries return those instances (their setters change the stored data directly, so change them only
 * inside a transaction, as Realm requires). A primary key that is already stored makes copyToRealm and
 * insert throw, and makes copyToRealmOrUpdate and insertOrUpdate update the stored object in place (the
 * same instance, every field replaced; the lists it holds are refilled, linked objects without a
 * primary key are stored anew). copyToRealmOrUpdate needs a class with a primary key; insertOrUpdate of
 * one without inserts. A class with a generated proxy io.realm.<SimpleName>Proxy (the app's
 * HomeItemSortProxy) is written through the proxy's copyOrUpdate, its values kept in table rows and read
 * through the proxy objects it makes. delete(Class) also takes the deleted objects out of
 * every link and list holding them. There is no undo log: a block that throws in executeTransaction
 * ends the transaction with what it wrote so far, and the exception is passed on.
 *
 * Reading: where(Class) queries run in memory (see RealmQuery). Results are live: they run their
 * query again whenever the data changed. findAllAsync runs at once.
 *
 * Notifications: after each commit, every results object with listeners runs its query again and calls
 * its listeners when the results or the objects in them (3 links deep) changed; then the realm's own
 * listeners are called. All run at once, on the committing thread.
 */
package io.realm;

import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Realm extends BaseRealm {
    private static Object directory;

    private final List<RealmChangeListener<Realm>> changeListeners = new ArrayList<>();
    private boolean inTransaction;

    Realm(RealmStore store) {
        super(store);
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    /**
     * context is the app's Context, taken as an Object so that the stand-in needs no Android class;
     * its application context decides which realms later configurations open.
     */
    public static synchronized void init(Object context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        Object applicationContext;
        try {
            applicationContext = context.getClass().getMethod("getApplicationContext").invoke(context);
        } catch (ReflectiveOperationException e) {
            applicationContext = null;
        }
        directory = applicationContext != null ? applicationContext : context;
    }

    static synchronized Object directory() {
        return directory;
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        return RealmStore.open(configuration);
    }

    /** Runs the block in a transaction, committed after it; a block that throws ends it uncommitted. */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            if (inTransaction) {
                inTransaction = false;
                store.endTransaction(false);
            }
            throw e;
        }
        if (inTransaction) {
            commitTransaction();
        }
    }

    /** Waits while another thread's instance of this realm is in a transaction. */
    public void beginTransaction() {
        checkIfValid();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + getPath());
        }
        store.beginTransaction();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
        store.endTransaction(true);
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        checkObject(object);
        return copied(new ModelCopier(this, false).copy(object));
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkObject(object);
        if (getTable(RealmSchema.modelClassOf(object.getClass())).getPrimaryKeyColumn() < 0) {
            throw new IllegalArgumentException("A RealmObject with no primary key (a field named '"
                    + RealmSchema.PRIMARY_KEY_FIELD + "') cannot be updated: " + object.getClass().getName());
        }
        return copied(new ModelCopier(this, true).copy(object));
    }

    /** As copyToRealm, without handing back the stored object. */
    public void insert(RealmModel object) {
        copyToRealm(object);
    }

    /** As copyToRealmOrUpdate, also for a class without a primary key, which it inserts. */
    public void insertOrUpdate(RealmModel object) {
        checkObject(object);
        new ModelCopier(this, true).copy(object);
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        ModelCopier copier = new ModelCopier(this, true);
        for (RealmModel object : objects) {
            checkObject(object);
            copier.copy(object);
        }
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkInTransaction();
        getSchema().unlink(getTable(clazz).clear());
    }

    public void deleteAll() {
        checkInTransaction();
        for (Table table : getSchema().tables()) {
            table.clear();
        }
    }

    public boolean isEmpty() {
        checkIfValid();
        return getSchema().isEmpty();
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        Table table = getTable(clazz);
        return new RealmQuery<>(this, clazz, () -> getSchema().objectsOf(table));
    }

    /** The listener is called after every commit to this realm, from any instance. */
    public void addChangeListener(RealmChangeListener<Realm> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        // No Looper check is made here, whereas Realm throws IllegalStateException when a listener
        // is added on a thread without a Looper.
        checkIfValid();
        changeListeners.add(listener);
    }

    public void removeAllChangeListeners() {
        changeListeners.clear();
    }

    Table getTable(Class<? extends RealmModel> clazz) {
        return getSchema().getTable(clazz);
    }

    void notifyChangeListeners() {
        for (RealmChangeListener<Realm> listener : new ArrayList<>(changeListeners)) {
            listener.onChange(this);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends RealmModel> E copied(RealmModel copy) {
        return (E) copy;
    }

    private void checkObject(RealmModel object) {
        checkInTransaction();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
    }

    private void checkInTransaction() {
        checkIfValid();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }
}
