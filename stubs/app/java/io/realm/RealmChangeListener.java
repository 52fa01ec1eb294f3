// Stand-in for Realm's io.realm.RealmChangeListener: told after a commit that changed what it watches.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
