// The stand-in's own: writes objects into a realm for one copyToRealm/insert call (or its OrUpdate form),
// together with the objects and lists they link to, each object into its class's table.
package io.realm;

import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;
import io.realm.internal.UncheckedRow;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

final class ModelCopier {
    private final Realm realm;
    private final RealmSchema schema;
    private final boolean update;
    /** Each object met in this call and its stored object, so an object reached twice is stored once. */
    private final Map<RealmModel, RealmModel> copies = new IdentityHashMap<>();
    /** The cache the generated proxies keep for the same purpose. */
    private final Map<RealmModel, RealmObjectProxy> proxyCopies = new IdentityHashMap<>();

    /** update: a stored object with the same primary key is updated instead of being an error. */
    ModelCopier(Realm realm, boolean update) {
        this.realm = realm;
        this.schema = realm.getSchema();
        this.update = update;
    }

    /** The stored object for an object: the object itself when it is stored in this realm already. */
    RealmModel copy(RealmModel object) {
        if (object == null) {
            return null;
        }
        RealmModel stored = copies.get(object);
        if (stored != null) {
            return stored;
        }
        Class<? extends RealmModel> modelClass = RealmSchema.modelClassOf(object.getClass());
        Table table = schema.getTable(modelClass);
        if (table.keepsValuesInRows()) {
            stored = (RealmModel) schema.callProxy(modelClass, "copyOrUpdate", realm, schema.getColumnInfo(modelClass),
                    object, update, proxyCopies, EnumSet.noneOf(ImportFlag.class));
            schema.adopt(stored);
            copies.put(object, stored);
            return stored;
        }
        if (table.rowOf(object) != null) {
            return object;
        }
        long primaryKey = table.getPrimaryKeyColumn();
        UncheckedRow existing = null;
        if (primaryKey >= 0) {
            Object key = table.getValue(object, primaryKey);
            existing = table.findByPrimaryKey(key);
            if (existing != null && !update) {
                throw new IllegalArgumentException("Primary key value already exists: " + key + " (" + table.getClassName() + ")");
            }
        }
        stored = existing != null ? existing.getModel() : schema.newObject(modelClass);
        copies.put(object, stored);
        if (existing == null) {
            table.addModelRow(stored);
            if (stored instanceof RealmObject realmObject) {
                realmObject.realm = realm;
            }
        }
        for (long column = 0; column < table.getColumnCount(); column++) {
            if (column != primaryKey || existing == null) {
                Object value = copyValue(table, column, table.getValue(object, column), table.getValue(stored, column));
                table.setValue(stored, column, value);
            }
        }
        return stored;
    }

    /** The value to store in a column: linked objects stored, lists and dates copied. */
    @SuppressWarnings("unchecked")
    private Object copyValue(Table table, long column, Object value, Object current) {
        RealmFieldType type = table.getColumnType(column);
        if (type == RealmFieldType.OBJECT) {
            return copy((RealmModel) value);
        }
        if (type == RealmFieldType.LIST || type == RealmFieldType.STRING_LIST) {
            List<?> elements = value == null ? List.of() : new ArrayList<>((List<?>) value);
            RealmList<Object> list = current instanceof RealmList<?> ? (RealmList<Object>) current : new RealmList<>();
            list.clear();
            for (Object element : elements) {
                if (type == RealmFieldType.LIST && element == null) {
                    throw new IllegalArgumentException("A list of objects cannot hold null: " + table.getClassName());
                }
                list.add(type == RealmFieldType.LIST ? copy((RealmModel) element) : element);
            }
            list.attach(realm, type == RealmFieldType.LIST ? table.getLinkTarget(column).getModelClass() : null);
            return list;
        }
        return value instanceof Date date ? new Date(date.getTime()) : value;
    }
}
