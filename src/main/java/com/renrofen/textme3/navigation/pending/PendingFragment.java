package com.renrofen.textme3.navigation.pending;

/**
 * A screen the main screen shows once it is ready (see the intent's pending fragment).
 */
public abstract class PendingFragment extends com.renrofen.textme3.intent.pending.PendingFragment {
}
