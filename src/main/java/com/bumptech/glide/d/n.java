/*
 * Fragment subclass that ties a lifecycle object (field b) and an optional request manager (field
 * a) to the Android fragment lifecycle. onStart, onStop and onDestroy forward to b.a(), b.b() and
 * b.c(), and onLowMemory forwards to a.a() once a is set. On attach, each instance looks up an n
 * through k.a().a(...) for its activity's support fragment manager. If that is a different
 * fragment, this one joins its child set d, and detach removes it again. Each method without the
 * safedk_ prefix, constructors aside, logs and checks DexBridge.isSDKEnabled; when enabled it
 * times and runs its safedk_ body, and when disabled getters return null, setters do nothing and
 * lifecycle callbacks only call super.
 */
package com.bumptech.glide.d;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.app.Fragment;

import com.bumptech.glide.j;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.HashSet;

/**
 * SafeDK-instrumented fragment: every entry point is logged, runs its body only while the
 * "com.bumptech.glide" SDK is enabled, and is timed through {@link StartTimeStats}.
 */
public class n extends Fragment {

    /**
     * Lifecycle object from the constructor; it stays null if the two-argument constructor found
     * the SDK disabled.
     */
    private com.bumptech.glide.d.a_2 b;
    /**
     * Instance of the empty inner class a_2, handed out unchanged by c().
     */
    private l c = new a_2() ;
    /**
     * Child fragments that registered with this one from their own onAttach; as a HashSet,
     * registering twice keeps one entry and removing an absent one does nothing.
     */
    private HashSet<n> d = new HashSet<>();
    /**
     * The n returned by the lookup in onAttach, possibly this fragment itself or null; onDetach
     * uses it to leave the same set it joined, then clears it.
     */
    private n e;
    /**
     * Request manager set through a(j); null until then, and onLowMemory skips it while null.
     */
    private j a;

    // The measurement started here is stopped by the public no-argument constructor.
    private      n(StartTimeStats adtStatsParam) {
        // Delegates to the public one-argument constructor with a new com.bumptech.glide.d.a_2, so
        // a default-constructed fragment gets its own lifecycle object.
        this(new com.bumptech.glide.d.a_2());
        Logger.d("Glide|SafeDK: Execution> Lcom/bumptech/glide/d/n;-><init>()V");
        if (!DexBridge.startMeasureIfSDKEnabled("com.bumptech.glide|Lcom/bumptech/glide/d/n;-><init>()V")) {
            return;
        }
    }

    /**
     * Public entry for a caller-supplied lifecycle object: the private constructor stores it and
     * starts timing, then this one logs and stops timing under the same key.
     */
    @SuppressLint("ValidFragment")
    public n(com.bumptech.glide.d.a_2 lifecycle) {
        this(lifecycle, StartTimeStats.getInstance());
        Logger.d("Glide|SafeDK: Execution> Lcom/bumptech/glide/d/n;-><init>(Lcom/bumptech/glide/d/a;)V");
        StartTimeStats adtStatsLocalVariable = StartTimeStats.getInstance();
        adtStatsLocalVariable.stopMeasure("Lcom/bumptech/glide/d/n;-><init>(Lcom/bumptech/glide/d/a;)V");
    }

    // The field is only set while the SDK is enabled; the public constructor stops the measurement.
    private      n(com.bumptech.glide.d.a_2 lifecycle, StartTimeStats adtStatsParam) {
        // super() runs before the enabled check, so the base Fragment is initialised even when b
        // is left unset.
        super();
        Logger.d("Glide|SafeDK: Execution> Lcom/bumptech/glide/d/n;-><init>(Lcom/bumptech/glide/d/a;)V");
        if (!DexBridge.startMeasureIfSDKEnabled("com.bumptech.glide|Lcom/bumptech/glide/d/n;-><init>(Lcom/bumptech/glide/d/a;)V")) {
            return;
        }
        this.b = lifecycle;
    }

    /**
     * Body of a(j): plain assignment, so a later call replaces the previous manager and null
     * clears it.
     */
    public void safedk_n_a_f52d110fd1b68703b42e4b780f6df193(j requestManager) {
        this.a = requestManager;
    }

    /**
     * Body of a(): returns b as stored, which is null if the enabled check failed during
     * construction.
     */
    com.bumptech.glide.d.a_2 safedk_n_a_759831b2b3326c0be73c65099a169dfa() {
        return b;
    }

    /**
     * Body of b(): returns the manager stored by a(j), or null if none was set.
     */
    public j safedk_n_b_f4561ebbf86ba2989c68f92fbebf2724() {
        return a;
    }

    /**
     * Body of c(): returns the a_2 instance created with the field, the same object on every call.
     */
    public l safedk_n_c_6c8fb7771d3264440dba4c6d7e27e0a4() {
        return c;
    }

