/*
 * A PhoneSubscription that reports type 11 instead of the default 10 and changes nothing else.
 */
package com.renrofen.textme3.adapter.phoneNumber.detail.item;

import com.renrofen.textme3.store.billing.StoreLayoutResponse;

/**
 * An alternate subscription item
 *
 */
public class PhoneSubscriptionAlt extends PhoneSubscription {

    public PhoneSubscriptionAlt(StoreLayoutResponse subscription) {
        super(subscription, 11);
    }
}
