/*
 * Gives screens static entry points to fill the sticker package table through
 * StickersPackage.refreshPackages and to save a package list through StickersPackage.batchUpdate.
 */
package com.renrofen.textme3.database.gen;

import android.content.Context;

import com.renrofen.textme3.database.DatabaseManager;

import java.util.List;

/**
 * The screens' entry to the sticker packages stored as {@link StickersPackage}.
 */
public class StickerPackage {

    /** Asks the backend for the packages when none is stored yet. */
    public static void initialize(Context context) {
        // The row count is checked on every call, so once any package row exists, later calls do
        // nothing.
        if (DatabaseManager.getInstance(context).getStickersPackageDao().count() == 0) {
            StickersPackage.refreshPackages(context);
        }
    }

    public static void savePackages(Context context, List<StickersPackage> packages) {
        StickersPackage.batchUpdate(context, packages);
    }
}
