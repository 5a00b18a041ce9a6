package replacement.server;

import java.util.Base64;
import java.util.Collection;
import java.util.Map;

/**
 * Part of the replacement content server (see ContentServer): writes the JSON of its replies.
 * Objects keep their keys in the order they are put; a null value leaves the key out, since the
 * app's mapped classes read a missing key and a null alike.
 */
final class Json {
    private final StringBuilder text = new StringBuilder();
    private final boolean array;
    private boolean empty = true;

    private Json(boolean array) {
        this.array = array;
        text.append(array ? '[' : '{');
    }

    static Json object() {
        return new Json(false);
    }

    static Json array() {
        return new Json(true);
    }

    /** Adds a member to an object. Values: null, String, Number, Boolean, byte[] (Base64), Json, Collection, Map. */
    Json put(String key, Object value) {
        if (value == null) {
            return this;
        }
        separate();
        quote(text, key);
        text.append(':');
        write(text, value);
        return this;
    }

    /** Adds an element to an array. */
    Json add(Object value) {
        separate();
        write(text, value);
        return this;
    }

    private void separate() {
        if (!empty) {
            text.append(',');
        }
        empty = false;
    }

    @Override
    public String toString() {
        return text + (array ? "]" : "}");
    }

    private static void write(StringBuilder out, Object value) {
        if (value == null) {
            out.append("null");
        } else if (value instanceof String) {
            quote(out, (String) value);
        } else if (value instanceof Number || value instanceof Boolean) {
            out.append(value);
        } else if (value instanceof byte[]) {
            quote(out, Base64.getEncoder().encodeToString((byte[]) value));
        } else if (value instanceof Json) {
            out.append(value);
        } else if (value instanceof Collection) {
            Json list = array();
            for (Object element : (Collection<?>) value) {
                list.add(element);
            }
            out.append(list);
        } else if (value instanceof Map) {
            Json map = object();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), entry.getValue());
            }
            out.append(map);
        } else {
            throw new IllegalArgumentException("No JSON form for " + value.getClass());
        }
    }

    private static void quote(StringBuilder out, String value) {
        out.append('"');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        out.append('"');
    }
}
