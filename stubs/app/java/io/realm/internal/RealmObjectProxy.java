// Stand-in for Realm's io.realm.internal.RealmObjectProxy: implemented by generated proxy classes (here
// the app's io.realm.HomeItemSortProxy), whose objects read and write their fields through a table row.
package io.realm.internal;

import io.realm.ProxyState;
import io.realm.RealmModel;

public interface RealmObjectProxy extends RealmModel {
    ProxyState<?> realmGet$proxyState();

    /** Called from the model's constructor: takes the realm, row and column info the realm set up. */
    void realm$injectObjectContext();
}
