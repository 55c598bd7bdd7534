/*
 * Uid-keyed product callbacks that also satisfy the generic uid listener; its four actions are
 * forwarded by default to the product-specific methods.
 */
package app.adapter;

/**
 * 基于 productUid 的商品操作回调接口
 */
public interface ProductIdActionListener extends app.sale.adapter.UidActionListener {
    void onItemAdded(long productUid);
    void onItemRemoved(long productUid);
    void onItemChanged(long productUid);
    void onSelectionCleared();

    @Override
    default void onAdd(long uid) {
        onItemAdded(uid);
    }

    @Override
    default void onRemove(long uid) {
        onItemRemoved(uid);
    }

    @Override
    default void onEdit(long uid) {
        onItemChanged(uid);
    }

    /**
     * Clear carries no uid and maps to onSelectionCleared.
     */
    @Override
    default void onClear() {
        onSelectionCleared();
    }
}
