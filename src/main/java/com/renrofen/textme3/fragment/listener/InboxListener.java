/*
 * Three callbacks from the inbox to its container; the inbox checks for a null listener before
 * calling any of them.
 */
package com.renrofen.textme3.fragment.listener;

/**
 * What the inbox asks its container for: a call, the dialpad, the refer screen.
 */
public interface InboxListener {

    void onCallRequested(String number);

    void onDialpadRequested();

    void onReferRequested();
}
