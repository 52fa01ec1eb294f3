// Stand-in for Realm's io.realm.internal.UncheckedRow: a row of an in-memory Table. A table of a class
// with a generated proxy keeps the column values in the row; any other table keeps them in the stored
// object's fields, and the row only points at that object.
package io.realm.internal;

import io.realm.RealmModel;

public class UncheckedRow implements Row {
    private final Table table;
    private final long objectKey;
    private final Object[] values;
    private RealmModel model;
    private boolean attached = true;

    UncheckedRow(Table table, long objectKey, Object[] values) {
        this.table = table;
        this.objectKey = objectKey;
        this.values = values;
    }

    @Override
    public long getObjectKey() {
        return objectKey;
    }

    @Override
    public Table getTable() {
        return table;
    }

    @Override
    public String getString(long columnKey) {
        return (String) table.getValue(this, columnKey);
    }

    @Override
    public void setString(long columnKey, String value) {
        table.setString(columnKey, objectKey, value, false);
    }

    @Override
    public void setNull(long columnKey) {
        table.setNull(columnKey, objectKey, false);
    }

    /**
     * Turns false only when Table.clear detaches the row, since no single-row delete exists here,
     * whereas Realm's row also goes invalid when just its own object is deleted.
     */
    @Override
    public boolean isValid() {
        return attached;
    }

    /** The object this row stands for, or null for a proxied row no object was made for yet. */
    public RealmModel getModel() {
        return model;
    }

    public void setModel(RealmModel model) {
        this.model = model;
    }

    Object[] values() {
        return values;
    }

    void setAttached(boolean attached) {
        this.attached = attached;
    }
}
