package com.evvobex.alchemyclassic.billing;

/**
 * Asks the market whether in-app billing is supported; the answer comes at once.
 */
class CheckBillingSupported extends BillingRequest {

    CheckBillingSupported(BillingService service) {
        super(service, -1, "CHECK_BILLING_SUPPORTED");
    }
}
