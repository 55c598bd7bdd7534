/*
 * Runnable that delivers a task's result to the listener of a SuccessNotifier, re-checking that
 * listener under the notifier's lock and calling onSuccess with getResult while the lock is held.
 */
package app.tasks;

import com.google.android.gms.tasks.Task;

final class SuccessTask implements Runnable {
    final SuccessNotifier owner;
    final Task task;

    SuccessTask(SuccessNotifier successNotifier, Task task) {
        this.owner = successNotifier;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (SuccessNotifier.getLock(this.owner)) {
            if (SuccessNotifier.getListener(this.owner) != null) {
                SuccessNotifier.getListener(this.owner).onSuccess(this.task.getResult());
            }
        }
    }
}
