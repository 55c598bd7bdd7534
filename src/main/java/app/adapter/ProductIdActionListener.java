package app.adapter;

/**
 * 基于 productUid 的商品操作回调接口
 */
public interface ProductIdActionListener {
    /**
     * Same events as ProductActionListener, identified by uid only.
     */
    void onItemAdded(long productUid);
    void onItemRemoved(long productUid);
    void onItemChanged(long productUid);
    void onSelectionCleared();
}
