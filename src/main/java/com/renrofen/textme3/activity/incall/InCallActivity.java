package com.renrofen.textme3.activity.incall;

/**
 * The call screen under the package name some callers import; it is the app's
 * {@link com.renrofen.textme3.activity.InCallActivity}.
 */
public class InCallActivity extends com.renrofen.textme3.activity.InCallActivity {
}
