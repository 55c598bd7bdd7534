package cn.valririo.www.valririo_pos_android_new.main.food

import app.db.KitchenOrderDao

// 按订单 uid 集合批量查询，空集合时直接返回空表。
internal object OrderUidLookup : (Set<Long>) -> Map<Long, String> {
    override fun invoke(uids: Set<Long>): Map<Long, String> {
        // An empty set returns early without querying the DAO.
        if (uids.isEmpty()) return emptyMap()
        return KitchenOrderDao.getInstance().querySourcesByUniqueUids(uids)
    }
}
