package app.ipc;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler bound to a given Looper.
 */
public class LooperHandler extends Handler {

  public LooperHandler(Looper looper) {
    super(looper);
  }

  public LooperHandler(Looper looper, Callback callback) {
    super(looper, callback);
  }
}
