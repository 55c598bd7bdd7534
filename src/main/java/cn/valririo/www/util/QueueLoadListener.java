/*
 * Plays a queued clip once SoundPool reports that it has loaded. It then posts a DelayedUnloadTask
 * on the player's handler, which stops this clip and moves the queue on.
 */
package cn.valririo.www.util;

import android.content.Context;
import android.media.SoundPool;

import java.util.Queue;

class QueueLoadListener implements SoundPool.OnLoadCompleteListener {

    final SoundPlayer player;

    final Queue queue;

    final Context context;

    final Runnable onComplete;

    final SoundPlayer.SoundOpt opt;

    public void onLoadComplete(SoundPool soundPool, int soundId, int status) {
        int playerID = soundPool.play(soundId, 1.0f, 1f, 1, 0, 1f);
        // The next step waits the fixed opt.duration in milliseconds from SoundPlayer's table.
        player.handler.postDelayed(new DelayedUnloadTask(this, soundPool, playerID, soundId), opt.duration);
    }


    QueueLoadListener(SoundPlayer player, Queue queue, Context context, Runnable onComplete, SoundPlayer.SoundOpt opt) {
        this.player = player;
        this.queue = queue;
        this.context = context;
        this.onComplete = onComplete;
        this.opt = opt;
    }

}
