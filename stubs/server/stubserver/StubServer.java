package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Stand-in for the two servers that the phone app calls, which can't be reached here: the watch
 * gallery (/json.php, and the images it names under /images/) and the weather API
 * (/data/2.5/weather). The app's requests reach it as the JVM's HTTP proxy (http.proxyHost and
 * http.proxyPort), so no address in the app changes; its HTTPS requests reach it through the proxy
 * of startTls (https.proxyHost and https.proxyPort). Data comes from stubs/data, images from
 * res/drawable; paths are taken from the project's root.
 *
 * Start: java stubs/server/stubserver/StubServer.java [port [tlsPort]]
 */
public class StubServer {

    public static final Path KEY_STORE = Path.of("target/stub-tls.p12");
    public static final String PASSWORD = "stubserver";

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
     * Starts the HTTPS proxy: it answers each CONNECT, ends TLS with the key of KEY_STORE, for the
     * weather API's host, and hands the requests inside on to the given server. keytool makes the
     * key the first time; a client trusts it with javax.net.ssl.trustStore=KEY_STORE and
     * javax.net.ssl.trustStorePassword=PASSWORD.
     */
    public static ServerSocket startTls(int port, HttpServer server) throws IOException, GeneralSecurityException, InterruptedException {
        if (!Files.exists(KEY_STORE)) {
            Files.createDirectories(KEY_STORE.getParent());
            new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
                    "-keystore", KEY_STORE.toString(), "-storepass", PASSWORD, "-alias", "stub", "-keyalg", "RSA",
                    "-dname", "CN=api.openweathermap.org", "-ext", "SAN=dns:api.openweathermap.org", "-validity", "3650")
                    .inheritIO().start().waitFor();
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(KEY_STORE)) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        ServerSocket proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!proxy.isClosed()) {
                try {
                    Socket client = proxy.accept();
                    new Thread(() -> tunnel(client, tls, server.getAddress().getPort())).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        return proxy;
    }

    private static void tunnel(Socket client, SSLContext tls, int serverPort) {
        try (client; Socket plain = new Socket(InetAddress.getLoopbackAddress(), serverPort)) {
            InputStream in = client.getInputStream();
            int head = 0;
            while (head < 4) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                if (b == '\r') {
                    head = head == 2 ? 3 : 1;
                } else {
                    head = b == '\n' && head % 2 == 1 ? head + 1 : 0;
                }
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(client, null, client.getPort(), false);
            secure.setUseClientMode(false);
            Thread requests = new Thread(() -> {
                try {
                    secure.getInputStream().transferTo(plain.getOutputStream());
                    plain.shutdownOutput();
                } catch (IOException ignored) {
                    // The client or the server closed the tunnel
                }
            });
            requests.start();
            plain.getInputStream().transferTo(secure.getOutputStream());
            secure.close();
        } catch (IOException ignored) {
            // The client or the server closed the tunnel
        }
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

    public static void main(String[] args) throws Exception {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        ServerSocket proxy = startTls(args.length > 1 ? Integer.parseInt(args[1]) : 8443, server);
        System.out.println("Stub server on 127.0.0.1:" + server.getAddress().getPort()
                + "; point http.proxyHost and http.proxyPort at it, https.proxyHost and https.proxyPort at 127.0.0.1:"
                + proxy.getLocalPort() + ", and javax.net.ssl.trustStore at " + KEY_STORE.toAbsolutePath()
                + " (javax.net.ssl.trustStorePassword=" + PASSWORD + ")");
    }
}
