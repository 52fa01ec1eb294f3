// Stand-in for Realm's io.realm.internal.Table: the rows of one model class, kept in memory in insertion
// order. A class with a generated proxy (io.realm.<Class>Proxy) keeps its column values in the rows;
// any other class keeps them in the stored objects' fields, read and written by reflection.
package io.realm.internal;

import io.realm.RealmFieldType;
import io.realm.RealmModel;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Table {
    /** What a table needs from the realm that holds it. */
    public interface Owner {
        Table getTable(Class<? extends RealmModel> modelClass);

        /** Throws unless this thread is in the realm's write transaction; marks the data as changed. */
        void beforeWrite();
    }

    private static final String TABLE_PREFIX = "class_";
    private static final AtomicLong nextNativePtr = new AtomicLong(1);
    private static final Map<Long, WeakReference<Table>> tablesByNativePtr = new ConcurrentHashMap<>();

    private final Owner owner;
    private final Class<? extends RealmModel> modelClass;
    private final OsObjectSchemaInfo schema;
    private final List<OsObjectSchemaInfo.Property> columns;
    private final Field[] fields;
    private final Class<? extends RealmModel>[] linkTargets;
    private final long primaryKeyColumn;
    private final long nativePtr;
    private final Map<Long, UncheckedRow> rows = new LinkedHashMap<>();
    private final Map<Object, UncheckedRow> rowsByModel = new IdentityHashMap<>();
    private long nextObjectKey;

    /**
     * fields and linkTargets are null for a class with a generated proxy; otherwise fields[i] holds
     * column i and linkTargets[i] is the linked class of an OBJECT or LIST column.
     */
    public Table(Owner owner, Class<? extends RealmModel> modelClass, OsObjectSchemaInfo schema, Field[] fields,
            Class<? extends RealmModel>[] linkTargets) {
        this.owner = owner;
        this.modelClass = modelClass;
        this.schema = schema;
        this.columns = schema.getProperties();
        this.fields = fields;
        this.linkTargets = linkTargets;
        long primaryKey = -1;
        for (int i = 0; i < columns.size() && primaryKey < 0; i++) {
            if (columns.get(i).primaryKey()) {
                primaryKey = i;
            }
        }
        this.primaryKeyColumn = primaryKey;
        this.nativePtr = nextNativePtr.getAndIncrement();
        tablesByNativePtr.put(nativePtr, new WeakReference<>(this));
    }

    public String getName() {
        return TABLE_PREFIX + getClassName();
    }

    public String getClassName() {
        return schema.getClassName();
    }

    /** The key of the named column, or -1 when the class has no such persisted field. */
    public long getColumnKey(String columnName) {
        return schema.getColumnKey(columnName);
    }

    public RealmFieldType getColumnType(long columnKey) {
        return columns.get(index(columnKey)).type();
    }

    /** The table of the class an OBJECT or LIST column links to. */
    public Table getLinkTarget(long columnKey) {
        int i = index(columnKey);
        if (linkTargets == null || linkTargets[i] == null) {
            throw new IllegalArgumentException("Field '" + columns.get(i).name() + "' of " + getClassName()
                    + " is not a link");
        }
        return owner.getTable(linkTargets[i]);
    }

    /** Not a native pointer here: a number naming this table for the static native* setters. */
    public long getNativePtr() {
        return nativePtr;
    }

    /** isDefault changes nothing in memory. */
    public void setString(long columnKey, long rowKey, String value, boolean isDefault) {
        if (getColumnType(columnKey) != RealmFieldType.STRING) {
            throw new IllegalArgumentException("Field '" + columns.get(index(columnKey)).name() + "' of "
                    + getClassName() + " is not a STRING field");
        }
        setValue(row(rowKey), columnKey, value);
    }

    /** isDefault changes nothing in memory. */
    public void setNull(long columnKey, long rowKey, boolean isDefault) {
        setValue(row(rowKey), columnKey, null);
    }

    public static void nativeSetString(long nativeTablePtr, long columnKey, long rowKey, String value, boolean isDefault) {
        tableAt(nativeTablePtr).setString(columnKey, rowKey, value, isDefault);
    }

    public static void nativeSetNull(long nativeTablePtr, long columnKey, long rowKey, boolean isDefault) {
        tableAt(nativeTablePtr).setNull(columnKey, rowKey, isDefault);
    }

    public Class<? extends RealmModel> getModelClass() {
        return modelClass;
    }

    public int getColumnCount() {
        return columns.size();
    }

    /** The primary key column, or -1 for a class without one. */
    public long getPrimaryKeyColumn() {
        return primaryKeyColumn;
    }

    /** True for a class with a generated proxy: its column values live in the rows. */
    public boolean keepsValuesInRows() {
        return fields == null;
    }

    public boolean isEmpty() {
        return rows.isEmpty();
    }

    public List<UncheckedRow> getRows() {
        return new ArrayList<>(rows.values());
    }

    /** Adds a row holding the given column values (all null when values is null); proxied classes only. */
    public UncheckedRow createRow(Object[] values) {
        owner.beforeWrite();
        if (fields != null) {
            throw new IllegalStateException("Rows of " + getClassName() + " hold their objects: store an object");
        }
        Object[] rowValues = values == null ? new Object[columns.size()] : Arrays.copyOf(values, columns.size());
        UncheckedRow row = new UncheckedRow(this, nextObjectKey++, rowValues);
        rows.put(row.getObjectKey(), row);
        return row;
    }

    /** Adds a row for an object whose fields hold its values; classes without a proxy only. */
    public UncheckedRow addModelRow(RealmModel model) {
        owner.beforeWrite();
        if (fields == null) {
            throw new IllegalStateException("Rows of " + getClassName() + " hold values: use createRow");
        }
        UncheckedRow row = new UncheckedRow(this, nextObjectKey++, null);
        row.setModel(model);
        rows.put(row.getObjectKey(), row);
        rowsByModel.put(model, row);
        return row;
    }

    /** The live row of this table that the object is stored in, or null. */
    public UncheckedRow rowOf(Object model) {
        if (fields != null) {
            return rowsByModel.get(model);
        }
        if (model instanceof RealmObjectProxy proxy && proxy.realmGet$proxyState().getRow$realm() instanceof UncheckedRow row
                && row.getTable() == this && row.isValid()) {
            return row;
        }
        return null;
    }

    public UncheckedRow findByPrimaryKey(Object value) {
        if (primaryKeyColumn < 0) {
            return null;
        }
        // Scans every row in insertion order, whereas Realm finds a primary key through the
        // column's index.
        for (UncheckedRow row : rows.values()) {
            if (Objects.equals(getValue(row, primaryKeyColumn), value)) {
                return row;
            }
        }
        return null;
    }

    /** A column's value in an object of this table's class, stored or not (proxies: stored only). */
    public Object getValue(Object model, long columnKey) {
        int i = index(columnKey);
        return fields != null ? read(fields[i], model) : proxyRow(model).values()[i];
    }

    public void setValue(Object model, long columnKey, Object value) {
        int i = index(columnKey);
        checkWrite(i, value);
        if (fields != null) {
            write(fields[i], model, value);
        } else {
            proxyRow(model).values()[i] = value;
        }
    }

    Object getValue(UncheckedRow row, long columnKey) {
        return fields != null ? getValue(row.getModel(), columnKey) : row.values()[index(columnKey)];
    }

    void setValue(UncheckedRow row, long columnKey, Object value) {
        if (fields != null) {
            setValue(row.getModel(), columnKey, value);
            return;
        }
        int i = index(columnKey);
        checkWrite(i, value);
        row.values()[i] = value;
    }

    /**
     * The values a field path (one column key per segment, as a FieldDescriptor resolves it) reaches
     * from an object: one value, none when a link on the way is null, and one per element when the path
     * goes through a list.
     */
    public List<Object> getPathValues(Object model, long[] columnKeys) {
        List<Object> current = new ArrayList<>();
        current.add(model);
        Table table = this;
        for (int i = 0; i < columnKeys.length; i++) {
            boolean last = i == columnKeys.length - 1;
            List<Object> next = new ArrayList<>();
            for (Object object : current) {
                if (object == null) {
                    continue;
                }
                Object value = table.getValue(object, columnKeys[i]);
                if (!last && value instanceof List<?> list) {
                    next.addAll(list);
                } else {
                    next.add(value);
                }
            }
            if (!last) {
                table = table.getLinkTarget(columnKeys[i]);
            }
            current = next;
        }
        return current;
    }

    /** Deletes every row and returns the objects that stood for them. */
    public List<RealmModel> clear() {
        // Unlike Realm's Table.clear, which returns nothing, this one detaches the rows and hands
        // back their objects.
        owner.beforeWrite();
        List<RealmModel> removed = new ArrayList<>();
        for (UncheckedRow row : rows.values()) {
            row.setAttached(false);
            if (row.getModel() != null) {
                removed.add(row.getModel());
            }
        }
        rows.clear();
        rowsByModel.clear();
        return removed;
    }

    private void checkWrite(int i, Object value) {
        owner.beforeWrite();
        if (value == null && columns.get(i).required()) {
            throw new IllegalArgumentException("Field '" + columns.get(i).name() + "' of " + getClassName()
                    + " does not accept null");
        }
    }

    private UncheckedRow proxyRow(Object model) {
        if (model instanceof RealmObjectProxy proxy && proxy.realmGet$proxyState().getRow$realm() instanceof UncheckedRow row
                && row.getTable() == this) {
            return row;
        }
        throw new IllegalArgumentException("Not an object stored in " + getClassName() + ": " + model);
    }

    private UncheckedRow row(long rowKey) {
        UncheckedRow row = rows.get(rowKey);
        if (row == null) {
            throw new IllegalArgumentException("No row " + rowKey + " in " + getClassName());
        }
        return row;
    }

    private int index(long columnKey) {
        if (columnKey < 0 || columnKey >= columns.size()) {
            throw new IllegalArgumentException("No column " + columnKey + " in " + getClassName());
        }
        return (int) columnKey;
    }

    private static Object read(Field field, Object model) {
        try {
            return field.get(model);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Field field, Object model, Object value) {
        try {
            field.set(model, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Table tableAt(long nativeTablePtr) {
        // Looks the table up by number in a weak map, so a collected table throws here, where
        // Realm's static setter acts directly on native memory.
        WeakReference<Table> reference = tablesByNativePtr.get(nativeTablePtr);
        Table table = reference == null ? null : reference.get();
        if (table == null) {
            throw new IllegalStateException("No table at " + nativeTablePtr);
        }
        return table;
    }
}
