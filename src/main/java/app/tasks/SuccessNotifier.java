/*
 * Passes on only task completions that are successful and not canceled, each wrapped in a
 * SuccessTask run on the supplied executor, so the listener's work runs on that executor and not
 * on the completing thread. The listener and its lock are exposed to code in the same package
 * through the two static accessors.
 */
package app.tasks;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

/**
 * Relays to the success listener, on the given executor, only tasks that ended successfully and
 * were not canceled.
 */
final class SuccessNotifier implements OnCompleteListener {
    private final Executor executor;
    @GuardedBy("mLock") @Nullable private OnSuccessListener listener;
    private final Object lock = new Object();

    public SuccessNotifier(@NonNull Executor executor, @NonNull OnSuccessListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(@NonNull Task task) {
        // Failed or canceled tasks schedule nothing.
        if (task.isSuccessful() && !task.isCanceled()) {
            synchronized (this.lock) {
                // With no listener, no SuccessTask is posted.
                if (this.listener == null) {
                    return;
                }
            }
            this.executor.execute(new SuccessTask(this, task));
        }
    }

    static OnSuccessListener getListener(SuccessNotifier notifier) {
        return notifier.listener;
    }

    static Object getLock(SuccessNotifier notifier) {
        return notifier.lock;
    }
}
