/*
 * Handles a speech playback error: it logs the what and extra codes, releases SpeechPlayer's
 * shared player, then reports the file from the shared PreparedListener to its callback, if any,
 * as failed.
 */
package cn.valririo.www.util;

import android.media.MediaPlayer;

import app.log.AppLogger;

class ErrorListener implements MediaPlayer.OnErrorListener {
    final PreparedListener preparedListener;

    ErrorListener(PreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        AppLogger.getInstance().logMessage("语音播报异常 what = ", what, ", extra = ", extra);
        SpeechPlayer.releaseCurrentPlayer();
        if (preparedListener.callback != null){
            preparedListener.callback.onPlaybackResult(preparedListener.file, false);
        }
        return false;
    }
}
