// Stand-in for the guide's web service and for the directions service (neither can be had here): a
// small HTTP server on loopback. It serves the places of a data file changed since a date (and the
// category icons they name), and computes a route between two points as an encoded polyline in the
// shape of the Google Directions web API's JSON.
//   java ... com.telralor.tga.stubs.StubServer [port] [data folder]   (default 18765 stubs/data)
package com.telralor.tga.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public final class StubServer {
    public static final int PORT = 18765;

    public static HttpServer start(int port, File dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/tga/", ex -> {
            String path = ex.getRequestURI().getPath().substring("/tga/".length());
            if (path.startsWith("icons/")) {
                File icon = new File(dataDir, "icons/" + new File(path).getName());
                reply(ex, icon.isFile() ? 200 : 404, icon.isFile() ? Files.readAllBytes(icon.toPath()) : new byte[0]);
                return;
            }
            String since = query(ex).getOrDefault("since", "");
            StringBuilder items = new StringBuilder();
            int count = 0;
            for (String line : Files.readAllLines(new File(dataDir, "items.tsv").toPath(), StandardCharsets.UTF_8)) {
                String[] f = line.split("\t", -1);
                if (!line.startsWith("#") && f.length == 10 && f[9].compareTo(since) > 0) {
                    items.append(line).append('\n');
                    count++;
                }
            }
            String body = path.equals("count") ? String.valueOf(count) : path.equals("items") ? items.toString() : null;
            reply(ex, body == null ? 404 : 200, (body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/directions/json", ex -> {
            Map<String, String> q = query(ex);
            String json;
            try {
                // Only "lat,lng" pairs are understood. An address, which the Directions API would
                // geocode, fails to parse here and gets INVALID_REQUEST.
                String[] from = q.get("origin").split(",");
                String[] to = q.get("destination").split(",");
                double[] a = {Double.parseDouble(from[0]), Double.parseDouble(from[1])};
                double[] b = {Double.parseDouble(to[0]), Double.parseDouble(to[1])};
                // The reply holds only the status and each route's overview_polyline; the legs,
                // bounds and summary of the real API's routes are absent.
                json = "{\"status\":\"OK\",\"routes\":[{\"overview_polyline\":{\"points\":\""
                        + encode(route(a, b, "driving".equals(q.get("mode")))).replace("\\", "\\\\") + "\"}}]}";
            } catch (RuntimeException e) {
                json = "{\"status\":\"INVALID_REQUEST\",\"routes\":[]}";
            }
            reply(ex, 200, json.getBytes(StandardCharsets.UTF_8));
        });
        server.start();
        return server;
    }

    /** Walking goes straight across; driving keeps to a grid: north or south first, then east or west. */
    static double[][] route(double[] from, double[] to, boolean driving) {
        // A request without a mode gets the straight walking line in this stub, though the
        // Directions API takes driving as its default mode.
        double[][] corners = driving ? new double[][] {from, {to[0], from[1]}, to} : new double[][] {from, to};
        int steps = 5;
        double[][] points = new double[(corners.length - 1) * steps + 1][];
        for (int leg = 0; leg < corners.length - 1; leg++) {
            for (int i = 0; i < steps; i++) {
                double t = (double) i / steps;
                points[leg * steps + i] = new double[] {corners[leg][0] + (corners[leg + 1][0] - corners[leg][0]) * t,
                    corners[leg][1] + (corners[leg + 1][1] - corners[leg][1]) * t};
            }
        }
        points[points.length - 1] = to;
        return points;
    }

    /** The encoded polyline format: deltas at 5 decimal places, zig-zag signed, in 5-bit chunks. */
    static String encode(double[][] points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            for (long d : new long[] {lat - lastLat, lng - lastLng}) {
                long v = d < 0 ? ~(d << 1) : d << 1;
                while (v >= 0x20) {
                    sb.append((char) ((0x20 | (v & 0x1f)) + 63));
                    v >>= 5;
                }
                sb.append((char) (v + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT, new File(args.length > 1 ? args[1] : "stubs/data"));
        System.out.println("stub server on http://127.0.0.1:" + (args.length > 0 ? args[0] : PORT) + "/");
    }
}
