package cn.valririo.www.util;

import android.database.Cursor;

import app.log.SdkLogger;

import java.math.BigDecimal;

/**
 * Cursor 访问工具类，提供安全的列值获取方法，避免在列不存在或值为空时崩溃。
 * <p>
 * Cursor 为空或已关闭时记录日志并返回默认值。
 */
public class CursorUtil {
    /**
     * 获取 BigDecimal 类型值。
     *
     * @param cursor 游标对象
     * @param column 列名
     * @return 列值对应的 BigDecimal，若列不存在或为空则返回 null
     */
    public static BigDecimal getBigDecimal(Cursor cursor, String column) {
        if (!checkCursor(cursor, column)) {
            return null;
        }
        // getColumnIndex gives -1 for an unknown column name, and the index check turns that into
        // the default instead of an exception.
        int index = cursor.getColumnIndex(column);
        if (index > -1 && !cursor.isNull(index)) {
            // valueOf goes through the double's shortest decimal string, so a stored 12.3 becomes
            // BigDecimal 12.3 with scale 1; digits beyond double precision are already lost.
            return BigDecimal.valueOf(cursor.getDouble(index));
        }
        return null;
    }

    /**
     * 获取 int 值，若列不存在或为空则返回 0。
     *
     * @param cursor 游标对象
     * @param column 列名
     * @return 列值或 0
     */
    public static int getInt(Cursor cursor, String column) {
        // Unlike getInteger, a missing column, SQL NULL and an invalid cursor all give 0 here, the
        // same as a stored 0.
        if (!checkCursor(cursor, column)) {
            return 0;
        }
        int index = cursor.getColumnIndex(column);
        if (index > -1 && !cursor.isNull(index)) {
            return cursor.getInt(index);
        }
        return 0;
    }

    /**
     * 获取 Integer 对象，若列不存在或为空则返回 null。
     *
     * @param cursor 游标对象
     * @param column 列名
     * @return 列值对应的 Integer 或 null
     */
    public static Integer getInteger(Cursor cursor, String column) {
        if (!checkCursor(cursor, column)) {
            return null;
        }
        int index = cursor.getColumnIndex(column);
        if (index > -1 && !cursor.isNull(index)) {
            return cursor.getInt(index);
        }
        return null;
    }

    /**
     * 获取 Long 对象，若列不存在或为空则返回 null。
     *
     * @param cursor 游标对象
     * @param column 列名
     * @return 列值对应的 Long 或 null
     */
    public static Long getLongOrNull(Cursor cursor, String column) {
        if (!checkCursor(cursor, column)) {
            return null;
        }
        int index = cursor.getColumnIndex(column);
        if (index > -1 && !cursor.isNull(index)) {
            return cursor.getLong(index);
        }
        return null;
    }

    /**
     * 获取基本类型 long 值，若列不存在或为空则返回 0。
     *
     * @param cursor 游标对象
     * @param column 列名
     * @return 列值或 0
     */
    public static long getLong(Cursor cursor, String column) {
        if (!checkCursor(cursor, column)) {
            return 0;
        }
        int index = cursor.getColumnIndex(column);
        if (index > -1 && !cursor.isNull(index)) {
            return cursor.getLong(index);
        }
        return 0;
    }

    /**
     * 获取 String 值，若列不存在或为空则返回空字符串。
     *
     * @param cursor 游标对象
     * @param column 列名
     * @return 列值或空字符串
     */
    public static String getString(Cursor cursor, String column) {
        // A null cursor, a missing column and SQL NULL all return "", the same as a stored empty
        // string.
        if (!checkCursor(cursor, column)) {
            return "";
        }
        int index = cursor.getColumnIndex(column);
        if (index > -1 && !cursor.isNull(index)) {
            return cursor.getString(index);
        }
        return "";
    }

    /**
     * 检查 Cursor 是否有效（非空且未关闭）。
     *
     * @param cursor 游标对象
     * @param column 列名
     * @return 若有效返回 true，否则返回 false
     */
    private static boolean checkCursor(Cursor cursor, String column) {
        // Only null and closed are checked, not the row position. Each failure is logged at info
        // level with the column name.
        if (cursor == null) {
            SdkLogger.getInstance().info("DB", "Cursor is null for column: " + column);
            return false;
        }
        if (cursor.isClosed()) {
            SdkLogger.getInstance().info("DB", "Cursor is closed for column: " + column);
            return false;
        }
        return true;
    }
}
