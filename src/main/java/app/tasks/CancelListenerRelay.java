/*
 * Forwards a task's cancellation to an OnCanceledListener on a chosen executor. When the task
 * completes as canceled, onComplete checks the listener under the lock and posts a CancelTask.
 * That CancelTask reads the listener through the static accessors under the same lock before
 * calling it.
 */
package app.tasks;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

final class CancelListenerRelay implements OnCompleteListener {
    private final Executor executor;
    @GuardedBy("mLock") @Nullable private OnCanceledListener listener;
    private final Object lock = new Object();

    public CancelListenerRelay(@NonNull Executor executor, @NonNull OnCanceledListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(@NonNull Task task) {
        if (task.isCanceled()) {
            // Only the null check is locked; the listener call happens later on the executor
            // thread.
            synchronized (this.lock) {
                if (this.listener == null) {
                    return;
                }
            }
            this.executor.execute(new CancelTask(this));
        }
    }

    static OnCanceledListener getListener(CancelListenerRelay relay) {
        return relay.listener;
    }

    static Object getLock(CancelListenerRelay relay) {
        return relay.lock;
    }
}
