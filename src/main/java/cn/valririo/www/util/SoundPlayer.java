/*
 * Singleton voice player with its own handler thread. playList parses a PrintJob into text keys
 * and plays them one at a time: playQueue loads a key's sound, QueueLoadListener plays it, and
 * DelayedUnloadTask calls playQueue again after the key's duration. playResource plays one raw
 * resource and tracks it in activeStreams. stopAll stops tracked MediaPlayers and streams under a
 * shared lock.
 */
package cn.valririo.www.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;


import voice.PrintJob;
import voice.VoiceTextParser;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * 语音播放
 * 将语音文本转化成语音播报
 */

public class SoundPlayer implements Handler.Callback {

    /**
     * MediaPlayers keyed by request id. They are only touched under lock, and are stopped and
     * released before removal.
     */
    private final HashMap<String, MediaPlayer> mediaPlayers = new HashMap<>();

    /**
     * Key table for playQueue. playQueue writes each loaded soundId back into these shared
     * entries.
     */
    private final HashMap<String, SoundOpt> soundOpts = createSoundOpts();

    /**
     * Sounds started by playResource, keyed by resource id as text, so stopAll can stop and unload
     * them. Only playResource adds entries, and always under lock.
     */
    private final HashMap<String, SoundOpt> activeStreams = new HashMap<>();

    /**
     * Guards mediaPlayers and activeStreams, since stopAll is public and can run off the play
     * thread.
     */
    private final Object lock = new Object();

    /**
     * Queue of the job started last by playList. Read and written only on the play thread.
     */
    private Queue<String> currentQueue;

    /**
     * One pool for all clips, with up to 100 streams. Each setOnLoadCompleteListener call replaces
     * the previous listener, so only the latest load's listener is active.
     */
    private SoundPool soundPool;

    private final HandlerThread playThread = new HandlerThread("play media");
    /**
     * Bound to playThread's looper. Posted jobs and DelayedUnloadTask steps run there one at a
     * time, in post order.
     */
    final Handler handler;

    /**
     * Builds a fresh table on each call. Durations are in milliseconds and set how long the queue
     * waits before the next key. A text with no entry here is skipped by playQueue.
     */
    public static HashMap<String, SoundOpt> createSoundOpts() {
        HashMap<String, SoundOpt> opts = new HashMap<>();
        opts.put("\u96f6", new SoundOpt(app.resources.RawRes.sound0, 360));
        opts.put("\u58f9", new SoundOpt(app.resources.RawRes.sound1, 360));
        opts.put("\u8d30", new SoundOpt(app.resources.RawRes.sound2, 252));
        opts.put("\u4e24", new SoundOpt(app.resources.RawRes.soundliang, 252));
        opts.put("\u53c1", new SoundOpt(app.resources.RawRes.sound3, 360));
        opts.put("\u8086", new SoundOpt(app.resources.RawRes.sound4, 360));
        opts.put("\u4f0d", new SoundOpt(app.resources.RawRes.sound5, 360));
        opts.put("\u9646", new SoundOpt(app.resources.RawRes.sound6, 360));
        opts.put("\u67d2", new SoundOpt(app.resources.RawRes.sound7, 360));
        opts.put("\u634c", new SoundOpt(app.resources.RawRes.sound8, 360));
        opts.put("\u7396", new SoundOpt(app.resources.RawRes.sound9, 360));
        opts.put("\u62fe", new SoundOpt(app.resources.RawRes.soundshi, 360));
        opts.put("\u4f70", new SoundOpt(app.resources.RawRes.soundbai, 360));
        opts.put("\u4edf", new SoundOpt(app.resources.RawRes.soundqian, 360));
        opts.put("\u89d2", new SoundOpt(app.resources.RawRes.soundjiao, 360));
        opts.put("\u5206", new SoundOpt(app.resources.RawRes.soundfen, 360));
        opts.put("\u5143", new SoundOpt(app.resources.RawRes.soundyuan, 360));
        opts.put("\u6574", new SoundOpt(app.resources.RawRes.soundzheng, 360));
        opts.put("\u4e07", new SoundOpt(app.resources.RawRes.soundwan, 252));
        opts.put("\u4ebf", new SoundOpt(app.resources.RawRes.soundyi, 360));
        opts.put("$", new SoundOpt(app.resources.RawRes.soundsuccess, 1332));
        opts.put("@", new SoundOpt(app.resources.RawRes.soundtotal, 360));
        opts.put("&", new SoundOpt(app.resources.RawRes.soundshangpin, 900));
        opts.put("#", new SoundOpt(app.resources.RawRes.sounddaozhang, 540));
        opts.put("\u70b9", new SoundOpt(R.raw.voice_dot, 360));
        opts.put("\u6210\u529f\u6536\u6b3e", new SoundOpt(R.raw.voice_success, 1000));
        opts.put("\u94f6\u8c79\u4ed8", new SoundOpt(R.raw.voice_valririo, 800));
        opts.put("\u6536\u6b3e", new SoundOpt(R.raw.voice_shoukuan, 600));
        opts.put("\u5373\u5c06\u4e3a\u60a8\u5f00\u95e8", new SoundOpt(app.resources.RawRes.open_door, 1332));
        opts.put("\u79bb\u5e97\u8bf7\u626b\u95e8\u4e0a\u4e8c\u7ef4\u7801\u5f00\u95e8", new SoundOpt(app.resources.RawRes.scan_to_open_door, 2124));
        return opts;
    }

