// Stand-in for linphone's PublishState (state of a SIP PUBLISH); the local engine publishes nothing.
package org.linphone.core;

public enum PublishState {
    None, Ok, Error, Expiring, Cleared
}
