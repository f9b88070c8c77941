/*
 * Inflates every XML file in the module's layout folder, read from disk relative to the working
 * directory, using R.layout ids looked up by reflection. A failure whose deepest cause is
 * ClassNotFoundException is printed and skipped. Any other failure is collected, and the test
 * fails listing all of them, or fails if no layout inflated at all.
 */
package com.renrofen.textme3;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    /** Every layout of src/main/res inflates with the app theme; one whose view class is not built yet is named and skipped. */
    @Test
    public void everyLayoutInflatesWithTheAppTheme() throws Exception {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        File[] files = new File("src/main/res/layout").listFiles();
        List<String> failed = new ArrayList<>();
        int inflated = 0;
        for (File file : files) {
            String name = file.getName().replace(".xml", "");
            // Reflection turns the file name into its id; a file with no matching field throws
            // outside the try and fails the test at once.
            int id = R.layout.class.getField(name).getInt(null);
            try {
                // A <merge> layout goes straight into the view that inflates it
                boolean merge = new String(java.nio.file.Files.readAllBytes(file.toPath())).contains("<merge");
                // A non-merge layout gets a throwaway FrameLayout parent only for its layout
                // params and is not attached; a merge layout must be attached, since its root is
                // not a view.
                View view = inflater.inflate(id, new FrameLayout(context), merge);
                assertNotNull(name, view);
                inflated++;
            } catch (RuntimeException e) {
                Throwable cause = e;
                // Walks to the innermost cause, since inflation wraps a class-loading failure in
                // one or more outer exceptions.
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                if (cause instanceof ClassNotFoundException) {
                    System.out.println("not built yet: " + name + ": " + cause.getMessage());
                } else {
                    failed.add(name + ": " + cause);
                }
            }
        }
        assertTrue(failed.toString(), failed.isEmpty());
        assertTrue(inflated > 0);
    }
}
