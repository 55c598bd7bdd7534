package listener;

/** Told when the user has changed the list being edited. */
public interface OnChangeListener {
    void onChanged();
}
