// Stand-in for MoPub's MoPubNativeAdPositioning (MoPub SDK is not served): where ads would be placed in a stream.
package com.mopub.nativeads;

import java.util.ArrayList;
import java.util.List;

public class MoPubNativeAdPositioning {
    public static class MoPubServerPositioning {
    }

    public static class MoPubClientPositioning {
        public static final int NO_REPEAT = Integer.MAX_VALUE;
        private final List<Integer> fixedPositions = new ArrayList<>();
        private int repeatInterval = NO_REPEAT;

        /**
         * Positions keep call order here, while MoPub's class keeps the list sorted.
         */
        public MoPubClientPositioning addFixedPosition(int position) {
            if (position >= 0 && !fixedPositions.contains(position)) {
                fixedPositions.add(position);
            }
            return this;
        }

        public MoPubClientPositioning enableRepeatingPositions(int interval) {
            repeatInterval = interval > 1 ? interval : NO_REPEAT;
            return this;
        }

        List<Integer> getFixedPositions() {
            return fixedPositions;
        }

        int getRepeatingInterval() {
            return repeatInterval;
        }
    }
}
