// Stand-in for linphone's LinphoneAuthInfo (authentication data the core asks for); the local engine never produces one.
package org.linphone.core;

public interface LinphoneAuthInfo {
}
