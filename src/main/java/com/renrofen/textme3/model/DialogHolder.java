/*
 * Keeps a DialogInterface in a final private field that no accessor exposes.
 */
package com.renrofen.textme3.model;

import android.content.DialogInterface;

/**
 * Dialog holder
 *
 */
public class DialogHolder {

    private final DialogInterface dialog;

    public DialogHolder(DialogInterface dialogInterface) {
        this.dialog = dialogInterface;
    }
}
