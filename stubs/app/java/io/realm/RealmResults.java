// Stand-in for Realm's io.realm.RealmResults: the read-only, live list of a query's results; it runs
// its query again whenever the realm's data changed, and its listeners are told after a commit that
// changed the results or the objects in them (see Realm). The results of an async query tell the
// listeners added to them of their first load too, in a later turn of the thread's looper.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;

public class RealmResults<E> extends AbstractList<E> {
    /** How many links deep a change to an object in the results counts as a change of the results. */
    private static final int WATCH_DEPTH = 3;
    private static final OrderedCollectionChangeSet CHANGE_SET = new OrderedCollectionChangeSet() {
    };

    private final Realm realm;
    private final Class<E> clazz;
    private final Supplier<List<E>> query;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new ArrayList<>();
    private final List<OrderedRealmCollectionChangeListener<RealmResults<E>>> orderedListeners = new ArrayList<>();
    private List<E> data;
    private long dataVersion;
    private Object watchedState;
    private boolean loadPending;

    RealmResults(Realm realm, Class<E> clazz, Supplier<List<E>> query) {
        this.realm = realm;
        this.clazz = clazz;
        this.query = query;
    }

    @Override
    public E get(int location) {
        return data().get(location);
    }

    @Override
    public int size() {
        return data().size();
    }

    /** Iterates over the results as they are when the iteration starts. */
    @Override
    public Iterator<E> iterator() {
        return Collections.unmodifiableList(data()).iterator();
    }

    public E first() {
        List<E> results = data();
        if (results.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return results.get(0);
    }

    public RealmResults<E> sort(String fieldName) {
        return where().sort(fieldName).findAll();
    }

    public RealmResults<E> distinct(String fieldName) {
        return where().distinct(fieldName).findAll();
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(realm, clazz, this::data);
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        checkListener(listener);
        watch();
        // Adding a listener that is already there keeps it a second time, in both
        // addChangeListener methods, so it is told twice per change, unlike Realm, which ignores
        // the repeated add.
        listeners.add(listener);
        deliverLoad();
    }

    /** The change set handed to the listener carries nothing (see OrderedCollectionChangeSet). */
    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        checkListener(listener);
        watch();
        orderedListeners.add(listener);
        deliverLoad();
    }

    public void removeAllChangeListeners() {
        listeners.clear();
        orderedListeners.clear();
        realm.store.unwatch(this);
    }

    RealmResults<E> loadedAsync() {
        loadPending = true;
        return this;
    }

    private void deliverLoad() {
        if (loadPending) {
            loadPending = false;
            new Handler(Looper.myLooper()).post(() -> {
                watchedState = null;
                notifyIfChanged();
            });
        }
    }

    void notifyIfChanged() {
        if (!realm.isOpen() || (listeners.isEmpty() && orderedListeners.isEmpty())) {
            return;
        }
        Object state = realm.getSchema().snapshot(data(), WATCH_DEPTH);
        if (state.equals(watchedState)) {
            return;
        }
        watchedState = state;
        for (RealmChangeListener<RealmResults<E>> listener : new ArrayList<>(listeners)) {
            listener.onChange(this);
        }
        for (OrderedRealmCollectionChangeListener<RealmResults<E>> listener : new ArrayList<>(orderedListeners)) {
            listener.onChange(this, CHANGE_SET);
        }
    }

    private void watch() {
        if (listeners.isEmpty() && orderedListeners.isEmpty()) {
            watchedState = realm.getSchema().snapshot(data(), WATCH_DEPTH);
            realm.store.watch(this);
        }
    }

    private void checkListener(Object listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        realm.checkIfValid();
    }

    private List<E> data() {
        long version = realm.store.version;
        if (data == null || version != dataVersion) {
            data = query.get();
            dataVersion = version;
        }
        return data;
    }
}
