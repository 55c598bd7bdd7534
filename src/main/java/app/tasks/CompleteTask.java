/*
 * Runnable posted by CompleteListenerRelay; it keeps the completed task so the listener,
 * re-checked under the relay's lock, receives the same task that triggered the relay.
 */
package app.tasks;

import com.google.android.gms.tasks.Task;

final class CompleteTask implements Runnable {
    final CompleteListenerRelay owner;
    final Task task;

    CompleteTask(CompleteListenerRelay completeListenerRelay, Task task) {
        this.owner = completeListenerRelay;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (CompleteListenerRelay.getLock(this.owner)) {
            if (CompleteListenerRelay.getListener(this.owner) != null) {
                CompleteListenerRelay.getListener(this.owner).onComplete(this.task);
            }
        }
    }
}
