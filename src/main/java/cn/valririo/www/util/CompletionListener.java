/*
 * Reports a finished speech clip: when the player completes, it passes the file held by the shared
 * PreparedListener to that listener's callback, if one was given, with success true.
 */
package cn.valririo.www.util;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {
    final PreparedListener preparedListener;

    CompletionListener(PreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (preparedListener.callback != null) {
            preparedListener.callback.onPlaybackResult(preparedListener.file, true);
        }
        log.Logger2.debug("dev---->播报完成");
    }
}
