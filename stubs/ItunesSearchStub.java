// A small stand-in for the iTunes Search API, which can't be reached here (not the real service).
// Start it from the project's root: java stubs/ItunesSearchStub.java PORT (0 takes a free one); it
// prints its port and serves on 127.0.0.1 until stopped.
// GET /search?term=...&entity=musicTrack answers the entries of stubs/catalogue.tsv (artist, track,
// colour) whose artist and track hold every word of the term, case and punctuation ignored;
// GET /art/N/WxHbb.jpg answers a W by H JPEG in entry N's colour.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import javax.imageio.ImageIO;

public class ItunesSearchStub {
    public static void main(String[] args) throws IOException {
        List<String> catalogue = Files.readAllLines(Paths.get("stubs/catalogue.tsv"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/search", exchange -> {
            String query = exchange.getRequestURI().getRawQuery(), term = "";
            // Only term is read, and entity or limit are ignored, unlike the iTunes Search API,
            // which filters by entity and caps the number of results with limit.
            for (String param : query == null ? new String[0] : query.split("&")) {
                if (param.startsWith("term=")) term = URLDecoder.decode(param.substring(5), StandardCharsets.UTF_8);
            }
            List<String> words = Arrays.asList(words(term));
            StringBuilder results = new StringBuilder();
            int n = 0;
            for (int i = 0; i < catalogue.size(); i++) {
                String[] entry = catalogue.get(i).split("\t");
                if (words.isEmpty() || !Arrays.asList(words(entry[0] + " " + entry[1])).containsAll(words)) continue;
                // Each result carries only artistName, trackName and artworkUrl100, whereas
                // results from the iTunes Search API also hold fields such as trackId and
                // collectionName.
                results.append(n++ == 0 ? "" : ", ").append(String.format(
                        "{\"artistName\": \"%s\", \"trackName\": \"%s\", \"artworkUrl100\": \"%s/art/%d/100x100bb.jpg\"}",
                        entry[0], entry[1], base, i));
            }
            send(exchange, "application/json", String.format("{\"resultCount\": %d, \"results\": [%s]}", n, results)
                    .getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/art/", exchange -> {
            String[] path = exchange.getRequestURI().getPath().split("/");
            String[] size = path[3].replace("bb.jpg", "").split("x");
            BufferedImage image = new BufferedImage(Integer.parseInt(size[0]), Integer.parseInt(size[1]), BufferedImage.TYPE_INT_RGB);
            Graphics g = image.getGraphics();
            g.setColor(new Color(Integer.parseInt(catalogue.get(Integer.parseInt(path[2])).split("\t")[2], 16)));
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            ImageIO.write(image, "jpg", jpeg);
            send(exchange, "image/jpeg", jpeg.toByteArray());
        });
        server.start();
        System.out.println(server.getAddress().getPort());
    }

    private static String[] words(String text) {
        String plain = text.toLowerCase().replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
        return plain.isEmpty() ? new String[0] : plain.split(" ");
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
