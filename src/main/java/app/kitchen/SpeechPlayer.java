/*
 * Turns text into speech through a remote synthesis request and plays the Base64 audio it returns
 * on one shared static MediaPlayer. playText hands the text to synthesizeAndPlay together with a
 * completion listener that releases the player. The asynchronous success handler decodes the
 * audio, writes it to a temporary file, gives the file's descriptor to a new player, prepares
 * synchronously and starts playback. A still-playing player is released before it is replaced, and
 * any exception during setup also releases it, so the static field is null whenever nothing is
 * loaded.
 */
package app.kitchen;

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

import app.network2.ApiClient;
import app.network2.ApiResponse;
import app.network2.ApiResponseHandler;

/**
 * 【静态工具类】文字转语音：请求合成接口并播放。
 *
 * 成功后解码 Base64 音频并写入临时文件，用 MediaPlayer 播放，播放结束或出错时释放播放器。
 */
public class SpeechPlayer {
    private static Context appContext;
    /**
     * Shared by every call; set to a fresh instance for each response and set back to null by
     * releasePlayer.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * The request text is the upper-cased prefix followed by printText, with an empty prefix when
     * str is null or empty; for example str "ab" and printText "12" send "AB12". Both listeners
     * are attached to the player before prepare.
     */
    private static void synthesizeAndPlay(String str, String printText, MediaPlayer.OnPreparedListener onPreparedListener,
                                          MediaPlayer.OnCompletionListener onCompletionListener) {
        final String voiceText;
        if (!TextUtils.isEmpty(str)) {
            voiceText = str.toUpperCase();
        } else {
            voiceText = "";
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("per", 0);
            jsonObject.put("spd", 5);
            jsonObject.put("pit", 5);
            jsonObject.put("sign", "YOUR_SIGN");
            jsonObject.put("txt", voiceText + printText);
        } catch (JSONException e) {
            // A failed put is only printed; the request is still sent with the fields added so
            // far.
            e.printStackTrace();
        }
        ApiClient.sendRequest("https://speechsynthesis.vendor.example/speechsynthesis/voice/getForKds", jsonObject, new ApiResponseHandler(appContext) {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                String voice = apiResponse.getVoice();
                // When the response carries no audio, nothing is played and any current playback
                // continues.
                if (TextUtils.isEmpty(voice)) {
                    return;
                }
                try {
                    // Releasing here, before the field is overwritten, keeps the old instance from
                    // being lost while it still holds audio resources.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        stopPlayback();
                    }
                    // The decoded bytes are written whole to a new temp
                    // file that is removed once the player has taken its file descriptor.
                    byte[] decode = Base64.decode(voice, Base64.DEFAULT);
                    File createTempFile = File.createTempFile("app_kds_voice", ".mp3");
                    // deleteOnExit also covers a failure between creating the file and the
                    // explicit delete below.
                    createTempFile.deleteOnExit();
                    FileOutputStream fileOutputStream = new FileOutputStream(createTempFile);
                    try {
                        fileOutputStream.write(decode);
                    } finally {
                        fileOutputStream.close();
                    }
                    mediaPlayer = new MediaPlayer();
                    FileInputStream fileInputStream = new FileInputStream(createTempFile);
                    try {
                        mediaPlayer.setDataSource(fileInputStream.getFD());
                    } finally {
                        fileInputStream.close();
                        createTempFile.delete();
                    }
                    mediaPlayer.setOnCompletionListener(onCompletionListener);
                    mediaPlayer.setOnPreparedListener(onPreparedListener);
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (IOException e2) {
                    // Each handler prints the error and releases the player, leaving the field
                    // null for the next call.
                    e2.printStackTrace();
                    stopPlayback();
                } catch (IllegalStateException e3) {
                    e3.printStackTrace();
                    stopPlayback();
                } catch (IllegalArgumentException e4) {
                    e4.printStackTrace();
                    stopPlayback();
                } catch (SecurityException e5) {
                    e5.printStackTrace();
                    stopPlayback();
                } catch (Exception e6) {
                    e6.printStackTrace();
                    stopPlayback();
                }
            }
        });
    }

    /** 释放并置空播放器。 */
    private static void releasePlayer() {
        // Clearing the field after release makes repeated calls harmless, because the null check
        // skips them.
        MediaPlayer mediaPlayer2 = mediaPlayer;
        if (mediaPlayer2 != null) {
            mediaPlayer2.release();
            mediaPlayer = null;
        }
    }

    /** 释放并置空播放器（播放结束或出错时调用）。 */
    static void stopPlayback() {
        releasePlayer();
    }

    /**
     * 请求指定文字的语音合成并播放，播放结束后释放 MediaPlayer。
     */
    public static void playText(String str) {
        // With an empty prefix, exactly str is spoken. The listener's parameter shadows the static
        // field, and stopPlayback releases whichever player the field holds when playback
        // completes.
        synthesizeAndPlay("", str, null, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                stopPlayback();
            }
        });
    }
}
