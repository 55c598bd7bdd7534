package app.ipc;

import android.app.PendingIntent;
import android.os.Build;

/**
 * Provides flags to be used with {@link android.app.PendingIntent}.
 */

public final class PendingIntentFlags {

  public static final int MUTABLE_FLAG = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
      ? PendingIntent.FLAG_MUTABLE
      : 0;
}
