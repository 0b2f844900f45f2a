/*
 * Serves two loopback HTTP paths from the constructor until stop. The featurescreen handler parses
 * the url-encoded form and splits "pi" on "=". When DDes decodes "api" to DownloadScreenImageAPI,
 * it returns DDes-encoded JSON promoting the first catalogue package not in that list. The image
 * handler counts each request and sends a one-colour JPEG, 96x64 for names ending "_l.jpg" and
 * 64x96 otherwise.
 */
package standin;

import com.doodlemobile.gamecenter.utils.DDes;
import com.doodlemobile.gamecenter.utils.DGlobalParams;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Stand-in for the cross-promotion server, which can't be had here. It listens on this machine
 * only (127.0.0.1, port 8080); the run maps promo.example to it (src/test/hosts). It answers the
 * featurescreen form (api, pi, ve) with the DES-encoded JSON that DDownFullScreenImage reads,
 * promoting the first app of its catalogue that is not in "pi", and serves that app's image at
 * featureuri, and its landscape twin "_l.jpg".
 */
public final class PromoServer {
	public static final int PORT = 8080;
	private static final String BASE = "http://promo.example:" + PORT;

	private final HttpServer server;
	private final List<String> catalogue;
	public final AtomicInteger imageRequests = new AtomicInteger();

	public PromoServer(String... catalogue) throws IOException {
		this.catalogue = Arrays.asList(catalogue);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		server.createContext("/feature_server_v3/featurescreen", this::feature);
		server.createContext("/images/", this::image);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void feature(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		List<String> installed = Arrays.asList(form.getOrDefault("pi", "").split("="));
		JSONObject answer = new JSONObject();
		try {
			JSONArray games = new JSONArray();
			if ("DownloadScreenImageAPI".equals(DDes.getDesString(form.get("api")))) {
				for (String pkg : catalogue) {
					if (!installed.contains(pkg)) {
						games.put(new JSONObject().put("marketuri", "market://details?id=" + pkg)
								.put("featureuri", BASE + "/images/" + pkg + ".jpg"));
						break;
					}
				}
			}
			answer.put("code", games.length() > 0 ? DGlobalParams.Client_SUCCESS : DGlobalParams.Client_ERROR);
			answer.put("msg", games.toString());
		} catch (Exception e) {
			throw new IOException(e);
		}
		send(exchange, DDes.getEncString(answer.toString()).getBytes(StandardCharsets.UTF_8));
	}

	private void image(HttpExchange exchange) throws IOException {
		imageRequests.incrementAndGet();
		String name = exchange.getRequestURI().getPath().substring("/images/".length());
		boolean landscape = name.endsWith("_l.jpg");
		BufferedImage picture = new BufferedImage(landscape ? 96 : 64, landscape ? 64 : 96, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < picture.getWidth(); x++) {
			for (int y = 0; y < picture.getHeight(); y++) {
				picture.setRGB(x, y, new Color(name.hashCode()).getRGB());
			}
		}
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(picture, "jpg", jpeg);
		send(exchange, jpeg.toByteArray());
	}

	private static void send(HttpExchange exchange, byte[] data) throws IOException {
		exchange.sendResponseHeaders(200, data.length);
		exchange.getResponseBody().write(data);
		exchange.close();
	}
}
