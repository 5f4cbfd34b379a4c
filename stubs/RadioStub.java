/*
 * Stand-in for RensaVio's backend and audio stream, which can't be had here: the now-playing,
 * rating and ad API, cover images and an endless MP3 stream with ICY metadata. A small working
 * replacement on 127.0.0.1; every answer is computed from the playlist, the clock and its state.
 *
 * Run: java stubs/RadioStub.java [port (8090)] [playlist (stubs/playlist.tsv)]
 * Playlist: tab-separated id, artist, title, album, duration in seconds; it plays in a loop that
 * follows the wall clock.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class RadioStub {
    record Track(int id, String artist, String title, String album, int duration) {}
    record Playing(Track track, long startedAtMillis) {}

    static final int META_INT = 16000;
    // One silent MPEG-1 Layer III frame: 128 kbit/s, 44.1 kHz, 417 bytes, all side info zero.
    static final byte[] SILENT_FRAME = new byte[417];
    static {
        SILENT_FRAME[0] = (byte) 0xFF; SILENT_FRAME[1] = (byte) 0xFB;
        SILENT_FRAME[2] = (byte) 0x90; SILENT_FRAME[3] = (byte) 0x64;
    }

    final List<Track> playlist = new ArrayList<>();
    /** trackId -> (user_id -> rating) */
    final Map<Integer, Map<String, Integer>> ratings = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        Path file = Path.of(args.length > 1 ? args[1] : "stubs/playlist.tsv");
        new RadioStub(file).start(port);
        System.out.println("RadioStub on http://127.0.0.1:" + port + "/");
    }

    RadioStub(Path playlistFile) throws IOException {
        for (String line : Files.readAllLines(playlistFile, StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (f.length < 5) continue;
            playlist.add(new Track(Integer.parseInt(f[0].trim()), f[1], f[2], f[3], Integer.parseInt(f[4].trim())));
        }
        if (playlist.isEmpty()) throw new IllegalArgumentException("empty playlist: " + playlistFile);
    }

    void start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    /** The track that the wall clock puts on air, and when it started. */
    Playing nowPlaying(long nowMillis) {
        long total = 0;
        for (Track t : playlist) total += t.duration() * 1000L;
        long offset = nowMillis % total;
        for (Track t : playlist) {
            long length = t.duration() * 1000L;
            if (offset < length) return new Playing(t, nowMillis - offset);
            offset -= length;
        }
        throw new IllegalStateException();
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        try {
            Matcher m;
            if (method.equals("GET") && path.equals("/api/v1/now-playing")) {
                Playing p = nowPlaying(System.currentTimeMillis());
                Track t = p.track();
                send(ex, 200, "{\"track\": {\"id\": " + t.id() + ", \"artist\": " + str(t.artist())
                        + ", \"title\": " + str(t.title()) + ", \"album\": " + str(t.album())
                        + ", \"duration\": " + t.duration() + ", \"cover_url\": \"/covers/" + t.id() + ".png\""
                        + ", \"started_at\": \"" + Instant.ofEpochMilli(p.startedAtMillis()) + "\"}}");
            } else if (method.equals("POST") && (m = Pattern.compile("/api/v1/tracks/(\\d+)/rate").matcher(path)).matches()) {
                rate(ex, Integer.parseInt(m.group(1)), new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            } else if (method.equals("GET") && (m = Pattern.compile("/api/v1/tracks/(\\d+)/rating").matcher(path)).matches()) {
                String user = query(ex.getRequestURI().getRawQuery(), "user_id");
                Integer r = ratings.getOrDefault(Integer.parseInt(m.group(1)), Map.of()).get(user);
                send(ex, 200, "{\"rating\": " + r + "}");
            } else if (method.equals("POST") && path.equals("/api/ad")) {
                send(ex, 200, "{\"imageUrl\": null, \"linkUrl\": null, \"show\": false}");
            } else if (method.equals("GET") && (m = Pattern.compile("/covers/(\\d+)\\.png").matcher(path)).matches()) {
                cover(ex, Integer.parseInt(m.group(1)));
            } else if (method.equals("GET") && path.equals("/stream")) {
                stream(ex);
            } else {
                send(ex, 404, "{\"success\": false, \"error\": \"not found\"}");
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    /** Same rating again resets it; the other one replaces it. */
    void rate(HttpExchange ex, int trackId, String body) throws IOException {
        Matcher rating = Pattern.compile("\"rating\"\\s*:\\s*(-?\\d+)").matcher(body);
        Matcher user = Pattern.compile("\"user_id\"\\s*:\\s*\"([^\"]*)\"").matcher(body);
        boolean known = playlist.stream().anyMatch(t -> t.id() == trackId);
        if (!known) {
            send(ex, 404, "{\"success\": false, \"error\": \"unknown track\"}");
            return;
        }
        if (!rating.find() || !user.find() || Math.abs(Integer.parseInt(rating.group(1))) != 1) {
            send(ex, 400, "{\"success\": false, \"error\": \"rating must be 1 or -1 with a user_id\"}");
            return;
        }
        int value = Integer.parseInt(rating.group(1));
        Map<String, Integer> byUser = ratings.computeIfAbsent(trackId, k -> new ConcurrentHashMap<>());
        Integer now;
        synchronized (byUser) {
            Integer before = byUser.get(user.group(1));
            if (before != null && before == value) {
                byUser.remove(user.group(1));
                now = null;
            } else {
                byUser.put(user.group(1), value);
                now = value;
            }
        }
        long likes = byUser.values().stream().filter(v -> v == 1).count();
        long dislikes = byUser.values().stream().filter(v -> v == -1).count();
        send(ex, 200, "{\"success\": true, \"trackId\": " + trackId + ", \"rating\": " + now
                + ", \"likes\": " + likes + ", \"dislikes\": " + dislikes + "}");
    }

    /** A 64x64 PNG in one colour made from the id. */
    void cover(HttpExchange ex, int id) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((id * 67 % 360) / 360f, 0.6f, 0.8f);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        ex.getResponseBody().write(png.toByteArray());
    }

    /**
     * Silent MP3 frames at their real rate until the client goes away; with "Icy-MetaData: 1" a
     * metadata block for the track on air follows every META_INT bytes of audio.
     */
    void stream(HttpExchange ex) throws IOException {
        boolean icy = "1".equals(ex.getRequestHeaders().getFirst("Icy-MetaData"));
        ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
        if (icy) ex.getResponseHeaders().set("icy-metaint", String.valueOf(META_INT));
        ex.sendResponseHeaders(200, 0);
        OutputStream out = ex.getResponseBody();
        long start = System.currentTimeMillis();
        long sent = 0;
        int untilMeta = META_INT;
        while (true) {
            int pos = 0;
            while (pos < SILENT_FRAME.length) {
                int n = icy ? Math.min(untilMeta, SILENT_FRAME.length - pos) : SILENT_FRAME.length - pos;
                out.write(SILENT_FRAME, pos, n);
                pos += n;
                untilMeta -= n;
                if (icy && untilMeta == 0) {
                    out.write(metadataBlock());
                    untilMeta = META_INT;
                }
            }
            out.flush();
            sent += SILENT_FRAME.length;
            long due = start + sent * 8 / 128; // 128 kbit/s: bytes * 8 / 128 = milliseconds
            long wait = due - System.currentTimeMillis();
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** Length byte (in 16-byte units), then StreamTitle='Artist - Title'; padded with zeros. */
    byte[] metadataBlock() {
        Track t = nowPlaying(System.currentTimeMillis()).track();
        byte[] text = ("StreamTitle='" + t.artist() + " - " + t.title() + "';").getBytes(StandardCharsets.UTF_8);
        int units = (text.length + 15) / 16;
        byte[] block = new byte[1 + units * 16];
        block[0] = (byte) units;
        System.arraycopy(text, 0, block, 1, text.length);
        return block;
    }

    static String query(String rawQuery, String name) {
        if (rawQuery == null) return null;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    static String str(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void send(HttpExchange ex, int code, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }
}
