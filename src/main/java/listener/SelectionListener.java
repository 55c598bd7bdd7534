package listener;

/**
 * Callback invoked when the selection changes.
 */
public interface SelectionListener {
  /**
   * Receives the full current selection each time, not just the change.
   */
  void onSelectionChanged(int[] selectedDates);
}
