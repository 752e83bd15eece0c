/*
 * Declares the single hook that tells the caller which product was paid.
 */
package com.xiaomi.pay;

public interface PayCallback {
    public void paidOk(String productId);
}
