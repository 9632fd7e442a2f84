/*
 * A stand-in for the wallpaper server that the daily shop talks to, on this machine. It serves the
 * catalogue of a folder: GET /daily lists its entries, the most popular first; GET /images/<id>
 * sends that entry's image file; POST /stats/<id> adds one to its downloads, in memory.
 * The folder holds catalogue.txt, one entry a line: id price likes downloads views.
 *
 * Run: java stubs/WallpaperServer.java [port] [catalogue folder]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class WallpaperServer {
  static class Entry {
    final String id;
    final int price, likes, views;
    int downloads;

    Entry(String[] fields) {
      id = fields[0];
      price = Integer.parseInt(fields[1]);
      likes = Integer.parseInt(fields[2]);
      downloads = Integer.parseInt(fields[3]);
      views = Integer.parseInt(fields[4]);
    }
  }

  public static void main(String[] args) throws IOException {
    start(args.length > 0 ? Integer.parseInt(args[0]) : 8765, Path.of(args.length > 1 ? args[1] : "stubs/daily"));
  }

  public static HttpServer start(int port, Path folder) throws IOException {
    List<Entry> entries = new ArrayList<>();

    for (String line : Files.readAllLines(folder.resolve("catalogue.txt")))
      if (!line.isBlank())
        entries.add(new Entry(line.trim().split("\\s+")));

    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);

    server.createContext("/daily", exchange -> {
      String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/";

      synchronized (entries) {
        entries.sort(Comparator.comparingInt((Entry e) -> e.likes).thenComparingInt(e -> e.downloads)
            .thenComparingInt(e -> e.views).reversed());
        send(exchange, 200, entries.stream().map(e -> String.format(
            "{\"id\":\"%s\",\"url\":\"%s%s\",\"price\":%d,\"likes\":%d,\"downloads\":%d,\"views\":%d}",
            e.id, base, e.id, e.price, e.likes, e.downloads, e.views))
            .collect(Collectors.joining(",", "[", "]")).getBytes(StandardCharsets.UTF_8));
      }
    });

    server.createContext("/images/", exchange -> {
      Entry entry = find(entries, exchange, "/images/");
      Path image = entry == null ? null : folder.resolve(entry.id);

      if (image != null && Files.isRegularFile(image))
        send(exchange, 200, Files.readAllBytes(image));
      else
        send(exchange, 404, new byte[0]);
    });

    server.createContext("/stats/", exchange -> {
      Entry entry = find(entries, exchange, "/stats/");

      if (entry == null || !exchange.getRequestMethod().equals("POST")) {
        send(exchange, 404, new byte[0]);
        return;
      }

      synchronized (entries) {
        entry.downloads++;
      }

      send(exchange, 200, new byte[0]);
    });

    server.start();

    return server;
  }

  private static Entry find(List<Entry> entries, HttpExchange exchange, String prefix) {
    String id = exchange.getRequestURI().getPath().substring(prefix.length());

    synchronized (entries) {
      return entries.stream().filter(e -> e.id.equals(id)).findFirst().orElse(null);
    }
  }

  private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
    exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);

    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }
}
