package com.evvobex.alchemyclassic.legacy.promocodes;

import com.evvobex.alchemyclassic.legacy.billing.PurchaseItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The coupon service that checks promo codes. It answers a request with the id of the purchase item
 * the code gives (PurchaseItem.getItem(int)), or refuses it with a message. Blocking: call it off the
 * UI thread.
 */
public class CouponService {

	/** The service's address; the system property "coupon.service" points it elsewhere (this machine). */
	public static String getAddress() {
		return System.getProperty("coupon.service", "https://coupons.example/Coupon.ashx");
	}

	/** The service's answer to a coupon request. */
	public static class Answer {
		/** The item the code gives, or null when the service refused it. */
		public final PurchaseItem item;
		/** The service's message, shown when it refused. */
		public final String message;

		Answer(PurchaseItem item, String message) {
			this.item = item;
			this.message = message;
		}
	}

	/** Sends the request URL; an unreachable service is a refusal whose message says why. */
	public static Answer request(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				boolean ok = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
				String body = read(ok ? connection.getInputStream() : connection.getErrorStream()).trim();
				PurchaseItem item = ok && body.matches("\\d+") ? PurchaseItem.getItem(Integer.parseInt(body)) : null;
				return new Answer(item, body);
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			return new Answer(null, e.toString());
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buffer = new byte[1024];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
		}
		return out.toString("UTF-8");
	}
}
