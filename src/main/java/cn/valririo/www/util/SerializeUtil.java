/*
 * Object copying helpers: deepCopy rebuilds an object through Java serialization, and
 * convertViaJson maps an object onto another class through a Gson round trip. Both return null
 * instead of throwing when the conversion fails.
 */
package cn.valririo.www.util;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializeUtil {
    public static <T extends Serializable> T deepCopy(T obj) {
        ObjectOutputStream oos;
        Serializable t = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            // Every object reachable from obj must be Serializable, or the write fails and null is
            // returned.
            oos.writeObject(obj);
            oos.close();
            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bis);
            t = (Serializable) ois.readObject();
            ois.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (T) t;
    }

    public static <A, T> T convertViaJson(A source, Class<T> targetClass) {
        try {
            Gson gson = new Gson();
            // Fields are matched by JSON name, so only fields sharing names with targetClass carry
            // over.
            return gson.fromJson(gson.toJson(source), targetClass);
        } catch (Exception e) {
            return null;
        }
    }
}
