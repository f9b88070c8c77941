/*
 * Read-only view of the search options; FieldDefinitionBuilder.build produces it.
 */
package com.dralatec.traceback;

import java.util.List;

/** What a field search looks for. */
public interface FieldDefinition {
    Class getTypeToFind();

    int getSkipFields();

    boolean shouldSearchForExactType();

    int getModifiersToInclude();

    int getModifiersToExclude();

    boolean shouldSearchInSuperclass();

    int getSuperLevelLimit();

    List<Class> getTypesToIgnore();
}
