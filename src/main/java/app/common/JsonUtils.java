package app.common;

import android.text.TextUtils;

import com.google.gson.Gson;

public class JsonUtils {
    /**
     * 使用 Gson，将 Json 格式化成指定的 dto 对象
     * @param json json 源数据
     * @param clazz Class 类型
     * @return Object：dto 对象
     */
    public static Object fromJson3(String json, Class clazz) {
        // Null or empty input returns null without calling Gson; a parse failure is logged and
        // also returns null, so callers cannot tell bad JSON from no JSON.
        if (!TextUtils.isEmpty(json)) {
            try {
                Gson gson = new Gson();
                return gson.fromJson(json, clazz);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 将指定的对象 T，根据 Class 类型，转化为 String
     * @param target 目标对象
     * @param clazz Class 类型
     * @param <T> Generic 类型
     * @return String: Json 格式的 String
     */
    public static <T> String toJson2(T target, Class<T> clazz) {
        // A null target and a serialization failure both yield an empty string rather than null.
        if (target != null) {
            try {
                Gson gson = new Gson();
                return gson.toJson(target, clazz);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }
}
