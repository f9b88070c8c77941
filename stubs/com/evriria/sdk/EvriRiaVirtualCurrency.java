// Stand-in for EvriRiaVirtualCurrency (EvriRia ad SDK: a virtual-currency reward, not served): referenced by the traceback integrations.
package com.evriria.sdk;

import java.math.BigDecimal;

public class EvriRiaVirtualCurrency {
    private String name;
    private BigDecimal amount;
    private String buyerName;
    private BigDecimal buyerPrice;
    private boolean enabled;

    public String getName() {
        return name;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public BigDecimal getBuyerPrice() {
        return buyerPrice;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
