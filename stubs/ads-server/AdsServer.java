// Stand-in for the company's ads server, which cannot be had here: a small HTTP server on
// localhost, at the port of the strings ads_server and ads_server_feedback. Each POST to /ads gets
// the banner JSON of the file named on the command line, read anew for each request; any other
// POST (the feedback) gets an empty reply; GET /NAME serves the file NAME of that file's folder (a
// banner's image). It prints the path and body of every request.
// Start: java stubs/ads-server/AdsServer.java stubs/ads-server/banner.json
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class AdsServer {
	static final int PORT = 8765;

	public static void main(String[] args) throws IOException {
		Path json = Path.of(args[0]).toAbsolutePath();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		server.createContext("/", exchange -> answer(exchange, json));
		server.start();
		System.out.println("Ads server stand-in on http://localhost:" + PORT + "/ads, banner " + json);
	}

	static void answer(HttpExchange exchange, Path json) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		System.out.println(exchange.getRequestMethod() + " " + path + " " + body);
		Path file = path.equals("/ads") ? json : json.resolveSibling(path.substring(1)).normalize();
		byte[] reply = new byte[0];
		int status = 200;
		if (path.equals("/ads") || exchange.getRequestMethod().equals("GET")) {
			if (file.getParent().equals(json.getParent()) && Files.isRegularFile(file))
				reply = Files.readAllBytes(file);
			else
				status = 404;
		}
		exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
		exchange.getResponseBody().write(reply);
		exchange.close();
	}
}
