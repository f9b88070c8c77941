/*
 * Forwards its launch intent to MainActivity and finishes at once.
 */
package com.renrofen.textme3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shown while the app opens, then hands over to the main screen (with the intent it was opened
 * with). The app lock leaves it alone.
 */
public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The copy keeps the action, data and extras; only the target class changes.
        Intent intent = new Intent(getIntent()).setClass(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes it from the back stack.
        finish();
    }
}
