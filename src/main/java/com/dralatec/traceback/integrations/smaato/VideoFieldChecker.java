/*
 * Accepts a field for the listener search when its declared type is assignable to the interstitial
 * b type and its current value is a VAST listener.
 */
package com.dralatec.traceback.integrations.smaato;

import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;

final class VideoFieldChecker implements ObjectFieldChecker {

    private SmaatoVideoIntegration integration;

    VideoFieldChecker(SmaatoVideoIntegration integration) {
        this.integration = integration;
    }

    @Override
    public final boolean check(ObjectField field) {
        // The value check also rejects null, so an empty field never matches.
        return com.smaato.soma.interstitial.b.class.isAssignableFrom(field.getField().getType())
                && field.getValue() instanceof com.smaato.soma.video.c;
    }
}
