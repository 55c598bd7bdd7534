package app.sale.adapter;

/**
 * Told which row of a sale list had its delete control pressed.
 */
public interface CategoryListener {
    void onItemDel(int position);
}
