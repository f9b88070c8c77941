// Stand-in for linphone's LinphoneChatRoom (a SIP chat room); the local engine never produces one.
package org.linphone.core;

public interface LinphoneChatRoom {
}
