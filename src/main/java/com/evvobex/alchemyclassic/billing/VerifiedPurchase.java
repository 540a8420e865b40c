package com.evvobex.alchemyclassic.billing;

/**
 * One purchase from the market's signed data, read only after its signature was verified.
 */
class VerifiedPurchase {

    /** The purchase state of a product that was bought. */
    static final int PURCHASED = 0;

    final int purchaseState;
    final String notificationId;
    final String productId;
    final long purchaseTime;
    final String developerPayload;

    VerifiedPurchase(int purchaseState, String notificationId, String productId, long purchaseTime,
            String developerPayload) {
        this.purchaseState = purchaseState;
        this.notificationId = notificationId;
        this.productId = productId;
        this.purchaseTime = purchaseTime;
        this.developerPayload = developerPayload;
    }
}
