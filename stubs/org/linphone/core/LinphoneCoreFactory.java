// Stand-in for linphone's LinphoneCoreFactory: creates the local engine and holds its log settings.
package org.linphone.core;

public class LinphoneCoreFactory {
    private static final LinphoneCoreFactory INSTANCE = new LinphoneCoreFactory();

    static volatile String debugTag;

    public static LinphoneCoreFactory instance() {
        return INSTANCE;
    }

    // With debug on, the engine logs each call and registration change under the tag.
    public void setDebugMode(boolean enable, String tag) {
        debugTag = enable ? tag : null;
    }

    static volatile java.io.File logCollectionPath;
    static volatile boolean logCollection;

    public void setLogCollectionPath(String path) {
        logCollectionPath = new java.io.File(path);
    }

    // While on, the engine appends each call and registration change to linphone.log in the collection path.
    public void enableLogCollection(boolean enable) {
        logCollection = enable;
    }

    static synchronized void collect(String line) {
        if (!logCollection || logCollectionPath == null) return;
        logCollectionPath.mkdirs();
        try (java.io.FileWriter out = new java.io.FileWriter(new java.io.File(logCollectionPath, "linphone.log"), true)) {
            out.write(System.currentTimeMillis() + " " + line + "\n");
        } catch (java.io.IOException e) {
            android.util.Log.w("LinphoneCoreFactory", "log collection: " + e);
        }
    }

    public LinphoneCore createLinphoneCore(LinphoneCoreListener listener, String userConfig, String factoryConfig,
                                           Object userData, Object context) throws LinphoneCoreException {
        if (listener == null) throw new LinphoneCoreException("a listener is required");
        LinphoneCore core = new LinphoneCore(listener, userConfig);
        core.setContext(context);
        listener.globalState(core, LinphoneCore.GlobalState.GlobalOn, "Ready");
        return core;
    }
}
