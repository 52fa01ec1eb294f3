/*
 * Resolves a field path that has already been split into segments against the table schema. Each
 * segment's name is looked up as a column key in the current table. Every segment but the last
 * must pass verifyInternalColumnType, after which getLinkTarget moves to the next table. The
 * column keys, with the last segment's table name, field name and type, go to
 * setCompilationResults.
 */
package io.realm.internal.fields;

import io.realm.RealmFieldType;
import io.realm.internal.Table;

import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * This walks a dotted field path one segment at a time, starting from the given table.
 */
class DynamicFieldDescriptor extends FieldDescriptor {

    private final Table table;

    DynamicFieldDescriptor(Table table, String queryDescription, Set<RealmFieldType> requiredColumnTypes,
            Set<RealmFieldType> columnTypesToSkip) {
        super(queryDescription, requiredColumnTypes, columnTypesToSkip);
        this.table = table;
    }

    @Override
    protected void compileFieldDescription(List<String> fieldDescriptorElements) {

        // For ["owner","name"] (length 2), "owner" is looked up in the starting table and its link
        // target is then searched for "name"; columnIndices receives both keys.
        int descLength = fieldDescriptorElements.size();
        long[] columnIndices = new long[descLength];
        long[] tableRefs = new long[descLength];

        Table currTable = table;
        long currColIndex;
        // These start as null. An empty list skips the loop, so nulls and empty arrays are what
        // get passed on.
        String currColName = null;
        String currTableName = null;
        RealmFieldType currColType = null;

        for (int descIndex = 0; descIndex < descLength; descIndex++) {

            currColName = fieldDescriptorElements.get(descIndex);
            // A null or empty segment comes from a leading period or adjacent periods and is
            // rejected.
            if (currColName == null || currColName.length() <= 0) {
                throw new IllegalArgumentException("Invalid query: Field descriptor contains an empty field.  A field description may not begin with or contain adjacent periods ('.').");
            }

            // Captured before the move to the link target, so after the loop it names the table
            // that holds the last field.
            currTableName = currTable.getClassName();
            currColIndex = currTable.getColumnKey(currColName);
            // A negative result from getColumnKey means the name is missing in the current table. The
            // error names that table from getClassName().
            if (currColIndex < 0) {
                throw new IllegalArgumentException(String.format(Locale.US, "Invalid query: field '%s' not found in table '%s'.",
                        currColName, currTableName));
            }

            // The type is read for every segment, but only the last segment's type is reported.
            currColType = currTable.getColumnType(currColIndex);

            // Only segments before the last go through verifyInternalColumnType and move to the table
            // given by getLinkTarget. The last segment may be any column type.
            if (descIndex < descLength - 1) {
                // Not the last element: follow the link into the next table
                verifyInternalColumnType(currTableName, currColName, currColType);
                currTable = currTable.getLinkTarget(currColIndex);
            }

            // Either by linking column or plain column, record us
            columnIndices[descIndex] = currColIndex;
        }

        // The last segment's table name, field name and type are passed on with the index of every
        // segment.
        setCompilationResults(currTableName, currColName, currColType, columnIndices, tableRefs);
    }
}
