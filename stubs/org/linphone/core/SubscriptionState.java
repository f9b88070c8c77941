// Stand-in for linphone's SubscriptionState (state of a SIP SUBSCRIBE); the local engine subscribes to nothing.
package org.linphone.core;

public enum SubscriptionState {
    None, Active, Terminated, Error
}
