// Stand-in for Realm's field descriptor (the parent of the app's DynamicFieldDescriptor): resolves a
// query's field path "a.b.c" to one column key per segment. The subclass walks the tables; this class
// splits the path, checks every segment but the last is a link, and checks the last segment's type.
package io.realm.internal.fields;

import io.realm.RealmFieldType;
import io.realm.internal.Table;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public abstract class FieldDescriptor {
    private static final Set<RealmFieldType> LINK_TYPES = EnumSet.of(RealmFieldType.OBJECT, RealmFieldType.LIST);

    private final String fieldDescription;
    private final Set<RealmFieldType> requiredColumnTypes;
    private final Set<RealmFieldType> forbiddenLinkTypes;
    private long[] columnKeys;

    /**
     * requiredColumnTypes: the types the last segment may have (null: any). forbiddenLinkTypes: link
     * types the path may not go through (null: none), e.g. LIST for a sort.
     */
    public static FieldDescriptor createFieldDescriptor(Table table, String fieldDescription,
            Set<RealmFieldType> requiredColumnTypes, Set<RealmFieldType> forbiddenLinkTypes) {
        FieldDescriptor descriptor = new DynamicFieldDescriptor(table, fieldDescription, requiredColumnTypes, forbiddenLinkTypes);
        descriptor.compile();
        return descriptor;
    }

    protected FieldDescriptor(String fieldDescription, Set<RealmFieldType> requiredColumnTypes,
            Set<RealmFieldType> forbiddenLinkTypes) {
        this.fieldDescription = fieldDescription;
        this.requiredColumnTypes = requiredColumnTypes;
        this.forbiddenLinkTypes = forbiddenLinkTypes;
    }

    /** One column key per segment of the path. */
    public long[] getColumnKeys() {
        return columnKeys.clone();
    }

    protected abstract void compileFieldDescription(List<String> fieldDescriptorElements);

    /** Checks that a segment before the last is a link the path may follow. */
    protected final void verifyInternalColumnType(String tableName, String columnName, RealmFieldType columnType) {
        if (!LINK_TYPES.contains(columnType)) {
            throw new IllegalArgumentException(String.format(Locale.US,
                    "Invalid query: field '%s' in class '%s' is of type '%s', not a link that a path can follow.",
                    columnName, tableName, columnType));
        }
        if (forbiddenLinkTypes != null && forbiddenLinkTypes.contains(columnType)) {
            throw new IllegalArgumentException(String.format(Locale.US,
                    "Invalid query: field '%s' in class '%s' is a %s link, which '%s' may not go through.",
                    columnName, tableName, columnType, fieldDescription));
        }
    }

    /** Takes the resolved path; the table pointers mean nothing in memory. */
    protected final void setCompilationResults(String tableName, String columnName, RealmFieldType columnType,
            long[] columnKeys, long[] nativeTablePointers) {
        if (requiredColumnTypes != null && !requiredColumnTypes.contains(columnType)) {
            throw new IllegalArgumentException(String.format(Locale.US,
                    "Invalid query: field '%s' in class '%s' is of invalid type '%s'.", columnName, tableName, columnType));
        }
        // The native table pointers are dropped, so there is no getNativeTablePointers as Realm's
        // descriptor has.
        this.columnKeys = columnKeys.clone();
    }

    private void compile() {
        if (fieldDescription == null || fieldDescription.isEmpty()) {
            throw new IllegalArgumentException("Invalid query: field name is empty");
        }
        compileFieldDescription(Arrays.asList(fieldDescription.split("\\.", -1)));
    }
}
