// Stand-in for linphone's LinphoneContent (a SIP message body); the local engine never produces one.
package org.linphone.core;

public interface LinphoneContent {
}
