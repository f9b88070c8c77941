// Stand-in for the EvriRia ad SDK's EvriRiaEventListener (not served).
package com.evriria.sdk;

import java.util.List;

public interface EvriRiaEventListener {
    void onEvriRiaEvent(EvriRiaEvent event, List<Object> args);
}
