/*
 * Supplies an object's fields to the agent's field searches by delegating to the owning hook's
 * agent, with true as the second argument.
 */
package com.dralatec.traceback.integrations.facebook;

import com.dralatec.traceback.FieldGetter;

import java.lang.reflect.Field;

final class AgentFieldGetter implements FieldGetter {
    private NativeAdListenerHook owner;

    AgentFieldGetter(NativeAdListenerHook owner) {
        this.owner = owner;
    }

    @Override
    public Field[] get(Object object) {
        return owner.getAgent().getFields(object, true);
    }
}
