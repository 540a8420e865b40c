package com.evvobex.alchemyclassic.billing;

/**
 * Asks the market to send again the purchase state of every managed product bought.
 */
class RestoreTransactions extends BillingRequest {

    RestoreTransactions(BillingService service) {
        super(service, -1, "RESTORE_TRANSACTIONS");
    }
}
