// Stand-in for Realm's io.realm.internal.Row: one row of an in-memory Table, as the generated proxies
// use it.
package io.realm.internal;

public interface Row {
    long getObjectKey();

    Table getTable();

    String getString(long columnKey);

    void setString(long columnKey, String value);

    void setNull(long columnKey);

    /** False once the row is deleted. */
    boolean isValid();
}
