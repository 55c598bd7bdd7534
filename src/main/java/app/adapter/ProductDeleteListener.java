package app.adapter;

/**
 * Callback for a row's delete button; receives the row's index in the adapter's list.
 */
public interface ProductDeleteListener {
    /**
     * @param position 被删除商品在列表中的位置
     */
    void onDelete(int position);
}
