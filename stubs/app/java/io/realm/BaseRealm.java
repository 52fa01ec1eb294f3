// Stand-in for Realm's io.realm.BaseRealm: what a Realm instance shares with the generated proxies: its
// path, thread, schema, and the per-thread context a proxy's constructor takes its row from.
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.Row;

import java.util.List;

public abstract class BaseRealm {
    static final ThreadLocal<RealmObjectContext> objectContext = ThreadLocal.withInitial(RealmObjectContext::new);

    final long threadId;
    final RealmStore store;

    BaseRealm(RealmStore store) {
        this.store = store;
        this.threadId = Thread.currentThread().getId();
    }

    /** Names the stored data: two instances with the same path see the same data. */
    public String getPath() {
        return store.path;
    }

    public RealmSchema getSchema() {
        return store.schema;
    }

    /** Throws once the data this instance was opened on is gone (replaced after a schema change). */
    void checkIfValid() {
        // Only checks whether the store was discarded. Realm also throws IllegalStateException
        // when an instance is used from a thread other than the one that opened it.
        if (!isOpen()) {
            throw new IllegalStateException("This Realm instance has already been closed: " + getPath());
        }
    }

    boolean isOpen() {
        return !store.discarded;
    }

    /** Hands a proxy's constructor the realm, row and column info it is made for. */
    public static final class RealmObjectContext {
        private BaseRealm realm;
        private Row row;
        private ColumnInfo columnInfo;
        private boolean acceptDefaultValue;
        private List<String> excludeFields;

        public void set(BaseRealm realm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue,
                List<String> excludeFields) {
            this.realm = realm;
            this.row = row;
            this.columnInfo = columnInfo;
            this.acceptDefaultValue = acceptDefaultValue;
            this.excludeFields = excludeFields;
        }

        public BaseRealm getRealm() {
            return realm;
        }

        public Row getRow() {
            return row;
        }

        public ColumnInfo getColumnInfo() {
            return columnInfo;
        }

        public boolean getAcceptDefaultValue() {
            return acceptDefaultValue;
        }

        public List<String> getExcludeFields() {
            return excludeFields;
        }

        public void clear() {
            set(null, null, null, false, null);
        }
    }
}