    /**
     * Takes one key from the queue head and starts loading its sound, so the queue drains one key
     * per load-and-delay step. Unknown keys, and the null polled from an empty queue, are skipped
     * by recursion. For example, with keys [x, "$"] where x is unknown, only "$" plays and
     * onComplete runs after its 1332 ms.
     */
    final void playQueue(Context context, Queue<String> queue, @Nullable Runnable onComplete) {
        String soundKey = queue.poll();
        SoundPlayer.SoundOpt opt = soundOpts.get(soundKey);
        if (opt == null) {
            if (!queue.isEmpty()) {
                playQueue(context, queue, onComplete);
            } else if (onComplete != null) {
                onComplete.run();
            }
            return;
        }
        opt.soundId = soundPool.load(context, opt.resId, 1);
        // The listener carries the queue and callback forward to the next step.
        soundPool.setOnLoadCompleteListener(new QueueLoadListener(this, queue, context, onComplete, opt));
    }

    /**
     * Always drops the key, even when no player is stored under it.
     */
    private void releasePlayer(String reqId) {
        synchronized (lock) {
            MediaPlayer mediaPlayer = mediaPlayers.get(reqId);
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
            mediaPlayers.remove(reqId);
        }
    }


    /**
     * MediaPlayers are stopped if playing and then released. All SoundPool streams are paused, and
     * each recorded playResource sound is stopped and unloaded. A zero id counts as not yet set
     * and is skipped. Both maps end empty.
     */
    public void stopAll() {
        synchronized (lock) {
            for (String key : mediaPlayers.keySet()) {
                MediaPlayer mediaPlayer = mediaPlayers.get(key);
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.release();
                }
            }
            mediaPlayers.clear();

            soundPool.autoPause();
            for (String key : activeStreams.keySet()) {
                SoundOpt soundOpt = activeStreams.get(key);
                if (soundOpt != null) {
                    if (soundOpt.streamId != 0) {
                        soundPool.stop(soundOpt.streamId);
                    }
                    if (soundOpt.soundId != 0) {
                        soundPool.unload(soundOpt.soundId);
                    }
                }
            }
            activeStreams.clear();
        }
    }

    private SoundPlayer() {
        // Started first, because getLooper only returns a looper for a started thread.
        playThread.start();

        handler = new Handler(playThread.getLooper(), this);


        soundPool = new SoundPool.Builder().setAudioAttributes(
                new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                        .build()
        ).setMaxStreams(100).build();
    }

    /**
     * The instance, thread and pool are created on the first getInstance call, and class
     * initialization makes that happen once.
     */
    private static class InstanceHolder {
        private static final SoundPlayer instance = new SoundPlayer();
    }

    public static SoundPlayer getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Runs on the play thread. Each text from VoiceTextParser becomes one queue key. When the
     * parser gives no texts, nothing changes and any current job keeps playing.
     */
    public void playList(Context context, PrintJob job, @Nullable Runnable onComplete) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<String> texts = VoiceTextParser.parse(job);
                if (ListUtil.isNotEmpty(texts)) {
                    Queue<String> queue = new LinkedList<>();
                    for (String text : texts) {
                        queue.add(text);
                    }
                    // Emptying the previous job's queue ends it at its next pending step.
                    if (currentQueue != null) {
                        currentQueue.clear();
                    }
                    currentQueue = queue;
                    // Stops earlier sounds so they do not overlap the new queue.
                    stopAll();
                    playQueue(context, queue, onComplete);
                }
            }
        });
    }


    /**
     * Same as playResource.
     */
    public void play(Context context, @RawRes int resId) {
        playResource(context, resId);
    }

    /**
     * Releases the MediaPlayer named by the "key" entry in the message data. Returning false lets
     * the Handler's own handleMessage run too.
     */
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        String key = msg.getData().getString("key");
        releasePlayer(key);
        return false;
    }

    /**
     * Mutable per-sound record. soundId and streamId come from SoundPool load and play and stay 0
     * until then. duration is 0 when built from resId alone.
     */
    static class SoundOpt {
        int resId;
        int soundId;
        int streamId;
        long duration;

        public SoundOpt(int resId) {
            this.resId = resId;
        }

        public SoundOpt(int resId, long duration) {
            this.resId = resId;
            this.duration = duration;
        }

        @Override
        public String toString() {
            return "SoundOpt{" +
                    "resID=" + resId +
                    ", soundID=" + soundId +
                    ", streamID=" + streamId +
                    ", duration=" + duration +
                    '}';
        }
    }

    /**
     * Stops everything on the play thread, records the resource, loads it and plays it once on
     * load. The stream id is stored so a later stopAll can stop it. For resource 42 the key is
     * "42", and playing the same resource again replaces that entry.
     */
    public void playResource(Context context, @RawRes int resId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                stopAll();
                SoundOpt resSound = new SoundOpt(resId);
                final String key = String.valueOf((resId));
                synchronized (lock) {
                    activeStreams.put(key, resSound);
                }
                resSound.soundId = soundPool.load(context, resSound.resId, 1);
                soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        int streamIdx = soundPool.play(sampleId, 1, 1, 1, 0, 1f);
                        synchronized (lock) {
                            // Looked up again under lock, because stopAll may have cleared the map
                            // since the load began. In that case the stream id is dropped.
                            SoundOpt soundOpt = activeStreams.get(key);
                            if (soundOpt != null) {
                                soundOpt.streamId = streamIdx;
                            }
                        }
                    }
                });
            }
        });
    }
}
