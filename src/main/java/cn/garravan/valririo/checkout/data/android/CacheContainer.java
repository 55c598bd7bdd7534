package cn.garravan.valririo.checkout.data.android;

/**
 * One cached value of the caching data provider; the value may be null.
 */
public class CacheContainer<T> {

    private T value;

    public CacheContainer(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
