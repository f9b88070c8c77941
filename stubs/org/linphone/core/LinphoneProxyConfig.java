// Stand-in for linphone's LinphoneProxyConfig: the SIP account that the core registers.
package org.linphone.core;

import java.util.HashMap;
import java.util.Map;

public class LinphoneProxyConfig {
    private final LinphoneCore core;
    private String identity;
    private String proxy;
    private String route;
    private boolean registerEnabled;
    private boolean avpfEnabled;
    private boolean dialEscapePlus;
    private int expires = 3600;
    private String contactUriParameters;
    private final Map<String, String> customHeaders = new HashMap<>();
    LinphoneCore.RegistrationState state = LinphoneCore.RegistrationState.RegistrationNone;
    ErrorInfo errorInfo;

    LinphoneProxyConfig(LinphoneCore core, String identity, String proxy, String route, boolean registerEnabled) {
        this.core = core;
        this.identity = identity;
        this.proxy = proxy;
        this.route = route;
        this.registerEnabled = registerEnabled;
    }

    /**
     * Empty in this stub, so calling it has no effect; in linphone, edit() opens a change to the
     * account, and done() commits it.
     */
    public void edit() {
    }

    // Applies the edits: the core registers or unregisters the account as needed.
    public void done() {
        core.refreshRegistration(this);
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getProxy() {
        return proxy;
    }

    public void setProxy(String proxy) {
        this.proxy = proxy;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public int getExpires() {
        return expires;
    }

    public void setExpires(int expires) {
        this.expires = expires;
    }

    public boolean registerEnabled() {
        return registerEnabled;
    }

    public void enableRegister(boolean enable) {
        registerEnabled = enable;
    }

    public boolean avpfEnabled() {
        return avpfEnabled;
    }

    public void enableAvpf(boolean enable) {
        avpfEnabled = enable;
    }

    public boolean getDialEscapePlus() {
        return dialEscapePlus;
    }

    public void setDialEscapePlus(boolean value) {
        dialEscapePlus = value;
    }

    public void setContactUriParameters(String parameters) {
        contactUriParameters = parameters;
    }

    public void setCustomHeader(String name, String value) {
        customHeaders.put(name, value);
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }
}
