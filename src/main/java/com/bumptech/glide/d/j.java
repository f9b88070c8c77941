/*
 * Links fragments into a parent/child set and passes their callbacks on to other objects. Start,
 * stop and destroy are relayed to the object in field a, and low-memory and trim-memory signals go
 * to the object stored through a(com.bumptech.glide.j). On attach, an instance looks up a j for
 * the activity's fragment manager through k and, unless that is itself, joins that one's set d;
 * detach leaves it again. Every entry point logs, then asks DexBridge whether the
 * com.bumptech.glide SDK is enabled. If it is, a safedk_-prefixed body runs between StartTimeStats
 * startMeasure and stopMeasure; if not, callbacks fall back to Fragment, getters return null and
 * setters do nothing.
 */
package com.bumptech.glide.d;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.os.Build;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.HashSet;

/**
 * android.app.Fragment exists from API 11, and this annotation tells lint the class targets that
 * level.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class j extends Fragment {
    /**
     * Receives a(), b() and c() from onStart, onStop and onDestroy; assigned only in the
     * two-argument constructor, so it stays null when the SDK check there is false.
     */
    private com.bumptech.glide.d.a a;
    /**
     * Created for every instance and returned unchanged by c().
     */
    private l b = new a();
    /**
     * Null until a(com.bumptech.glide.j) is called; while null, the memory callbacks forward
     * nothing.
     */
    private com.bumptech.glide.j c;

    /**
     * Children that attached with this instance as their parent; being a HashSet, adding the same
     * child twice or removing an absent one leaves it unchanged.
     */
    private HashSet<j> d = new HashSet<j>();

    /**
     * Set in onAttach to whatever the lookup returns, possibly this instance itself; onDetach uses
     * it to unregister and then clears it.
     */
    private j e;

    // The lifecycle is only kept when the SDK is enabled.
    private j(com.bumptech.glide.d.a lifecycle, StartTimeStats startTimeStats) {
        // Runs innermost in the constructor chain, so the measure it may open is closed by
        // stopMeasure in the package-private constructor; the StartTimeStats argument only selects
        // this overload.
        Logger.d("Glide|SafeDK: Execution> Lcom/bumptech/glide/d/j;-><init>(Lcom/bumptech/glide/d/a;)V");
        if (DexBridge.startMeasureIfSDKEnabled("com.bumptech.glide|Lcom/bumptech/glide/d/j;-><init>(Lcom/bumptech/glide/d/a;)V")) {
            a = lifecycle;
        }
    }

    /**
     * Reached only from the public constructor; it builds a new com.bumptech.glide.d.a and
     * delegates, so its own log and measure run after the whole inner chain has finished.
     */
    private j(StartTimeStats startTimeStats) {
        this(new com.bumptech.glide.d.a());
        Logger.d("Glide|SafeDK: Execution> Lcom/bumptech/glide/d/j;-><init>()V");
        DexBridge.startMeasureIfSDKEnabled("com.bumptech.glide|Lcom/bumptech/glide/d/j;-><init>()V");
    }

    /**
     * Stores what b() later returns; replacing it redirects the memory callbacks to the new object
     * from then on.
     */
    public void safedk_j_a_9db3c5261e6ff48f82e6b97d4cdbd86a(com.bumptech.glide.j requestManager) {
        this.c = requestManager;
    }

    com.bumptech.glide.d.a safedk_j_a_60cb71f7ac564f29f633a7f58d54b0e9() {
        return a;
    }

    public com.bumptech.glide.j safedk_j_b_ac84d965d264b73ede956f74e2e5c217() {
        return c;
    }

    public l safedk_j_c_cf8a11933f95a65e590d2cbdbf08cbae() {
        return b;
    }

    /**
     * Body of a(j): the parent's set grows by one each time a new child attaches.
     */
    private void safedk_j_a_15e23b4fbc1da2f310e14ae25015fc51(j child) {
        d.add(child);
    }

    private void safedk_j_b_5be5a1f406264ed651a0320f0ae45767(j child) {
        d.remove(child);
    }

    // Registers this fragment as a child of the fragment found for the activity's fragment manager.
    public void safedk_j_onAttach_60e7d7df0521b1ad9b852051d8d69cbe(Activity activity) {
        super.onAttach(activity);
        // super.onAttach runs first, so getActivity() already returns the attached activity here.
        e = k.a().a(getActivity().getFragmentManager());
        // Prevents an instance from listing itself as its own child; null means there is no parent
        // to join. The call reaches the private a(j) of another instance, which Java allows within
        // the same class.
        if (e != this && e != null) {
            e.a(this);
        }
    }


    public void safedk_j_onDetach_5b8a385ca870ef233390951e08c1a5a7() {
        super.onDetach();
        // Skips detaches with no recorded parent; clearing e afterwards makes a repeated detach
        // remove nothing.
        if (e != null) {
            e.b(this);
            e = null;
        }
    }

    public void safedk_j_onStart_0174ee5a691964a15dc3b4f4630f464c() {
        super.onStart();
        // Requires field a to be set, which holds only when the SDK check in the constructor was
        // true.
        a.a();
    }

    public void safedk_j_onStop_9e7cf115c9a6240d3065a2e6215d56bb() {
        super.onStop();
        a.b();
    }

    public void safedk_j_onDestroy_81d2bb2741db95e81eb3d1c7f1d10647() {
        super.onDestroy();
        a.c();
    }

    /**
     * Unlike the disabled path in onTrimMemory, this body does not call super; it only hands the
     * level to c when c is set.
     */
    public void safedk_j_onTrimMemory_4481dc23c3ebb47311c0a3ed380f6e1b(int level) {
        if (c != null) {
            c.a(level);
        }
    }

    /**
     * Same rule as the trim body: no super call, and nothing happens until c has been stored.
     */
    public void safedk_j_onLowMemory_41092e2b1e570859b00fcc5524802461() {
        if (c != null) {
            c.a();
        }
    }

    /**
     * Android re-creates a fragment through its public no-argument constructor, so this one must
     * stay. Order: the two-argument constructor may start its measure, the package-private one
     * stops it, j(StartTimeStats) may start the ()V measure, and this body stops it.
     */
    public j() {
        this(StartTimeStats.getInstance());
        Logger.d("Glide|SafeDK: Execution> Lcom/bumptech/glide/d/j;-><init>()V");
        StartTimeStats.getInstance().stopMeasure("Lcom/bumptech/glide/d/j;-><init>()V");
    }

    /**
     * The suppression covers a non-default constructor on a Fragment, which the system cannot call
     * when re-creating the instance.
     */
    @SuppressLint("ValidFragment")
    j(com.bumptech.glide.d.a lifecycle) {
        this(lifecycle, StartTimeStats.getInstance());
        Logger.d("Glide|SafeDK: Execution> Lcom/bumptech/glide/d/j;-><init>(Lcom/bumptech/glide/d/a;)V");
        StartTimeStats.getInstance().stopMeasure("Lcom/bumptech/glide/d/j;-><init>(Lcom/bumptech/glide/d/a;)V");
    }

    /**
     * Called by a child on its parent from onAttach; with the SDK disabled the child is not
     * recorded.
     */
    private void a(j child) {
        Logger.d("Glide|SafeDK: Execution> Lcom/bumptech/glide/d/j;->a(Lcom/bumptech/glide/d/j;)V");
        if (DexBridge.isSDKEnabled("com.bumptech.glide")) {
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("com.bumptech.glide", "Lcom/bumptech/glide/d/j;->a(Lcom/bumptech/glide/d/j;)V");
            safedk_j_a_15e23b4fbc1da2f310e14ae25015fc51(child);
            startTimeStats.stopMeasure("Lcom/bumptech/glide/d/j;->a(Lcom/bumptech/glide/d/j;)V");
        }
    }

    /**
     * Called by a child on its parent from onDetach; with the SDK disabled the child stays in the
     * set.
     */
    private void b(j child) {
        Logger.d("Glide|SafeDK: Execution> Lcom/bumptech/glide/d/j;->b(Lcom/bumptech/glide/d/j;)V");
        if (DexBridge.isSDKEnabled("com.bumptech.glide")) {
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("com.bumptech.glide", "Lcom/bumptech/glide/d/j;->b(Lcom/bumptech/glide/d/j;)V");
            safedk_j_b_5be5a1f406264ed651a0320f0ae45767(child);
            startTimeStats.stopMeasure("Lcom/bumptech/glide/d/j;->b(Lcom/bumptech/glide/d/j;)V");
        }
    }

    /**
     * Returns field a only while the SDK is enabled; otherwise callers get null even if a is set.
     */
    com.bumptech.glide.d.a a() {
        Logger.d("Glide|SafeDK: Execution> Lcom/bumptech/glide/d/j;->a()Lcom/bumptech/glide/d/a;");
        if (DexBridge.isSDKEnabled("com.bumptech.glide")) {
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("com.bumptech.glide", "Lcom/bumptech/glide/d/j;->a()Lcom/bumptech/glide/d/a;");
            com.bumptech.glide.d.a lifecycle = safedk_j_a_60cb71f7ac564f29f633a7f58d54b0e9();
            startTimeStats.stopMeasure("Lcom/bumptech/glide/d/j;->a()Lcom/bumptech/glide/d/a;");
            return lifecycle;
        }
        return null;
    }

    /**
     * With the SDK disabled the argument is dropped and c keeps its previous value.
     */
    public void a(com.bumptech.glide.j requestManager) {
        Logger.d("Glide|SafeDK: Execution> Lcom/bumptech/glide/d/j;->a(Lcom/bumptech/glide/j;)V");
        if (DexBridge.isSDKEnabled("com.bumptech.glide")) {
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("com.bumptech.glide", "Lcom/bumptech/glide/d/j;->a(Lcom/bumptech/glide/j;)V");
            safedk_j_a_9db3c5261e6ff48f82e6b97d4cdbd86a(requestManager);
            startTimeStats.stopMeasure("Lcom/bumptech/glide/d/j;->a(Lcom/bumptech/glide/j;)V");
        }
    }

    /**
     * Returns null while the SDK is disabled, whatever c holds.
     */
    public com.bumptech.glide.j b() {
        Logger.d("Glide|SafeDK: Execution> Lcom/bumptech/glide/d/j;->b()Lcom/bumptech/glide/j;");
        if (DexBridge.isSDKEnabled("com.bumptech.glide")) {
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("com.bumptech.glide", "Lcom/bumptech/glide/d/j;->b()Lcom/bumptech/glide/j;");
            com.bumptech.glide.j requestManager = safedk_j_b_ac84d965d264b73ede956f74e2e5c217();
            startTimeStats.stopMeasure("Lcom/bumptech/glide/d/j;->b()Lcom/bumptech/glide/j;");
            return requestManager;
        }
        return null;
    }

    /**
     * Returns null while the SDK is disabled, even though b is always set.
     */
    public l c() {
        Logger.d("Glide|SafeDK: Execution> Lcom/bumptech/glide/d/j;->c()Lcom/bumptech/glide/d/l;");
        if (DexBridge.isSDKEnabled("com.bumptech.glide")) {
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("com.bumptech.glide", "Lcom/bumptech/glide/d/j;->c()Lcom/bumptech/glide/d/l;");
            l treeNode = safedk_j_c_cf8a11933f95a65e590d2cbdbf08cbae();
            startTimeStats.stopMeasure("Lcom/bumptech/glide/d/j;->c()Lcom/bumptech/glide/d/l;");
            return treeNode;
        }
        return null;
    }

    /**
     * The enabled body calls super itself, so super.onAttach runs once on either path; the same
     * holds for onDetach, onStart, onStop and onDestroy below.
     */
    @Override
    public void onAttach(Activity activity) {
        Logger.d("Glide|SafeDK: Execution> Lcom/bumptech/glide/d/j;->onAttach(Landroid/app/Activity;)V");
        if (DexBridge.isSDKEnabled("com.bumptech.glide")) {
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("com.bumptech.glide", "Lcom/bumptech/glide/d/j;->onAttach(Landroid/app/Activity;)V");
            safedk_j_onAttach_60e7d7df0521b1ad9b852051d8d69cbe(activity);
            startTimeStats.stopMeasure("Lcom/bumptech/glide/d/j;->onAttach(Landroid/app/Activity;)V");
        } else {
            super.onAttach(activity);
        }
    }

    @Override
    public void onDetach() {
        Logger.d("Glide|SafeDK: Execution> Lcom/bumptech/glide/d/j;->onDetach()V");
        if (DexBridge.isSDKEnabled("com.bumptech.glide")) {
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("com.bumptech.glide", "Lcom/bumptech/glide/d/j;->onDetach()V");
            safedk_j_onDetach_5b8a385ca870ef233390951e08c1a5a7();
            startTimeStats.stopMeasure("Lcom/bumptech/glide/d/j;->onDetach()V");
        } else {
            super.onDetach();
        }
    }

    @Override
    public void onStart() {
        Logger.d("Glide|SafeDK: Execution> Lcom/bumptech/glide/d/j;->onStart()V");
        if (DexBridge.isSDKEnabled("com.bumptech.glide")) {
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("com.bumptech.glide", "Lcom/bumptech/glide/d/j;->onStart()V");
            safedk_j_onStart_0174ee5a691964a15dc3b4f4630f464c();
            startTimeStats.stopMeasure("Lcom/bumptech/glide/d/j;->onStart()V");
        } else {
            super.onStart();
        }
    }

    @Override
    public void onStop() {
        Logger.d("Glide|SafeDK: Execution> Lcom/bumptech/glide/d/j;->onStop()V");
        if (DexBridge.isSDKEnabled("com.bumptech.glide")) {
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("com.bumptech.glide", "Lcom/bumptech/glide/d/j;->onStop()V");
            safedk_j_onStop_9e7cf115c9a6240d3065a2e6215d56bb();
            startTimeStats.stopMeasure("Lcom/bumptech/glide/d/j;->onStop()V");
        } else {
            super.onStop();
        }
    }

    @Override
    public void onDestroy() {
        Logger.d("Glide|SafeDK: Execution> Lcom/bumptech/glide/d/j;->onDestroy()V");
        if (DexBridge.isSDKEnabled("com.bumptech.glide")) {
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("com.bumptech.glide", "Lcom/bumptech/glide/d/j;->onDestroy()V");
            safedk_j_onDestroy_81d2bb2741db95e81eb3d1c7f1d10647();
            startTimeStats.stopMeasure("Lcom/bumptech/glide/d/j;->onDestroy()V");
        } else {
            super.onDestroy();
        }
    }

    /**
     * When enabled, only c is notified and super is skipped; when disabled, only super runs.
     */
    @Override
    public void onLowMemory() {
        Logger.d("Glide|SafeDK: Execution> Lcom/bumptech/glide/d/j;->onLowMemory()V");
        if (DexBridge.isSDKEnabled("com.bumptech.glide")) {
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("com.bumptech.glide", "Lcom/bumptech/glide/d/j;->onLowMemory()V");
            safedk_j_onLowMemory_41092e2b1e570859b00fcc5524802461();
            startTimeStats.stopMeasure("Lcom/bumptech/glide/d/j;->onLowMemory()V");
        } else {
            super.onLowMemory();
        }
    }

    /**
     * Either c receives the level or the superclass does, never both, depending on the SDK check.
     */
    @Override
    public void onTrimMemory(int level) {
        Logger.d("Glide|SafeDK: Execution> Lcom/bumptech/glide/d/j;->onTrimMemory(I)V");
        if (DexBridge.isSDKEnabled("com.bumptech.glide")) {
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("com.bumptech.glide", "Lcom/bumptech/glide/d/j;->onTrimMemory(I)V");
            safedk_j_onTrimMemory_4481dc23c3ebb47311c0a3ed380f6e1b(level);
            startTimeStats.stopMeasure("Lcom/bumptech/glide/d/j;->onTrimMemory(I)V");
        } else {
            super.onTrimMemory(level);
        }
    }

    /**
     * Declares no members; as a concrete class it compiles only because l leaves it nothing to
     * implement.
     */
    private class a implements l {
    }
}
