/*
 * The single callback through which the about screen reports a chosen entry to its host.
 */
package com.renrofen.textme3.fragment.listener;

import com.renrofen.textme3.fragment.about.AboutFragment;

/**
 * Told which entry of the about screen the user opened.
 */
public interface AboutListener {

    void onAboutItemSelected(AboutFragment.Item item);
}
