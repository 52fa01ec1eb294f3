// Stand-in for Realm's io.realm.RealmList: a plain list of models or values. A list stored in a realm
// (in a stored object) also knows that realm and its element class, so where() can query it.
package io.realm;

import java.util.ArrayList;

/**
 * Stored lists change with no write-transaction check here, unlike Realm, which throws outside a
 * transaction.
 */
public class RealmList<E> extends ArrayList<E> {
    private static final long serialVersionUID = 1L;

    private transient Realm realm;
    private transient Class<E> elementClass;

    public RealmList() {
    }

    /** A query over this list's elements, as they are when the query runs; stored lists of models only. */
    public RealmQuery<E> where() {
        if (realm == null || elementClass == null) {
            throw new UnsupportedOperationException("where() needs a list of models stored in a realm");
        }
        return new RealmQuery<>(realm, elementClass, () -> new ArrayList<>(this));
    }

    @SuppressWarnings("unchecked")
    void attach(Realm realm, Class<?> elementClass) {
        this.realm = realm;
        this.elementClass = (Class<E>) elementClass;
    }
}
