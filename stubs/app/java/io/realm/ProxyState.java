// Stand-in for Realm's io.realm.ProxyState: the realm and row behind one generated proxy object (here a
// HomeItemSortProxy), and whether that object is still being constructed.
package io.realm;

import io.realm.internal.Row;

import java.util.List;

public final class ProxyState<E extends RealmModel> {
    private boolean underConstruction = true;
    private BaseRealm realm;
    private Row row;
    private boolean acceptDefaultValue;

    /** The model is the proxy itself; nothing here needs it. */
    public ProxyState(E model) {
    }

    public BaseRealm getRealm$realm() {
        return realm;
    }

    public void setRealm$realm(BaseRealm realm) {
        this.realm = realm;
    }

    public Row getRow$realm() {
        return row;
    }

    public void setRow$realm(Row row) {
        this.row = row;
    }

    /** Whether setters called by the model's constructor may write their values into the row. */
    public boolean getAcceptDefaultValue$realm() {
        return acceptDefaultValue;
    }

    public void setAcceptDefaultValue$realm(boolean acceptDefaultValue) {
        this.acceptDefaultValue = acceptDefaultValue;
    }

    /** Excluded fields only matter to Realm's JSON import, which this stand-in does not have. */
    public void setExcludeFields$realm(List<String> excludeFields) {
    }

    public boolean isUnderConstruction() {
        return underConstruction;
    }

    public void setConstructionFinished() {
        underConstruction = false;
    }
}
