package io.realm;

import com.obvotec.agylia.agylia.Data.Catalogue.HomeItemSort;

import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Table;
import io.realm.internal.n;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HomeItemSortProxy extends HomeItemSort
    implements n, HomeItemSortRealmProxyInterface {

    private static final OsObjectSchemaInfo schemaInfo = createExpectedObjectSchemaInfo();

    private HomeItemSortColumnInfo columnInfo;
    private v<HomeItemSort> proxyState;

    HomeItemSortProxy() {
        proxyState.p();
    }

    public static HomeItemSort copy(w realm, HomeItemSortColumnInfo columnInfo, HomeItemSort newObject, boolean update, Map<c0, n> cache, Set<l> flags) {
        // The cache maps each original to its copy, so an object reached more than once is copied
        // only once and keeps one identity.
        n realmObject = (n) cache.get(newObject);
        if (realmObject != null) {
            return (HomeItemSort) realmObject;
        }

        Table table = realm.n0(HomeItemSort.class);
        // The builder is sized from the column info's maxColumnIndex.
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndex, flags);

        // Add all non-"object reference" fields
        builder.N(columnInfo.keyIndex, newObject.getKey());
        builder.N(columnInfo.ascendingIndex, newObject.getAscending());

        HomeItemSortProxy realmObjectCopy = newProxyInstance(realm, builder.V());
        // The copy is cached as soon as it exists, so later lookups of the same original return
        // this copy.
        cache.put(newObject, realmObjectCopy);

        return realmObjectCopy;
    }

    public static HomeItemSort copyOrUpdate(w realm, HomeItemSortColumnInfo columnInfo, HomeItemSort object, boolean update, Map<c0, n> cache, Set<l> flags) {
        if (object instanceof n) {
            n realmObjectProxy = (n) object;
            v<?> otherProxyState = realmObjectProxy.h0();
            if (otherProxyState.f() != null) {
                a otherRealm = otherProxyState.f();
                // Objects whose realm has a different i are refused with the cross-thread error.
                // If i matches and the E() values are equal, the object already belongs here and
                // is returned as is, without a copy.
                if (otherRealm.i != realm.i) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other" +
                        " threads cannot be copied into this Realm instance.");
                }
                if (otherRealm.E().equals(realm.E())) {
                    return object;
                }
            }
        }

        a.e_2 objectContext = a.h.get();
        Object realmObject = cache.get(object);
        if (realmObject != null) {
            return (HomeItemSort) realmObject;
        }

        return copy(realm, columnInfo, object, update, cache, flags);
    }

    public static HomeItemSortColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new HomeItemSortColumnInfo(schemaInfo);
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return schemaInfo;
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Both fields are STRING columns, including ascending, which is read and written as a
        // String.
        OsObjectSchemaInfo.b_2 builder = new OsObjectSchemaInfo.b_2("HomeItemSort", 2, 0);
        builder.b("key", RealmFieldType.STRING, false, false, false);
        builder.b("ascending", RealmFieldType.STRING, false, false, false);
        return builder.d();
    }

    public static long insert(w realm, HomeItemSort object, Map<c0, Long> cache) {
        if (object instanceof n) {
            n realmObject = (n) object;
            if (realmObject.h0().f() != null && realmObject.h0().f().E().equals(realm.E())) {
                return realmObject.h0().g().c();
            }
        }
        Table table = realm.n0(HomeItemSort.class);
        long tableNativePtr = table.getNativePtr();
        HomeItemSortColumnInfo columnInfo = (HomeItemSortColumnInfo) realm.H().d(HomeItemSort.class);
        long objKey = OsObject.createRow(table);
        // The key is cached before the fields are written, so the same object met again in this
        // pass maps to this row and does not get a second one.
        cache.put(object, objKey);
        String realmGet$key = object.getKey();
        // A null value is skipped, and the new row's column stays as created. insertOrUpdate
        // writes the null explicitly instead.
        if (realmGet$key != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.keyIndex, objKey, realmGet$key, false);
        }
        String realmGet$ascending = object.getAscending();
        if (realmGet$ascending != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ascendingIndex, objKey, realmGet$ascending, false);
        }
        return objKey;
    }

    public static void insertList(w realm, Iterator<? extends c0> objects, Map<c0, Long> cache) {
        Table table = realm.n0(HomeItemSort.class);
        long tableNativePtr = table.getNativePtr();
        HomeItemSortColumnInfo columnInfo = (HomeItemSortColumnInfo) realm.H().d(HomeItemSort.class);
        HomeItemSort object = null;
        while (objects.hasNext()) {
            object = (HomeItemSort) objects.next();
            // Objects already in the cache are skipped, so an object repeated in the iterator
            // yields one row.
            if (cache.containsKey(object)) {
                continue;
            }
            if (object instanceof n) {
                n realmObject = (n) object;
                // An object that already belongs to this realm is not inserted again. Its existing
                // row key is cached instead.
                if (realmObject.h0().f() != null && realmObject.h0().f().E().equals(realm.E())) {
                    cache.put(object, realmObject.h0().g().c());
                    continue;
                }
            }
            long objKey = OsObject.createRow(table);
            cache.put(object, objKey);
            String realmGet$key = ((HomeItemSortRealmProxyInterface) object).getKey();
            if (realmGet$key != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.keyIndex, objKey, realmGet$key, false);
            }
            String realmGet$ascending = ((HomeItemSortRealmProxyInterface) object).getAscending();
            if (realmGet$ascending != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.ascendingIndex, objKey, realmGet$ascending, false);
            }
        }
    }

    public static long insertOrUpdate(w realm, HomeItemSort object, Map<c0, Long> cache) {
        if (object instanceof n) {
            n realmObject = (n) object;
            if (realmObject.h0().f() != null && realmObject.h0().f().E().equals(realm.E())) {
                return realmObject.h0().g().c();
            }
        }
        Table table = realm.n0(HomeItemSort.class);
        long tableNativePtr = table.getNativePtr();
        HomeItemSortColumnInfo columnInfo = (HomeItemSortColumnInfo) realm.H().d(HomeItemSort.class);
        // This always creates a new row. Nothing here looks for an existing row to update.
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

    private static HomeItemSortProxy newProxyInstance(a realm, io.realm.internal.p row) {
        a.e_2 objectContext = a.h.get();
        // The proxy is created only after g(...) has filled the context from a.h, and before a()
        // is called on that context. Keep these three steps in this order.
        objectContext.g(realm, row, realm.H().d(HomeItemSort.class), false, Collections.<String>emptyList());
        HomeItemSortProxy obj = new HomeItemSortProxy();
        objectContext.a();
        return obj;
    }

    @Override
    public void setAscending(String ascending) {
        // When i() holds, the value is written through the row's table, and nothing is written
        // when d() is false. Otherwise k() is called on f() before the row is set.
        if (proxyState.i()) {
            if (!proxyState.d()) {
                return;
            }
            io.realm.internal.p row = proxyState.g();
            if (ascending == null) {
                row.j().A(columnInfo.ascendingIndex, row.c(), true);
            } else {
                row.j().B(columnInfo.ascendingIndex, row.c(), ascending, true);
            }
            return;
        }

        proxyState.f().k();
        if (ascending == null) {
            proxyState.g().l(columnInfo.ascendingIndex);
            return;
        }
        proxyState.g().d(columnInfo.ascendingIndex, ascending);
    }

    @Override
    public void setKey(String key) {
        if (proxyState.i()) {
            if (!proxyState.d()) {
                return;
            }
            io.realm.internal.p row = proxyState.g();
            if (key == null) {
                row.j().A(columnInfo.keyIndex, row.c(), true);
            } else {
                row.j().B(columnInfo.keyIndex, row.c(), key, true);
            }
            return;
        }

        proxyState.f().k();
        if (key == null) {
            proxyState.g().l(columnInfo.keyIndex);
            return;
        }
        proxyState.g().d(columnInfo.keyIndex, key);
    }

    @Override
    public String getKey() {
        proxyState.f().k();
        return proxyState.g().t(columnInfo.keyIndex);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class is compared, not instanceof, so only proxies of this class can be equal.
        if (o == null || HomeItemSortProxy.class != o.getClass()) return false;

        HomeItemSortProxy other = (HomeItemSortProxy) o;
        String path = proxyState.f().E();
        String otherPath = other.proxyState.f().E();
        // Equality is the same E() value, the same table name and the same row key. Field values
        // are not compared: two proxies over one row are equal, but two rows with the same key and
        // ascending are not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.g().j().m();
        String otherTableName = other.proxyState.g().j().m();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        return proxyState.g().c() == other.proxyState.g().c();
    }

    @Override
    public v<?> h0() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        String path = proxyState.f().E();
        String tableName = proxyState.g().j().m();
        long rowIndex = proxyState.g().c();

        // This hashes the same three parts that equals compares, so equal proxies hash alike. The
        // long is folded: row key 0x1_0000_0002 gives 1 ^ 0x1_0000_0002, which casts to 3.
        int result = 17;
        result = 31 * result + ((path != null) ? path.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public String getAscending() {
        proxyState.f().k();
        return proxyState.g().t(columnInfo.ascendingIndex);
    }

    @Override
    public String toString() {
        // When e0.isValid fails, no field is read and a fixed text is returned. Null fields print
        // as the text "null".
        if (!e0.isValid(this)) {
            return "Invalid object";
        }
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

    @Override
    public void z0() {
        // This runs only once. A later call keeps the existing state.
        if (proxyState != null) {
            return;
        }
        a.e_2 objectContext = a.h.get();
        columnInfo = (HomeItemSortColumnInfo) objectContext.c();
        this.proxyState = new v<HomeItemSort>(this);
            proxyState.r(objectContext.e());
            proxyState.s(objectContext.f());
            proxyState.o(objectContext.b());
            proxyState.q(objectContext.d());
    }

    static final class HomeItemSortColumnInfo extends io.realm.internal.c_2 {
        long keyIndex;
        long ascendingIndex;
        long maxColumnIndex;

        HomeItemSortColumnInfo(OsSchemaInfo schemaInfo) {
            // The 2 here, the field count in the schema builder, the a(...) lookups and the copy
            // in b must all change together when a field is added.
            super(2);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.b("HomeItemSort");
            this.keyIndex = a("key", "key", objectSchemaInfo);
            this.ascendingIndex = a("ascending", "ascending", objectSchemaInfo);

            this.maxColumnIndex = objectSchemaInfo.c();
        }

        @Override
        protected final void b(io.realm.internal.c_2 src, io.realm.internal.c_2 dst) {
            final HomeItemSortColumnInfo src2 = (HomeItemSortColumnInfo) src;
            final HomeItemSortColumnInfo dst2 = (HomeItemSortColumnInfo) dst;
            dst2.keyIndex = src2.keyIndex;
            dst2.ascendingIndex = src2.ascendingIndex;
            dst2.maxColumnIndex = src2.maxColumnIndex;
        }
    }
}
