// Stand-in for the SDK of the built-in scan head of the small handheld (Sunmi mini) devices, which
// is not in the tree. It never reports a scan: nothing is ever posted as an InputEvent, so reset()
// and stop() have nothing to clear or stop.
package scanhead;

public class ScanHead {
    /** Clears the head's pending input so a new screen starts clean. */
    public void reset() {
    }

    /** Stops scanning. */
    public void stop() {
    }
}
