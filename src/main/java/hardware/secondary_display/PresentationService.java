package hardware.secondary_display;

import android.app.Service;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.IBinder;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import log.Logger2;

/**
 * Keeps the customer display on the first presentation display while it runs. Starting it again
 * leaves a display that is already shown as it is; stopping it dismisses the display.
 */
public class PresentationService extends Service {
    private SecondaryDisplayPresentation presentation;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (presentation == null) {
            DisplayManager displayManager = (DisplayManager) getSystemService(DISPLAY_SERVICE);
            Display[] displays = displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
            if (displays.length > 0) {
                SecondaryDisplayPresentation shown = new SecondaryDisplayPresentation(this, displays[0]);
                // from Android 11 a presentation made in a service gets its own window context of the presentation type
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    shown.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
                try {
                    shown.show();
                    presentation = shown;
                } catch (WindowManager.BadTokenException | WindowManager.InvalidDisplayException e) {
                    Logger2.debug("PresentationService show failed: " + e.getMessage());
                }
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (presentation != null) {
            presentation.dismiss();
            presentation = null;
        }
        super.onDestroy();
    }
}
