package replacement.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Part of the replacement content server (see ContentServer): the fields of one request, from its
 * query, an url-encoded body (plain or gzip-compressed, "Content-Encoding: gzip") or a
 * multipart/form-data body (file parts and text parts). Repeated keys keep all their values.
 */
final class Form {
    private final Map<String, List<String>> fields = new LinkedHashMap<>();
    /** the data of the multipart body's file parts, by field name */
    private final Map<String, byte[]> files = new LinkedHashMap<>();

    static Form read(HttpExchange exchange) throws IOException {
        Form form = new Form();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            form.addEncoded(query);
        }
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String encoding = exchange.getRequestHeaders().getFirst("Content-Encoding");
        if (encoding != null && encoding.toLowerCase().contains("gzip") && body.length > 0) {
            try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
                body = in.readAllBytes();
            }
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            form.addMultipart(body, parameter(type, "boundary"));
        } else if (body.length > 0) {
            form.addEncoded(new String(body, StandardCharsets.UTF_8));
        }
        return form;
    }

    String get(String name) {
        List<String> values = fields.get(name);
        return values == null ? null : values.get(0);
    }

    List<String> all(String name) {
        List<String> values = fields.get(name);
        return values == null ? new ArrayList<>() : values;
    }

    Map<String, List<String>> fields() {
        return fields;
    }

    byte[] file(String name) {
        return files.get(name);
    }

    /** A number field, or null when it is missing or not a number. */
    Double number(String name) {
        try {
            String value = get(name);
            return value == null ? null : Double.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    int integer(String name, int fallback) {
        Double value = number(name);
        return value == null ? fallback : value.intValue();
    }

    boolean flag(String name) {
        return "true".equalsIgnoreCase(get(name));
    }

    private void add(String name, String value) {
        fields.computeIfAbsent(name, key -> new ArrayList<>()).add(value);
    }

    private void addEncoded(String encoded) {
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            add(decode(name), decode(value));
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            // a GET query is sent unescaped, so a lone '%' is taken as it stands
            return text;
        }
    }

    /** Splits the body at each "--boundary" line; a part with a filename is a file, else a text field. */
    private void addMultipart(byte[] body, String boundary) throws IOException {
        if (boundary == null) {
            throw new IOException("multipart body without boundary");
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                return;
            }
            partStart += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                throw new IOException("multipart body not closed");
            }
            byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int headersEnd = indexOf(body, headerEnd, partStart);
            String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
            int dataStart = headersEnd + headerEnd.length;
            byte[] data = Arrays.copyOfRange(body, dataStart, next - 2); // CRLF before the delimiter
            String name = null;
            String fileName = null;
            for (String header : headers.split("\r\n")) {
                if (header.toLowerCase().startsWith("content-disposition:")) {
                    name = parameter(header, "name");
                    fileName = parameter(header, "filename");
                }
            }
            if (name != null) {
                if (fileName != null) {
                    files.put(name, data);
                } else {
                    add(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
    }

    /** The value of `key=value` or `key="value"` in a header such as Content-Type or Content-Disposition. */
    private static String parameter(String header, String key) {
        for (String piece : header.split(";")) {
            String trimmed = piece.trim();
            if (trimmed.toLowerCase().startsWith(key + "=")) {
                String value = trimmed.substring(key.length() + 1);
                return value.startsWith("\"") && value.endsWith("\"") && value.length() > 1
                        ? value.substring(1, value.length() - 1) : value;
            }
        }
        return null;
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
}
