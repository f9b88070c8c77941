// Stand-in for linphone's LinphoneAddress: a SIP address ["Display" ]<sip:user@domain[:port]>.
package org.linphone.core;

public class LinphoneAddress {
    private String displayName;
    private String userName;
    private String domain;
    private int port;

    LinphoneAddress(String displayName, String userName, String domain, int port) {
        this.displayName = displayName;
        this.userName = userName;
        this.domain = domain;
        this.port = port;
    }

    // Reads "sip:user@domain:port", optionally as "\"Display\" <sip:...>"; null when it is no SIP address.
    static LinphoneAddress parse(String text) {
        if (text == null) return null;
        String s = text.trim();
        String display = null;
        int lt = s.indexOf('<');
        if (lt >= 0) {
            int gt = s.indexOf('>', lt);
            if (gt < 0) return null;
            display = s.substring(0, lt).trim().replace("\"", "");
            if (display.isEmpty()) display = null;
            s = s.substring(lt + 1, gt);
        }
        // A sips: address is read as plain sip, and asStringUriOnly always writes sip:, while
        // linphone keeps the secure scheme.
        if (s.startsWith("sips:")) s = s.substring(5);
        else if (s.startsWith("sip:")) s = s.substring(4);
        else return null;
        int semi = s.indexOf(';');
        // URI parameters after ';' are dropped, so they never reach asString, while linphone keeps
        // them.
        if (semi >= 0) s = s.substring(0, semi);
        int at = s.indexOf('@');
        String user = at >= 0 ? s.substring(0, at) : null;
        String host = at >= 0 ? s.substring(at + 1) : s;
        int port = 0;
        int colon = host.lastIndexOf(':');
        if (colon >= 0) {
            try {
                port = Integer.parseInt(host.substring(colon + 1));
            } catch (NumberFormatException e) {
                return null;
            }
            host = host.substring(0, colon);
        }
        if (host.isEmpty()) return null;
        return new LinphoneAddress(display, user, host, port);
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDomain() {
        return domain;
    }

    public String asStringUriOnly() {
        return "sip:" + (userName != null ? userName + "@" : "") + domain + (port > 0 ? ":" + port : "");
    }

    public String asString() {
        return displayName != null ? "\"" + displayName + "\" <" + asStringUriOnly() + ">" : asStringUriOnly();
    }

    @Override
    public String toString() {
        return asString();
    }
}
