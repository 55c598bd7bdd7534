/*
 * Callbacks for adding, removing or editing an item by uid, or clearing all.
 */
package app.sale.adapter;

public interface UidActionListener {
    void onAdd(long uid);
    void onRemove(long uid);
    void onEdit(long uid);
    void onClear();
}
