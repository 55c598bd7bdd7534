/*
 * Plays a notification sound when an item enters state 80 or 81, using the per-state choice kept
 * in KitchenGlobals as a 1-based position in the system notification ringtone list. Any other
 * state, or a choice of 0, plays the system's default notification sound instead. The method is
 * static and synchronized because it shares two static fields across calls.
 */
package app.kitchen;

import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import cn.valririo.www.app.ManagerApp;

public class RingtonePlayer {
    private static RingtoneManager ringtoneManager;
    private static int ringtoneIndex;

    public synchronized static void playRingtone(int currentStateType) {
        ringtoneIndex = 0;
        // For example, state 80 with KitchenGlobals.pendingCountD = 3 sets index 3 and plays the
        // ringtone at cursor position 2.
        if (currentStateType == 80) {
            ringtoneIndex = KitchenGlobals.pendingCountD;
        } else if (currentStateType == 81) {
            ringtoneIndex = KitchenGlobals.pendingCountE;
        }

        if (ringtoneIndex > 0) {
            ringtoneManager = new RingtoneManager(ManagerApp.getInstance());
            ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
            Cursor cursor = ringtoneManager.getCursor();
            Ringtone ringtone;
            try {
                // The stored choice counts from 1 while cursor positions count from 0, hence the
                // minus one; the cursor is closed in finally even if the lookup throws.
                ringtone = ringtoneManager.getRingtone(ringtoneIndex - 1);
            } finally {
                cursor.close();
            }
            ringtone.play();
        }

        //如果没有设定过提示音，就默认播放一个
        if (ringtoneIndex == 0) {
            Uri uri2 = RingtoneManager.getActualDefaultRingtoneUri(ManagerApp.getInstance(), RingtoneManager.TYPE_NOTIFICATION);
            Ringtone rt = RingtoneManager.getRingtone(ManagerApp.getInstance(), uri2);
            // The default sound is skipped when the device has no default notification URI or it
            // cannot be resolved to a ringtone.
            if (rt != null && uri2 != null) {
                rt.play();
            }
        }
    }
}
