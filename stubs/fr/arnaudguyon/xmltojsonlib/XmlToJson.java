// Stand-in for XmlToJson's fr.arnaudguyon.xmltojsonlib.XmlToJson (not on the registry): parses XML
// into a JSONObject; attributes and child tags become keys, the text of a tag that also has
// attributes or children goes under "content", repeated tags become arrays.
package fr.arnaudguyon.xmltojsonlib;

import android.util.Xml;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.io.StringReader;

public class XmlToJson {
    private static final String CONTENT = "content";
    private final JSONObject json;

    private XmlToJson(JSONObject json) {
        this.json = json;
    }

    public JSONObject toJson() {
        return json;
    }

    @Override
    public String toString() {
        return json != null ? json.toString() : null;
    }

    private static void put(JSONObject parent, String key, Object value) throws JSONException {
        Object existing = parent.opt(key);
        if (existing == null) {
            parent.put(key, value);
        } else if (existing instanceof JSONArray) {
            ((JSONArray) existing).put(value);
        } else {
            parent.put(key, new JSONArray().put(existing).put(value));
        }
    }

    private static Object readTag(XmlPullParser parser) throws Exception {
        JSONObject tag = new JSONObject();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            tag.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        StringBuilder text = new StringBuilder();
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                put(tag, name, readTag(parser));
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        String content = text.toString().trim();
        if (tag.length() == 0) {
            return content;
        }
        if (!content.isEmpty()) {
            tag.put(CONTENT, content);
        }
        return tag;
    }

    public static class Builder {
        private final XmlPullParser parser;

        public Builder(String xml) {
            parser = Xml.newPullParser();
            try {
                parser.setInput(new StringReader(xml));
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
        }

        public Builder(InputStream inputStream, String encoding) {
            parser = Xml.newPullParser();
            try {
                parser.setInput(inputStream, encoding);
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
        }

        public XmlToJson build() {
            try {
                JSONObject root = new JSONObject();
                int event;
                while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                    if (event == XmlPullParser.START_TAG) {
                        put(root, parser.getName(), readTag(parser));
                    }
                }
                return new XmlToJson(root);
            } catch (Exception e) {
                return new XmlToJson(null);
            }
        }
    }
}