    /**
     * add new child
     *
     * @param fragment {@link n}
     */
    private void safedk_n_a_621609f056779496103c2a7b17b72bcf(n fragment) {
        d.add(fragment);
    }

    /**
     * remove child node
     *
     * @param fragment {@link n}
     */
    private void safedk_n_b_cc57594c78483a5ea2bec6de390cb3ff(n fragment) {
        d.remove(fragment);
    }

    /**
     * binding activity
     *
     * @param activity {@link Activity}
     */
    public void safedk_n_onAttach_f72ab93a5549ae0acd4f043365069f0c(Activity activity) {
        // The base onAttach runs first; getActivity() below then reaches the activity's support
        // fragment manager for the lookup.
        if (this != null) {
            super.onAttach(activity);
        }
        // The result is kept in e so onDetach can undo the registration on the same fragment.
        e = k.a().a(getActivity().getSupportFragmentManager());
        // Registers only with a different, non-null fragment; for example, if the lookup returns
        // this fragment, nothing is added, so a fragment never lists itself in its own set d.
        if (e != this && e != null) {
            e.a(this);
        }
    }

    /**
     * detach activity
     */
    public void safedk_n_onDetach_95950f5381c4910d0303e827c4a4a374() {
        // After the base onDetach, this leaves the parent's child set and clears e, so a later
        // attach starts with a fresh lookup.
        if (this != null) {
            super.onDetach();
        }
        if (e != null) {
            if (e != null) {
                e.b(this);
            }
            e = null;
        }
    }

    /**
     * start lifecycle
     */
    public void safedk_n_onStart_f2ac9144ea8eff694b0c1c6dd709b501() {
        if (this != null) {
            super.onStart();
        }
        // Forwarded after the base onStart; onStop and onDestroy below follow the same order with
        // b.b() and b.c().
        b.a();
    }

    /**
     * stop lifecycle
     */
    public void safedk_n_onStop_148ecbf13ab1404530ccfa3f70423f45() {
        if (this != null) {
            super.onStop();
        }
        b.b();
    }

    /**
     * onDestroy Lifecycle
     */
    public void safedk_n_onDestroy_1469f8316560f81566b3cfb22d0c5bb1() {
        if (this != null) {
            super.onDestroy();
        }
        b.c();
    }

    /**
     * lowMemory
     */
    public void safedk_n_onLowMemory_fb5fc9b20d0777979042c52711fa5870(){
        if (this != null) {
            super.onLowMemory();
        }
        // Low-memory calls reach the request manager only after one has been set through a(j).
        if (a != null) {
            a.a();
        }
    }


    /**
     * The chain runs n(StartTimeStats), then n(a_2), then n(a_2, StartTimeStats); the inner key is
     * closed by n(a_2) before n(StartTimeStats) opens the outer one, which this constructor
     * closes.
     */
    public n() {
        this(StartTimeStats.getInstance());
        Logger.d("Glide|SafeDK: Execution> Lcom/bumptech/glide/d/n;-><init>()V");
        StartTimeStats adtStatsLocalVariable = StartTimeStats.getInstance();
        adtStatsLocalVariable.stopMeasure("Lcom/bumptech/glide/d/n;-><init>()V");
    }

    /**
     * sub node
     *
     * @param childFragment {@link n}
     */
    private void a(n childFragment) {
        // Called on the parent fragment from a child's onAttach; while the SDK is disabled it
        // returns early, so the child is not recorded.
        Logger.d("Glide|SafeDK: Execution> Lcom/bumptech/glide/d/n;->a(Lcom/bumptech/glide/d/n;)V");
        if (!DexBridge.isSDKEnabled("com.bumptech.glide")) {
            return;
        }
        StartTimeStats adtStatsLocalVariable = StartTimeStats.getInstance();
        // startMeasure and stopMeasure take the same method key, pairing the timing around the
        // body; every wrapper below follows this pattern.
        adtStatsLocalVariable.startMeasure("com.bumptech.glide","Lcom/bumptech/glide/d/n;->a(Lcom/bumptech/glide/d/n;)V");
        safedk_n_a_621609f056779496103c2a7b17b72bcf(childFragment);
        adtStatsLocalVariable.stopMeasure("Lcom/bumptech/glide/d/n;->a(Lcom/bumptech/glide/d/n;)V");
    }

