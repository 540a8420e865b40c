/*
 * Sends a REQUEST_PURCHASE request for one product id, then opens the buy page that the market's
 * answer carries, if it has one.
 */
package com.evvobex.alchemyclassic.billing;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;

/**
 * Asks the market to buy a product; the market's buy page, when it gives one, is opened.
 */
class RequestPurchase extends BillingRequest {

    private final String productId;

    RequestPurchase(BillingService service, String productId) {
        super(service, -1, "REQUEST_PURCHASE");
        this.productId = productId;
    }

    @Override
    Bundle makeRequest() {
        // The base request gets this product's id under ITEM_ID, which names the product the
        // market is asked to sell.
        Bundle request = super.makeRequest();
        request.putString("ITEM_ID", productId);
        return request;
    }

    @Override
    Bundle send(IMarketBillingService market) throws RemoteException {
        Bundle response = super.send(market);
        // The buy page comes back as a PendingIntent, and sending it with the service as context
        // starts it; a cancelled intent is only logged, so the answer is still returned.
        PendingIntent buyPage = response.getParcelable("PURCHASE_INTENT");
        if (buyPage != null) {
            try {
                buyPage.send(service, 0, new Intent());
            } catch (PendingIntent.CanceledException e) {
                Log.w(TAG, "Buy page canceled: " + e);
            }
        }
        return response;
    }
}
