package cn.garravan.valririo.checkout.data.android;

import java.util.ArrayList;
import java.util.List;

/**
 * A cached list of rules, and whether the whole kind (not only some requested uids) is loaded.
 */
public class CacheList<T> {

    private List<T> list = new ArrayList<T>();
    private boolean withAll;

    /**
     * The whole kind counts as loaded when the query asked for every base rule, every coupon or
     * every shopping card.
     */
    public static <T> CacheList<T> buildCache(PromotionQuery query, List<T> list) {
        CacheList<T> cacheList = new CacheList<T>();
        cacheList.setList(list == null ? new ArrayList<T>() : list);
        cacheList.setWithAll(query.isWithBase() || query.isWithPromotionCoupon() || query.isWithShoppingCard());
        return cacheList;
    }

    public List<T> getList() {
        return list;
    }

    public boolean isWithAll() {
        return withAll;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public void setWithAll(boolean withAll) {
        this.withAll = withAll;
    }
}
