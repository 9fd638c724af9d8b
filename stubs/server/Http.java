// Part of the stand-in for the app's remote servers (see TeenServer): one request as the app's
// clients send it through the JVM proxy setting, and one answer.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class Http {

    /** What the app's managers compare when a login has expired or is missing. */
    static final String EXPIRED = "您无效的token。请重新登录。";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Http() {
    }

    /** The envelope every API answer has: {success, msg}, to which callers add data and other keys. */
    static Map<String, Object> body(boolean success, String msg) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("success", success);
        m.put("msg", msg);
        return m;
    }

    static Reply json(Map<String, Object> body) {
        return Reply.json(GSON.toJson(body));
    }

    static Reply ok(String msg, Object data) {
        Map<String, Object> m = body(true, msg);
        if (data != null) {
            m.put("data", data);
        }
        return json(m);
    }

    static Reply fail(String msg) {
        return json(body(false, msg));
    }

    /** The answer BaseActivity/BaseFragment.analyzeJson and the managers handle as an expired login. */
    static Reply expired() {
        Map<String, Object> m = body(false, EXPIRED);
        m.put("code", 401);
        return json(m);
    }

    static String toJson(Object o) {
        return GSON.toJson(o);
    }

    /** A parsed request: where it was addressed, its parameters (query, form or multipart) and files. */
    static final class Req {
        final String method;
        final String path;
        /** The port the client addressed (80 when it named none). */
        final int port;
        /** The host and port the client addressed, as in the Host header. */
        final String host;
        /** True when the request came straight to this server rather than through the proxy. */
        final boolean direct;
        final String remote;
        final Map<String, String> params = new LinkedHashMap<String, String>();
        final Map<String, Upload> files = new LinkedHashMap<String, Upload>();
        /** Set when the answer must give the client its session cookie. */
        String newSession;
        private final HttpExchange ex;

        Req(HttpExchange ex, int ownPort) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            URI uri = ex.getRequestURI();
            path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
            String hostHeader = ex.getRequestHeaders().getFirst("Host");
            if (uri.isAbsolute()) {
                port = uri.getPort() < 0 ? 80 : uri.getPort();
                host = hostHeader != null ? hostHeader : uri.getRawAuthority();
                direct = false;
            } else {
                host = hostHeader != null ? hostHeader : "127.0.0.1:" + ownPort;
                int colon = host.lastIndexOf(':');
                int named = 80;
                if (colon > 0) {
                    try {
                        named = Integer.parseInt(host.substring(colon + 1));
                    } catch (NumberFormatException e) {
                        named = 80;
                    }
                }
                direct = named == ownPort;
                port = direct ? 80 : named;
            }
            remote = ex.getRemoteAddress() == null ? "" : ex.getRemoteAddress().getAddress().getHostAddress();
            parseForm(uri.getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = header("Content-Type");
            if (type != null && body.length > 0) {
                String lower = type.toLowerCase(Locale.ROOT);
                if (lower.startsWith("application/x-www-form-urlencoded")) {
                    parseForm(new String(body, StandardCharsets.UTF_8));
                } else if (lower.startsWith("multipart/form-data")) {
                    parseMultipart(body, type);
                }
            }
        }

        /** Whether the request is for the server on this port (a direct request matches every port). */
        boolean on(int wanted) {
            return direct || port == wanted;
        }

        String param(String name) {
            return params.get(name);
        }

        /** The parameter, trimmed, or "" when it was not sent. */
        String text(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        int number(String name, int fallback) {
            try {
                return Integer.parseInt(text(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        String cookie(String name) {
            java.util.List<String> all = ex.getRequestHeaders().get("Cookie");
            if (all == null) {
                return null;
            }
            for (String line : all) {
                for (String pair : line.split(";")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0 && pair.substring(0, eq).trim().equals(name)) {
                        return pair.substring(eq + 1).trim();
                    }
                }
            }
            return null;
        }

        private void parseForm(String raw) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(decode(k), decode(v));
            }
        }

        private void parseMultipart(byte[] body, String type) {
            String boundary = null;
            for (String piece : type.split(";")) {
                String t = piece.trim();
                if (t.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                    boundary = t.substring(9).replace("\"", "");
                }
            }
            if (boundary == null) {
                return;
            }
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, delim, 0);
            while (at >= 0) {
                int start = at + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2; // CRLF after the boundary
                int headersEnd = indexOf(body, headEnd, start);
                if (headersEnd < 0) {
                    break;
                }
                String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
                int dataStart = headersEnd + headEnd.length;
                int next = indexOf(body, delim, dataStart);
                if (next < 0) {
                    break;
                }
                int dataEnd = next - 2; // CRLF before the boundary
                byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
                System.arraycopy(body, dataStart, data, 0, data.length);
                String name = attribute(headers, "name");
                String fileName = attribute(headers, "filename");
                if (name != null) {
                    if (fileName != null) {
                        Upload up = new Upload();
                        up.field = name;
                        up.fileName = fileName;
                        up.contentType = partType(headers);
                        up.data = data;
                        files.put(name, up);
                    } else {
                        params.put(name, new String(data, StandardCharsets.UTF_8));
                    }
                }
                at = next;
            }
        }

        private static String attribute(String headers, String key) {
            for (String line : headers.split("\r\n")) {
                if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition")) {
                    continue;
                }
                for (String piece : line.split(";")) {
                    String t = piece.trim();
                    if (t.startsWith(key + "=")) {
                        String v = t.substring(key.length() + 1);
                        return v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2
                                ? v.substring(1, v.length() - 1) : v;
                    }
                }
            }
            return null;
        }

        private static String partType(String headers) {
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) {
                    return line.substring(13).trim();
                }
            }
            return "application/octet-stream";
        }
    }

    /** A file part of a multipart request. */
    static final class Upload {
        String field;
        String fileName;
        String contentType;
        byte[] data;
    }

    /** An answer: status, type, body and extra headers. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<String, String>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        static Reply html(String html) {
            return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        static Reply json(String json) {
            return new Reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        Reply with(String name, String value) {
            headers.put(name, value);
            return this;
        }

        void send(HttpExchange ex) throws IOException {
            ex.getResponseHeaders().set("Content-Type", type);
            for (Map.Entry<String, String> h : headers.entrySet()) {
                ex.getResponseHeaders().add(h.getKey(), h.getValue());
            }
            boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
            ex.sendResponseHeaders(status, head ? -1 : (body.length == 0 ? -1 : body.length));
            if (!head && body.length > 0) {
                OutputStream out = ex.getResponseBody();
                out.write(body);
                out.close();
            }
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static String escape(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
