// Stand-in for the fenchtose Tooltip library's TooltipAnimation (not served; b is the shrunk name its callers use).
package com.fenchtose.tooltip;

public class b {
    final int duration;

    /**
     * The type is ignored and this stub always fades, whereas the library picks the effect by
     * type.
     */
    public b(int type, int duration) {
        this.duration = duration;
    }
}
