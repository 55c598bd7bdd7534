// Stand-in for XmlToJson's fr.arnaudguyon.xmltojsonlib.JsonToXml (not on the registry): writes a
// JSON object as XML; simple values become attributes of their parent tag unless their path is
// forced to be a content tag, "content" keys become the tag's text, arrays repeat the tag.
package fr.arnaudguyon.xmltojsonlib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class JsonToXml {
    private static final String CONTENT = "content";
    private final JSONObject json;
    private final Set<String> forcedContent;

    private JsonToXml(JSONObject json, Set<String> forcedContent) {
        this.json = json;
        this.forcedContent = forcedContent;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private boolean isSimple(Object value) {
        return !(value instanceof JSONObject) && !(value instanceof JSONArray);
    }

    private void writeTag(StringBuilder out, String path, String name, Object value) {
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                writeTag(out, path, name, array.opt(i));
            }
            return;
        }
        out.append('<').append(name);
        if (isSimple(value)) {
            out.append('>').append(escape(String.valueOf(value))).append("</").append(name).append('>');
            return;
        }
        JSONObject object = (JSONObject) value;
        StringBuilder children = new StringBuilder();
        String content = null;
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object child = object.opt(key);
            String childPath = path + "/" + key;
            if (CONTENT.equals(key) && isSimple(child)) {
                content = String.valueOf(child);
            } else if (isSimple(child) && !forcedContent.contains(childPath)) {
                out.append(' ').append(key).append("=\"").append(escape(String.valueOf(child))).append('"');
            } else {
                writeTag(children, childPath, key, child);
            }
        }
        out.append('>');
        if (content != null) {
            out.append(escape(content));
        }
        out.append(children).append("</").append(name).append('>');
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.opt(key);
            if (isSimple(value) && !forcedContent.contains("/" + key)) {
                value = String.valueOf(value);
            }
            writeTag(out, "/" + key, key, value);
        }
        return out.toString();
    }

    public static class Builder {
        private final JSONObject json;
        private final Set<String> forcedContent = new HashSet<>();

        public Builder(JSONObject json) {
            this.json = json;
        }

        public Builder(String json) {
            try {
                this.json = new JSONObject(json);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }

        public Builder forceContent(String path) {
            forcedContent.add(path);
            return this;
        }

        public JsonToXml build() {
            return new JsonToXml(json, forcedContent);
        }
    }
}
