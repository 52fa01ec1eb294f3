// Stand-in for Realm's io.realm.internal.OsSchemaInfo: the object schemas of one in-memory realm, by
// class name. A schema is added when its class is first used.
package io.realm.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * Schemas are added one at a time here, while Realm's OsSchemaInfo is built from the whole list of
 * schemas at once.
 */
public class OsSchemaInfo {
    private final Map<String, OsObjectSchemaInfo> objectSchemas = new HashMap<>();

    public OsObjectSchemaInfo getObjectSchemaInfo(String className) {
        OsObjectSchemaInfo info = objectSchemas.get(className);
        if (info == null) {
            throw new IllegalArgumentException("No schema for class '" + className + "'");
        }
        return info;
    }

    /** Adds a class's schema; the first schema added under a class name stays. */
    public void add(OsObjectSchemaInfo info) {
        objectSchemas.putIfAbsent(info.getClassName(), info);
    }
}
