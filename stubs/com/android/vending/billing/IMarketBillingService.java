// Plain stand-in for the market's in-app billing service interface (the market itself can't be had here).
// The only service behind it is IMarketBillingService$Stub, which answers unpaid.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * The market's billing service as the billing requests see it.
 */
public interface IMarketBillingService {

    /**
     * Sends one request (its kind under "BILLING_REQUEST") and returns the market's answer: "RESPONSE_CODE",
     * and "REQUEST_ID" when a response code intent will follow.
     */
    Bundle sendBillingRequest(Bundle request) throws RemoteException;
}
