package app.db;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a list of SQL arguments into parts that fit in one statement: SQLite binds at most 999
 * variables.
 */
public class BatchPartitioner {
    public static final int MAX_VARIABLES = 999;

    public static <T> List<List<T>> partition(List<T> list) {
        List<List<T>> parts = new ArrayList<>();
        for (int i = 0; i < list.size(); i += MAX_VARIABLES) {
            parts.add(list.subList(i, Math.min(list.size(), i + MAX_VARIABLES)));
        }
        return parts;
    }
}
