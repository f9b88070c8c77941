package com.dralatec.traceback.events;

import android.os.Build;
import android.support.annotation.MainThread;
import android.view.View;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.FrameListener;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ViewFrameTracker {

    // a singleton that listens to the frame changes and emits changes in view attachment
    // based on it

    private static ViewFrameTracker instance;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/bk;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/bk;-><clinit>()V");
            safedkStaticInit();
            startTimeStats.stopMeasure("Lcom/dralatec/traceback/i/bk;-><clinit>()V");
        }
    }

    private List<View> currentViews = new ArrayList<>();

    private List<ViewEventListener> listeners = new ArrayList<>();

    //region Frame Listeners

    private List<View> pendingViews = new ArrayList<>();

    private FrameListener frameListener = new FrameListener() {
        @Override
        public final void onFrameChanged() {

            // get the current view list. Determine what to dispatch
            // find the views that are no longer present
            List<View> viewList = findViewList();

            // we want to dispatch only the view changes that have occurred
            // since the last frame. Every tracked view starts out as pending;
            // each view that is still present is taken off the pending list,
            // and views seen for the first time are dispatched as attached.
            // Whatever is left pending afterwards has been removed and is
            // dispatched as detached.

            pendingViews.clear();
            pendingViews.addAll(currentViews);

            for (int i=0; i<viewList.size(); i++) {
                View view = viewList.get(i);
                // the view is still present; if it is not tracked yet, it is a new view
                pendingViews.remove(view);
                if (!currentViews.contains(view)) {
                    currentViews.add(view);
                    dispatchViewAdded(view);
                }
            }

            // the views still pending are no longer present
            for (int i=0; i<pendingViews.size(); i++) {
                // this is a view that was removed
                View view = pendingViews.get(i);
                currentViews.remove(view);
                dispatchViewRemoved(view);
            }

            pendingViews.clear();
        }
    };

    //endregion

    //region Singleton Impl

    private ViewFrameTracker() {}

    public synchronized static ViewFrameTracker getInstance() {

        if (instance == null) {
            instance = new ViewFrameTracker();
        }

        return instance;
    }


    //endregion

    //region Listener Management

    public final void addListener(ViewEventListener listener) {

        // the listener list is accessed concurrently inside the dispatchViewAdded
        // and dispatchViewRemoved methods, so synchronize access to it
        synchronized(this) {
            this.listeners.add(listener);
        }

        // add the frame listener.
        AdvertisingHelper.getInstance().addFrameListener(frameListener);

        // and do the initial notification
        HandlerDispatcher.runOnMainThread(new SafeRunnable() {
            @Override
            public void safeRun() {
                for (View view : currentViews) {
                    listener.onViewAttached(view);
                }
            }
        });
    }

    public final void removeListener(ViewEventListener listener) {
        // the listener list is accessed concurrently inside the dispatchViewAdded
        // and dispatchViewRemoved methods, so synchronize access to it
        synchronized(this) {
            this.listeners.remove(listener);

            // if we no longer have listeners, we can remove the frame listener
            if (this.listeners.size() == 0) {
                AdvertisingHelper.getInstance().removeFrameListener(frameListener);
            }
        }
    }

    @MainThread
    private synchronized void dispatchViewAdded(View view) {
        for (ViewEventListener listener : new ArrayList<>(this.listeners)) {
            listener.onViewAttached(view);
        }
    }

    @MainThread
    private synchronized void dispatchViewRemoved(View view) {
        for (ViewEventListener listener : new ArrayList<>(this.listeners)) {
            listener.onViewDetached(view);
        }
    }

    //endregion

    //region Reflection utilities

    // cached reflection handles, looked up on first use
    private Class viewHolderClass;
    private Object viewHolderInstance;
    private Field viewsField;

    private List<View> findViewList() {

        if (Build.VERSION.SDK_INT < 14) {
            return new ArrayList<>();
        }

        try {
            if (viewHolderClass == null || viewHolderInstance == null) {

                viewHolderClass = Class.forName(decryptString("").intern());
                viewHolderInstance = viewHolderClass.getMethod(decryptString("").intern())
                        .invoke(null);
            }

            return readViewList(viewHolderClass, viewHolderInstance);
        } catch (Throwable t) {
            LogUtils.LogDebug(decryptString("").intern(), (decryptString("").intern()) +
                    t.getLocalizedMessage());
        }

        return new ArrayList<>();
    }

    private List<View> readViewList(Class viewHolderClass, Object viewHolderInstance) throws Throwable {

        if (viewsField == null) {
            viewsField = viewHolderClass.getDeclaredField(decryptString("").intern());
            viewsField.setAccessible(true);
        }

        Object obj = viewsField.get(viewHolderInstance);

        // the field holds a list, return it directly
        if (obj instanceof List) {
            return (List<View>) viewsField.get(viewHolderInstance);
        }

        // if the field holds an array, wrap it in a list and return it
        if (obj instanceof View[]) {
            return Arrays.asList((View[]) viewsField.get(viewHolderInstance));
        }

        return new ArrayList<>();
    }

    //endregion

    // region Obfuscation

    private static long decryptKey = -2514225720384630819L;

    private static String decryptString(String data) {
        try {

        char[] decData = data.toCharArray();

        char key = decData[0];
        char [] retval = new char[decData.length - 1];
        int dec2 = 1;
        for (int i = dec2; i < decData.length; i++) {
            char data2 = decData[i];
            char enc2 = (char) (data2 ^ (char)(i * key));
            enc2 ^= ViewFrameTracker.decryptKey;
            retval[i - dec2] = enc2;
        }

        String readable = new String(retval);
        return readable;
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    //endregion

    static void safedkStaticInit() {}
}
