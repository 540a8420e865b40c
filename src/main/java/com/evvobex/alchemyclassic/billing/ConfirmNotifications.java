package com.evvobex.alchemyclassic.billing;

/**
 * Tells the market that the purchases behind notification ids were handled, so it stops sending them.
 */
class ConfirmNotifications extends BillingRequest {

    ConfirmNotifications(BillingService service, int startId, String[] notifyIds) {
        super(service, startId, "CONFIRM_NOTIFICATIONS");
        this.notifyIds = notifyIds;
    }
}
