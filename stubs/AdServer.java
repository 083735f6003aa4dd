// Stand-in for the ad network's ad server, for running and trying the ad SDK on this machine.
// It is not the real service: it holds one ad (a generated tone as WAV audio, a plain one-colour PNG
// placeholder image, a target URL and two voice actions) and serves it to every request that has a key.
// Run: java stubs/AdServer.java [port]   (listens on 127.0.0.1, port 8090 by default)
// Point the SDK at it with new AdEnvironment("http://127.0.0.1:8090/").

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import javax.imageio.ImageIO;

public class AdServer {
    static final int RATE = 8000;
    static final int DURATION_MS = 3000;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        Map<String, byte[]> files = Map.of("/files/ad.wav", tone(), "/files/spot.png", image());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ad", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String key = query == null ? null : param(query, "key");
            if (key == null || key.isEmpty()) {
                send(exchange, 401, "text/plain", "missing key".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/";
            String json = "{\"adId\":\"ad-1\",\"audioUrl\":\"" + base + "ad.wav\",\"imageUrl\":\"" + base + "spot.png\","
                    + "\"targetUrl\":\"http://127.0.0.1:" + port + "/target\",\"durationMs\":" + DURATION_MS
                    + ",\"startDelayMs\":500,\"actions\":[{\"phrase\":\"tell me more\",\"url\":\"http://127.0.0.1:"
                    + port + "/more\"},{\"phrase\":\"call now\",\"url\":\"tel:5550100\"}]}";
            send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/files/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            if (body == null) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                send(exchange, 200, exchange.getRequestURI().getPath().endsWith(".png") ? "image/png" : "audio/wav", body);
            }
        });
        server.start();
        System.out.println("ad server on http://127.0.0.1:" + port + "/");
    }

    static String param(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URI.create("?" + pair.substring(name.length() + 1)).getQuery();
            }
        }
        return null;
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** A 440 Hz tone, 16-bit mono PCM in a WAV file. */
    static byte[] tone() {
        int samples = RATE * DURATION_MS / 1000;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            wav.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / RATE)));
        }
        return wav.array();
    }

    /** A plain blue placeholder image. */
    static byte[] image() throws IOException {
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 320; x++) {
                image.setRGB(x, y, 0x1E6FD9);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
