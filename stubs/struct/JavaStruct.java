// Stand-in for JavaStruct's struct.JavaStruct (not on the registry): packs and unpacks the
// @StructField fields of a @StructClass object in order, big-endian.
package struct;

import java.lang.reflect.Field;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class JavaStruct {
    private JavaStruct() {
    }

    private static List<Field> fields(Object o) throws StructException {
        if (!o.getClass().isAnnotationPresent(StructClass.class)) {
            throw new StructException(o.getClass() + " is not a @StructClass");
        }
        List<Field> list = new ArrayList<>();
        for (Field f : o.getClass().getDeclaredFields()) {
            if (f.isAnnotationPresent(StructField.class)) {
                f.setAccessible(true);
                list.add(f);
            }
        }
        list.sort(Comparator.comparingInt(f -> f.getAnnotation(StructField.class).order()));
        return list;
    }

    public static byte[] pack(Object o) throws StructException {
        try {
            ByteBuffer out = ByteBuffer.allocate(1024);
            for (Field f : fields(o)) {
                Class<?> t = f.getType();
                if (t == int.class) {
                    out.putInt(f.getInt(o));
                } else if (t == short.class) {
                    out.putShort(f.getShort(o));
                } else if (t == long.class) {
                    out.putLong(f.getLong(o));
                } else if (t == byte.class) {
                    out.put(f.getByte(o));
                } else if (t == byte[].class) {
                    out.put((byte[]) f.get(o));
                } else {
                    // Only int, short, long, byte and byte[] fields are handled here and in
                    // unpack. Any other type ends in StructException in this stub, including
                    // float, double, char, boolean, other arrays and nested structs, all of which
                    // JavaStruct itself packs.
                    throw new StructException("unsupported field type " + t);
                }
            }
            byte[] result = new byte[out.position()];
            out.flip();
            out.get(result);
            return result;
        } catch (IllegalAccessException | RuntimeException e) {
            throw new StructException(e);
        }
    }

    public static void unpack(Object o, byte[] data) throws StructException {
        try {
            ByteBuffer in = ByteBuffer.wrap(data);
            for (Field f : fields(o)) {
                Class<?> t = f.getType();
                if (t == int.class) {
                    f.setInt(o, in.getInt());
                } else if (t == short.class) {
                    f.setShort(o, in.getShort());
                } else if (t == long.class) {
                    f.setLong(o, in.getLong());
                } else if (t == byte.class) {
                    f.setByte(o, in.get());
                } else if (t == byte[].class) {
                    in.get((byte[]) f.get(o));
                } else {
                    throw new StructException("unsupported field type " + t);
                }
            }
        } catch (IllegalAccessException | BufferUnderflowException e) {
            throw new StructException(e);
        }
    }
}
