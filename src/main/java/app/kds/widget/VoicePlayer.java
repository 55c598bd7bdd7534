/*
 * Turns text into speech by sending it to a remote synthesis service and playing the audio that
 * comes back. playText calls synthesizeAndPlay, which posts the text as JSON; the response handler
 * decodes the base64 audio, writes it to a temp file, and plays it through the single static
 * MediaPlayer. releasePlayer frees that player and clears the reference. It runs when playback
 * completes, on any error, and before a clip that is still playing is replaced.
 */
package app.kds.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import app.network2.ApiResponse;
import app.network2.ApiClient;
import app.network2.ApiResponseHandler;

public class VoicePlayer {

    private static Context appContext;
    /**
     * Holds the only player, so one clip is handled at a time. Each new response reassigns this
     * field, and null means nothing is loaded.
     */
    private static MediaPlayer player;

    private static void releasePlayer() {
        if (player != null) {
            player.release();
            // Clearing the field after release lets later null checks see that no player is held,
            // and makes repeated calls do nothing.
            player = null;
        }
    }

    static void stopPlayback() {
        releasePlayer();
    }

    private static void synthesizeAndPlay(String prefix, String text, MediaPlayer.OnPreparedListener prepared_listener, MediaPlayer.OnCompletionListener completion_listener) {
        // A null or empty prefix becomes an empty string, so only the text is sent. A prefix such
        // as "a" is sent as "A" in front of the text.
        String upperPrefix = !TextUtils.isEmpty(prefix) ? prefix.toUpperCase() : "";
        JSONObject params = new JSONObject();
        String url = "https://speechsynthesis.example/speechsynthesis/voice/getForKds";
        try {
            params.put("per", 0);
            params.put("spd", 5);
            params.put("pit", 5);
            params.put("sign", "YOUR_SPEECH_SIGN");
            params.put("txt", upperPrefix + text);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Playback happens in the response handler. An empty or missing voice field ends the
        // handler without touching the current player.
        ApiClient.sendRequest(url, params, new ApiResponseHandler(appContext) {
            @Override
            public void onSuccess(ApiResponse resp) {
                String base64_audio = resp.getVoice();
                if (TextUtils.isEmpty(base64_audio)) {
                    return;
                }
                try {
                    // A clip that is still playing is released before the new player takes the
                    // field, so the new clip does not play over the old one.
                    if (player != null && player.isPlaying()) {
                        stopPlayback();
                    }
                    byte[] bytes = Base64.decode(base64_audio, Base64.DEFAULT);
                    // The decoded audio goes to a temp file because the player reads it through a
                    // file descriptor. It is deleted once the player has taken the descriptor.
                    File temp_file = File.createTempFile("demo_kds_voice", ".mp3");
                    // If writing or opening the file fails before the delete in the finally block
                    // further down, deleteOnExit is the only cleanup left.
                    temp_file.deleteOnExit();
                    FileOutputStream fos = new FileOutputStream(temp_file);
                    try {
                        fos.write(bytes);
                    } finally {
                        fos.close();
                    }
                    player = new MediaPlayer();
                    FileInputStream fis = new FileInputStream(temp_file);
                    try {
                        player.setDataSource(fis.getFD());
                    } finally {
                        fis.close();
                        temp_file.delete();
                    }
                    player.setOnCompletionListener(completion_listener);
                    player.setOnPreparedListener(prepared_listener);
                    // prepare blocks until the data source is ready, so start can follow directly.
                    player.prepare();
                    player.start();
                } catch (IOException e) {
                    e.printStackTrace();
                    stopPlayback();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    stopPlayback();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    stopPlayback();
                } catch (SecurityException e) {
                    e.printStackTrace();
                    stopPlayback();
                } catch (Exception e) {
                    e.printStackTrace();
                    stopPlayback();
                }
            }
        });
    }

    public static void playText(String text) {
        String prefix = "";
        // Releasing on completion frees the player once the clip ends and leaves the field null
        // for the next call.
        synthesizeAndPlay(prefix, text, null, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlayback();
            }
        });
    }
}
