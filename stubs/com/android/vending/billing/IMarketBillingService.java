// Plain stand-in for the market's in-app billing service, which can't be had here: its interface and its Stub,
// which is what the billing service binds to. The Stub numbers each request it is sent and answers "billing
// unavailable", so nothing is bought.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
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

    class Stub extends Binder implements IMarketBillingService {

        /** The response code (ResponseCode ordinal) for "billing unavailable". */
        static final int RESULT_BILLING_UNAVAILABLE = 3;

        private long lastRequestId;

        /**
         * The billing service behind a bound binder: the stand-in itself, or a new stand-in for any other binder
         * (the market's own can't be reached); null when nothing was bound.
         */
        public static IMarketBillingService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            if (binder instanceof IMarketBillingService) {
                return (IMarketBillingService) binder;
            }
            return new Stub();
        }

        @Override
        public Bundle sendBillingRequest(Bundle request) {
            Bundle response = new Bundle();
            response.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
            // The support check is answered at once; every other request gets an id for its response code.
            if (!"CHECK_BILLING_SUPPORTED".equals(request.getString("BILLING_REQUEST"))) {
                response.putLong("REQUEST_ID", ++lastRequestId);
            }
            return response;
        }
    }
}
