/*
 * Forwards every completion of a task, whatever its outcome, to an OnCompleteListener on a chosen
 * executor. onComplete checks the listener under the lock and posts a CompleteTask carrying the
 * task, which reads the listener through the static accessors under the same lock.
 */
package app.tasks;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

final class CompleteListenerRelay implements OnCompleteListener {
    private final Executor executor;
    @GuardedBy("mLock") @Nullable private OnCompleteListener listener;
    private final Object lock = new Object();

    public CompleteListenerRelay(@NonNull Executor executor, @NonNull OnCompleteListener listener) {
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
        // Runs after the lock is released, so the executor call never holds the relay's lock.
        this.executor.execute(new CompleteTask(this, task));
    }

    static OnCompleteListener getListener(CompleteListenerRelay relay) {
        return relay.listener;
    }

    static Object getLock(CompleteListenerRelay relay) {
        return relay.lock;
    }
}
