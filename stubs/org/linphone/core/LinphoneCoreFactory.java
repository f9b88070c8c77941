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

    // Log files are not collected by the local engine.
    public void enableLogCollection(boolean enable) {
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
