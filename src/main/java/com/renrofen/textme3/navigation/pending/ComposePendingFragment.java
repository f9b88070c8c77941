package com.renrofen.textme3.navigation.pending;

/**
 * A composition another app asked for (see the intent's compose pending fragment).
 */
public class ComposePendingFragment extends com.renrofen.textme3.intent.pending.ComposePendingFragment {
}
