/*
 * Stand-in for the app's backend at app.redgift-api.example, which can't be had here. A single-file
 * program on the JDK's HttpServer, port 80: java stubs/server/ApiServer.java [folder]
 * GET /signin/index: the User-Agent is the user; the first sign-in of a day earns 0.1 for each day
 * in a row. POST /index/index_npc_invate_gift (uid, qq): one red packet for each uid. Any other GET
 * serves the file under the folder (default stubs/server/www).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class ApiServer {
    private static final String HOST = "http://app.redgift-api.example";
    private static final Map<String, LocalDate> lastSignIn = new HashMap<>();
    private static final Map<String, Integer> daysInRow = new HashMap<>();
    private static final Set<String> claimed = new HashSet<>();
    private static final Random random = new Random();

    public static void main(String[] args) throws IOException {
        Path root = Paths.get(args.length > 0 ? args[0] : "stubs/server/www").toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(80), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/signin/index")) {
                send(exchange, 200, signIn(exchange.getRequestHeaders().getFirst("User-Agent")).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/index/index_npc_invate_gift") && exchange.getRequestMethod().equals("POST")) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                send(exchange, 200, claim(parseForm(body)).getBytes(StandardCharsets.UTF_8));
            } else {
                Path file = root.resolve(path.substring(1)).normalize();
                if (file.startsWith(root) && Files.isRegularFile(file)) {
                    send(exchange, 200, Files.readAllBytes(file));
                } else {
                    send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        server.start();
        System.out.println("ApiServer on port 80, files from " + root);
    }

    private static synchronized String signIn(String user) {
        if (user == null || user.isEmpty()) {
            return "{\"status\":0,\"info\":\"no user\"}";
        }
        LocalDate today = LocalDate.now();
        LocalDate last = lastSignIn.get(user);
        if (today.equals(last)) {
            return "{\"status\":1,\"data\":{\"signined\":0,\"amount\":0}}";
        }
        int days = today.minusDays(1).equals(last) ? daysInRow.get(user) + 1 : 1;
        lastSignIn.put(user, today);
        daysInRow.put(user, days);
        return String.format(Locale.ROOT, "{\"status\":1,\"data\":{\"signined\":1,\"amount\":%.1f}}", days * 0.1);
    }

    private static synchronized String claim(Map<String, String> form) {
        String uid = form.getOrDefault("uid", "");
        String qq = form.getOrDefault("qq", "");
        if (uid.isEmpty()) {
            return "{\"status\":0,\"info\":\"no uid\"}";
        }
        if (!qq.matches("\\d{5,11}")) {
            return "{\"status\":0,\"info\":\"QQ号码不正确\"}";
        }
        if (!claimed.add(uid)) {
            return "{\"status\":0,\"info\":\"已经领取过了\"}";
        }
        return String.format(Locale.ROOT, "{\"status\":1,\"data\":{\"r_nickname\":\"%s\",\"r_avatar\":\"%s/avatar/%s.png\","
                        + "\"r_invate_gift\":%.2f,\"npc_nickname\":\"%s\",\"npc_avatar\":\"%s/avatar/npc.png\",\"npc_invate_gift\":%.2f}}",
                base64("QQ" + qq), HOST, qq, gift(), base64("红包小助手"), HOST, gift());
    }

    private static double gift() {
        return (30 + random.nextInt(171)) / 100.0;
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
