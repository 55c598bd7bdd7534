/*
 * Routes events to subscribers keyed by exact event class, running each callback on the executor
 * paired with that subscriber. Until drainPendingEvents runs, dispatch only queues events. The
 * drain replays them in arrival order and then leaves the queue null, which switches dispatch to
 * immediate delivery. Both transitions happen under the instance lock.
 */
package app.inject;

import androidx.annotation.GuardedBy;

import event.Event2;
import event.EventDrainer;
import event.EventPoster;
import event.EventSubscriber;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

class EventDispatcher implements EventPoster, EventDrainer {

    /**
     * 订阅者Map，key为事件类型， value为该类型的订阅者集合，集合中的元素为订阅者和对应的回调执行线程。
     */
    @GuardedBy("this")
    private final Map<Class<?>, ConcurrentHashMap<EventSubscriber<Object>, Executor>> subscribers = new HashMap<>();

    private final Executor executor;

    /**
     * 用于缓存drainPendingEvents调用之前产生的事件。
     */
    @GuardedBy("this")
    private Queue<Event2<?>> pendingEvents = new ArrayDeque<>();

    EventDispatcher(Executor executor) {
        this.executor = executor;
    }

    /**
     * 获取指定事件的订阅者。
     */
    private synchronized Set<Map.Entry<EventSubscriber<Object>, Executor>> getSubscribers(
            Event2<?> event) {
        // The lookup uses event.getType() exactly, so subscribers registered under a supertype are
        // not matched.
        ConcurrentHashMap<EventSubscriber<Object>, Executor> subscribers =
                this.subscribers.get(event.getType());

        // Returns the live ConcurrentHashMap entry set; iterating it after the lock is released is
        // weakly consistent and does not throw ConcurrentModificationException.
        return subscribers == null ? Collections.emptySet() : subscribers.entrySet();
    }

    void drainPendingEvents() {
        Collection<Event2<?>> events = null;
        synchronized (this) {
            // A second drain finds null here and does nothing.
            if (pendingEvents != null) {
                events = pendingEvents;
                pendingEvents = null;
            }
        }
        if (events != null) {
            for (Event2<?> event : events) {
                // pendingEvents is already null at this point, so these calls deliver the events
                // instead of queueing them again.
                dispatch(event);
            }
        }
    }

    /**
     * 分发指定事件给相应的订阅者。
     *
     * @param event 待分发的事件实例。
     */
    @Override
    public void dispatch(Event2<?> event) {
        Objects.requireNonNull(event);
        synchronized (this) {
            if (pendingEvents != null) {
                pendingEvents.add(event);
                return;
            }
        }

        // 在Map的EntrySet上进行遍历
        for (final Map.Entry<EventSubscriber<Object>, Executor> entry : getSubscribers(event)) {
            entry.getValue().execute(() -> {
                // noinspection unchecked
                ((EventSubscriber) entry.getKey()).onEvent(event);
            });
        }
    }
}
