package hardware.secondary_display;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The lottery panel of the customer display: while it spins, its cells (child views) are
 * selected one after another; stopOnIndex lets it run on until that cell is selected.
 */
public class LuckyMonkeyPanelView extends LinearLayout {

    public interface RunningListener {
        void onStart();

        void onStop();
    }

    private static final int CELL_COUNT = 8;
    private static final long STEP_MS = 100;

    private RunningListener runningListener;
    private boolean spinning;
    private int currentIndex;
    private int stopIndex = -1;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            currentIndex = (currentIndex + 1) % CELL_COUNT;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(i == currentIndex);
            }
            if (currentIndex == stopIndex) {
                spinning = false;
                if (runningListener != null) {
                    runningListener.onStop();
                }
            } else {
                postDelayed(this, STEP_MS);
            }
        }
    };

    public LuckyMonkeyPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRunningListener(RunningListener runningListener) {
        this.runningListener = runningListener;
    }

    public boolean isSpinning() {
        return spinning;
    }

    public void startSpinning() {
        if (spinning) {
            return;
        }
        spinning = true;
        stopIndex = -1;
        if (runningListener != null) {
            runningListener.onStart();
        }
        postDelayed(step, STEP_MS);
    }

    /** The spin ends when the cell at index (0 to 7) is reached. */
    public void stopOnIndex(int index) {
        stopIndex = index;
    }
}
