package com.galrero.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's web servers, which cannot be had: the news server (news/list?ids=,
 * news/detail?id=, formats as written in the app's net/NewsClient.java) serving the items of
 * stubs/server/news.txt, the file server (files/NAME) serving stubs/server/files/, and the
 * registration page (setUserInfo.php) that records each registration and answers {"status":1}.
 * The registration page is asked for over HTTPS: startHttps serves the same pages with the key of
 * a keystore (the build makes target/registry.p12, a certificate for the registration host).
 * Run: java -cp target/test-classes com.galrero.stub.WebServer [port]
 */
public final class WebServer {
    private final List<String[]> news = new ArrayList<String[]>(); // {id, channel, time, title, text}
    private final File files;
    public final List<Map<String, String>> registrations = new ArrayList<Map<String, String>>();
    private HttpServer server;

    public WebServer(File newsFile, File filesDir) throws IOException {
        files = filesDir;
        for (String line : Files.readAllLines(newsFile.toPath(), StandardCharsets.UTF_8)) {
            String[] p = line.split("\t");
            if (p.length == 5 && !line.startsWith("#")) {
                news.add(p);
            }
        }
    }

    public void start(int port) throws IOException {
        listen(HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0));
    }

    public void startHttps(int port, File keyStore, char[] password) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        listen(https);
    }

    private void listen(HttpServer created) {
        server = created;
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        if (path.equals("/news/list")) {
            List<String> ids = Arrays.asList(query.getOrDefault("ids", "").split(","));
            List<String[]> items = new ArrayList<String[]>();
            for (String[] n : news) {
                if (ids.contains(n[1])) {
                    items.add(n);
                }
            }
            items.sort((a, b) -> b[2].compareTo(a[2]));
            StringBuilder b = new StringBuilder();
            for (String[] n : items) {
                b.append(n[0]).append('\t').append(n[2]).append('\t').append(n[3]).append('\n');
            }
            send(exchange, 200, "text/plain; charset=utf-8", b.toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/news/detail")) {
            for (String[] n : news) {
                if (n[0].equals(query.get("id"))) {
                    String html = "<html><head><meta charset=\"utf-8\"><title>" + n[3] + "</title></head><body><h3>"
                            + n[3] + "</h3><p>" + n[2] + "</p><p>" + n[4] + "</p></body></html>";
                    send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            send(exchange, 404, "text/plain", "no such item".getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/files/")) {
            File f = new File(files, path.substring("/files/".length()));
            if (f.isFile() && f.getParentFile().equals(files)) {
                send(exchange, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
            } else {
                send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.equals("/setUserInfo.php")) {
            synchronized (registrations) {
                registrations.add(query);
            }
            send(exchange, 200, "application/json", "{\"status\":1}".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    out.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return out;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 17003;
        new WebServer(new File("stubs/server/news.txt"), new File("stubs/server/files")).start(port);
        System.out.println("web server on 127.0.0.1:" + port);
    }
}
