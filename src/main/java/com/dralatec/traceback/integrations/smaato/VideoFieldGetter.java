/*
 * Lists a target's fields for the listener search by asking the integration's agent, passing true.
 */
package com.dralatec.traceback.integrations.smaato;

import com.dralatec.traceback.FieldGetter;

import java.lang.reflect.Field;

final class VideoFieldGetter implements FieldGetter {

    private SmaatoVideoIntegration integration;

    VideoFieldGetter(SmaatoVideoIntegration integration) {
        this.integration = integration;
    }

    @Override
    public final Field[] get(Object target) {
        return integration.getAgent().getFields(target, true);
    }
}
