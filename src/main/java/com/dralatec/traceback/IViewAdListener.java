package com.dralatec.traceback;

/** Ad events of an ad shown in a view of an activity. */
public interface IViewAdListener extends IAdListener {
}
