/*
 * Container callbacks for details and settings, plus two default handle overloads that route an
 * event object by its type. Implementers only write the two abstract callbacks.
 */
package com.renrofen.textme3.fragment.listener;

import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.event.PhoneNumberDetailsEvent;
import com.renrofen.textme3.event.PhoneNumberSettingsEvent;
import com.renrofen.textme3.event.PhoneNumberSetupEvent;

/**
 * What the phone number list asks its container to show. A set-up request goes to the screens
 * listening on the fragment bus (the number list in set-up mode).
 */
public interface PhoneNumberListListener {

    void onPhoneNumberDetailsRequested(PhoneNumberDetailsEvent event);

    void onPhoneNumberSettingsRequested(PhoneNumberSettingsEvent event);

    /**
     * A details event is passed straight to the container's own details callback.
     */
    default void handle(PhoneNumberDetailsEvent event) {
        onPhoneNumberDetailsRequested(event);
    }

    default void handle(PhoneNumberSetupEvent event) {
        TextMeUp.getFragmentBus().post(event);
    }
}
