// Stand-in for the Wandoujia games SDK.
package com.wandoujia.mariosdk.plugin.api.model.model;

public class PayResult {
    private final String orderId;
    private final long money;

    public PayResult(String orderId, long money) {
        this.orderId = orderId;
        this.money = money;
    }

    @Override
    public String toString() {
        return "PayResult{orderId=" + orderId + ", money=" + money + "}";
    }
}
