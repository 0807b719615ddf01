/* Part of the billing stand-in (see IabHelper): the owned items, of which there are none. */
package com.cybevel.videomaker.util;

public class Inventory {

    public boolean hasDetails(String sku) {
        return false;
    }

    public Purchase getPurchase(String sku) {
        // Always null; real returns the owned purchase.
        return null;
    }
}
