package cn.garravan.valririo.sync.subscription;

/**
 * One value bound to a "?" placeholder, in placeholder order.
 */
public class SQLParameter {
    private final String name;
    private final Object value;

    public SQLParameter(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
