/*
 * Serializable holder of a basket's item list together with a count and a uid, exposed through
 * plain getters and setters that do no checking and derive nothing.
 */
package app.selling;

import cn.garravan.valririo.checkout.vo.BasketItem;

import java.io.Serializable;
import java.util.List;

public class BasketSnapshot implements Serializable {
    private List<BasketItem> items;
    private int count;
    private long uid;

    public List<BasketItem> getItems() {
        return items;
    }

    public int getCount() {
        return count;
    }

    public long getUid() {
        return uid;
    }

    public void setItems(List<BasketItem> items) {
        this.items = items;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
