package cn.garravan.valririo.checkout.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * A property value that is joined rather than compared when basket items merge: the data lists
 * of both items are put together, and the value is left out of the item's match key.
 */
public class PropertyMergeData<T> implements Cloneable {

    private List<T> data = new ArrayList<T>();

    public void addInfo(T info) {
        data.add(info);
    }

    public List<T> getData() {
        return data;
    }

    /** Appends the other value's data to this one. */
    public void merge(PropertyMergeData<T> other) {
        if (other != null && other != this) {
            data.addAll(other.getData());
        }
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    /** The copy has its own list holding the same elements. */
    @Override
    @SuppressWarnings("unchecked")
    public PropertyMergeData<T> clone() {
        try {
            PropertyMergeData<T> o = (PropertyMergeData<T>) super.clone();
            o.data = new ArrayList<T>(data);
            return o;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
