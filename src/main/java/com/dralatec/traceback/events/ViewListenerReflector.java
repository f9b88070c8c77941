/*
 * Reads and replaces listener objects on Android views and media views by reflection, and offers a
 * general field search. findField and findAllFields hand a FieldSearchDefinition to the shared
 * FieldMatcher, which filters the fields picked by selectFields and makes each accepted field
 * accessible. Listener getters resolve a fixed field once, cache it on the instance, and read it
 * from the view, or from the view's listener-info object when one is available. The fieldList,
 * fieldDefinition and matcher instance fields are reused between calls, and the lock on
 * ReflectionLock.class guards them. Lookup failures give null rather than exceptions.
 */
package com.dralatec.traceback.events;

import android.graphics.Rect;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Build;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.VideoView;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.FieldDefinitionBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Used for retrieving event listeners implemented for {@link View}s.
 *
 */
public final class ViewListenerReflector {

    /**
     * The cached Field objects are resolved on first use under the ReflectionLock.class lock and
     * reused for every later call.
     */
    private Field absListListenerField;
    private Field onClickListenerField;
    private Field onTouchListenerField;
    private Field listenerInfoField;
    /**
     * One rectangle is reused by every isViewVisible call.
     */
    private Rect hitRect = new Rect();
    private FieldSearchDefinition fieldDefinition;
    private FieldMatcher matcher;
    private List<Field> fieldList;

    /**
     * With no target object, only static String fields can be read; reading an instance field
     * throws, and the catch below skips that field.
     */
    public static String findStringField(Class targetClass, String matcherString) {

        return findStringField(null, targetClass, matcherString);
    }

    public static String findStringField(Object target, String matcherString) {

        return findStringField(target, target.getClass(), matcherString);
    }

    /**
     * Only fields declared directly on targetClass are scanned, in the order the runtime returns
     * them, and the regex has to match the whole value.
     */
    private static String findStringField(Object target, Class targetClass, String matcherString) {
        // returns the value of the first String field that matches the given pattern
        Field[] fields = targetClass.getDeclaredFields();
        for(int i=0; i < fields.length; i++) {
            if(fields[i].getType().equals(String.class)) {
                fields[i].setAccessible(true);
                try {
                    String text = (String) fields[i].get(target);
                    if(text == null) {
                        continue;
                    }
                    // The pattern is compiled again for each non-null String field; an invalid
                    // pattern throws inside the try and makes that field count as a non-match.
                    if(Pattern.compile(matcherString).matcher(text).matches()) {
                        return text;
                    }
                } catch (Exception e) {
                    // skip fields that cannot be read or matched
                }
            }
        }
        return null;
    }

    /**
     * Compares the field type's fully qualified name with the prefix, ignoring case, so the prefix
     * "android.widget" matches a field of type android.widget.TextView.
     */
    public Field findFieldByTypePrefix(Class startingPoint, final String prefix) {
        FieldMatcher matcher = new FieldMatcher() {

            @Override
            public boolean matches(Field field) {
                return field.getType().getName().toLowerCase().startsWith(prefix.toLowerCase());
            }
        };

        // This method locks on the instance, while findField locks on ReflectionLock.class, yet
        // both clear and refill the same fieldList.
        synchronized(this) {
            if(fieldList == null) {
                fieldList = new ArrayList<Field>();
            }
            fieldList.clear();
            // This matcher never receives a definition, so selectFields gets null and scans only
            // the fields declared on startingPoint.
            collectMatchingFields(startingPoint, matcher, fieldList);
            if(fieldList.isEmpty()) {
                return null;
            }
            return fieldList.get(0);
        }
    }

    /**
     * Loads the arguments into one reused definition and passes it to the overload below; the
     * whole search stays under one lock, so that shared definition cannot be overwritten partway
     * through.
     */
    public <T> Field findField(Class classToSearch, Class<T> classToFind, int numberOfFieldsToSkip,
            boolean findExactClass, int modifiersRequired, int modifiersExcluded,
            boolean searchSuperclass, int superclassLevelLimit) {

        synchronized(ReflectionLock.class) {
            if(fieldDefinition == null) {
                fieldDefinition = new FieldSearchDefinition();
            }
            fieldDefinition.set(
                    classToFind,
                    numberOfFieldsToSkip,
                    findExactClass,
                    modifiersRequired,
                    modifiersExcluded,
                    searchSuperclass,
                    superclassLevelLimit
            );
            return findField(classToSearch, fieldDefinition);
        }
    }

