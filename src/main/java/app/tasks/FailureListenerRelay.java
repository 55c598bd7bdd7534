/*
 * Forwards a task's failure to an OnFailureListener on a chosen executor. onComplete filters the
 * outcome, checks the listener under the lock and posts a FailureTask, which reads the listener
 * through the static accessors under the same lock.
 */
package app.tasks;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

final class FailureListenerRelay implements OnCompleteListener {
    private final Executor executor;
    @GuardedBy("mLock") @Nullable private OnFailureListener listener;
    private final Object lock = new Object();

    public FailureListenerRelay(@NonNull Executor executor, @NonNull OnFailureListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(@NonNull Task task) {
        // A failure is any outcome that is neither success nor cancellation, so canceled tasks
        // never reach the failure listener.
        if (!task.isSuccessful() && !task.isCanceled()) {
            synchronized (this.lock) {
                if (this.listener == null) {
                    return;
                }
            }
            this.executor.execute(new FailureTask(this, task));
        }
    }

    static OnFailureListener getListener(FailureListenerRelay relay) {
        return relay.listener;
    }

    static Object getLock(FailureListenerRelay relay) {
        return relay.lock;
    }
}
