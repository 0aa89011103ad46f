// Stand-in for the app's image web hosts (www.shop.example, www.catalog.example, www.images.example,
// www.storehost.example, www.company.example; mapped here by stubs/hosts): serves the files of the FTP
// root folder at the same paths, 404 otherwise.
package standin.net;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import com.sun.net.httpserver.HttpServer;

public class HttpStandIn {

    public static HttpServer start(int port, Path root) {
        try {
            Path base = root.toAbsolutePath().normalize();
            HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
            server.createContext("/", exchange -> {
                Path file = base.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
                if (file.startsWith(base) && Files.isRegularFile(file)) {
                    byte[] body = Files.readAllBytes(file);
                    exchange.sendResponseHeaders(200, body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                } else {
                    exchange.sendResponseHeaders(404, -1);
                }
                exchange.close();
            });
            server.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("HTTP stand-in on port " + port, e);
        }
    }
}
