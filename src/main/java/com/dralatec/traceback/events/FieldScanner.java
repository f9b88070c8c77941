/*
 * Walks an object graph by reflection, depth first, looking for fields whose ObjectField wrapper
 * passes a caller-supplied checker. findField stops at the first match and caches the chain of
 * fields that led from the root to it. A later call with the same key replays that chain through
 * firstFieldValue and rescans only if the replay fails. collectStrings runs the same walk without
 * tracking a path and without stopping, and gathers String fields and String-headed Lists. Depth,
 * a visited set, Activities below the root and a package filter limit where the walk goes, and the
 * log messages are built by decodeString from tables set up in the static initializer.
 */
package com.dralatec.traceback.events;

import android.app.Activity;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FieldScanner {
    /**
     * Added to every table index that decodeString reads.
     */
    private static int indexOffset;

    /**
     * Added to decodeString's length argument; a sum of -1 tells decodeString to read the length
     * from the table instead.
     */
    private static int lengthOffset;

    /**
     * Added to firstChar to give the first character that decodeString emits.
     */
    private static int charOffset;

    /**
     * When non-null, decodeString reads its steps from this table; otherwise it reads shortTable.
     */
    private static byte[] byteTable;

    private static short[] shortTable;

    /**
     * Maps a search's parameters to the field chain that last reached a match, so repeated
     * searches can skip the full walk.
     */
    private Map<CacheKey, FieldList> cache = new HashMap<CacheKey, FieldList>();

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/ap;-><clinit>()V");
        // The tables are assigned, and the assignment is timed, only when this check passes;
        // otherwise the static fields keep their defaults.
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/ap;-><clinit>()V");
            initStringTables();
            instance.stopMeasure("Lcom/dralatec/traceback/i/ap;-><clinit>()V");
        }
    }

    /**
     * Finds the {@link Field} who has the desired object
     *
     * @param root the root of the search
     * @param checker type of the field you're looking for
     * @param getter a field getter
     * @param packages list of package names we want to scan
     * @param maxDepth max search depth
     * @param ignoreWeak whether weak references are looked through to their referents
     */
    public final <T> ObjectField<T> findField(Object root, ObjectFieldChecker checker, FieldGetter getter,
                                        List<String> packages, int maxDepth, boolean ignoreWeak) {
        // The key holds the classes of checker and getter, not the instances, and leaves out
        // ignoreWeak, so calls that differ only in those share one entry.
        CacheKey key = new CacheKey(root.getClass(), checker.getClass(), getter.getClass(), packages,
                maxDepth);
        FieldList cachedFields = cache.get(key);
        // Replays the cached chain; if it no longer resolves or its value fails the checker, the
        // entry is dropped and a full scan follows.
        if (cachedFields != null) {
            ObjectField f = firstFieldValue(root, cachedFields);

            if (f != null && checkField(checker, f)) {
                return f;
            } else {
                cache.remove(key);
            }
        }

        FieldList fields = new FieldList();
        List<ObjectField> foundFields = new ArrayList<ObjectField>();
        // With attachedCall true, collectFields returns at the first match and leaves fields
        // holding exactly the chain from root to that match.
        collectFields(root, checker, getter, packages, maxDepth, 0, ignoreWeak, new HashSet<Object>(), fields, foundFields, true);

        if (foundFields.size() > 0) {
            cache.put(key, fields);
            return (ObjectField<T>) foundFields.get(0);
        }

        return null;
    }

    /**
     * Follows each cached field in order, reading each one from the object the previous one
     * produced, and returns the last field bound to its owner. For a chain [a, b] from root r, obj
     * ends as r.a and the result is FieldValue(b, r.a), so the value is read only when asked for.
     * A null link or a failed read is logged and yields null.
     */
    private <T> ObjectField<T> firstFieldValue(Object root, FieldList fields) {
        Object parent = root;
        Object obj = null;
        Field f = null;

        try {
            for (Field e : fields.getFields()) {
                obj = parent;
                f = e;

                // Unwrapping depends on the field's declared type, not on the runtime value.
                if (WeakReference.class.isAssignableFrom(f.getType())) {
                    parent = ((WeakReference) f.get(parent)).get();
                } else {
                    parent = f.get(parent);
                }
            }
            return new FieldValue<T>(f, obj);
        } catch (Exception e) {
            LogUtils.LogError(decodeString((short) 0, (byte) 0, -47, 691458366, -615774106).intern(),
                    decodeString((short) 0, (byte) 0, -31, 691458352, -615774088).intern(), e);
        }

        return null;
    }

    /**
     * Recursive step shared by both public searches. fields is null when no path is needed, and
     * foundFields collects every match in scan order.
     */
    private void collectFields(Object parent,
                               ObjectFieldChecker checker,
                               FieldGetter getter,
                               List<String> packages,
                               int maxDepth, int curDepth,
                               boolean ignoreWeak,
                               Set<Object> visited,
                               FieldList fields,
                               List<ObjectField> foundFields,
                               boolean attachedCall) {

        // Depth is compared with ==, so maxDepth 1 scans only the root's fields, 0 scans nothing,
        // and a negative value leaves only the visited set to stop the walk.
        if (curDepth == maxDepth || parent == null) {
            return;
        }

        // The HashSet compares objects with their own equals and hashCode; it stops cycles and
        // also skips an equal object reached through another branch.
        if (visited.contains(parent)) {
            return;
        }

        // Avoid traversal over the activity's context
        if (curDepth > 0 && parent instanceof Activity) {
            return;
        }

        visited.add(parent);

        try {
            // The getter decides which fields are scanned and in what order.
            for (Field f : getter.get(parent)) {
                try {
                    // Access is granted before the checker or any read touches private fields.
                    f.setAccessible(true);
                    if (fields != null) {
                        // The field is pushed onto the path before recursing, so deeper matches
                        // see their ancestors already in place.
                        fields.addField(f);
                    }

                    ObjectField<?> fv = newFieldValue(f, parent);
                    // A matching field is recorded and not descended into.
                    if (checkField(checker, fv)) {
                        foundFields.add(fv);
                    } else if (f.get(parent) instanceof List) {
                        // Each List element is scanned one level deeper, over a toArray snapshot,
                        // without the package filter.
                        for (Object obj : ((List) f.get(parent)).toArray()) {
                            collectFields(obj, checker, getter, packages, maxDepth, curDepth + 1,
                                    ignoreWeak, visited, fields, foundFields, attachedCall);
                        }
                    } else if (f.get(parent) instanceof WeakReference
                            && ((WeakReference) f.get(parent)).get() != null
                            && ignoreWeak
                            && matchesFilter(((WeakReference) f.get(parent)).get(), packages)) {
                        // A weak reference is looked through only when ignoreWeak is set and its
                        // referent passes the filter.
                        collectFields(((WeakReference) f.get(parent)).get(), checker, getter,
                                packages, maxDepth, curDepth + 1, ignoreWeak, visited, fields,
                                foundFields, attachedCall);
                    } else {
                        // Anything else, a weak reference itself included, is scanned if it passes the filter
                        if (matchesFilter(f.get(parent), packages)) {
                            collectFields(f.get(parent), checker, getter, packages, maxDepth,
                                    curDepth + 1, ignoreWeak, visited, fields, foundFields, attachedCall);
                        }
                    }

                    // Keep the path to the first match
                    if (attachedCall && foundFields.size() > 0) {
                        return;
                    }

                    // Popping after an unmatched field keeps the path equal to the current
                    // ancestry. If root.a.b matches, both loops return before removing, which
                    // leaves [a, b].
                    if (fields != null) {
                        fields.removeField(f);
                    }
                } catch (IllegalAccessException e) {
                    LogUtils.LogError(decodeString((short) 0, (byte) 0, -47, 691458366, -615774106).intern(),
                            decodeString((short) 0, (byte) 0, -59, 691458352, -615774054).intern()
                                    + e.getLocalizedMessage());
                }
            }
        } catch (Throwable e) {
            LogUtils.LogError(decodeString((short) 0, (byte) 0, -47, 691458366, -615774106).intern(),
                    decodeString((short) 0, (byte) 0, -41, 691458352, -615774048).intern(), e);
        }
    }

    /**
     * Returns every String found under parent, and the contents of each List whose first element
     * is a String, in scan order with duplicates kept.
     */
    public final List<String> collectStrings(Object parent, List<String> packages, int maxDepth) {
        ObjectFieldChecker checker = new ObjectFieldChecker() {
            @Override
            public boolean check(ObjectField field) {
                // Only the first element decides whether a List counts; an empty List never
                // matches.
                return field.getField().getType() != null && field.getValue() != null
                        && (field.getValue() instanceof String
                            || ((field.getValue() instanceof List
                                    && ((List) field.getValue()).size() > 0
                                    && ((List) field.getValue()).get(0) instanceof String)));
            }
        };

        FieldGetter getter = new FieldGetter() {
            @Override
            public Field[] get(Object parent) {
                return new ViewListenerReflector().getDeclaredFieldsUpTo(parent.getClass(), true,
                        -1);
            }
        };

        List<ObjectField> foundFields = new ArrayList<ObjectField>();
        // attachedCall false and a null path make the walk collect all matches instead of stopping
        // at the first.
        collectFields(parent, checker, getter, packages, maxDepth, 0, true, new HashSet<Object>(),
                null, foundFields, false);

        List<String> results = new ArrayList<String>();
        for (ObjectField f : foundFields) {
            if (f.getValue() instanceof List) {
                for (String s : (List<String>) f.getValue()) {
                    results.add(s);
                }
            } else {
                results.add((String) f.getValue());
            }
        }

        return results;
    }

    /**
     * A null object never matches. An empty package list matches everything, and other entries are
     * class-name prefixes, so "com.foo" also matches "com.foobar.X".
     */
    private static boolean matchesFilter(Object obj, List<String> packages) {
        if (obj == null) {
            return false;
        }

        if (packages.isEmpty()) {
            return true;
        }

        for (String p : packages) {
            // An empty entry matches classes in the default package
            if (p.equals("") && (obj.getClass().getPackage() == null || obj.getClass().getPackage().getName().equals(""))) {
                return true;
            }

            if (!p.equals("") && obj.getClass().getName().startsWith(p)) {
                return true;
            }
        }

        // Otherwise fall back to matching this class's own package
        return !FieldScanner.class.getName().startsWith(decodeString((short) 0, (byte) 0, -56, 691458382, -615774024).intern()) &&
                (FieldScanner.class.getPackage() == null ? obj.getClass().getPackage() == null :
                        FieldScanner.class.getPackage().equals(obj.getClass().getPackage()));
    }

    /**
     * Only binds the field to its owner; the value is read fresh on each getValue.
     */
    public final <T> ObjectField<T> newFieldValue(Field f, Object parent) {
        return new FieldValue<T>(f, parent);
    }

    /**
     * A checker that throws counts as no match, so one bad field cannot abort a scan.
     */
    private static boolean checkField(ObjectFieldChecker checker, ObjectField field) {
        try {
            return checker.check(field);
        } catch (Exception ignored) {
        }

        return false;
    }

    // Decodes an obfuscated string from the tables
    private static String decodeString(short delta, byte xorKey, int length, int firstChar, int index) {
        try {
        StringBuilder builder = new StringBuilder();
        int count = length + lengthOffset;
        boolean lengthFromTable = count == -1;

        if (lengthFromTable) {
            if (byteTable != null) {
                count = (byte) (byteTable[indexOffset + index] + lengthOffset);
            } else {
                count = (short) (shortTable[indexOffset + index] + lengthOffset);
            }
        }

        if (count > 0) {
            int pos = index + count - 2 + indexOffset + (lengthFromTable ? 1 : 0);
            char ch = (char) (firstChar + charOffset);
            builder.append(ch);
            for (int k = 1; k < count; k++) {
                short step;
                if (byteTable != null) {
                    step = (byte) (byteTable[pos] + delta);
                } else {
                    step = (short) (shortTable[pos] + delta);
                }
                pos--;
                ch += step ^ xorKey;
                builder.append(ch);
            }
        }

        return builder.toString();
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * Assigns the tables and offsets that decodeString reads; it runs from the static initializer.
     */
    static void initStringTables() {
        byteTable = new byte[]{};
        charOffset = -691458283;
        lengthOffset = 66;
        indexOffset = 615774106;
    }

    /**
     * Mutable stack of fields used as the current path; removeField drops the first entry equal to
     * its argument.
     */
    final class FieldList {
        private List<Field> fields;

        FieldList() {
            fields = new ArrayList<Field>();
        }

        final void addField(Field f) {
            fields.add(f);
        }

        final void removeField(Field f) {
            fields.remove(f);
        }

        final List<Field> getFields() {
            return fields;
        }
    }

    /**
     * Reads and writes the field on target at every call; a failed read gives null and a failed
     * write is ignored.
     */
    final class FieldValue<T> implements ObjectField<T> {
        private Field field;
        private Object target;

        FieldValue(Field field, Object target) {
            this.field = field;
            this.target = target;
        }

        @Override
        public T getValue() {
            try {
                return (T) field.get(target);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public void setValue(T value) {
            try {
                field.set(target, value);
            } catch (Exception e) {
            }
        }

        @Override
        public Field getField() {
            return field;
        }
    }

    /**
     * Equality and hash cover all five parts, and keyIndex holds the maxDepth that findField
     * passes. keyList is compared by content, so changing the caller's list after a call changes
     * the key's hash.
     */
    final class CacheKey {
        private Class keyClass;
        private Class<? extends ObjectFieldChecker> checkerClass;
        private Class<? extends FieldGetter> getterClass;
        private List<String> keyList;
        private int keyIndex;

        CacheKey(Class<?> c, Class<? extends ObjectFieldChecker> ch, Class<? extends FieldGetter> g,
                 List<String> k, int i) {
            keyClass = c;
            checkerClass = ch;
            getterClass = g;
            keyList = k;
            keyIndex = i;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            CacheKey cacheKey = (CacheKey) o;

            if (keyIndex != cacheKey.keyIndex) return false;
            if (keyClass != null ? !keyClass.equals(cacheKey.keyClass) : cacheKey.keyClass != null) return false;
            if (checkerClass != null ? !checkerClass.equals(cacheKey.checkerClass) : cacheKey.checkerClass != null)
                return false;
            if (getterClass != null ? !getterClass.equals(cacheKey.getterClass) : cacheKey.getterClass != null)
                return false;
            if (keyList != null ? !keyList.equals(cacheKey.keyList) : cacheKey.keyList != null) return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result = keyClass != null ? keyClass.hashCode() : 0;
            result = 31 * result + (checkerClass != null ? checkerClass.hashCode() : 0);
            result = 31 * result + (getterClass != null ? getterClass.hashCode() : 0);
            result = 31 * result + (keyList != null ? keyList.hashCode() : 0);
            result = 31 * result + (keyIndex);
            return result;
        }
    }
}
