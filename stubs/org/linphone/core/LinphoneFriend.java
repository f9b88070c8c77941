// Stand-in for linphone's LinphoneFriend (a presence friend); the local engine never produces one.
package org.linphone.core;

public interface LinphoneFriend {
}
