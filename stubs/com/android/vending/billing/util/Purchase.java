/*
 * Stand-in for the in-app billing helper's purchase record (see IabHelper).
 */
package com.android.vending.billing.util;

public class Purchase {
    private final String mSku;

    public Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
