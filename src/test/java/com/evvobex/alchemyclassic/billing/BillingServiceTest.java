/*
 * Robolectric tests of BillingService's request flow against IMarketBillingService.Stub, which
 * setUp registers as the binder for the market's bind intent. Public calls queue requests in the
 * static pendingRequests. Binding completes when the main looper idles; it sets the static
 * marketService and drains the queue, sending each request and filing those the Stub gives a
 * REQUEST_ID in requestsById. Intents delivered through start() bring response codes and purchase
 * notifications back. Because all three fields are static, setUp resets them before every test.
 */
package com.evvobex.alchemyclassic.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.IMarketBillingService;
import com.evvobex.alchemyclassic.legacy.billing.LicenseManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The billing service's requests and intents, with the market stand-in (it answers unpaid) bound. */
@RunWith(RobolectricTestRunner.class)
public class BillingServiceTest {

    /**
     * The bind action. The same string registers the binder in setUp and is later declared
     * unbindable.
     */
    private static final String BIND = "com.android.vending.billing.MarketBillingService.BIND";

    private Application app;
    private BillingService service;

    @Before
    public void setUp() {
        // These fields are static and outlive each service instance, so a request left over from
        // an earlier test would break the counts and ids asserted here.
        BillingService.pendingRequests.clear();
        BillingService.requestsById.clear();
        BillingService.marketService = null;
        app = RuntimeEnvironment.getApplication();
        // Robolectric answers bindService for an intent with this action and package by connecting
        // this component and a new Stub. The Stub numbers requests from 1, so the ids asserted
        // here start at 1.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(BIND).setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "MarketBillingService"), new IMarketBillingService.Stub());
        // The service is created but not started; the tests call its public methods on it
        // directly.
        service = Robolectric.buildService(BillingService.class).create().get();
    }

    private void start(Intent intent) {
        // Each call builds a fresh service instance and delivers the intent through onStartCommand
        // with flags 0 and start id 7. Idling then runs whatever the service posted. Since the
        // request maps are static, the new instance sees requests queued by earlier instances.
        Robolectric.buildService(BillingService.class, intent).create().startCommand(0, 7);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void publicCallsQueueBindAndRunWhenConnected() {
        // Each call returns true once its request is queued; no binding has finished yet, as the
        // assertions below show.
        assertTrue(service.checkBillingSupported());
        assertTrue(service.requestPurchase("item_001_unlock_content_pack_2"));
        assertTrue(service.restoreTransactions());
        assertEquals(3, BillingService.pendingRequests.size());
        assertNull(BillingService.marketService);

        // Idling completes the bind connection, which sends the three queued requests.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(BillingService.marketService);
        assertTrue(BillingService.pendingRequests.isEmpty());
        // The support check is answered at once; the others wait for their response codes.
        assertEquals(2, BillingService.requestsById.size());
        // The Stub gives ids only to requests other than the support check, counting from 1: the
        // purchase gets 1 and the restore gets 2.
        assertTrue(BillingService.requestsById.get(1L) instanceof RequestPurchase);
        assertTrue(BillingService.requestsById.get(2L) instanceof RestoreTransactions);

        // A market that can't be bound: the request is refused, not left queued.
        BillingService.marketService = null;
        // With marketService reset, the next call has to bind again, and that bind now fails.
        shadowOf(app).declareActionUnbindable(BIND);
        assertFalse(service.requestPurchase("item_001_unlock_content_pack_2"));
        assertTrue(BillingService.pendingRequests.isEmpty());
    }

    @Test
    public void responseCodeReachesTheWaitingRequestOnce() {
        service.requestPurchase("item_001_unlock_content_pack_2");
        shadowOf(Looper.getMainLooper()).idle();
        // The extra carries the ordinal of the ResponseCode value, so the service reads the code
        // back by its position in that enum.
        Intent response = new Intent("com.android.vending.billing.RESPONSE_CODE").putExtra("request_id", 1L)
                .putExtra("response_code", ResponseCode.RESULT_USER_CANCELED.ordinal());
        start(response);
        // The same response is delivered twice. The first removes request 1 and logs the result;
        // the second finds no request, which is why the log line is counted exactly once.
        start(response);
        assertTrue(BillingService.requestsById.isEmpty());
        assertEquals(1, ShadowLog.getLogsForTag("BillingService").stream()
                .filter(log -> log.msg.equals("RequestPurchase response: RESULT_USER_CANCELED")).count());
    }

    @Test
    public void unsignedPurchaseIsRefused() {
        // A purchase-state change whose signature the service does not accept. Its single order
        // for pack 2 must not be recorded.
        start(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
                .putExtra("inapp_signed_data", "{\"orders\":[{\"notificationId\":\"n1\",\"purchaseState\":0,"
                        + "\"productId\":\"item_001_unlock_content_pack_2\",\"purchaseTime\":1}]}")
                .putExtra("inapp_signature", "c2lnbmF0dXJl"));
        // The license preferences stay empty, so nothing was granted.
        assertTrue(app.getSharedPreferences(LicenseManager.SETTINGS_NAME, Context.MODE_PRIVATE).getAll().isEmpty());
        // No follow-up request was queued or sent for the refused data either.
        assertTrue(BillingService.requestsById.isEmpty());
        assertTrue(BillingService.pendingRequests.isEmpty());
    }

    @Test
    public void confirmAndGetInformationIntentsSendTheirRequests() {
        // The confirm intent carries an array of notification ids and the information intent a
        // single id. Both are sent over new binds, and the Stub numbers them 1 and 2 in delivery
        // order.
        start(new Intent("com.example.dungeons.CONFIRM_NOTIFICATION").putExtra("notification_id", new String[] {"n1"}));
        start(new Intent("com.example.dungeons.GET_PURCHASE_INFORMATION").putExtra("notification_id", "n2"));
        assertTrue(BillingService.pendingRequests.isEmpty());
        assertTrue(BillingService.requestsById.get(1L) instanceof ConfirmNotifications);
        assertTrue(BillingService.requestsById.get(2L) instanceof GetPurchaseInformation);
    }
}
