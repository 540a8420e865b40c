package com.evvobex.alchemyclassic.billing;

/**
 * Asks the market for the purchase state behind notification ids; it answers with a purchase state intent.
 */
class GetPurchaseInformation extends BillingRequest {

    GetPurchaseInformation(BillingService service, int startId, String[] notifyIds) {
        super(service, startId, "GET_PURCHASE_INFORMATION");
        this.notifyIds = notifyIds;
    }
}
