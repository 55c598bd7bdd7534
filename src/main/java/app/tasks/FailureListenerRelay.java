package app.tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

/**
 * Relays to the failure listener, on the given executor, only tasks that ended unsuccessfully and
 * were not canceled.
 */
final class FailureListenerRelay implements TaskListener {
    private final Executor executor;
    @GuardedBy("mLock") @Nullable private FailureListener listener;
    private final Object lock = new Object();

    public FailureListenerRelay(@NonNull Executor executor, @NonNull FailureListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(@NonNull Task task) {
        // Canceled tasks are not treated as failures here. CancelListenerRelay is the class that
        // reacts to those.
        if (!task.isSuccessful() && !task.isCanceled()) {
            synchronized (this.lock) {
                if (this.listener == null) {
                    return;
                }
            }
            this.executor.execute(new FailureTask(this, task));
        }
    }

    static FailureListener getListener(FailureListenerRelay relay) {
        return relay.listener;
    }

    static Object getLock(FailureListenerRelay relay) {
        return relay.lock;
    }
}