    /**
     * remove child node
     *
     * @param childFragment {@link n}
     */
    private void b(n childFragment) {
        // Counterpart of a(n), called from a child's onDetach; also does nothing while the SDK is
        // disabled.
        Logger.d("Glide|SafeDK: Execution> Lcom/bumptech/glide/d/n;->b(Lcom/bumptech/glide/d/n;)V");
        if (!DexBridge.isSDKEnabled("com.bumptech.glide")) {
            return;
        }
        StartTimeStats adtStatsLocalVariable = StartTimeStats.getInstance();
        adtStatsLocalVariable.startMeasure("com.bumptech.glide","Lcom/bumptech/glide/d/n;->b(Lcom/bumptech/glide/d/n;)V");
        safedk_n_b_cc57594c78483a5ea2bec6de390cb3ff(childFragment);
        adtStatsLocalVariable.stopMeasure("Lcom/bumptech/glide/d/n;->b(Lcom/bumptech/glide/d/n;)V");
    }

    /**
     * Returns null while the SDK is disabled even when b is set, so callers must handle null.
     */
    com.bumptech.glide.d.a_2 a() {
        Logger.d("Glide|SafeDK: Execution> Lcom/bumptech/glide/d/n;->a()Lcom/bumptech/glide/d/a;");
        if (!DexBridge.isSDKEnabled("com.bumptech.glide")) {
            return null;
        }
        StartTimeStats adtStatsLocalVariable = StartTimeStats.getInstance();
        adtStatsLocalVariable.startMeasure("com.bumptech.glide","Lcom/bumptech/glide/d/n;->a()Lcom/bumptech/glide/d/a;");
        com.bumptech.glide.d.a_2 result = safedk_n_a_759831b2b3326c0be73c65099a169dfa();
        adtStatsLocalVariable.stopMeasure("Lcom/bumptech/glide/d/n;->a()Lcom/bumptech/glide/d/a;");
        return result;
    }

    /**
     * While the SDK is disabled the argument is dropped and a keeps its previous value.
     */
    public void a(j requestManager) {
        Logger.d("Glide|SafeDK: Execution> Lcom/bumptech/glide/d/n;->a(Lcom/bumptech/glide/j;)V");
        if (!DexBridge.isSDKEnabled("com.bumptech.glide")) {
            return;
        }
        StartTimeStats adtStatsLocalVariable = StartTimeStats.getInstance();
        adtStatsLocalVariable.startMeasure("com.bumptech.glide","Lcom/bumptech/glide/d/n;->a(Lcom/bumptech/glide/j;)V");
        safedk_n_a_f52d110fd1b68703b42e4b780f6df193(requestManager);
        adtStatsLocalVariable.stopMeasure("Lcom/bumptech/glide/d/n;->a(Lcom/bumptech/glide/j;)V");
    }

    /**
     * Null while the SDK is disabled, regardless of what a(j) stored earlier.
     */
    public j b() {
        Logger.d("Glide|SafeDK: Execution> Lcom/bumptech/glide/d/n;->b()Lcom/bumptech/glide/j;");
        if (!DexBridge.isSDKEnabled("com.bumptech.glide")) {
            return null;
        }
        StartTimeStats adtStatsLocalVariable = StartTimeStats.getInstance();
        adtStatsLocalVariable.startMeasure("com.bumptech.glide","Lcom/bumptech/glide/d/n;->b()Lcom/bumptech/glide/j;");
        j result = safedk_n_b_f4561ebbf86ba2989c68f92fbebf2724();
        adtStatsLocalVariable.stopMeasure("Lcom/bumptech/glide/d/n;->b()Lcom/bumptech/glide/j;");
        return result;
    }

    /**
     * Null while the SDK is disabled, although c itself is never null.
     */
    public l c() {
        Logger.d("Glide|SafeDK: Execution> Lcom/bumptech/glide/d/n;->c()Lcom/bumptech/glide/d/l;");
        if (!DexBridge.isSDKEnabled("com.bumptech.glide")) {
            return null;
        }
        StartTimeStats adtStatsLocalVariable = StartTimeStats.getInstance();
        adtStatsLocalVariable.startMeasure("com.bumptech.glide","Lcom/bumptech/glide/d/n;->c()Lcom/bumptech/glide/d/l;");
        l result = safedk_n_c_6c8fb7771d3264440dba4c6d7e27e0a4();
        adtStatsLocalVariable.stopMeasure("Lcom/bumptech/glide/d/n;->c()Lcom/bumptech/glide/d/l;");
        return result;
    }

