/*
 * Stand-in for the app's server (its HTTP API), which can't be had: an in-memory server on a free
 * loopback port, run in-process by the tests and the start. It serves the paths of the app's
 * http.request Api classes (Routes), reads the form or multipart fields that they post, checks the
 * "token" header, and answers in the envelope that HttpData reads: {"code":200,"msg":"...","data":...}.
 */
package com.syvozo.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ApiServer {

    /** The answer code of a success; any other code is a failure. */
    public static final int OK = 200;

    private final Store store = new Store();
    private final Map<String, Routes.Route> routes = Routes.table();
    private final Gson gson = new Gson();
    private HttpServer server;

    /** Starts on a free port of 127.0.0.1. */
    public ApiServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    /** The base address, ending in "/": the app's server setting. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public Store getStore() {
        return store;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            Routes.Route route = routes.get(path);
            if (route == null) {
                // a file under a folder's route, e.g. "upload/<name>" served by "upload/"
                route = routes.get(path.substring(0, path.lastIndexOf('/') + 1));
            }
            if (route == null) {
                throw new Fail(404, "接口不存在");
            }
            Store.Account user = store.byToken(exchange.getRequestHeaders().getFirst("token"));
            if (user == null && !route.open) {
                throw new Fail(401, "请先登录");
            }
            Call call = new Call(store, user, getUrl(), path);
            parse(exchange, call);
            Object data = route.handler.handle(call);
            if (data instanceof Raw) {
                send(exchange, ((Raw) data).type, ((Raw) data).bytes);
                return;
            }
            answer.put("code", OK);
            answer.put("msg", call.msg);
            answer.put("data", data);
        } catch (Fail e) {
            answer.put("code", e.code);
            answer.put("msg", e.getMessage());
        } catch (Exception e) {
            answer.put("code", 500);
            answer.put("msg", String.valueOf(e));
        }
        send(exchange, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Reads a form-urlencoded or multipart body into the call's fields and files. */
    private static void parse(HttpExchange exchange, Call call) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), call);
            return;
        }
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            call.fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Call call) {
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        // The body starts with "--boundary" without the leading line break.
        int pos = indexOf(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), 0);
        while (pos >= 0) {
            int start = pos + delimiter.length - 2;
            if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) {
                return;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int end = indexOf(body, delimiter, headersEnd);
            if (headersEnd < 0 || end < 0) {
                return;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, end);
            String name = attribute(headers, "name");
            String filename = attribute(headers, "filename");
            if (filename != null) {
                call.files.put(name, new Upload(filename, content));
            } else if (name != null) {
                call.fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = end + 2;
        }
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf("; " + name + "=\"");
        if (at < 0) {
            return null;
        }
        int from = at + name.length() + 4;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** One request as a handler sees it: the posted fields and files, the signed-in user (null on open routes without a token). */
    public static final class Call {
        public final Store store;
        public final Store.Account user;
        public final Map<String, String> fields = new HashMap<>();
        public final Map<String, Upload> files = new HashMap<>();
        /** The server's base address (ending in "/") and the path asked for (without the leading "/"). */
        public final String url;
        public final String path;
        /** The msg of a success answer. */
        public String msg = "操作成功";

        Call(Store store, Store.Account user, String url, String path) {
            this.store = store;
            this.user = user;
            this.url = url;
            this.path = path;
        }

        /** The field, or "" when it wasn't posted. */
        public String field(String name) {
            String value = fields.get(name);
            return value == null ? "" : value;
        }

        /** The field, or a failure with the given message when it's empty. */
        public String need(String name, String message) throws Fail {
            String value = field(name).trim();
            if (value.isEmpty()) {
                throw new Fail(message);
            }
            return value;
        }
    }

    /** An uploaded file. */
    public static final class Upload {
        public final String filename;
        public final byte[] bytes;

        Upload(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    /** An answer sent as it is (a page, a file) instead of in the envelope. */
    public static final class Raw {
        final String type;
        final byte[] bytes;

        public Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** A failure answer: a non-200 code with its message. */
    public static class Fail extends Exception {
        final int code;

        public Fail(String message) {
            this(400, message);
        }

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
