// Stand-in for Realm's io.realm.OrderedCollectionChangeSet. The app never reads the change set, so this
// stand-in's change sets carry nothing: a listener re-reads the results it is given.
package io.realm;

public interface OrderedCollectionChangeSet {
}
