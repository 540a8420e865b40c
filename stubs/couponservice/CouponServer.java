// Stand-in for the coupon service that checks promo codes, which can't be had here. It answers every
// request to /Coupon.ashx with HTTP 403 and "Coupon is not valid": it accepts no code.
// Run: java -cp target/classes couponservice.CouponServer [port]   (default 8099), then point the app at
// it with the system property coupon.service=http://127.0.0.1:<port>/Coupon.ashx
package couponservice;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class CouponServer {

	/** Starts the server on the loopback address; port 0 picks a free one. */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/Coupon.ashx", exchange -> {
			byte[] body = "Coupon is not valid".getBytes("UTF-8");
			exchange.sendResponseHeaders(403, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	/** The address the app's coupon.service property takes for this server. */
	public static String address(HttpServer server) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/Coupon.ashx";
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
		System.out.println("Coupon service stand-in at " + address(server));
	}
}
