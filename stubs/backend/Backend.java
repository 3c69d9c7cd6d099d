/*
 * Small working replacement for the app's backend, which can't be had here: an HTTP server on
 * loopback (the JDK's com.sun.net.httpserver and Gson) that answers the endpoints of
 * api/ApiInterface from state kept in memory (Store), seeded from seed.json. Uploaded files are
 * kept in a temp folder and served back under files/, as are the files shipped in files/ beside
 * the seed. Run: java backend.Backend [port, default 8089] [seed, default stubs/backend/seed.json]
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Backend {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final File uploads;
    private final Store store;
    private int uploadCount;

    private Backend(HttpServer server, String seedPath) throws IOException {
        this.server = server;
        uploads = Files.createTempDirectory("backend-files").toFile();
        store = new Store(baseUrl(), new File(seedPath), uploads);
        server.createContext("/", this::handle);
    }

    /** Binds 127.0.0.1 on the port (0 = any free one) and starts serving. */
    public static Backend start(int port, String seedPath) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        Backend backend = new Backend(server, seedPath);
        server.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Stops serving and removes the uploaded files. */
    public void stop() {
        server.stop(0);
        for (File f : uploads.listFiles()) {
            f.delete();
        }
        uploads.delete();
    }

    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089,
                args.length > 1 ? args[1] : "stubs/backend/seed.json");
        Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
        System.out.println(backend.baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        try {
            if (path.startsWith("files/")) {
                serve(exchange, path.substring("files/".length()));
                return;
            }
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, List<String>> params = new HashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8), params);
            }
            Store.Req req = new Store.Req(params, exchange.getRequestHeaders().getFirst("Authorization"));
            Object answer = path.equals("content/upload") ? upload(req, type, body) : store.handle(path, req);
            sendJson(exchange, 200, answer);
        } catch (Store.ApiError e) {
            sendJson(exchange, e.code, Store.map("result", e.code, "error", e.getMessage()));
        } catch (RuntimeException e) {
            sendJson(exchange, 500, Store.map("result", 500, "error", String.valueOf(e)));
        }
    }

    /** content/upload: stores the multipart part user_file and answers {cdn_host, id, url}. */
    private Object upload(Store.Req req, String type, byte[] body) throws IOException {
        store.need(store.user(req));
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        byte[] start = boundary.getBytes(StandardCharsets.UTF_8);
        byte[] delimiter = ("\r\n" + boundary).getBytes(StandardCharsets.UTF_8);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.UTF_8);
        // Each part: boundary CRLF, headers, blank line, bytes, CRLF boundary.
        for (int at = indexOf(body, start, 0); at >= 0; ) {
            int head = at + start.length + 2;
            int data = indexOf(body, blank, head);
            int end = data < 0 ? -1 : indexOf(body, delimiter, data + blank.length);
            if (end < 0) break;
            String headers = new String(body, head, data - head, StandardCharsets.UTF_8);
            if (headers.contains("name=\"user_file\"")) {
                int f = headers.indexOf("filename=\"") + "filename=\"".length();
                String fileName = f < "filename=\"".length() ? "" : headers.substring(f, headers.indexOf('"', f));
                String name = "upload" + (++uploadCount)
                        + (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "");
                OutputStream out = Files.newOutputStream(new File(uploads, name).toPath());
                out.write(body, data + blank.length, end - data - blank.length);
                out.close();
                return Store.map("cdn_host", baseUrl(), "id", name, "url", baseUrl() + "files/" + name);
            }
            at = end + 2;
        }
        throw new Store.ApiError(400, "No user_file part");
    }

    private void serve(HttpExchange exchange, String name) throws IOException {
        File file = name.contains("/") ? null : store.file(name);
        if (file == null || !file.isFile()) {
            throw new Store.ApiError(404, "No such file");
        }
        String type = URLConnection.guessContentTypeFromName(name);
        send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
    }

    private static void sendJson(HttpExchange exchange, int code, Object answer) throws IOException {
        send(exchange, code, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** Adds name=value pairs (URL-decoded) to params; repeated names keep every value. */
    private static void parse(String encoded, Map<String, List<String>> params) throws UnsupportedEncodingException {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
