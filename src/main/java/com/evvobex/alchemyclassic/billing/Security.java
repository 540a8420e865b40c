package com.evvobex.alchemyclassic.billing;

import android.util.Base64;
import android.util.Log;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks that purchase data was signed by the market.
 */
class Security {

    /**
     * The market's public key for this app (base64 X.509), from the publisher's market account. None is given
     * here, so every purchase is refused.
     */
    static final String MARKET_PUBLIC_KEY = "";

    /**
     * The purchases in the signed data, or null when its signature is not the market's (or the data can't be
     * read).
     */
    static ArrayList verifyPurchase(String signedData, String signature) {
        if (signedData == null || signature == null || !verify(signedData, signature)) {
            Log.w(BillingRequest.TAG, "Purchase data refused: not signed by the market");
            return null;
        }
        try {
            ArrayList<VerifiedPurchase> purchases = new ArrayList<VerifiedPurchase>();
            JSONArray orders = new JSONObject(signedData).optJSONArray("orders");
            for (int i = 0; orders != null && i < orders.length(); i++) {
                JSONObject order = orders.getJSONObject(i);
                purchases.add(new VerifiedPurchase(order.getInt("purchaseState"),
                        order.optString("notificationId", null), order.getString("productId"),
                        order.getLong("purchaseTime"), order.optString("developerPayload", null)));
            }
            return purchases;
        } catch (JSONException e) {
            Log.w(BillingRequest.TAG, "Purchase data unreadable: " + e);
            return null;
        }
    }

    private static boolean verify(String signedData, String signature) {
        if (MARKET_PUBLIC_KEY.isEmpty()) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(MARKET_PUBLIC_KEY, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.w(BillingRequest.TAG, "Signature check failed: " + e);
            return false;
        }
    }
}
