package voice;

import android.content.Context;

import cn.valririo.www.util.SoundPlayer;

/** Hands voice jobs to the sound player, which reads them out one at a time. */
public class PrintManager {

    private static final PrintManager instance = new PrintManager();

    public static PrintManager getInstance() {
        return instance;
    }

    public void play(Context context, PrintJob job) {
        SoundPlayer.getInstance().playList(context, job, null);
    }
}
