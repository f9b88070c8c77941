/*
 * Holds the criteria a reflective field search uses to pick fields: the type to find, exact or
 * assignable matching, required and forbidden modifier bits, types to ignore, how many matches to
 * skip, and how far up the superclass chain to look. The nested Builder fills one definition
 * object in place and returns it from build(). ViewListenerReflector's matcher reads these getters
 * for every candidate field. reset() sets the defaults that the constructor, the builder and set()
 * all start from.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.FieldDefinitionBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * A collection of parameters that define what a field/class to search for is like.
 *
 */
public final class FieldSearchDefinition implements FieldDefinition {

    /**
     * The builder owns a single definition and writes into it directly; build() returns that same
     * object, so builder calls made after build() still change the definition already handed out
     * until reset() clears it.
     */
    public static final class Builder implements FieldDefinitionBuilder {
        private FieldSearchDefinition definition = new FieldSearchDefinition();

        @Override
        public FieldDefinitionBuilder addModifiersToInclude(int modifier) {
            // Bits are OR-ed in, so adding Modifier.PRIVATE and then Modifier.STATIC requires a
            // field to carry both.
            definition.modifiersToInclude |= modifier;
            return this;
        }

        @Override
        public FieldDefinitionBuilder addModifiersToExclude(int modifier) {
            // Bits accumulate here as well; a field carrying any one of them is rejected by the
            // matcher.
            definition.modifiersToExclude |= modifier;
            return this;
        }

        @Override
        public FieldDefinitionBuilder reset() {
            definition.reset();
            return this;
        }

        @Override
        public FieldDefinition build() {
            return this.definition;
        }

        @Override
        public FieldDefinitionBuilder addTypeToIgnore(Class type) {
            // Types are compared with the field's declared type, so each ignored class must be
            // listed exactly.
            definition.typesToIgnore.add(type);
            return this;
        }

        @Override
        public FieldDefinitionBuilder searchInSuperclass(boolean shouldSearchSuper, int levelLimit) {
            definition.searchInSuperclass = shouldSearchSuper;
            definition.superLevelLimit = levelLimit;
            return this;
        }

        @Override
        public FieldDefinitionBuilder searchInSuperclass(boolean shouldSearchSuper) {
            definition.searchInSuperclass = shouldSearchSuper;
            // -1 never equals the level counter in getDeclaredFieldsUpTo, so the walk goes all the
            // way to the root class.
            definition.superLevelLimit = -1;
            return this;
        }

        @Override
        public FieldDefinitionBuilder searchForExactType(boolean exact) {
            definition.searchForExactType = exact;
            return this;
        }

        @Override
        public FieldDefinitionBuilder skipFields(int skip) {
            // A skip count of 2 rejects the first two matching fields and accepts the third.
            definition.skipFields = skip;
            return this;
        }

        @Override
        public FieldDefinitionBuilder setTypeToFind(Class type) {
            definition.type = type;
            return this;
        }
    }

    private Class type;
    private int skipFields;
    private boolean searchForExactType;
    private int modifiersToInclude;
    private int modifiersToExclude;
    private boolean searchInSuperclass;
    /**
     * The number of superclasses to add to the search: 0 adds none even when superclass search is
     * on, and -1 adds all of them.
     */
    private int superLevelLimit;
    private List<Class> typesToIgnore;

    /**
     * The list has to exist before reset() runs, because reset() clears it.
     */
    public FieldSearchDefinition() {
        typesToIgnore = new ArrayList<Class>();
        reset();
    }

    /**
     * The defaults are an exact type match, no modifier filtering, no skipping and the searched
     * class alone.
     */
    final void reset() {
        type = null;
        skipFields = 0;
        searchForExactType = true;
        modifiersToInclude = 0;
        modifiersToExclude = 0;
        searchInSuperclass = false;
        superLevelLimit = 0;
        typesToIgnore.clear();
    }

    public final void set(Class type, int skipFields, boolean searchForExactType,
                    int modifiersToInclude, int modifiersToExclude, boolean searchInSuperclass,
                    int superLevelLimit) {
        // reset() runs first, so the ignore list is always emptied by set(); types to ignore can
        // only be added afterwards.
        reset();
        this.type = type;
        this.skipFields = skipFields;
        this.searchForExactType = searchForExactType;
        this.modifiersToInclude = modifiersToInclude;
        this.modifiersToExclude = modifiersToExclude;
        this.searchInSuperclass = searchInSuperclass;
        this.superLevelLimit = superLevelLimit;
    }

    @Override
    public final Class getTypeToFind() {
        return type;
    }

    /**
     * @return The number of matching fields to skip before a field is returned.
     */
    @Override
    public final int getSkipFields() {
        return skipFields;
    }

    @Override
    public final boolean shouldSearchForExactType() {
        return searchForExactType;
    }

    @Override
    public final int getModifiersToInclude() {
        return modifiersToInclude;
    }

    @Override
    public final int getModifiersToExclude() {
        return modifiersToExclude;
    }

    /**
     * @return Whether or not to also search the superclasses of the searched class when looking
     *         for the desired {@code Field}.
     */
    @Override
    public final boolean shouldSearchInSuperclass() {
        return searchInSuperclass;
    }

    @Override
    public final int getSuperLevelLimit() {
        return superLevelLimit;
    }

    @Override
    public final List<Class> getTypesToIgnore() {
        // The live list is returned, so the matcher always sees whatever has been added to it
        // through the builder.
        return typesToIgnore;
    }
}
