package cn.valririo.www.util;

import android.media.SoundPool;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * Key click sound: the pool is built and the sound loaded on first use; the first click plays once
 * the load completes, and a zero id means the load failed and nothing plays.
 */
public class SoundPoolUtil {
    private SoundPool soundPool;
    private int soundId;

    public void playClickSound() {
        if (soundPool == null) {
            soundPool = new SoundPool.Builder().setMaxStreams(4).build();
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                    if (status == 0) pool.play(sampleId, 1.0f, 1.0f, 0, 0, 1.0f);
                }
            });
            soundId = soundPool.load(ManagerApp.getInstance(), R.raw.sound_click, 0);
            return;
        }
        if (soundId != 0) {
            soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
        }
    }

    public void release() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }
}
