/*
 * Backs HomeItemSort objects with rows of a Realm table that has two nullable string columns, key
 * and ascending. The static copy, copyOrUpdate, insert, insertList and insertOrUpdate methods move
 * detached objects into a Realm. copy builds the row through OsObjectBuilder and wraps it in a
 * proxy, while the insert methods write cells directly through the table's native pointer and
 * return the new object key. A proxy instance reads and writes its row through proxyState and
 * columnInfo, which realm$injectObjectContext fills from the context that newProxyInstance sets
 * just before construction and clears right after. Cache maps passed through one call keep a
 * single input object from producing two rows.
 */
package io.realm;

import com.obvotec.agylia.agylia.Data.Catalogue.HomeItemSort;

import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Table;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HomeItemSortProxy extends HomeItemSort
    implements RealmObjectProxy, HomeItemSortRealmProxyInterface {

    /**
     * Built once when the class loads and shared by every caller of getExpectedObjectSchemaInfo,
     * so all Realms compare their table against the same description.
     */
    private static final OsObjectSchemaInfo schemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Column keys for key and ascending, taken from the object context in
     * realm$injectObjectContext; every getter and setter indexes the row with these.
     */
    private HomeItemSortColumnInfo columnInfo;
    /**
     * The constructor dereferences this field, and it has no initializer, so
     * realm$injectObjectContext must already have filled it during construction. That only happens
     * inside newProxyInstance's set/clear window.
     */
    private ProxyState<HomeItemSort> proxyState;

    HomeItemSortProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * A cache hit returns the copy already made earlier in the same call. Otherwise both strings
     * are written through the builder in one step and the new proxy is cached, so an object
     * reached twice yields one row, not two.
     */
    public static HomeItemSort copy(Realm realm, HomeItemSortColumnInfo columnInfo, HomeItemSort newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy realmObject = cache.get(newObject);
        if (realmObject != null) {
            return (HomeItemSort) realmObject;
        }

        Table table = realm.getTable(HomeItemSort.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndex, flags);

        // Add all non-"object reference" fields
        builder.addString(columnInfo.keyIndex, newObject.getKey());
        builder.addString(columnInfo.ascendingIndex, newObject.getAscending());

        HomeItemSortProxy realmObjectCopy = newProxyInstance(realm, builder.createNewObject());
        // Cached before returning so that later references to newObject within the same cache
        // reuse realmObjectCopy.
        cache.put(newObject, realmObjectCopy);

        return realmObjectCopy;
    }

    /**
     * Managed objects from this same Realm are returned untouched, and objects from another thread
     * are rejected. Anything else, including an object managed by a different Realm file on this
     * thread, falls through to the cache check and then to copy.
     */
    public static HomeItemSort copyOrUpdate(Realm realm, HomeItemSortColumnInfo columnInfo, HomeItemSort object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy realmObjectProxy = (RealmObjectProxy) object;
            ProxyState<?> otherProxyState = realmObjectProxy.realmGet$proxyState();
            if (otherProxyState.getRealm$realm() != null) {
                BaseRealm otherRealm = otherProxyState.getRealm$realm();
                // Objects whose realm has a different threadId are refused with the cross-thread error.
                // If threadId matches and the getPath() values are equal, the object already belongs
                // here and is returned as is, without a copy.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other" +
                        " threads cannot be copied into this Realm instance.");
                }
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }

        // Reached only for unmanaged objects or objects from another path. A previous copy made
        // with this cache is reused instead of inserting a duplicate row.
        Object realmObject = cache.get(object);
        if (realmObject != null) {
            return (HomeItemSort) realmObject;
        }

        return copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Resolves the column keys against the schema actually opened, which may differ from
     * schemaInfo above.
     */
    public static HomeItemSortColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new HomeItemSortColumnInfo(schemaInfo);
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return schemaInfo;
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("HomeItemSort", 2, 0);
        // The three false flags mark key as not a primary key, not indexed and not required, so
        // the column accepts null. With no primary key, nothing here can match an existing row.
        builder.addPersistedProperty("key", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("ascending", RealmFieldType.STRING, false, false, false);
        return builder.build();
    }

    /**
     * An object already managed by a Realm at the same path returns its existing key and writes
     * nothing. Otherwise a new row is created, and a null field is simply skipped. For example,
     * key "a" with ascending null writes only the key cell and leaves ascending at the column's
     * default.
     */
    public static long insert(Realm realm, HomeItemSort object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy realmObject = (RealmObjectProxy) object;
            if (realmObject.realmGet$proxyState().getRealm$realm() != null && realmObject.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return realmObject.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(HomeItemSort.class);
        long tableNativePtr = table.getNativePtr();
        HomeItemSortColumnInfo columnInfo = (HomeItemSortColumnInfo) realm.getSchema().getColumnInfo(HomeItemSort.class);
        long objKey = OsObject.createRow(table);
        // The key is recorded before the fields are written, so the caller's cache maps this
        // object to its row even though no field has been set yet.
        cache.put(object, objKey);
        String realmGet$key = object.getKey();
        if (realmGet$key != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.keyIndex, objKey, realmGet$key, false);
        }
        String realmGet$ascending = object.getAscending();
        if (realmGet$ascending != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ascendingIndex, objKey, realmGet$ascending, false);
        }
        return objKey;
    }

    /**
     * Column info and the native pointer are looked up once and reused for every element. Each
     * element must be a HomeItemSort, or the cast throws ClassCastException.
     */
    public static void insertList(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(HomeItemSort.class);
        long tableNativePtr = table.getNativePtr();
        HomeItemSortColumnInfo columnInfo = (HomeItemSortColumnInfo) realm.getSchema().getColumnInfo(HomeItemSort.class);
        HomeItemSort object = null;
        while (objects.hasNext()) {
            object = (HomeItemSort) objects.next();
            // Elements already in the cache, including a repeated element later in the same
            // iterator, are skipped, so each one produces at most one row.
            if (cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy) {
                RealmObjectProxy realmObject = (RealmObjectProxy) object;
                if (realmObject.realmGet$proxyState().getRealm$realm() != null && realmObject.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // A managed object at the same path is only mapped to its existing key; its
                    // fields are not rewritten.
                    cache.put(object, realmObject.realmGet$proxyState().getRow$realm().getObjectKey());
                    continue;
                }
            }
            long objKey = OsObject.createRow(table);
            cache.put(object, objKey);
            String realmGet$key = object.getKey();
            if (realmGet$key != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.keyIndex, objKey, realmGet$key, false);
            }
            String realmGet$ascending = object.getAscending();
            if (realmGet$ascending != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.ascendingIndex, objKey, realmGet$ascending, false);
            }
        }
    }

    /**
     * Differs from insert only in writing explicit nulls for null fields. Because the type has no
     * primary key, an unmanaged object always gets a fresh row and no existing row is updated.
     */
    public static long insertOrUpdate(Realm realm, HomeItemSort object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy realmObject = (RealmObjectProxy) object;
            if (realmObject.realmGet$proxyState().getRealm$realm() != null && realmObject.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return realmObject.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(HomeItemSort.class);
        long tableNativePtr = table.getNativePtr();
        HomeItemSortColumnInfo columnInfo = (HomeItemSortColumnInfo) realm.getSchema().getColumnInfo(HomeItemSort.class);
        long objKey = OsObject.createRow(table);
        cache.put(object, objKey);
        String realmGet$key = object.getKey();
        if (realmGet$key != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.keyIndex, objKey, realmGet$key, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.keyIndex, objKey, false);
        }
        String realmGet$ascending = object.getAscending();
        if (realmGet$ascending != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ascendingIndex, objKey, realmGet$ascending, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.ascendingIndex, objKey, false);
        }
        return objKey;
    }

    private static HomeItemSortProxy newProxyInstance(BaseRealm realm, Row row) {
        // The false passed as acceptDefaultValue makes any setKey or setAscending call made while
        // the proxy is still under construction return early, so those calls cannot overwrite the
        // row.
        BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The proxy is created only after set(...) has filled the context from BaseRealm.objectContext,
        // and before clear() is called on that context. Keep these three steps in this order.
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(HomeItemSort.class), false, Collections.<String>emptyList());
        HomeItemSortProxy proxy = new HomeItemSortProxy();
        objectContext.clear();
        return proxy;
    }

    @Override
    public void setAscending(String ascending) {
        // When isUnderConstruction() holds, the value is written through the row's table, and
        // nothing is written when getAcceptDefaultValue$realm() is false. Otherwise checkIfValid()
        // is called on getRealm$realm() before the row is set.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (ascending == null) {
                row.getTable().setNull(columnInfo.ascendingIndex, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.ascendingIndex, row.getObjectKey(), ascending, true);
            }
            return;
        }

        // checkIfValid runs before any row access, so a Realm that is no longer usable fails here
        // rather than inside the row call.
        proxyState.getRealm$realm().checkIfValid();
        if (ascending == null) {
            proxyState.getRow$realm().setNull(columnInfo.ascendingIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.ascendingIndex, ascending);
    }

    /**
     * Same flow as setAscending, applied to the key column.
     */
    @Override
    public void setKey(String key) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (key == null) {
                row.getTable().setNull(columnInfo.keyIndex, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.keyIndex, row.getObjectKey(), key, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (key == null) {
            proxyState.getRow$realm().setNull(columnInfo.keyIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.keyIndex, key);
    }

    /**
     * May return null because the column is nullable, for example after insert skipped a null key.
     */
    @Override
    public String getKey() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.keyIndex);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class is compared, so a plain unmanaged HomeItemSort is never equal to a
        // proxy, even when its fields match.
        if (o == null || HomeItemSortProxy.class != o.getClass()) return false;

        HomeItemSortProxy other = (HomeItemSortProxy) o;
        String path = proxyState.getRealm$realm().getPath();
        String otherPath = other.proxyState.getRealm$realm().getPath();
        // Equality is the same getPath() value, the same table name and the same row key. Field values
        // are not compared: two proxies over one row are equal, but two rows with the same key and
        // ascending are not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = other.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        return proxyState.getRow$realm().getObjectKey() == other.proxyState.getRow$realm().getObjectKey();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes the same three values that equals compares, which keeps equal proxies in the same
     * hash bucket.
     */
    @Override
    public int hashCode() {
        String path = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getObjectKey();

        int result = 17;
        result = 31 * result + ((path != null) ? path.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit key into an int. For example, 4294967297 (2^32+1) gives (2^32+1) ^ 1 =
        // 2^32, which becomes 0 after the int cast.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public String getAscending() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.ascendingIndex);
    }

    @Override
    public String toString() {
        // When RealmObject.isValid fails, no field is read and a fixed text is returned. Null fields print
        // as the text "null".
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // For key "a" and ascending null, the result is HomeItemSort =
        // proxy[{key:a},{ascending:null}]. Each getter runs twice, so each field is read twice.
        StringBuilder stringBuilder = new StringBuilder("HomeItemSort = proxy[");
        stringBuilder.append("{key:");
        stringBuilder.append(getKey() != null ? getKey() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ascending:");
        stringBuilder.append(getAscending() != null ? getAscending() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Returns early if proxyState is already set, so a second call cannot replace the row or realm
     * bound the first time.
     */
    @Override
    public void realm$injectObjectContext() {
        if (proxyState != null) {
            return;
        }
        BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cast expects the context to carry HomeItemSortColumnInfo, which newProxyInstance
        // supplies from the schema for HomeItemSort.class.
        columnInfo = (HomeItemSortColumnInfo) objectContext.getColumnInfo();
        this.proxyState = new ProxyState<HomeItemSort>(this);
            proxyState.setRealm$realm(objectContext.getRealm());
            proxyState.setRow$realm(objectContext.getRow());
            proxyState.setAcceptDefaultValue$realm(objectContext.getAcceptDefaultValue());
            proxyState.setExcludeFields$realm(objectContext.getExcludeFields());
    }

    /**
     * Maps the two field names to column keys in one opened schema. maxColumnIndex sizes the
     * OsObjectBuilder used by copy.
     */
    static final class HomeItemSortColumnInfo extends io.realm.internal.ColumnInfo {
        long keyIndex;
        long ascendingIndex;
        long maxColumnIndex;

        HomeItemSortColumnInfo(OsSchemaInfo schemaInfo) {
            // The 2 here, the field count in the schema builder, the addColumnDetails(...) lookups and
            // the copy in copy(...) must all change together when a field is added.
            super(2);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("HomeItemSort");
            this.keyIndex = addColumnDetails("key", "key", objectSchemaInfo);
            this.ascendingIndex = addColumnDetails("ascending", "ascending", objectSchemaInfo);

            // Stored so that copy can give OsObjectBuilder the schema's highest column index.
            this.maxColumnIndex = objectSchemaInfo.getMaxColumnIndex();
        }

        /**
         * Copies all three values, maxColumnIndex included, so a ColumnInfo refreshed from a
         * changed schema stays consistent with the builder size.
         */
        @Override
        protected final void copy(io.realm.internal.ColumnInfo src, io.realm.internal.ColumnInfo dst) {
            final HomeItemSortColumnInfo from = (HomeItemSortColumnInfo) src;
            final HomeItemSortColumnInfo to = (HomeItemSortColumnInfo) dst;
            to.keyIndex = from.keyIndex;
            to.ascendingIndex = from.ascendingIndex;
            to.maxColumnIndex = from.maxColumnIndex;
        }
    }
}
