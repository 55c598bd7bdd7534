package event;

/**
 * Receives the events of the type it subscribed to.
 */
public interface EventSubscriber<T> {
    void onEvent(Event2<T> event);
}
