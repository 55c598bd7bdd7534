/*
 * Turns a SyncRestaurantKdsProcess into its uid as text; its type fits joinToString's transform
 * parameter.
 */
package cn.valririo.www.valririo_pos_android_new.main.food

import cn.garravan.valririo.sync.entity.SyncRestaurantKdsProcess

// 把工序转成其 uid 的字符串。
internal object ProcessUidFormatter : (SyncRestaurantKdsProcess) -> CharSequence {
    override fun invoke(process: SyncRestaurantKdsProcess): CharSequence {
        return process.uid.toString()
    }
}
