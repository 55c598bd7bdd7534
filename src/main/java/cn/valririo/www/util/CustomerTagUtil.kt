/*
 * Drops customer tag mappings whose tag uid has no row in CustomerTagDao, changing the given list
 * in place. normalize and sortTagMappings both just run removeUnboundMappings.
 */
@file:JvmName("CustomerTagUtil")

package cn.valririo.www.util

import cn.valririo.www.mo.CustomerTagMapping
import app.db.CustomerTagDao

// 移除所引用标签已不存在的映射
fun removeUnboundMappings(customerTagMappings: MutableList<CustomerTagMapping>) {
    val delList = ArrayList<CustomerTagMapping>(8)

    // Matches are gathered first and removed after the loop, because removing from the list while
    // iterating it would break the iterator.
    for (customerTagMapping in customerTagMappings) {
        // Runs one DAO query per mapping, looking up its tag by uid.
        if (CustomerTagDao.getInstance().query("uid=?", arrayOf("" + customerTagMapping.customerTagUid)).isEmpty()) {
            delList.add(customerTagMapping)
        }
    }

    customerTagMappings.removeAll(delList)
}

// CustomerApi and MainSearchFragment run the same clean-up on a customer's tag mappings.
fun normalize(customerTagMappings: MutableList<CustomerTagMapping>) = removeUnboundMappings(customerTagMappings)

fun sortTagMappings(customerTagMappings: MutableList<CustomerTagMapping>) = removeUnboundMappings(customerTagMappings)
