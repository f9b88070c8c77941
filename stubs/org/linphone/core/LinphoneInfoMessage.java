// Stand-in for linphone's LinphoneInfoMessage (a SIP INFO message); the local engine never produces one.
package org.linphone.core;

public interface LinphoneInfoMessage {
}
