package cn.garravan.valririo.checkout.vo;

/**
 * Basket quantities (by batch uid) assigned to a rule item without a bind item.
 */
public class ExpectedMatchingAssignItem {
    private SortData<Long, ExpectedMatchingBasketItem> basketItems = new SortData<Long, ExpectedMatchingBasketItem>();

    public void addBasketItem(ExpectedMatchingBasketItem item) {
        basketItems.addData(item.getBatchUid(), item);
    }

    public SortData<Long, ExpectedMatchingBasketItem> getBasketItems() {
        return basketItems;
    }
}
