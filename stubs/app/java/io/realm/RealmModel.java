// Stand-in for Realm's io.realm.RealmModel: the marker interface of classes whose objects a realm stores.
package io.realm;

public interface RealmModel {
}
