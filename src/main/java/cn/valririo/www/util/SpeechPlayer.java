/*
 * Plays short asset sounds and synthesized speech. An asset clip gets its own MediaPlayer, which
 * is prepared synchronously and freed by its own listeners. Speech text is first looked up in a
 * local database cache. On a hit the cached file is played; otherwise a synthesis request is sent,
 * and the Base64 audio in the reply is written to the speech folder, recorded in the cache and
 * played. Speech goes through one static player that is swapped under the class lock, and results
 * reach an optional PlaybackCallback through the listener classes.
 */
package cn.valririo.www.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Base64;

import androidx.annotation.Nullable;

import app.callback.ApiCallback;
import app.callback.ApiClient;
import app.config.RamStatic;
import app.log.AppLogger;
import app.net.ApiConfig;
import app.callback.ApiRequest;

import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.SpeechSynthesis;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.vo.SdkSpeechsynthesis;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.db.SpeechsynthesisDao;

public class SpeechPlayer {



    /**
     * The single speech player. playCachedFile and releaseCurrentPlayer replace or clear it under
     * the class lock, and ErrorListener also releases it.
     */
    private static volatile MediaPlayer currentPlayer;
    // 当前正在播放的文件
    private static volatile File cachedFile;

    /**
     * Plays an asset clip on a separate MediaPlayer that is not stored in currentPlayer, so it
     * never interrupts speech; path is relative to the assets folder.
     */
    public static void playShortMedia(Context ctx, final String path) {
        log.Logger2.debug("playShortMedia.....start");
        final MediaPlayer player = new MediaPlayer();
        AssetFileDescriptor descriptor = null;
        try {
            descriptor = ctx.getAssets().openFd(path);
            log.Logger2.debug("playShortMedia.....afd");
            player.setDataSource(descriptor.getFileDescriptor(),descriptor.getStartOffset(),descriptor.getLength());
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // MediaPlayer lets the caller close the descriptor once setDataSource returns. Nulling
            // it keeps the catch block from closing it a second time.
            descriptor.close();
            descriptor = null;
            player.prepare();
            player.start();
            log.Logger2.debug("playShortMedia.....ok");

            // Nothing else holds this player, so each listener frees it itself when playback ends
            // or fails.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()  {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopAndRelease(mp);
                }
            });

            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    AppLogger.getInstance().logMessage("语音播报异常 what = ", what, ", path = ", path, ", extra = ", extra);
                    stopAndRelease(mp);
                    return false;
                }
            });
        } catch (IOException e) {
            AppLogger.getInstance().logMessage("语音播报异常 ", ", path = ", path, ", e = ", e.getMessage());
            player.release();
            if (descriptor != null) {
                try {
                    descriptor.close();
                } catch (IOException ignored) {
                }
            }
        }
    }



    /**
     * The text itself is the cache key. A cache row whose file is gone falls through to the online
     * request. istop lets an identical clip restart while it is playing, and callback may be null.
     */
    public static void synthesizeAndPlay(Context context, String token, boolean istop, @Nullable PlaybackCallback callback) {
        // 首先检查本地是否有缓存
        SdkSpeechsynthesis speechsynthesis = SpeechsynthesisDao.getInstance().findByText(token);
        if (speechsynthesis != null) {
            File file = new File(app.settings.StoragePaths.speechPath + speechsynthesis.getFileName());
            if (file.exists()) {
                log.Logger2.debug("dev---->" + "本地缓存文件存在：" + file.getAbsolutePath());
                log.Logger2.debug("dev---->测试播报异常： 缓存播报");
                playCachedFile(file, istop, callback);
                SpeechsynthesisDao.getInstance().incrementUseCount(speechsynthesis);
                return;
            }
        }

        log.Logger2.debug("dev---->测试播报异常： 在线播报");
        // 准备语音合成参数
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("account", RamStatic.valririoAccount.getAccount());
        params.put("txt", token);
        params.put("per", 0);
        params.put("spd", 5);
        params.put("pit", 7);
        params.put("vol", 9);

        String url = ApiConfig.baseUrl + "/speechsynthesis/voice/get";

        // 调用API接口
        ApiClient.addRequestWithRetry(url, context, params, SpeechSynthesis.class, 111, new ApiCallback() {
            @Override
            public void success(ApiRespondData apiRespondData) {
                // 处理成功响应，将Base64编码的音频数据解码为文件，并播放
                SpeechSynthesis speechSynthesis = (SpeechSynthesis) apiRespondData.getResult();
                // When the result is null, nothing is played or saved, and callback is not called.
                if (speechSynthesis != null) {
                    log.Logger2.debug("dev---->测试播报异常： 在线播报接口成功");
                    log.Logger2.debug("dev---->speechSynthesis = " + speechSynthesis.toString());

                    // The name is a random part from AmountUtils.randomAlphanumeric(32), then the
                    // current time in milliseconds, then .mp3, so every reply gets its own file.
                    String fileName = AmountUtils.randomAlphanumeric(32) + System.currentTimeMillis() + ".mp3";
                    try {
                        // 将Base64编码的音频数据保存到文件
                        byte[] audioBytes = Base64.decode(speechSynthesis.getVoice(), android.util.Base64.DEFAULT);

                        String savePath = app.settings.StoragePaths.speechPath + fileName;


                        File audioFile = new File(savePath);
                        FileOutputStream fos = new FileOutputStream(audioFile);
                        try {
                            fos.write(audioBytes);
                        } finally {
                            fos.close();
                        }

                        // 播放本地缓存
                        playCachedFile(audioFile, istop, callback);


                    } catch (IOException e) {
                        AppLogger.getInstance().logMessage("语音播报异常：", e.toString());
                    } finally {
                        // 无论文件是否写入成功都记录缓存条目
                        SdkSpeechsynthesis speechsynthesis = new SdkSpeechsynthesis(speechSynthesis.getTxt(), fileName, "" + System.currentTimeMillis(), 0);
                        log.Logger2.debug("dev---->speechSynthesis 插入本地成功 = " + speechsynthesis.toString());
                        SpeechsynthesisDao.getInstance().save(speechsynthesis);
                    }
                }
            }

            @Override
            public void error(ApiRespondData apiRespondData) {
                // 处理错误响应
                if (app.settings.NetworkUtil.isNetworkAvailable()) {
                    // The toast wording depends on whether the network is up. callback is not told
                    // about this failure.
                    BusProvider.getInstance().post(new ToastEvent("语音播报失败：" + apiRespondData.getVolleyErrorMessage()));
                    AppLogger.getInstance().logMessage("语音合成失败：", apiRespondData.getVolleyErrorMessage());
                } else {
                    BusProvider.getInstance().post(new ToastEvent("网络异常，请检查"));
                }
            }
        }, ApiRequest.defaultRetryPolicy());
    }

    /**
     * If a file with the same name is playing and istop is false, the call is ignored. In every
     * other case the current player is released first. Example: while abc.mp3 plays, a request for
     * abc.mp3 with istop=false returns at once. With istop=true, or for xyz.mp3, abc stops and the
     * new file plays.
     */
    private static synchronized void playCachedFile(File file,
                                                    boolean istop,
                                                    @Nullable PlaybackCallback callback) {
        try {
            log.Logger2.debug("dev---->开始播报语音");
            if (currentPlayer != null && currentPlayer.isPlaying()){
                log.Logger2.debug("dev---->正在播放中。。。。");
                if (cachedFile != null && file != null && cachedFile.getName().equals(file.getName())){
                    log.Logger2.debug("dev---->正在播放中。。。。文件相同");
                    if (!istop){
                        return;
                    }
                }
            }
            // Set before the old player is released, so later calls compare against this newest
            // file.
            cachedFile = file;
            releaseCurrentPlayer();
            currentPlayer = new MediaPlayer();

            currentPlayer.setDataSource(cachedFile.getAbsolutePath());
            currentPlayer.setOnPreparedListener(new PreparedListener(callback, file));
            // Returns at once, and PreparedListener starts playback when the player is ready. An
            // IOException from setDataSource is reported to callback as a failure.
            currentPlayer.prepareAsync();
        } catch (IOException e) {
            AppLogger.getInstance().logMessage("语音播报异常：", e.toString());
            if (callback != null) {
                callback.onPlaybackResult(file, false);
            }
        }
    }

    /**
     * Stops, resets and releases the shared player, then nulls the field, so the next isPlaying
     * check in playCachedFile sees no player.
     */
    static synchronized void releaseCurrentPlayer() {
        if (currentPlayer != null) {
            currentPlayer.stop();
            currentPlayer.reset();
            currentPlayer.release();
            currentPlayer = null;
        }
    }

    /**
     * Frees a player handed in by playShortMedia's listeners; currentPlayer is left untouched.
     */
    private static synchronized void stopAndRelease(MediaPlayer mp) {
        if (mp != null){
            mp.stop();
            mp.release();
        }
    }


    public static void playSoundEffect(Context context, int resId) {
        SoundPlayer.getInstance().play(context, resId);
    }

    /**
     * 播报文本语音，优先使用本地缓存
     */
    public static void speak(Context context, String token) {
        synthesizeAndPlay(context, token, false, null);
    }

    public static void speakWithCallback(Context context, String token, @Nullable PlaybackCallback callback) {
        synthesizeAndPlay(context, token, false, callback);
    }
    /**
     * Same as speak, but with istop=true a clip that is already playing restarts.
     */
    public static void speakOrInterrupt(Context context, String token, boolean istop) {
        synthesizeAndPlay(context, token, istop, null);
    }

    public interface PlaybackCallback {
        // 返回文件状态，boolean true播放完毕，反之播放异常
        void onPlaybackResult(File cachedFile, boolean playbackSuccess);
    }

}
