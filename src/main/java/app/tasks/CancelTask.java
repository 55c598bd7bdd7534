/*
 * Runnable posted by CancelListenerRelay; on the executor thread it re-checks the relay's listener
 * under the relay's lock and calls onCanceled while still holding that lock.
 */
package app.tasks;

final class CancelTask implements Runnable {
    final CancelListenerRelay owner;

    CancelTask(CancelListenerRelay cancelListenerRelay) {
        this.owner = cancelListenerRelay;
    }

    @Override
    public final void run() {
        synchronized (CancelListenerRelay.getLock(this.owner)) {
            if (CancelListenerRelay.getListener(this.owner) != null) {
                CancelListenerRelay.getListener(this.owner).onCanceled();
            }
        }
    }
}
