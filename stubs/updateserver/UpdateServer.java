package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the vendor's update server (the real one can't be had): a small working replacement on this machine.
 * It answers from the files in a folder:
 * POST /app/version (JSON {buildKey, buildType}) -> {code, msg, data: app.json}, the app's newest version and download URL;
 * POST /hybrid/version (JSON {objID})           -> {code, msg, data: hybrid.json}, the web bundle's version and zip URL;
 * GET  /hybrid/www.zip                          -> the folder's www/ zipped, with its Content-Length.
 */
public class UpdateServer {
    private final HttpServer server;
    private final File folder;

    public UpdateServer(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/app/version", exchange -> answerData(exchange, "app.json"));
        server.createContext("/hybrid/version", exchange -> answerData(exchange, "hybrid.json"));
        server.createContext("/hybrid/www.zip", exchange -> send(exchange, zipBundle()));
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void answerData(HttpExchange exchange, String fileName) throws IOException {
        exchange.getRequestBody().readAllBytes();
        File data = new File(folder, fileName);
        String body = data.exists()
                ? "{\"code\":\"0\",\"msg\":\"ok\",\"data\":" + Files.readString(data.toPath()) + "}"
                : "{\"code\":\"404\",\"msg\":\"" + fileName + " not found\",\"data\":null}";
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        send(exchange, body.getBytes(StandardCharsets.UTF_8));
    }

    private byte[] zipBundle() throws IOException {
        Path www = new File(folder, "www").toPath();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> files = Files.walk(www)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                zip.putNextEntry(new ZipEntry("www/" + www.relativize(file).toString().replace(File.separatorChar, '/')));
                zip.write(Files.readAllBytes(file));
            }
        }
        return bytes.toByteArray();
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        System.out.println("[update server] " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + body.length + " bytes");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
