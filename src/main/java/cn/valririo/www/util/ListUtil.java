/*
 * Null-aware list checks: emptiness tests, with several alias names that only delegate, and a
 * check that two lists hold the same elements.
 */
package cn.valririo.www.util;

import java.util.List;

public class ListUtil {
    /**
     * 判断两个列表的内容（元素）是否相同
     */
    public static <E> boolean isSameElements(List<E> a, List<E> b) {
        if (a == null || b == null) return false;
        if (a.containsAll(b) && b.containsAll(a)) return true;
        return false;
    }

    public static <T> boolean isNotEmpty(List<T> list) {
        return list != null && list.size() > 0;
    }

    public static <T> boolean isEmpty(List<T> list) {
        return list == null || list.size() == 0;
    }

    public static <T> boolean hasItems(List<T> list) {
        return isNotEmpty(list);
    }

    public static <T> boolean notEmpty(List<T> list) {
        return isNotEmpty(list);
    }

    public static <T> boolean isNotEmptyList(List<T> list) {
        return isNotEmpty(list);
    }

    public static <T> boolean isNotNullOrEmpty(List<T> list) {
        return isNotEmpty(list);
    }

    public static <T> boolean isNullOrEmpty(List<T> list) {
        return isEmpty(list);
    }

    public static <T> boolean isEmptyList(List<T> list) {
        return isEmpty(list);
    }
}
