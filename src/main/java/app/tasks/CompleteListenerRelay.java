package app.tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

/**
 * Relays every completion to the complete listener on the given executor, whatever the outcome.
 */
final class CompleteListenerRelay implements TaskListener {
    private final Executor executor;
    @GuardedBy("mLock") @Nullable private CompleteListener listener;
    private final Object lock = new Object();

    public CompleteListenerRelay(@NonNull Executor executor, @NonNull CompleteListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(@NonNull Task task) {
        synchronized (this.lock) {
            if (this.listener == null) {
                return;
            }
        }
        // Dispatched outside the lock. The null check above only skips queuing, and CompleteTask
        // checks again under the lock.
        this.executor.execute(new CompleteTask(this, task));
    }

    static CompleteListener getListener(CompleteListenerRelay relay) {
        return relay.listener;
    }

    static Object getLock(CompleteListenerRelay relay) {
        return relay.lock;
    }
}
