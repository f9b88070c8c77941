/*
 * Fluent request to switch fragments, carrying a sender tag, a target tag, an optional fragment
 * instance, animation resource ids, shared views and a completion listener. Consumers read it
 * through getters. Only the enter and exit animations have setters, and shared elements are added
 * through the map that getSharedElements returns.
 */
package com.renrofen.sdk.config;

import android.support.v4.app.Fragment;
import android.view.View;

import com.renrofen.sdk.base.fragment.stack.CompletionListener;

import java.util.HashMap;

/**
 * Configuration file for Switching fragment
 *
 */
public class SwitchFragmentRequest {

    /**
     * How to switch to the fragment
     */
    public static enum FragmentTransition {
        ADD,
        TAG,
        REPLACE
    }

    private String requestedTag;
    private String tag;
    private String receiverTag;
    private String senderTag;
    private Fragment fragment;
    private FragmentTransition transition = FragmentTransition.ADD;
    private boolean clearStack = false;
    private boolean keepBackStack = false;
    /**
     * Each animation value is a resource id and defaults to 0 until a setter supplies one.
     */
    private int enterAnimation = 0;
    private int exitAnimation = 0;
    private int popEnterAnimation = 0;
    private int popExitAnimation = 0;
    private CompletionListener callback;
    /**
     * Created eagerly, so getSharedElements never returns null; each name maps to the View to
     * share.
     */
    private HashMap<String, View> sharedElements = new HashMap<String, View>();

    public SwitchFragmentRequest(String requestedTag) {
        // This one-argument form fills tag, not requestedTag, so getRequestedTag returns null
        // while getTag returns the value.
        this.tag = requestedTag;
    }

    public SwitchFragmentRequest(String senderTag, Fragment fragment, String receiverTag) {
        this.senderTag = senderTag;
        this.fragment = fragment;
        // The receiver tag is stored as requestedTag, which is what getRequestedTag returns.
        this.requestedTag = receiverTag;
    }

    /**
     * @param senderTag
     * @param receiverTag
     */
    public SwitchFragmentRequest(String senderTag, String receiverTag) {
        this.senderTag = senderTag;
        this.requestedTag = receiverTag;
    }

    public SwitchFragmentRequest setEnterAnimation(int animation) {
        this.enterAnimation = animation;
        return this;
    }

    public SwitchFragmentRequest setExitAnimation(int animation) {
        this.exitAnimation = animation;
        return this;
    }

    public String getRequestedTag() {
        return requestedTag;
    }

    public String getTag() {
        return this.tag;
    }

    public FragmentTransition getTransition() {
        return transition;
    }

    public boolean isClearStack() {
        return clearStack;
    }

    public int getEnterAnimation() {
        return enterAnimation;
    }

    public int getExitAnimation() {
        return exitAnimation;
    }

    public int getPopEnterAnimation() {
        return popEnterAnimation;
    }

    public int getPopExitAnimation() {
        return popExitAnimation;
    }

    public HashMap<String, View> getSharedElements() {
        // Returns the live map, not a copy, so views a caller puts into it travel with the
        // request.
        return sharedElements;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public CompletionListener getCallback() {
        return callback;
    }

    @Override
    public String toString() {
        return "SwitchToFragmentRequest{" +
                " SenderTag='" + senderTag + '\'' +
                " ReceiverTag='" + receiverTag + '\'' +
                " Requested FragmentTag='" + requestedTag + '\'' +
                " Fragment=" + fragment +
                " ClearStack=" + clearStack +
                " EnterAnimation=" + enterAnimation +
                " ExitAnimation=" + exitAnimation +
                " SharedElements=" + sharedElements +
                '}';
    }
}
