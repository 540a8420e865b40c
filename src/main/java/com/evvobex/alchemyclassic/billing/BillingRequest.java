package com.evvobex.alchemyclassic.billing;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;

/**
 * One request to the market's billing service. It is sent at once when the market is bound; otherwise it
 * waits in BillingService.pendingRequests while the service binds, and onServiceConnected sends it.
 */
abstract class BillingRequest {

    static final String TAG = "BillingService";

    final BillingService service;
    private final int startId;
    private final String method;
    /** The notification ids the request is about, if any. */
    String[] notifyIds;

    /**
     * @param startId the start id of the intent that asked for it, -1 for the service's own calls
     * @param method the kind of request the market is sent
     */
    BillingRequest(BillingService service, int startId, String method) {
        this.service = service;
        this.startId = startId;
        this.method = method;
    }

    int getStartId() {
        return startId;
    }

    /**
     * Sends the request now if the market is bound, else queues it and binds. False when binding failed.
     */
    boolean runRequest() {
        if (runIfConnected()) {
            return true;
        }
        // Queued before binding: the connection may come back at once and drain the queue.
        BillingService.pendingRequests.add(this);
        if (service.bindToMarketService()) {
            return true;
        }
        BillingService.pendingRequests.remove(this);
        return false;
    }

    /**
     * Sends the request if the market is bound. A request id in the answer keeps the request in
     * BillingService.requestsById (under a Long) until its response code arrives.
     */
    boolean runIfConnected() {
        IMarketBillingService market = BillingService.marketService;
        if (market == null) {
            return false;
        }
        try {
            Bundle response = send(market);
            Log.i(TAG, getClass().getSimpleName() + " sent: "
                    + ResponseCode.valueOf(response.getInt("RESPONSE_CODE", ResponseCode.RESULT_ERROR.ordinal())));
            long requestId = response.getLong("REQUEST_ID", -1);
            if (requestId >= 0) {
                BillingService.requestsById.put(Long.valueOf(requestId), this);
            }
            return true;
        } catch (RemoteException e) {
            Log.w(TAG, "Billing service failed: " + e);
            BillingService.marketService = null;
            return false;
        }
    }

    /** The asynchronous answer to this request. */
    void responseCodeReceived(ResponseCode responseCode) {
        Log.i(TAG, getClass().getSimpleName() + " response: " + responseCode);
    }

    /** Sends this request's bundle to the market and returns its answer. */
    Bundle send(IMarketBillingService market) throws RemoteException {
        return market.sendBillingRequest(makeRequest());
    }

    /** This request's bundle: its kind and this app. */
    Bundle makeRequest() {
        Bundle request = new Bundle();
        request.putString("BILLING_REQUEST", method);
        request.putInt("API_VERSION", 1);
        request.putString("PACKAGE_NAME", service.getPackageName());
        if (notifyIds != null) {
            request.putStringArray("NOTIFY_IDS", notifyIds);
        }
        return request;
    }
}
