// Stand-in for Realm's io.realm.internal.OsObject: creates empty rows for the generated proxies.
package io.realm.internal;

/**
 * Rows start with every column null, required ones too, whereas Realm's core fills required
 * columns with default values.
 */
public final class OsObject {
    private OsObject() {
    }

    /** Adds a row whose columns are all null and returns its key. */
    public static long createRow(Table table) {
        return table.createRow(null).getObjectKey();
    }
}
