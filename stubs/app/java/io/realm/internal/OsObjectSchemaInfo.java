// Stand-in for Realm's io.realm.internal.OsObjectSchemaInfo: the persisted properties of one model
// class, in column order (a property's column key is its position).
package io.realm.internal;

import io.realm.RealmFieldType;

import java.util.ArrayList;
import java.util.List;

/**
 * Keys come from list order here, so they are small positions, not the encoded column keys Realm's
 * core assigns.
 */
public class OsObjectSchemaInfo {
    private final String className;
    private final List<Property> properties;

    private OsObjectSchemaInfo(String className, List<Property> properties) {
        this.className = className;
        this.properties = properties;
    }

    public String getClassName() {
        return className;
    }

    /** The key of the last column; -1 for a class without persisted properties. */
    public long getMaxColumnIndex() {
        return properties.size() - 1;
    }

    List<Property> getProperties() {
        return properties;
    }

    long getColumnKey(String name) {
        for (int i = 0; i < properties.size(); i++) {
            if (properties.get(i).name().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    record Property(String name, RealmFieldType type, boolean primaryKey, boolean required) {
    }

    public static final class Builder {
        private final String className;
        private final List<Property> properties;

        /** Computed properties (backlinks) do not exist in this stand-in, so their count must be 0. */
        public Builder(String className, int persistedPropertyCapacity, int computedPropertyCapacity) {
            if (computedPropertyCapacity != 0) {
                throw new IllegalArgumentException("Computed properties are not supported: " + className);
            }
            this.className = className;
            this.properties = new ArrayList<>(persistedPropertyCapacity);
        }

        /** isIndexed is accepted for the generated proxies; an in-memory table needs no index. */
        public Builder addPersistedProperty(String name, RealmFieldType type, boolean isPrimaryKey,
                boolean isIndexed, boolean isRequired) {
            properties.add(new Property(name, type, isPrimaryKey, isRequired));
            return this;
        }

        public OsObjectSchemaInfo build() {
            return new OsObjectSchemaInfo(className, List.copyOf(properties));
        }
    }
}
