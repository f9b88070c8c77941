/*
 * Reads and clears a per-user boolean preference whose key is the prefix followed by the user id,
 * then hands over to the main screen.
 */
package com.renrofen.textme3.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

/**
 * Entered instead of the main screen when the signed-in user (EXTRA_USER_ID) has been flagged as
 * needing a new phone number. The flag is kept per user in the default preferences; once the user
 * is here it is cleared and the main screen (with its phone number screens) opens again.
 */
public class NewPhoneNumberActivity extends AppCompatActivity {

    public static final String EXTRA_USER_ID = "EXTRA_USER_ID";

    private static final String KEY_NEEDS_NEW_PHONE_NUMBER = "KEY_NEEDS_NEW_PHONE_NUMBER_";

    public static boolean needsNewPhoneNumber(String userId, Context context) {
        // Example: user id "42" reads KEY_NEEDS_NEW_PHONE_NUMBER_42, which is false when never
        // stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_NEEDS_NEW_PHONE_NUMBER + userId, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userId = getIntent().getStringExtra(EXTRA_USER_ID);
        // apply writes in the background. With no EXTRA_USER_ID the id is null, and the key then
        // ends in "null".
        PreferenceManager.getDefaultSharedPreferences(this).edit().remove(KEY_NEEDS_NEW_PHONE_NUMBER + userId).apply();

        Intent intent = new Intent(this, MainActivity.class);
        // REORDER_TO_FRONT brings a running MainActivity forward instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        // Finishing removes this screen so that back does not return to it.
        finish();
    }
}
