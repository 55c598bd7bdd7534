/*
 * Runnable posted by FailureListenerRelay; under the relay's lock it passes the task's exception
 * to the failure listener, and requireNonNull throws instead of handing the listener a null
 * exception.
 */
package app.tasks;

import com.google.android.gms.tasks.Task;

import java.util.Objects;

final class FailureTask implements Runnable {
    final FailureListenerRelay owner;
    final Task task;

    FailureTask(FailureListenerRelay failureListenerRelay, Task task) {
        this.owner = failureListenerRelay;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (FailureListenerRelay.getLock(this.owner)) {
            if (FailureListenerRelay.getListener(this.owner) != null) {
                // Checked under the owner's lock. A failed task always holds its exception.
                FailureListenerRelay.getListener(this.owner).onFailure(Objects.requireNonNull(this.task.getException()));
            }
        }
    }
}