    /**
     * binding activity
     *
     * @param activity {@link Activity}
     */
    @Override
    public void onAttach(Activity activity) {
        // The disabled path calls only super.onAttach, so no lookup happens, no parent learns of
        // this fragment and e keeps its previous value.
        Logger.d("Glide|SafeDK: Execution> Lcom/bumptech/glide/d/n;->onAttach(Landroid/app/Activity;)V");
        if (!DexBridge.isSDKEnabled("com.bumptech.glide")) {
            super.onAttach(activity);
            return;
        }
        StartTimeStats adtStatsLocalVariable = StartTimeStats.getInstance();
        adtStatsLocalVariable.startMeasure("com.bumptech.glide","Lcom/bumptech/glide/d/n;->onAttach(Landroid/app/Activity;)V");
        safedk_n_onAttach_f72ab93a5549ae0acd4f043365069f0c(activity);
        adtStatsLocalVariable.stopMeasure("Lcom/bumptech/glide/d/n;->onAttach(Landroid/app/Activity;)V");
    }

    /**
     * onDestroy Lifecycle
     */
    @Override
    public void onDestroy() {
        // The disabled path calls only the base onDestroy and skips b.c().
        Logger.d("Glide|SafeDK: Execution> Lcom/bumptech/glide/d/n;->onDestroy()V");
        if (!DexBridge.isSDKEnabled("com.bumptech.glide")) {
            super.onDestroy();
            return;
        }
        StartTimeStats adtStatsLocalVariable = StartTimeStats.getInstance();
        adtStatsLocalVariable.startMeasure("com.bumptech.glide","Lcom/bumptech/glide/d/n;->onDestroy()V");
        safedk_n_onDestroy_1469f8316560f81566b3cfb22d0c5bb1();
        adtStatsLocalVariable.stopMeasure("Lcom/bumptech/glide/d/n;->onDestroy()V");
    }

    /**
     * detach activity
     */
    @Override
    public void onDetach() {
        // The disabled path leaves the parent's child set and e untouched.
        Logger.d("Glide|SafeDK: Execution> Lcom/bumptech/glide/d/n;->onDetach()V");
        if (!DexBridge.isSDKEnabled("com.bumptech.glide")) {
            super.onDetach();
            return;
        }
        StartTimeStats adtStatsLocalVariable = StartTimeStats.getInstance();
        adtStatsLocalVariable.startMeasure("com.bumptech.glide","Lcom/bumptech/glide/d/n;->onDetach()V");
        safedk_n_onDetach_95950f5381c4910d0303e827c4a4a374();
        adtStatsLocalVariable.stopMeasure("Lcom/bumptech/glide/d/n;->onDetach()V");
    }

    @Override
    public void onLowMemory() {
        // The disabled path never forwards to the request manager.
        Logger.d("Glide|SafeDK: Execution> Lcom/bumptech/glide/d/n;->onLowMemory()V");
        if (!DexBridge.isSDKEnabled("com.bumptech.glide")) {
            super.onLowMemory();
            return;
        }
        StartTimeStats adtStatsLocalVariable = StartTimeStats.getInstance();
        adtStatsLocalVariable.startMeasure("com.bumptech.glide","Lcom/bumptech/glide/d/n;->onLowMemory()V");
        safedk_n_onLowMemory_fb5fc9b20d0777979042c52711fa5870();
        adtStatsLocalVariable.stopMeasure("Lcom/bumptech/glide/d/n;->onLowMemory()V");
    }

    /**
     * start lifecycle
     */
    @Override
    public void onStart() {
        // The disabled path skips b.a(), calling only the base onStart.
        Logger.d("Glide|SafeDK: Execution> Lcom/bumptech/glide/d/n;->onStart()V");
        if (!DexBridge.isSDKEnabled("com.bumptech.glide")) {
            super.onStart();
            return;
        }
        StartTimeStats adtStatsLocalVariable = StartTimeStats.getInstance();
        adtStatsLocalVariable.startMeasure("com.bumptech.glide","Lcom/bumptech/glide/d/n;->onStart()V");
        safedk_n_onStart_f2ac9144ea8eff694b0c1c6dd709b501();
        adtStatsLocalVariable.stopMeasure("Lcom/bumptech/glide/d/n;->onStart()V");
    }

    /**
     * stop lifecycle
     */
    @Override
    public void onStop() {
        // The disabled path skips b.b(), calling only the base onStop.
        Logger.d("Glide|SafeDK: Execution> Lcom/bumptech/glide/d/n;->onStop()V");
        if (!DexBridge.isSDKEnabled("com.bumptech.glide")) {
            super.onStop();
            return;
        }
        StartTimeStats adtStatsLocalVariable = StartTimeStats.getInstance();
        adtStatsLocalVariable.startMeasure("com.bumptech.glide","Lcom/bumptech/glide/d/n;->onStop()V");
        safedk_n_onStop_148ecbf13ab1404530ccfa3f70423f45();
        adtStatsLocalVariable.stopMeasure("Lcom/bumptech/glide/d/n;->onStop()V");
    }

    /**
     * Empty implementation of l used as the initial value of c; it declares no members of its own.
     */
    private class a_2 implements l {
    }

}
