/*
 * Stand-in for the in-app billing helper's inventory (see IabHelper). It holds no purchase unless a
 * test itself calls markOwned; nothing in the app does.
 */
package com.android.vending.billing.util;

import java.util.HashSet;
import java.util.Set;

public class Inventory {
    private static final Set<String> sOwned = new HashSet<String>();

    /** For tests only: records the item as bought on this device. */
    public static synchronized void markOwned(String sku) {
        sOwned.add(sku);
    }

    /** For tests only: forgets every recorded purchase. */
    public static synchronized void clearOwned() {
        sOwned.clear();
    }

    public boolean hasPurchase(String sku) {
        synchronized (Inventory.class) {
            return sOwned.contains(sku);
        }
    }
}
