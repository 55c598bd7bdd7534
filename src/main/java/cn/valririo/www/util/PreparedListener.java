/*
 * Starts a speech clip once asynchronous preparation finishes, then attaches completion and error
 * listeners that share this object's callback and file, so both only cover playback after start.
 */
package cn.valririo.www.util;

import android.media.MediaPlayer;

import java.io.File;

class PreparedListener implements MediaPlayer.OnPreparedListener {
    final SpeechPlayer.PlaybackCallback callback;
    final File file;

    PreparedListener(SpeechPlayer.PlaybackCallback callback, File file) {
        this.callback = callback;
        this.file = file;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        mp.setOnCompletionListener(new CompletionListener(this));
        mp.setOnErrorListener(new ErrorListener(this));
    }
}
