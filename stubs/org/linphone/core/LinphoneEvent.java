// Stand-in for linphone's LinphoneEvent (a SIP SUBSCRIBE/PUBLISH event); the local engine never produces one.
package org.linphone.core;

public interface LinphoneEvent {
}