    public Field findField(Class classToSearch, FieldDefinition fieldDefinition) {

        synchronized(ReflectionLock.class) {
            if(fieldList == null) {
                fieldList = new ArrayList<Field>();
            }
            fieldList.clear();
            // Every match is collected, but only the first one is returned, in the order the
            // runtime lists the fields.
            collectFields(classToSearch, fieldDefinition, fieldList);
            if(fieldList.isEmpty()) {
                return null;
            }
            return fieldList.get(0);
        }
    }

    /**
     * Uses a fresh list, so the caller owns the result; the shared matcher is still locked inside
     * collectFields.
     */
    public List<Field> findAllFields(Class classToSearch, FieldDefinition fieldDefinition) {
        List<Field> fieldList = new ArrayList<Field>();
        collectFields(classToSearch, fieldDefinition, fieldList);
        return fieldList;
    }

    private void collectFields(Class classToSearch, FieldDefinition fieldDefinition,
            List<Field> fieldList) {
        synchronized(ReflectionLock.class) {
            if(matcher == null) {
                matcher = new FieldMatcher();
            }
            // Setting the definition also resets the skip counter, so each search starts skipping
            // from the definition's skip count.
            matcher.setDefinition(fieldDefinition);
            collectMatchingFields(classToSearch, matcher, fieldList);
        }
    }

    public static FieldDefinitionBuilder newBuilder() {

        return new FieldSearchDefinition.Builder();
    }

    public boolean isViewVisible(View view) {
        view.getHitRect(hitRect);
        // getHitRect fills the rectangle first, but getGlobalVisibleRect overwrites it; the result
        // is true when any part of the view is visible on screen.
        if(view.getGlobalVisibleRect(hitRect)) {
            return true;
        }
        return false;
    }

    public OnClickListener getOnClickListener(View view) {

        Object listenerInfo = getViewListenerInfo(view);
        // When the listener-info object is unavailable, the field is looked up on View itself and
        // read from the view.
        Class classToSearch = listenerInfo != null ? listenerInfo.getClass() : View.class;
        Object targetObject = listenerInfo != null ? listenerInfo : view;

        try {
            synchronized(ReflectionLock.class) {
                if(onClickListenerField == null) {
                    // The field is cached against the class seen on the first call, and later
                    // calls reuse it for whichever target they compute.
                    onClickListenerField = classToSearch.getDeclaredField(decodeName(new int[] {}, "", false).intern());
                    onClickListenerField.setAccessible(true);
                }
            }
            OnClickListener listener = (OnClickListener) onClickListenerField.get(targetObject);
            return listener;
        } catch (Exception e) {
            return null;
        }
    }

    public OnTouchListener getOnTouchListener(View view) {

        Object listenerInfo = getViewListenerInfo(view);
        Class classToSearch = listenerInfo != null ? listenerInfo.getClass() : View.class;
        Object targetObject = listenerInfo != null ? listenerInfo : view;
        try {
            synchronized(ReflectionLock.class) {
                if(onTouchListenerField == null) {
                    onTouchListenerField = classToSearch.getDeclaredField(decodeName(new int[] {}, "", true).intern());
                    onTouchListenerField.setAccessible(true);
                }
            }
            OnTouchListener listener = (OnTouchListener) onTouchListenerField.get(targetObject);
            return listener;
        } catch (Exception e) {
            return null;
        }
    }

    private Object getViewListenerInfo(View view) {

        try {
            // The listener-info object is only looked up above API level 14; on older versions the
            // method returns null.
            if(Build.VERSION.SDK_INT > 14) {
                synchronized(ReflectionLock.class) {
                    if(listenerInfoField == null) {
                        listenerInfoField = View.class.getDeclaredField(decodeName(new int[] {}, "", false).intern());
                        listenerInfoField.setAccessible(true);
                    }
                }
                Object response = listenerInfoField.get(view);
                return response;
            }
        } catch (Exception e) {
            // we'll settle for null
        }
        return null;
    }

    public void wrapCompletionListener(Class classToSearch, Object targetObject, OnCompletionListener completionListener) {
        Field field;
        try {
            // Searches only the fields declared on classToSearch for one whose type is exactly
            // OnCompletionListener and that is not final, so it can be written.
            field = findField(
                    classToSearch,
                    OnCompletionListener.class,
                    0,
                    true,
                    0,
                    Modifier.FINAL,
                    false,
                    0
            );
            if(field != null) {
                OnCompletionListener fieldValue = (OnCompletionListener) field.get(targetObject);
                // A null listener is left alone, and an existing wrapper is not wrapped again, so
                // repeated calls never nest wrappers.
                if(fieldValue == null || fieldValue instanceof CompletionListenerWrapper) { return; }

                field.set(targetObject, new CompletionListenerWrapper(fieldValue, completionListener));
            }
        } catch (Exception e) {
            // oh well we tried
            TraceLogger.logError(decodeName(new int[] {}, "", true).intern(), decodeName(new int[] {}, "", false).intern(), e, false);
        }
    }

