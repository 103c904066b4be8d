package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the two servers that the phone app calls, which can't be reached here: the watch
 * gallery (/json.php, and the images it names under /images/) and the weather API
 * (/data/2.5/weather). The app's requests reach it as the JVM's HTTP proxy (http.proxyHost and
 * http.proxyPort), so no address in the app changes. Data comes from stubs/data, images from
 * res/drawable; paths are taken from the project's root.
 *
 * Start: java stubs/server/stubserver/StubServer.java [port]
 */
public class StubServer {

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/json.php", exchange ->
                reply(exchange, 200, "application/json", Files.readAllBytes(Path.of("stubs/data/watches.json"))));
        server.createContext("/images/", exchange -> {
            Path image = Path.of("res/drawable", Path.of(exchange.getRequestURI().getPath()).getFileName().toString());
            if (Files.isRegularFile(image)) {
                reply(exchange, 200, "image/png", Files.readAllBytes(image));
            } else {
                reply(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/data/2.5/weather", StubServer::weather);
        server.start();
        return server;
    }

    /**
     * The weather of the place in stubs/data/places.csv nearest to lat and lon, as the weather
     * API's JSON; status 400 when either is missing or not a number.
     */
    private static void weather(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
        }
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(query.get("lat"));
            lon = Double.parseDouble(query.get("lon"));
        } catch (NullPointerException | NumberFormatException e) {
            reply(exchange, 400, "application/json",
                    "{\"cod\":\"400\",\"message\":\"lat and lon are required\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        List<String> lines = Files.readAllLines(Path.of("stubs/data/places.csv"));
        String[] nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (String line : lines.subList(1, lines.size())) {
            String[] place = line.split(",");
            double dLat = Double.parseDouble(place[1]) - lat;
            double dLon = (Double.parseDouble(place[2]) - lon) * Math.cos(Math.toRadians(lat));
            double distance = dLat * dLat + dLon * dLon;
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = place;
            }
        }
        String json = String.format(Locale.ENGLISH, "{\"name\":\"%1$s\",\"main\":{\"temp\":%4$s,\"temp_min\":%5$s,\"temp_max\":%6$s,\"pressure\":%7$s,"
                        + "\"humidity\":%8$s},\"weather\":[{\"id\":%9$s,\"main\":\"%10$s\",\"description\":\"%11$s\",\"icon\":\"%12$s\"}]}",
                (Object[]) nearest);
        reply(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Stub server on 127.0.0.1:" + server.getAddress().getPort()
                + "; point http.proxyHost and http.proxyPort at it");
    }
}
