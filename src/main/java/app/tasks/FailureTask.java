package app.tasks;

import common.ExceptionFactory;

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
                // Checked under the owner's lock. The task's exception goes through
                // ExceptionFactory.wrap before it reaches onFailure.
                FailureListenerRelay.getListener(this.owner).onFailure(ExceptionFactory.wrap(this.task.getException()));
            }
        }
    }
}
