// Stand-in for Kiip's SDK entry point (Kiip SDK is not served): no instance exists until one is initialized, and none ever is.
package me.kiip.sdk;

public class Kiip {
    private static Kiip instance;
    private boolean testMode;

    /**
     * Always null here, unlike Kiip, whose initialization sets the instance.
     */
    public static Kiip getInstance() {
        return instance;
    }

    /** setTestMode */
    public void a(boolean testMode) {
        this.testMode = testMode;
    }

    public void startSession(Callback callback) {
        callback.onFinished(this, null);
    }

    public void endSession(Callback callback) {
        callback.onFinished(this, null);
    }

    public void saveMoment(String momentId, Callback callback) {
        callback.onFinished(this, null);
    }

    public interface Callback {
        void onFinished(Kiip kiip, Poptart poptart);

        void onFailed(Kiip kiip, Exception exception);
    }
}
