package cn.garravan.valririo.checkout.vo;

import java.util.Map;
import java.util.TreeMap;

/**
 * Named extra values carried by a basket item or a calculation. Match data (putMatchData) make
 * up the match key, so items whose match data differ are not merged. PropertyMergeData values
 * are joined when items merge.
 */
public class PropertyBag implements Cloneable {

    private TreeMap<String, Object> properties = new TreeMap<String, Object>();
    private TreeMap<String, Object> matchData = new TreeMap<String, Object>();

    public Object getProperty(String name) {
        return properties.get(name);
    }

    /** The value when it is of the given type, otherwise null. */
    public <T> T getProperty(String name, Class<T> type) {
        Object value = properties.get(name);
        return type.isInstance(value) ? type.cast(value) : null;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public Map<String, Object> getMatchData() {
        return matchData;
    }

    public boolean hasProperty(String name) {
        return properties.containsKey(name);
    }

    public PropertyBag putProperty(String name, Object value) {
        properties.put(name, value);
        return this;
    }

    /** A value that must be equal for two items to merge. */
    public PropertyBag putMatchData(String name, Object value) {
        matchData.put(name, value);
        return this;
    }

    public void removeProperty(String name) {
        properties.remove(name);
    }

    /** "name=value;" for every match value, in name order. */
    public String getMatchKey() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : matchData.entrySet()) {
            builder.append(entry.getKey()).append('=').append(entry.getValue()).append(';');
        }
        return builder.toString();
    }

    /** Joins the PropertyMergeData values of the other bag into this one. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void merge(PropertyBag other) {
        if (other == null || other == this) {
            return;
        }
        for (Map.Entry<String, Object> entry : other.properties.entrySet()) {
            if (!(entry.getValue() instanceof PropertyMergeData)) {
                continue;
            }
            Object mine = properties.get(entry.getKey());
            if (mine instanceof PropertyMergeData) {
                ((PropertyMergeData) mine).merge((PropertyMergeData) entry.getValue());
            } else {
                properties.put(entry.getKey(), ((PropertyMergeData) entry.getValue()).clone());
            }
        }
    }

    /** The copy has its own maps and its own copies of the PropertyMergeData values. */
    @Override
    @SuppressWarnings("rawtypes")
    public PropertyBag clone() {
        try {
            PropertyBag o = (PropertyBag) super.clone();
            o.properties = new TreeMap<String, Object>();
            for (Map.Entry<String, Object> entry : properties.entrySet()) {
                Object value = entry.getValue();
                o.properties.put(entry.getKey(), value instanceof PropertyMergeData ? ((PropertyMergeData) value).clone() : value);
            }
            o.matchData = new TreeMap<String, Object>(matchData);
            return o;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