    public void wrapPreparedListener(View view,
            final OnPreparedListener onPreparedListener) {
        try {
            // A fresh builder gives an exact-type search over the fields VideoView declares; the
            // view passed in must be a VideoView, or field.get throws, and the error is logged
            // below.
            Field field = findField(
                    VideoView.class,
                    new FieldSearchDefinition.Builder().setTypeToFind(OnPreparedListener.class).build()
            );
            if(field == null) { return; }
            OnPreparedListener fieldValue = (OnPreparedListener) field.get(view);
            if(fieldValue == null || fieldValue instanceof PreparedListenerWrapper) { return; }

            field.set(view, new PreparedListenerWrapper(fieldValue, onPreparedListener));
        } catch (Exception e) {
            // oh well we tried
            TraceLogger.logError(decodeName(new int[] {}, "", true).intern(), decodeName(new int[] {}, "", true).intern(), e, false);
        }
    }

    public OnScrollListener getScrollListener(AbsListView view) {
        Field listenerField;
        try {
            listenerField = getAbsListViewListenerField();
            if(listenerField == null) {
                return null;
            }
            OnScrollListener listener = (OnScrollListener) listenerField.get(view);
            return listener;
        } catch (Exception e) {
            return null;
        }
    }

    public Field getAbsListViewListenerField() {
        try {
            synchronized(ReflectionLock.class) {
                if(absListListenerField == null) {
                    // The field is cached once and then shared by every getScrollListener call.
                    absListListenerField = AbsListView.class.getDeclaredField(decodeName(new int[] {}, "", true).intern());
                    absListListenerField.setAccessible(true);
                }
                return absListListenerField;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Starts with classToSearch's declared fields plus its public fields (which include inherited
     * public ones), so a public field declared there appears twice in the result.
     */
    public static Field[] getDeclaredFieldsUpTo(Class classToSearch, boolean navigateUpHierarchy,
            int superclassLevelLimit) {
        Field[] declaredFields = classToSearch.getDeclaredFields();
        Field[] fields = declaredFields;
        Field[] publicFields = classToSearch.getFields();
        fields = concatFields(fields, publicFields);

        if(!navigateUpHierarchy) {
            return fields;
        }

        Class current = classToSearch.getSuperclass();
        int levelsCompleted = 0;
        // Each loop adds one superclass; with a limit of 2 and a chain C, B, A, Object, starting
        // at C adds B and A and stops, while -1 continues until getSuperclass returns null.
        while(current != null && levelsCompleted != superclassLevelLimit) {
            fields = concatFields(fields, current.getDeclaredFields());
            fields = concatFields(fields, current.getFields());
            current = current.getSuperclass();
            ++levelsCompleted;
        }
        return fields;
    }

    public static Field[] concatFields(Field[] fields, Field[] moreFields) {

        int fieldCount = fields.length;
        int moreFieldCount = moreFields.length;
        Field[] result = new Field[fieldCount + moreFieldCount];
        System.arraycopy(fields, 0, result, 0, fieldCount);
        System.arraycopy(moreFields, 0, result, fieldCount, moreFieldCount);
        return result;
    }

    /**
     * Every accepted field is made accessible before it is added, so callers can read or write
     * private fields straight away.
     */
    private static void collectMatchingFields(Class classToSearch, FieldMatcher fieldDefinition,
            List<Field> fieldList) {
        Field[] fields = selectFields(classToSearch, fieldDefinition.getDefinition());
        for(Field field : fields) {
            if(!fieldDefinition.matches(field)) {
                continue;
            }
            field.setAccessible(true);

            fieldList.add(field);
        }
    }

    private static Field[] selectFields(Class classToSearch, FieldDefinition fieldDefinition) {
        Field[] possibleFields;
        // Without a definition, or with superclass search off, only the declared fields of the
        // class are used; public inherited fields are not included.
        if(fieldDefinition != null &&
                fieldDefinition.shouldSearchInSuperclass()) {
            possibleFields = getDeclaredFieldsUpTo(
                    classToSearch,
                    fieldDefinition.shouldSearchInSuperclass(),
                    fieldDefinition.getSuperLevelLimit());
        }
        else {
            possibleFields = classToSearch.getDeclaredFields();
        }
        return possibleFields;
    }

    /**
     * The matcher is stateful: skipCount counts down across the calls of one search, so the same
     * matcher must not serve two searches at once.
     */
    class FieldMatcher {

        private FieldDefinition definition;
        private int skipCount;
        public boolean matches(Field field) {

            if(definition != null) {
                // continue if this field has all the required access modifiers.
                if(((field.getModifiers() & definition.getModifiersToInclude() ) !=
                        definition.getModifiersToInclude())
                        // ... and none of the excluded modifiers.
                        || ((field.getModifiers() & definition.getModifiersToExclude()) != 0)) {
                    return false;
                }

                // see if this type is in the list of types we should ignore.
                if(definition.getTypesToIgnore().contains(field.getType())) {
                    return false;
                }


                boolean typesMatched;
                if(definition.shouldSearchForExactType()) {
                    typesMatched = field.getType().equals(definition.getTypeToFind());
                }
                else {
                    // In non-exact mode, a field whose type is a subclass or implementation of the
                    // requested type also matches.
                    typesMatched = definition.getTypeToFind().isAssignableFrom(field.getType());
                }
                if(typesMatched) {
                    // Once the skips are used up, every later match returns true; with four
                    // matching fields and a skip count of 2, the third and fourth are collected,
                    // and findField returns the third.
                    if(skipCount == 0) {
                        return true;
                    }
                    else {
                        --skipCount;
                    }
                }
            }
            // Without a definition, no field ever matches.
            return false;
        }
        public final void setDefinition(FieldDefinition definition) {
            this.definition = definition;
            this.skipCount = definition.getSkipFields();
        }
        public final FieldDefinition getDefinition() { return definition; }
    }

    private static char nameChars[];

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/al;-><clinit>()V");
        // nameChars is only filled when DexBridge reports the SDK as enabled; otherwise it stays
        // null.
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/al;-><clinit>()V");
            initNameChars();
            instance.stopMeasure("Lcom/dralatec/traceback/i/al;-><clinit>()V");
        }
    }

