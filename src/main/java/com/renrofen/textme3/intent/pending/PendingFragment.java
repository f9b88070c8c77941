package com.renrofen.textme3.intent.pending;

/**
 * What the intent that opened the app asks the main screen to show once it is ready: a
 * composition ({@link ComposePendingFragment}) or an action (a deep link).
 */
public abstract class PendingFragment {
}
