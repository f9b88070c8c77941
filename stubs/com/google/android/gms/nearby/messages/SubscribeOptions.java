// Stand-in for Nearby Messages' SubscribeOptions: a subscription's filter and strategy.
package com.google.android.gms.nearby.messages;

public final class SubscribeOptions {
    private final MessageFilter filter;
    private final Strategy strategy;

    private SubscribeOptions(MessageFilter filter, Strategy strategy) {
        this.filter = filter;
        this.strategy = strategy;
    }

    public static final class Builder {
        /**
         * Without setFilter the filter stays null here, where Nearby defaults to
         * MessageFilter.INCLUDE_ALL_MY_TYPES.
         */
        private MessageFilter filter;
        private Strategy strategy = Strategy.DEFAULT;

        public Builder setFilter(MessageFilter filter) {
            this.filter = filter;
            return this;
        }

        public Builder setStrategy(Strategy strategy) {
            this.strategy = strategy;
            return this;
        }

        public SubscribeOptions build() {
            return new SubscribeOptions(filter, strategy);
        }
    }

    @Override
    public String toString() {
        return "SubscribeOptions{" + filter + ", " + strategy + "}";
    }
}
