/*
 * Adds one helper to the support activity for popping its fragment back stack.
 */
package com.renrofen.textme3.activity;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

/**
 * A plain activity hosting a stack of fragments.
 */
public class SimpleBaseActivity extends AppCompatActivity {

    /**
     * Pops the back stack down to the entry named tag, that entry included; with no tag, all of
     * it.
     */
    public void clearBackStack(String tag) {
        // Pops at once rather than later; like other immediate fragment operations, it throws
        // IllegalStateException once the activity state is saved.
        getSupportFragmentManager().popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
