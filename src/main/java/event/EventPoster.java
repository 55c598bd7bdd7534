package event;

/**
 * Takes events and hands each to the subscribers of its type.
 */
public interface EventPoster {
    void dispatch(Event2<?> event);
}
