// Stand-in for Realm's io.realm.internal.objectstore.OsObjectBuilder: gathers a new row's column values
// for a generated proxy's copy, then adds the row to the table.
package io.realm.internal.objectstore;

import io.realm.ImportFlag;
import io.realm.internal.Table;
import io.realm.internal.UncheckedRow;

import java.util.Set;

public class OsObjectBuilder {
    private final Table table;
    private final Object[] values;

    /** The import flags change nothing in memory. */
    public OsObjectBuilder(Table table, long maxColumnIndex, Set<ImportFlag> flags) {
        this.table = table;
        this.values = new Object[(int) maxColumnIndex + 1];
    }

    /**
     * Realm's builder hands values to native code; this stores them by column key.
     */
    public void addString(long columnKey, String value) {
        values[(int) columnKey] = value;
    }

    public UncheckedRow createNewObject() {
        return table.createRow(values);
    }
}
