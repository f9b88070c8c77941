// Stand-in for linphone's LinphoneFriendList (a presence friend list); the local engine never produces one.
package org.linphone.core;

public interface LinphoneFriendList {
}
