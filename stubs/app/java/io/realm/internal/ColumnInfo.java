// Stand-in for Realm's io.realm.internal.ColumnInfo: base of a generated proxy's column keys (here the
// app's HomeItemSortProxy.HomeItemSortColumnInfo), looked up by name in the class's object schema.
package io.realm.internal;

public abstract class ColumnInfo {
    private final int columnCount;
    private int columnsAdded;

    /** columnCount is how many columns the subclass looks up; looking up more is an error. */
    protected ColumnInfo(int columnCount) {
        this.columnCount = columnCount;
    }

    protected final long addColumnDetails(String javaName, String internalName, OsObjectSchemaInfo objectSchemaInfo) {
        if (++columnsAdded > columnCount) {
            throw new IllegalStateException("More columns looked up than the " + columnCount + " declared, at '"
                    + javaName + "' of " + objectSchemaInfo.getClassName());
        }
        long columnKey = objectSchemaInfo.getColumnKey(internalName);
        if (columnKey < 0) {
            throw new IllegalArgumentException("Field '" + javaName + "' is not in the schema of "
                    + objectSchemaInfo.getClassName());
        }
        return columnKey;
    }

    protected abstract void copy(ColumnInfo src, ColumnInfo dst);
}
