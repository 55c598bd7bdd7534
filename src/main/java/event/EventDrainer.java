package event;

/**
 * A dispatcher that holds back the events posted before it is drained.
 */
public interface EventDrainer {
}
