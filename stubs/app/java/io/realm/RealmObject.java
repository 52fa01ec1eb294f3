// Stand-in for Realm's io.realm.RealmObject: base class of the app's stored models. An object copied
// into a realm remembers that realm; its own fields stay the storage (see Realm).
package io.realm;

import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;

public abstract class RealmObject implements RealmModel {
    transient Realm realm;

    /** The realm this object is stored in, or null for an object that was never stored. */
    public Realm getRealm() {
        if (!isValid(this)) {
            throw new IllegalStateException("This object was deleted from its realm");
        }
        if (this instanceof RealmObjectProxy proxy) {
            return (Realm) proxy.realmGet$proxyState().getRealm$realm();
        }
        return realm;
    }

    /** False for a stored object that was deleted (or whose realm is gone); true otherwise. */
    public static boolean isValid(RealmModel object) {
        if (object instanceof RealmObjectProxy proxy) {
            Row row = proxy.realmGet$proxyState().getRow$realm();
            return row != null && row.isValid() && proxy.realmGet$proxyState().getRealm$realm().isOpen();
        }
        if (object instanceof RealmObject stored && stored.realm != null) {
            return stored.realm.isOpen() && stored.realm.getSchema().isStored(stored);
        }
        return true;
    }
}
