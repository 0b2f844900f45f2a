package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

/**
 * Stand-in for the speed-test download server, which can't be had here. It listens on this
 * machine only (127.0.0.1, port 8088, the address in res/values/servers.xml) and streams bytes to
 * any GET at a bounded rate, the bytes per second its caller gives. A stalled server sends its
 * headers and then nothing.
 */
public final class DownloadServer {
	public static final int PORT = 8088;
	private static final int CHUNK = 16 * 1024;
	/** Bounds each answer: at most this many bytes, for at most this long. */
	private static final int MAX_BYTES = 16 * 1024 * 1024;
	private static final long MAX_MILLIS = 60000;

	private final HttpServer server;
	private final int bytesPerSecond;
	private volatile boolean stalled = false;

	public DownloadServer(int bytesPerSecond) throws IOException {
		this.bytesPerSecond = bytesPerSecond;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::handle);
		server.start();
	}

	public void setStalled(boolean stalled) {
		this.stalled = stalled;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		exchange.sendResponseHeaders(200, 0);
		OutputStream out = exchange.getResponseBody();
		byte[] chunk = new byte[CHUNK];
		long end = System.currentTimeMillis() + MAX_MILLIS;
		try {
			for (int sent = 0; sent < MAX_BYTES && System.currentTimeMillis() < end; ) {
				if (!stalled) {
					out.write(chunk);
					out.flush();
					sent += CHUNK;
				}
				Thread.sleep(1000L * CHUNK / bytesPerSecond);
			}
		} catch (IOException | InterruptedException e) {
			// the client went away
		}
		exchange.close();
	}
}
