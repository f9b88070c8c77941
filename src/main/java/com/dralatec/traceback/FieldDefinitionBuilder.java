/*
 * Every setter returns the builder, so calls chain and end in build. reset also returns the
 * builder, for reuse.
 */
package com.dralatec.traceback;

/** Builds a {@link FieldDefinition}. */
public interface FieldDefinitionBuilder {
    FieldDefinitionBuilder addModifiersToInclude(int modifier);

    FieldDefinitionBuilder addModifiersToExclude(int modifier);

    FieldDefinitionBuilder reset();

    FieldDefinition build();

    FieldDefinitionBuilder addTypeToIgnore(Class type);

    FieldDefinitionBuilder searchInSuperclass(boolean shouldSearchSuper, int levelLimit);

    FieldDefinitionBuilder searchInSuperclass(boolean shouldSearchSuper);

    FieldDefinitionBuilder searchForExactType(boolean exact);

    FieldDefinitionBuilder skipFields(int skip);

    FieldDefinitionBuilder setTypeToFind(Class type);
}
