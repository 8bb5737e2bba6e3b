package collect;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Replacement for the analytics collect server, on loopback: it records and prints the query of
 * each request it receives, decoded, and answers OK. Start it with
 * {@code java stubs/collect/CollectServer.java [port]} (port 8790 by default).
 */
public class CollectServer {
	public final List<String> events = new CopyOnWriteArrayList<String>();
	public final HttpServer server;

	public CollectServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String query = exchange.getRequestURI().getRawQuery();
				String event = query == null ? "" : URLDecoder.decode(query, "utf-8");
				events.add(event);
				System.out.println("collect: " + event);
				byte[] ok = "OK".getBytes("utf-8");
				exchange.sendResponseHeaders(200, ok.length);
				exchange.getResponseBody().write(ok);
				exchange.close();
			}
		});
		server.start();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8790;
		new CollectServer(port);
		System.out.println("collect server on http://127.0.0.1:" + port + "/");
	}
}
