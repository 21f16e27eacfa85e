/*
 * Stand-in for the app's backend servers (see BackendServer), written for this build: the small
 * HTTP layer that both stand-in APIs share — routes with path parameters, query and form parsing,
 * JSON and multipart bodies, and JSON replies.
 */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Http {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** A reply: status and a body (JSON element, or raw bytes with a content type). */
    static final class Reply {
        final int status;
        final byte[] body;
        final String type;

        Reply(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }
    }

    static Reply json(Object o) {
        return json(200, o);
    }

    static Reply json(int status, Object o) {
        String s = o instanceof JsonElement ? o.toString() : GSON.toJson(o);
        return new Reply(status, s.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    static Reply raw(int status, byte[] body, String type) {
        return new Reply(status, body, type);
    }

    /** Thrown by a handler to answer with an error reply. */
    static final class Failure extends RuntimeException {
        final Reply reply;

        Failure(Reply reply) {
            super("HTTP " + reply.status);
            this.reply = reply;
        }
    }

    /** One request as the handlers see it. */
    static final class Request {
        final String method;
        final String path;
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> form = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final HttpExchange exchange;
        final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getRawPath();
            parseForm(exchange.getRequestURI().getRawQuery(), query);
            body = readAll(exchange.getRequestBody());
            String type = header("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(type);
            } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), form);
            }
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The JSON object of the body ({} for an empty body or another JSON value); malformed JSON answers 400. */
        JsonObject json() {
            if (body.length == 0) return new JsonObject();
            try {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (JsonParseException | IllegalStateException e) {
                throw new Failure(Http.json(400, Map.of("code", 400, "message", "malformed JSON body")));
            }
        }

        String q(String name, String fallback) {
            String v = query.get(name);
            return v == null || v.isEmpty() ? fallback : v;
        }

        int qInt(String name, int fallback) {
            String v = query.get(name);
            try {
                return v == null || v.isEmpty() ? fallback : Integer.parseInt(v);
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        private static void parseForm(String raw, Map<String, String> into) {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        private void parseMultipart(String type) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (!m.find()) return;
            byte[] sep = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            List<Integer> marks = new ArrayList<>();
            for (int i = 0; i + sep.length <= body.length; i++) {
                if (startsWith(body, i, sep)) {
                    marks.add(i);
                    i += sep.length - 1;
                }
            }
            for (int k = 0; k + 1 < marks.size(); k++) {
                int start = marks.get(k) + sep.length + 2; // CRLF after the boundary
                int end = marks.get(k + 1) - 2;            // CRLF before the next boundary
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headerEnd < 0 || headerEnd > end) continue;
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                if (!name.find()) continue;
                byte[] value = java.util.Arrays.copyOfRange(body, headerEnd + 4, end);
                if (headers.contains("filename=")) {
                    files.put(name.group(1) + "#" + files.size(), value);
                } else {
                    form.put(name.group(1), new String(value, StandardCharsets.UTF_8));
                }
            }
        }

        private static boolean startsWith(byte[] a, int at, byte[] p) {
            for (int j = 0; j < p.length; j++) if (a[at + j] != p[j]) return false;
            return true;
        }

        private static int indexOf(byte[] a, byte[] p, int from) {
            for (int i = from; i + p.length <= a.length; i++) if (startsWith(a, i, p)) return i;
            return -1;
        }
    }

    interface Handler {
        Reply handle(Request r);
    }

    /** Routes "GET api/v2/goods/{good_id}"-style patterns to handlers. */
    static final class Router {
        private static final class Route {
            final String method;
            final Pattern pattern;
            final List<String> names;
            final Handler handler;

            Route(String method, Pattern pattern, List<String> names, Handler handler) {
                this.method = method;
                this.pattern = pattern;
                this.names = names;
                this.handler = handler;
            }
        }

        private final String prefix;
        private final List<Route> routes = new ArrayList<>();

        Router(String prefix) {
            this.prefix = prefix;
        }

        Router on(String method, String template, Handler handler) {
            List<String> names = new ArrayList<>();
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(template);
            StringBuilder re = new StringBuilder();
            int last = 0;
            while (m.find()) {
                re.append(Pattern.quote(template.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            re.append(Pattern.quote(template.substring(last)));
            routes.add(new Route(method, Pattern.compile(prefix + re), names, handler));
            return this;
        }

        void serve(HttpExchange exchange) throws IOException {
            Reply reply;
            try {
                Request request = new Request(exchange);
                reply = null;
                for (Route route : routes) {
                    Matcher m = route.pattern.matcher(request.path);
                    if (route.method.equals(request.method) && m.matches()) {
                        for (int i = 0; i < route.names.size(); i++) {
                            request.params.put(route.names.get(i), URLDecoder.decode(m.group(i + 1), StandardCharsets.UTF_8));
                        }
                        reply = route.handler.handle(request);
                        break;
                    }
                }
                if (reply == null) {
                    reply = json(404, Map.of("message", "no route for " + request.method + " " + request.path));
                }
            } catch (Failure f) {
                reply = f.reply;
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = json(500, Map.of("message", String.valueOf(e)));
            }
            exchange.getResponseHeaders().set("Content-Type", reply.type);
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            if (reply.body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply.body);
                }
            }
            exchange.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private Http() {
    }
}
