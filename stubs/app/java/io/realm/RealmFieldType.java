// Stand-in for Realm's io.realm.RealmFieldType: the column types of the stand-in's in-memory tables
// (those the app's models use).
package io.realm;

public enum RealmFieldType {
    INTEGER,
    BOOLEAN,
    STRING,
    DATE,
    OBJECT,
    LIST,
    STRING_LIST
}
