/*
 * Runs on the play thread's handler after a clip's set duration. It stops and unloads that clip,
 * then either plays the rest of the listener's queue or runs the completion callback.
 */
package cn.valririo.www.util;

import android.media.SoundPool;

class DelayedUnloadTask implements Runnable {
    final int streamId;
    final QueueLoadListener listener;
    final SoundPool pool;

    @Override
    public void run() {
        pool.stop(streamId);
        pool.unload(soundId);
        // An emptied queue ends the chain here with the callback. This includes a queue that a
        // newer playList job has cleared.
        if (!listener.queue.isEmpty()) {
            listener.player.playQueue(listener.context, listener.queue, listener.onComplete);
        } else {
            if (listener.onComplete != null) {
                listener.onComplete.run();
            }
        }
    }

    final int soundId;

    DelayedUnloadTask(QueueLoadListener listener, SoundPool pool, int streamId, int soundId) {
        this.listener = listener;
        this.pool = pool;
        this.streamId = streamId;
        this.soundId = soundId;
    }
}
