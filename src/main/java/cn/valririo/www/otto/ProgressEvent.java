/*
 * Holds one int progress value. No range is enforced, so any int is stored.
 */
package cn.valririo.www.otto;

public class ProgressEvent {
    public int progress;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
