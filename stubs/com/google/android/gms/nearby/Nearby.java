// Stand-in for Google Nearby (play-services-nearby, not served): entry point to Nearby Messages.
package com.google.android.gms.nearby;

import com.google.android.gms.nearby.messages.Messages;

public final class Nearby {
    public static final Messages Messages = new Messages();

    private Nearby() {
    }
}
