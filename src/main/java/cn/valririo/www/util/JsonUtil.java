/*
 * Wraps one shared Gson instance behind many equivalent accessor and parse names, plus lookups
 * that parse JSON object text and extract one named member. The member-based fromJson, parse,
 * parseObject, parseField and parseList forms throw on malformed input or a non-object root.
 * getString, getInt, getBoolean and getJsonArray catch those failures and fall back to null, a
 * default or false. getJsonType inspects only the first non-blank character, and
 * GenericTypeAdapter routes serialization through the same shared instance.
 */
package cn.valririo.www.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The app's shared Gson and JSON helpers. The three-argument forms read one member of a JSON
 * object (such as "result" of a response) and convert that.
 */
public class JsonUtil {
    /**
     * The field is public and non-final; every accessor returns it, so reassigning it changes what
     * all helpers and GenericTypeAdapter use.
     */
    public static Gson gson = new Gson();

    public static Gson gson() {
        return gson;
    }

    public static Gson getGson() {
        return gson;
    }

    public static Gson getInstance() {
        return gson;
    }

    public static Gson getSerializer() {
        return gson;
    }

    /**
     * Returns a new builder on each call; configuring it leaves the shared gson untouched.
     */
    public static GsonBuilder newGsonBuilder() {
        return new GsonBuilder();
    }

    public static String toJson(Object src) {
        return gson.toJson(src);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public static <T> T fromJson(String json, String member, Class<T> type) {
        // A missing member gives a null element and Gson returns null for it, so an absent member
        // yields null; a root that is not an object throws.
        return gson.fromJson(JsonParser.parseString(json).getAsJsonObject().get(member), type);
    }

    public static <T> T parse(String json, Class<T> type) {
        return fromJson(json, type);
    }

    public static <T> T parse(String json, String member, Class<T> type) {
        return fromJson(json, member, type);
    }

    public static <T> T parseObject(String json, Class<T> type) {
        return fromJson(json, type);
    }

    public static <T> T parseObject(String json, String member, Class<T> type) {
        return fromJson(json, member, type);
    }

    public static <T> T parseField(String json, String member, Class<T> type) {
        return fromJson(json, member, type);
    }

    public static <T> List<T> parseList(String json, Class<T> type) {
        // TypeToken.getParameterized builds List<type> at runtime, so Gson creates instances of
        // type instead of maps: "[{...},{...}]" gives a two-element list.
        return gson.fromJson(json, TypeToken.getParameterized(List.class, type).getType());
    }

    public static <T> List<T> parseList(String json, String member, Class<T> type) {
        return gson.fromJson(JsonParser.parseString(json).getAsJsonObject().get(member),
                TypeToken.getParameterized(List.class, type).getType());
    }

    /** The member of a JSON object as text (objects and arrays as their JSON); null when absent or unreadable. */
    public static String getString(String json, String member) {
        try {
            // A parse error, a non-object root or null json all throw RuntimeExceptions, which the
            // catch below turns into null.
            JsonElement element = JsonParser.parseString(json).getAsJsonObject().get(member);
            if (element == null || element.isJsonNull()) {
                return null;
            }
            // Primitives give their raw text, so {"n":5} gives "5" and {"s":"a"} gives a without
            // quotes; objects and arrays come back as JSON text.
            return element.isJsonPrimitive() ? element.getAsString() : element.toString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static int getInt(String json, String member, int defaultValue) {
        try {
            // Integer.parseInt throws NumberFormatException for null and for text like "5.0", so
            // an absent member or a decimal value returns defaultValue.
            return Integer.parseInt(getString(json, member));
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static int getInt(String json, String member) {
        // With this form, a missing member and a stored 0 look the same; the three-argument form
        // can tell them apart.
        return getInt(json, member, 0);
    }

    public static boolean getBoolean(String json, String member) {
        // Only "true", in any case, gives true; an absent member, "yes" or 1 give false.
        return Boolean.parseBoolean(getString(json, member));
    }

    /** The member as an org.json array; defaultValue when absent or not an array. */
    public static JSONArray getJsonArray(String json, String member, JSONArray defaultValue) {
        try {
            // This uses org.json so callers get a JSONArray; optJSONArray returns null for a
            // missing or non-array member, which falls back to defaultValue.
            JSONArray array = new JSONObject(json).optJSONArray(member);
            return array != null ? array : defaultValue;
        } catch (JSONException | RuntimeException e) {
            return defaultValue;
        }
    }

    /** 0 for a JSON object, 1 for a JSON array, -1 for any other text. */
    public static int getJsonType(String text) {
        // Leading whitespace is ignored and only the first character is checked, so "[1," counts
        // as an array without validation.
        String s = text == null ? "" : text.trim();
        if (s.startsWith("{")) {
            return 0;
        }
        return s.startsWith("[") ? 1 : -1;
    }

    /** Reads and writes T with the shared Gson's default field mapping. */
    public static class GenericTypeAdapter<T> implements JsonSerializer<T>, JsonDeserializer<T> {
        /**
         * The declared class is used instead of typeOfSrc or typeOfT, so generic type arguments
         * are not carried through.
         */
        private final Class<T> type;

        public GenericTypeAdapter(Class<T> type) {
            this.type = type;
        }

        @Override
        public JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context) {
            // This uses the shared gson rather than the passed context, so output follows that
            // instance's mapping, not the adapters registered on the calling Gson.
            return gson.toJsonTree(src, type);
        }

        @Override
        public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return gson.fromJson(json, type);
        }
    }
}
