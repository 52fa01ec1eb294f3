// Stand-in for Realm's io.realm.OrderedRealmCollectionChangeListener: a results listener that is also
// handed a change set.
package io.realm;

public interface OrderedRealmCollectionChangeListener<T> {
    void onChange(T t, OrderedCollectionChangeSet changeSet);
}
