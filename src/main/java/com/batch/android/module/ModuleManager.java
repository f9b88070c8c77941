/*
 * Groups registered modules behind one module so each lifecycle callback (create, start, resume,
 * pause, stop) is forwarded to every added module in the order they were added. A shared instance
 * is built once by the static initializer, timed as a start measure, and only when the enabled
 * check passes; otherwise getInstance returns null.
 */
package com.batch.android.module;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class ModuleManager extends Module
{
    /**
     * Dispatch order follows insertion order; modules are never removed.
     */
    private List<Module> modules;

    private static ModuleManager instance;

    static
    {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/i/c;-><clinit>()V");
        // When this check fails, createInstance is skipped and instance stays null.
        if (DexBridge.isSDKEnabled("com.batch"))
        {
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("com.batch", "Lcom/batch/android/i/c;-><clinit>()V");
            createInstance();
            startTimeStats.stopMeasure("Lcom/batch/android/i/c;-><clinit>()V");
        }
    }

    /**
     * Create a new ModuleManager
     */
    public ModuleManager()
    {
        // Six is only an initial capacity; the list grows past it.
        modules = new ArrayList(6);
    }

    /**
     * Add the given module to the module manager
     *
     * @param module
     */
    public void addModule(Module module)
    {
        // Rejecting null here keeps the lifecycle loops from failing later with a null element.
        if (module == null)
        {
            throw new NullPointerException("module==null");
        }

        modules.add(module);
    }

    /*
	 *
	 *  LIFECYCLE
	 *
	 */

    @Override
    public void onCreate()
    {
        // An exception thrown by one module stops the loop, so later modules miss the callback.
        for (Module module : modules)
        {
            module.onCreate();
        }
    }

    @Override
    public void onStart()
    {
        for (Module module : modules)
        {
            module.onStart();
        }
    }

    @Override
    public void onResume()
    {
        for (Module module : modules)
        {
            module.onResume();
        }
    }

    @Override
    public void onPause()
    {
        for (Module module : modules)
        {
            module.onPause();
        }
    }

    @Override
    public void onStop()
    {
        for (Module module : modules)
        {
            module.onStop();
        }
    }

    /**
     * Create the shared instance, called from the static initializer
     */
    static void createInstance()
    {
        instance = new ModuleManager();
    }

    /**
     * Get the current instance of the module manager
     */
    public static ModuleManager getInstance()
    {
        // Returns null if the static initializer skipped creation.
        return instance;
    }


    @Override
    public String getName()
    {
        return "master";
    }

    @Override
    public int getPriority()
    {
        return 1;
    }

}
