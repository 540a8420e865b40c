/*
 * Drives in-app billing from an Android Service that binds to the billing service in the
 * com.android.vending package. Each public method builds a request object and calls its
 * runRequest. onServiceConnected stores the binder in marketService, then drains the shared static
 * pendingRequests queue in order. onStart handles incoming intents: it confirms notifications,
 * fetches purchase information, verifies and reports purchase state changes, and routes each
 * response code to the request stored under its id in requestsById.
 */
package com.evvobex.alchemyclassic.billing;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class BillingService extends Service implements ServiceConnection {

    /**
     * FIFO shared by every instance. onServiceConnected reads its head and removes a request only
     * after that request has run.
     */
    static LinkedList pendingRequests = new LinkedList();
	
	/**
	 * onStart looks up the request_id extra here and drops the entry once its response code
	 * arrives, even when no request was stored for it.
	 */
	static HashMap requestsById = new HashMap();

    static IMarketBillingService marketService;

    /**
     * Gives this Service a base Context so that bindService and other Context calls work.
     * ContextWrapper accepts a base context only once and throws IllegalStateException on a second
     * call.
     */
    public final void setContext(Context context) {
        attachBaseContext(context);
    }

    public final boolean checkBillingSupported() {
        return new CheckBillingSupported(this).runRequest();
    }

    public final boolean requestPurchase(String productId) {
        return new RequestPurchase(this, productId).runRequest();
    }

    public final boolean restoreTransactions() {
        return new RestoreTransactions(this).runRequest();
    }

    /**
     * Returns false, after logging, when bindService refuses or a SecurityException is thrown.
     */
    final boolean bindToMarketService() {
        try {
            Intent intent = new Intent("com.android.vending.billing.MarketBillingService.BIND");
            intent.setPackage("com.android.vending");
            if (bindService(intent, this, Context.BIND_AUTO_CREATE)) {
                return true;
            } else {
                Log.e("BillingService", "Could not bind to service.");
            }
        } catch (SecurityException e) {
            Log.e("BillingService", "Security exception: " + e);
        }
        return false;
    }

    /**
     * unbindService throws IllegalArgumentException when this connection is not bound, and that
     * exception is ignored here.
     */
    public final void unbindFromService() {
        try {
            unbindService(this);
        } catch (IllegalArgumentException e) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
		BillingService.marketService = IMarketBillingService.Stub.asInterface(iBinder);

        // Highest start id among the requests run in this pass. A value of -1 means none ran, so
        // stopSelf is not called.
        int lastStartId = -1;
        do {

            BillingRequest request = (BillingRequest) pendingRequests.peek();
            if (request == null) {

                if (lastStartId >= 0) {
                    stopSelf(lastStartId);
                }
                return;
            }
            // A request that cannot run stays at the head of the queue and a new bind is
            // attempted, so it is retried before anything queued behind it.
            if (!request.runIfConnected()) {
                bindToMarketService();
                return;
            }
            pendingRequests.remove();
            // Example: running requests with start ids 3 and then 5 leaves 5, so stopSelf(5) is
            // called once the queue is empty. stopSelf(int) stops the service only if 5 is still
            // the newest start id.
            if (lastStartId < request.getStartId()) {
                lastStartId = request.getStartId();
            }
        } while (true);

    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        Log.w("BillingService", "Billing service disconnected");
        marketService = null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        String action = intent.getAction();
        if ("com.example.dungeons.CONFIRM_NOTIFICATION".equals(action)) {
            String[] notifyIds = intent.getStringArrayExtra("notification_id");
            confirmNotifications(startId, notifyIds);
        } else if ("com.example.dungeons.GET_PURCHASE_INFORMATION".equals(action)) {
            String notifyId = intent.getStringExtra("notification_id");
            String[] notifyIds = {notifyId};
            new GetPurchaseInformation(this, startId, notifyIds).runRequest();
        } else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
            String signedData = intent.getStringExtra("inapp_signed_data");
            String signature = intent.getStringExtra("inapp_signature");
            // When verifyPurchase returns null, nothing is reported or confirmed.
            ArrayList purchases = Security.verifyPurchase(signedData, signature);
            if (purchases != null) {
                ArrayList<String> notifyList = new ArrayList<String>();
                // Every purchase is passed to ResponseHandler. Only those carrying a
                // notificationId are collected, and they are all confirmed in one
                // ConfirmNotifications request.
                for (Object item : purchases) {
                    VerifiedPurchase purchase = (VerifiedPurchase) item;
                    if (purchase.notificationId != null) {
                        notifyList.add(purchase.notificationId);
                    }
                    ResponseHandler.purchaseResponse(this, purchase.purchaseState, purchase.productId, purchase.purchaseTime, purchase.developerPayload);
                }
                if (!notifyList.isEmpty()) {
                    String[] notifyIds = new String[notifyList.size()];
                    notifyList.toArray(notifyIds);
                    confirmNotifications(startId, notifyIds);
                }
            }
        } else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
            // A missing request_id becomes -1, and a missing response_code falls back to the
            // ordinal of RESULT_ERROR.
            long requestId = intent.getLongExtra("request_id", -1);
            int responseCodeIndex = intent.getIntExtra("response_code", ResponseCode.RESULT_ERROR.ordinal());
            ResponseCode responseCode = ResponseCode.valueOf(responseCodeIndex);
            BillingRequest request = (BillingRequest) requestsById.get(requestId);
            if (request != null) {
                request.responseCodeReceived(responseCode);
            }
            requestsById.remove(requestId);
        }
    }

    /**
     * The start id travels with the request, and onServiceConnected uses a request's start id to
     * choose its stopSelf call.
     */
    private boolean confirmNotifications(int startId, String[] notifyIds) {
        return new ConfirmNotifications(this, startId, notifyIds).runRequest();
    }

}
