// Stand-in for the papers' web sites, which these machines cannot reach: a small HTTP server on
// 127.0.0.1 that answers a proxy-form request (GET http://HOST/PATH) with the file FOLDER/HOST/PATH,
// typed by its extension, or with 404 where there is no such file.
package newssite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.nio.file.Files;

public class NewsSiteServer {

    private final HttpServer server;

    public NewsSiteServer(final File folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                URI uri = exchange.getRequestURI();
                File file = new File(folder, uri.getHost() + uri.getPath());
                if (uri.getHost() == null || !file.isFile()) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
                    exchange.sendResponseHeaders(200, file.length());
                    try (OutputStream body = exchange.getResponseBody()) {
                        Files.copy(file.toPath(), body);
                    }
                }
                exchange.close();
            }
        });
        server.start();
    }

    /** Sends this JVM's HTTP and HTTPS connections through this server, by the standard proxy settings. */
    public void useAsProxy() {
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(server.getAddress().getPort()));
        }
    }

    public void stop() {
        server.stop(0);
    }
}
