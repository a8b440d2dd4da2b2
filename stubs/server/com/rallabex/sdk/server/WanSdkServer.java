/*
 * Stand-in for the SDK's back end, which can't be had here: a small HTTP server on the JDK's
 * com.sun.net.httpserver that the tests and the example start on the port of the tests' manifest's
 * WAN_SDK_HOST. It answers the init and permission addresses in the errno/data/msg envelope:
 * errno 1 with the address's data when the channel id is known and the sign is the MD5 of the body
 * followed by the channel's key, otherwise errno 0 with a msg that says why. The channels and the
 * data come from the files beside it; setData hands an address other data.
 */
package com.rallabex.sdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class WanSdkServer {

    private static final String DIR = "stubs/server/";

    private final Properties channels = new Properties();

    private final Map<String, String> data = new HashMap<>();

    private final HttpServer server;

    public WanSdkServer(int port) throws IOException {
        channels.load(new StringReader(read("channels.properties")));
        data.put("/sdk/init", read("init.json"));
        data.put("/sdk/permission", read("permission.json"));
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public void setData(String path, String json) {
        data.put(path, json);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getQuery();
        for (String pair : (rawQuery == null ? "" : rawQuery).split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        String path = exchange.getRequestURI().getPath();
        String key = channels.getProperty(String.valueOf(query.get("channel_id")));
        String reply;
        if (!data.containsKey(path)) {
            reply = error("unknown address " + path);
        } else if (key == null) {
            reply = error("unknown channel " + query.get("channel_id"));
        } else if (!md5(body + key).equals(query.get("sign"))) {
            reply = error("sign error");
        } else {
            reply = "{\"errno\":1,\"data\":" + data.get(path) + ",\"msg\":\"ok\"}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String error(String msg) {
        return "{\"errno\":0,\"msg\":\"" + msg + "\"}";
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(String name) throws IOException {
        return new String(Files.readAllBytes(Paths.get(DIR + name)), StandardCharsets.UTF_8);
    }
}
