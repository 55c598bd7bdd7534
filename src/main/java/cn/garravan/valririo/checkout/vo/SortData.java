/*
 * Keeps values in a HashMap and a parallel key list that records first-insertion order, and every
 * method updates both together. size, isEmpty, getKeys and getDatas all follow the list.
 */
package cn.garravan.valririo.checkout.vo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A map that keeps its values in insertion order.
 */
public class SortData<K, V> {

    private final Map<K, V> dict = new HashMap<K, V>();
    private final List<K> keys = new ArrayList<K>();

    /** Adds or replaces; a replaced value keeps its place. */
    public void addData(K key, V value) {
        // Only a new key is appended, so replacing a in [a, b] keeps the order [a, b].
        if (!dict.containsKey(key)) {
            keys.add(key);
        }
        dict.put(key, value);
    }

    public boolean containsKey(K key) {
        return dict.containsKey(key);
    }

    public V getData(K key) {
        return dict.get(key);
    }

    /**
     * Built fresh on each call in key order, so changing the returned list does not touch this
     * map.
     */
    public List<V> getDatas() {
        List<V> values = new ArrayList<V>(keys.size());
        for (K key : keys) {
            values.add(dict.get(key));
        }
        return values;
    }

    public List<K> getKeys() {
        return new ArrayList<K>(keys);
    }

    public V removeData(K key) {
        // Linear removal from the list, which holds each key at most once; an absent key leaves
        // both structures unchanged and returns null.
        keys.remove(key);
        return dict.remove(key);
    }

    public int size() {
        return keys.size();
    }

    public boolean isEmpty() {
        return keys.isEmpty();
    }

    public void clear() {
        keys.clear();
        dict.clear();
    }
}
