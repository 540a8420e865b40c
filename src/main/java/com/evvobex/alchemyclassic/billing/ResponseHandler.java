package com.evvobex.alchemyclassic.billing;

import android.content.Context;
import android.util.Log;

import com.evvobex.alchemyclassic.UnlockHelper;
import com.evvobex.alchemyclassic.legacy.billing.LicenseManager;

/**
 * What the market's verified answers change in the game.
 */
class ResponseHandler {

    /**
     * A bought product is recorded where the game reads its unlocks, and the unlocks are applied again.
     */
    static void purchaseResponse(Context context, int purchaseState, String productId, long purchaseTime,
            String developerPayload) {
        Log.i(BillingRequest.TAG, "Purchase state " + purchaseState + " of " + productId);
        if (purchaseState == VerifiedPurchase.PURCHASED) {
            LicenseManager.purchaseItem(context, productId, false);
            UnlockHelper.refreshUnlocks(context);
        }
    }
}
