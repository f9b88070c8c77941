package com.renrofen.textme3.navigation.model;

/**
 * A screen the main screen shows once it is ready, as read from the intent.
 */
public abstract class PendingFragment extends com.renrofen.textme3.navigation.pending.PendingFragment {
}
