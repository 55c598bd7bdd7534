/*
 * Looks up localized text for products, product attributes and categories in
 * UserLocalizationTable, and caches what it finds on the object. Each read* function queries by a
 * fixed entityPropertyCode together with the entity's uid. Each get* function calls its read*
 * counterpart only when AppSettings.isLanguageMatch is on and its cached field is still null. It
 * stores found text in that field and returns it. Once the field is set, later get* calls return
 * null, not the stored text.
 */
package cn.valririo.www.util

import config.AppSettings
import cn.valririo.www.vo.SdkCategory
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductAttribute
import app.db.UserLocalizationTable

object ProductPropertyUtils {

    // 读取商品名称的本地化文本
    @JvmStatic
    fun SdkProduct.readProductProperty1(): String? {
        // The uid is turned into a string with "" + uid because the selection arguments are
        // strings. The fixed code picks which text row is read.
        val localizationStr: String? = UserLocalizationTable.queryLocalizationText(
            "entityPropertyCode=? AND entityUid=?",
            arrayOf("100001", "" + this.uid)
        )
        if (localizationStr != null) {
            return localizationStr
        }
        return null
    }

    // 读取商品属性名称的本地化文本
    @JvmStatic
    fun SdkProductAttribute.readAttributeProperty(): String? {
        val localizationStr: String? = UserLocalizationTable.queryLocalizationText(
            "entityPropertyCode=? AND entityUid=?",
            arrayOf("102001", "" + this.uid)
        )
        if (localizationStr != null) {
            return localizationStr
        }
        return null
    }

    // 根据上面获取文本，这里获取本地的文本
    @JvmStatic
    fun SdkCategory.getCategoryShowName(): String? {
        // Example: with the language matching, a null showName and text found, showName is set and
        // returned. A second call then skips the lookup and returns null.
        if (AppSettings.isLanguageMatch && this.showName == null) { // 语言相符并且showName为空
            val categoryStr: String? = this.readCategoryProperty()
            if (categoryStr != null) {
                this.showName = categoryStr
                return this.showName
            }
            // No text found leaves showName null, so the next call queries the table again.
            return null
        } else { // 语言不相符 或者 showName不为空
            // Also reached when showName was already set, whether earlier by this function or from
            // elsewhere.
            return null
        }
    }

    // 读取商品属性6的本地化文本
    @JvmStatic
    fun SdkProduct.readProductProperty2(): String? {
        val localizationStr: String? = UserLocalizationTable.queryLocalizationText(
            "entityPropertyCode=? AND entityUid=?",
            arrayOf("100002", "" + this.uid)
        )
        if (localizationStr != null) {
            return localizationStr
        }
        return null
    }

    // 根据上面获取文本，这里获取本地的文本
    @JvmStatic
    fun SdkProductAttribute.getAttributeShowName(): String? {
        if (AppSettings.isLanguageMatch && this.showAttributeName == null) { // 语言相符并且showAttributeName为空
            val attributeStr: String? = this.readAttributeProperty()
            if (attributeStr != null) {
                // Writing the field here is what stops later calls from querying the table again.
                this.showAttributeName = attributeStr
                return this.showAttributeName
            }
            return null
        } else { // 语言不相符 或者 showAttributeName不为空
            return null
        }
    }

    // 根据上面获取文本，这里获取本地的文本
    @JvmStatic
    fun SdkProduct.getProductShowName(): String? {
        if (AppSettings.isLanguageMatch && this.showName == null) { // 语言相符并且showName为空
            val productStr: String? = this.readProductProperty1()
            if (productStr != null) {
                this.showName = productStr
                return this.showName
            }
            return null
        } else { // 语言不相符 或者 showName不为空
            return null
        }
    }

    // 根据上面获取文本，这里获取本地的文本
    @JvmStatic
    fun SdkProduct.getProductShowAttribute6(): String? {
        if (AppSettings.isLanguageMatch && this.showAttribute6 == null) { // 语言相符并且showAttribute6为空
            // Uses readProductProperty2's own property code, which differs from the one the name
            // lookup uses.
            val productStr: String? = this.readProductProperty2()
            if (productStr != null) {
                this.showAttribute6 = productStr
                return this.showAttribute6
            }
            return null
        } else { // 语言不相符 或者 showAttribute6不为空
            return null
        }
    }

    // 读取分类名称的本地化文本
    @JvmStatic
    fun SdkCategory.readCategoryProperty(): String? {
        // Same query as the product lookups, but with the category's code and uid.
        val localizationStr: String? = UserLocalizationTable.queryLocalizationText(
            "entityPropertyCode=? AND entityUid=?",
            arrayOf("101001", "" + this.uid)
        )
        if (localizationStr != null) {
            return localizationStr
        }
        return null
    }
}
