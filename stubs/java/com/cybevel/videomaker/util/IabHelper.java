/*
 * Stand-in for the Google Play in-app billing helper; no billing service is reached. Setup
 * succeeds, the inventory holds no purchase and a purchase flow answers unpaid. Only a test's own
 * call to IabHelper.setAnswerPaidForTest makes a purchase flow answer paid.
 */
package com.cybevel.videomaker.util;

import android.app.Activity;
import android.content.Context;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    private static boolean answerPaid = false;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: whether later purchase flows answer paid. */
    public static void setAnswerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                new Inventory());
    }

    /**
     * Answers inside this call; the real helper answers later, through handleActivityResult, after
     * the Play purchase screen.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        if (answerPaid) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
                    new Purchase(sku, extraData));
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "Not paid."), null);
        }
    }
}
