/*
 * Stand-in for the tips server, which can't be had here. It serves the JSON data file given as
 * its argument (by default tipsData.json beside it), read again at each request, at
 * /tipsData.php on port 80 of the loopback address; stubs/tips/hosts points tips.example there.
 * Run from the project's root: java stubs/tips/TipsServer.java [data file]
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class TipsServer {

    public static void main(String[] args) throws Exception {
        Path data = Path.of(args.length > 0 ? args[0] : "stubs/tips/tipsData.json");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        server.createContext("/tipsData.php", exchange -> {
            byte[] body = Files.readAllBytes(data);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("Serving " + data + " at http://tips.example/tipsData.php");
    }
}
