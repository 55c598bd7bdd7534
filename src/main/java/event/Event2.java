package event;

/**
 * Holds a payload together with its class; toString prints both.
 */
public class Event2<T> {
    private Class<T> type;
    private T payload;

    @Override
    public String toString() {
        return String.format("Event{type: %s, payload: %s}", type, payload);
    }

    public Class<T> getType() {
        return type;
    }
}
