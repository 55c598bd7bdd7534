package listener;

/** Told after an entry was deleted. */
public interface OnDeleteListener {
    void onDeleted();
}
