// Stand-in for linphone's LinphoneChatMessage (a SIP MESSAGE and its text).
package org.linphone.core;

public interface LinphoneChatMessage {
    String getText();
}
