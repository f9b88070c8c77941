/*
 * A plain holder. Ready is one-way, because nothing clears it. Until the first setViewTree, the
 * tree and type are null and the time is 0.0.
 */
package com.aldevio.avid.library.core.adsession.internal.state;

import org.json.JSONObject;

/**
 * What a session has been told: whether its ready event was recorded, and the last view tree
 * written to it (with its time and the type of the session's ad view).
 */
public class AdSessionState {
    private boolean ready;
    private JSONObject viewTree;
    private double treeTime;
    private String adViewType;

    public boolean isReady() {
        return ready;
    }

    public void setReady() {
        ready = true;
    }

    public void setViewTree(JSONObject viewTree, double treeTime, String adViewType) {
        // Keeps the caller's JSONObject reference, and the three values are always replaced
        // together.
        this.viewTree = viewTree;
        this.treeTime = treeTime;
        this.adViewType = adViewType;
    }

    public JSONObject getViewTree() {
        return viewTree;
    }

    public double getTreeTime() {
        return treeTime;
    }

    public String getAdViewType() {
        return adViewType;
    }
}
