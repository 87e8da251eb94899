package com.ixvevel.ipl.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the app's outside servers: the feed hosts, the image and video hosts and the ad
 * server, none of which can be reached here. It listens on 127.0.0.1 at a free port and becomes
 * the JVM's HTTP proxy, so the app's URLs stay as written. A GET is answered from the feed folder
 * by its path and query, the host left aside: the file "path?query" if there is one, else the
 * file "path", read anew on each request; anything else is 404.
 */
public class FeedServer {

	private final File root;
	private HttpServer server;

	public FeedServer(File root) {
		this.root = root;
	}

	/** Serves stubs/feeds. */
	public FeedServer() {
		this(new File("stubs/feeds"));
	}

	/** Starts serving and points the JVM's HTTP proxy at this server. */
	public FeedServer start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return this;
	}

	/** Stops serving; the proxy setting stays, so the app's requests then fail to connect. */
	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getRawPath();
		String query = exchange.getRequestURI().getRawQuery();
		File file = new File(root, path + "?" + query);
		if (query == null || !file.isFile())
			file = new File(root, path);
		if (!"GET".equals(exchange.getRequestMethod()) || !file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = Files.readAllBytes(file.toPath());
		exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/**
	 * Images go out as octet-stream: for url.getContent() the JDK would turn an image/* answer
	 * into an AWT image, where Android gives a stream. The app reads every other answer as text.
	 */
	private static String contentType(String name) {
		if (name.endsWith(".png") || name.endsWith(".jpg"))
			return "application/octet-stream";
		if (name.endsWith(".html"))
			return "text/html";
		return "text/plain";
	}
}