    static void initNameChars() {
        nameChars = new char[]{};
    }

    /**
     * Reads offset, length, additive and rotation from data[0] to data[3], copies that slice of
     * nameChars, and then applies up to four passes in a fixed order.
     */
    private static String decodeName(int data[], String input, boolean flip)
    {
        try {
        // The inner catch rethrows any throwable unchanged, and the outer catch turns any
        // Exception into an empty string instead of propagating it.
        try {
            byte inputBytes[] = input == null ? null : input.getBytes("ISO-8859-1");
            int skipSkip = 0;
            int nameLength = data[1];
            int offset = data[0];
            int additive = data[2];
            int flipConst = data[3];
            char name[] = new char[nameLength];
            System.arraycopy(nameChars, offset, name, 0, nameLength);

            char pass1[] = name;
            if(inputBytes != null) {
                pass1 = new char[nameLength];
                char state = 0;
                for(int i=0; i<nameLength; i++)
                {
                    // Each output char is twice the input char minus the previous output, plus 1
                    // when the matching input byte is 1; for example, a char of 3 after a state of
                    // 0 gives 6, or 7 with the byte set.
                    char newState = (char)((name[i] << 1) - state);
                    if(inputBytes[i] == 1) {
                        ++newState;
                    }
                    pass1[i] = newState;
                    state = newState;
                }

            }

            if(flipConst > 0) {
                char temp[] = new char[nameLength];
                System.arraycopy(pass1, 0, temp, 0, nameLength);
                // Rotates left by flipConst: with length 5 and flipConst 2, "abcde" becomes
                // "cdeab".
                System.arraycopy(temp, 0, pass1 , nameLength - flipConst, flipConst);
                System.arraycopy(temp, flipConst, pass1, 0, nameLength - flipConst);
            }

            if(flip) {
                char flipped[] = new char[nameLength];
                for(int i = 0; i < nameLength; i++) {
                    // Reverses the order, so "cdeab" becomes "baedc".
                    flipped[i] = pass1[(nameLength - i) - 1];
                }
                pass1 = flipped;
            }

            if(additive > 0)
            {
                // skipSkip is 0, so data[2] is subtracted from every char.
                for(int i = skipSkip; i < nameLength; i++) {
                    pass1[i] = (char)(pass1[i] - data[2]);
                }
            }
            return new String(pass1);
        }
        catch(Throwable ex) {
            throw sneakyThrow(ex);
        }
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    // rethrows any throwable, checked or not, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception leave the method without being declared or
        // wrapped.
        throw (T) thrown;
    }
}
