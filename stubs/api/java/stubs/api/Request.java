/*
 * Builds the request in a fixed order: the host is lowercased with any port dropped, the query
 * string is parsed first, and then the whole body, read fully into memory, is parsed by its
 * content type. Because a name keeps its first value, a query param beats a form field or text
 * part of the same name. Multipart parsing walks from one boundary delimiter to the next and stops
 * at the first part that has no later delimiter or no blank line ending its headers before that
 * delimiter. intParam returns the fallback for an absent or non-numeric value.
 */
package stubs.api;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the API replacement (which stands in for the app's servers, see ApiServer).
 * One request as a handler sees it: host and path (from the absolute request URI, else the Host
 * header), params (query, urlencoded form and multipart text parts, the first value of a
 * name wins) and the multipart parts, file parts included.
 */
public class Request {
    public final String host;
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final List<Part> parts = new ArrayList<>();

    public static class Part {
        public final String name;
        /** null for a text part */
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Part(String name, String fileName, String contentType, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }

        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");

    public Request(String host, String path) {
        this.host = host;
        this.path = path;
    }

    static Request read(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        Headers headers = exchange.getRequestHeaders();
        String host = uri.getHost();
        if (host == null) {
            host = headers.getFirst("Host") == null ? "" : headers.getFirst("Host").replaceFirst(":\\d+$", "");
        }
        Request r = new Request(host.toLowerCase(), uri.getPath());
        r.addQuery(uri.getRawQuery());
        String type = headers.getFirst("Content-Type") == null ? "" : headers.getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (type.startsWith("application/x-www-form-urlencoded")) {
            r.addQuery(new String(body, StandardCharsets.UTF_8));
        } else if (type.startsWith("multipart/")) {
            Matcher m = BOUNDARY.matcher(type);
            if (m.find()) {
                r.readParts(body, m.group(1));
            }
        }
        return r;
    }

    /** The param's value, or "" when it is absent. */
    public String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    public int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    /** The first file part, whatever its name, or null. */
    public Part file() {
        for (Part p : parts) {
            if (p.fileName != null) {
                return p;
            }
        }
        return null;
    }

    private void addQuery(String query) throws UnsupportedEncodingException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!name.isEmpty() && !params.containsKey(name)) {
                params.put(name, value);
            }
        }
    }

    private void readParts(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String name = null;
            String fileName = null;
            String contentType = "text/plain";
            for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    Matcher m = NAME.matcher(line);
                    name = m.find() ? m.group(1) : "";
                    m = FILE_NAME.matcher(line);
                    fileName = m.find() ? m.group(1) : null;
                } else if (lower.startsWith("content-type:")) {
                    contentType = line.substring("content-type:".length()).trim();
                }
            }
            Part part = new Part(name == null ? "" : name, fileName, contentType,
                    Arrays.copyOfRange(body, headEnd + blank.length, Math.max(headEnd + blank.length, next - 2)));
            parts.add(part);
            if (fileName == null && !params.containsKey(part.name)) {
                params.put(part.name, part.text());
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
