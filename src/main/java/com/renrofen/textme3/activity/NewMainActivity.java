/*
 * Declares two abstract hooks, for refill and for showing dialogs, that screens call on their host
 * without depending on MainActivity.
 */
package com.renrofen.textme3.activity;

import android.support.v4.app.DialogFragment;

/**
 * The main screen under the name some screens cast their host to. {@link MainActivity} is the one
 * that runs; it extends this type so those casts hold.
 */
public abstract class NewMainActivity extends AbstractTextMeActivity {

    public abstract void showRefill();

    public abstract void showDialogFragment(DialogFragment fragment);
}
