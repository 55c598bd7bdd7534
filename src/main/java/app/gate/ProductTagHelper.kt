/*
 * Holds shared product-tag helpers that keep no state between calls. One wraps a tag in a category
 * option so it can be listed with categories. Another reads the tags of the group named 收银标签
 * straight from SQLite, and a third returns the language-file setting.
 */
package app.gate

import android.text.TextUtils
import config.AppSettings
import app.db.DatabaseHelper
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.vo.SdkCategory
import cn.valririo.www.vo.SdkCategoryOption
import cn.valririo.www.vo.SdkProductTag

/**
 * 商品标签相关的共用逻辑。
 */
object ProductTagHelper {

    /** 把 tag 建成 pseudo-category（SdkCategory uid=-996）。 */
    fun createTagCategoryOption(productTag: SdkProductTag): SdkCategoryOption {
        val category = SdkCategory(-996)
        // The tag's uid is kept in parentUid, since the category's own uid is always the fixed
        // -996.
        category.parentUid = productTag.uid
        category.enable = 1
        category.name = productTag.name
        val option = SdkCategoryOption()
        option.sdkCategory = category
        option.discount = AmountUtils.HUNDRED
        option.seteShopDisplayName(productTag.name)
        option.hideFromClient = false
        option.categoryOrder = -1
        option.hideFromEShop = false
        option.categoryUid = 0L
        return option
    }

    /** 从 SQLite 直接查“收银标签”组下的商品标签。 */
    fun loadCashierTags(): List<SdkProductTag> {
        val tags = ArrayList<SdkProductTag>()
        val cursor = DatabaseHelper.getDatabase().rawQuery(
            "select pt.* from producttag pt LEFT JOIN producttaggroup ptg ON pt.groupUid=ptg.uid WHERE ptg.name='收银标签'",
            null
        )
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    // Columns are read by position from pt.*, so column 0 is skipped and the
                    // values depend on the producttag table's column order.
                    val groupUid = cursor.getInt(1)
                    val uid = cursor.getLong(2)
                    val name = cursor.getString(3)
                    val index = cursor.getInt(4)
                    val enable = cursor.getLong(5)
                    tags.add(SdkProductTag(groupUid, uid, name, index, enable))
                    cursor.moveToNext()
                }
            }
            // Closed whether or not any row was read; an empty result gives an empty list.
            cursor.close()
        }
        return tags
    }

    /** 是否配置了语言文件（非空且不为 "0"）。 */
    fun isLanguageFileSet(): Boolean {
        return AppSettings.languageFile
    }
}
