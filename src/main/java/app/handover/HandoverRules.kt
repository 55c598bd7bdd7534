/*
 * Turns the handover print template into queryable rules and supplies the zero and hide tests used
 * when totalling. load picks a type 7 template for the current paper width and parses its
 * handoverData JSON with Gson into a list of HandoverData. It wraps that list in a RuleSet whose
 * maps index sections by bigType and name, and items by subType and name. Lookups try the number
 * first and fall back to the name. isNoPrintWhenZero and isHideWhenZero take the hiding flag from
 * an item rule when there is one, otherwise from its section.
 */
package app.handover

import config.AppSettings
import cn.garravan.valririo.sync.entity.SyncClientPrintTemplate
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.HandoverData
import com.google.gson.reflect.TypeToken
import java.math.BigDecimal
import app.printer2.PrinterWidth as SystemInfo

/**
 * 交接班规则的"配置访问层"
 *
 *  1) [load]：从打印模板反序列化出 HandoverData，构建 [RuleSet] 查询集。
 *  2) [RuleSet]：规则的查询、遍历入口（按 SubType 数字、按名称兜底）；
 *     [isZero]：判"内容是否为 0"这类规则本身的底层判断。
 */
object HandoverRules {

    // ---------- Load：反序列化交接班模板 ----------

    /** 选出类型为 7 的交接班模板。与纸宽匹配的优先，没有时取第一个该类型模板。 */
    private fun findHandoverTemplate(): SyncClientPrintTemplate? {
        // Paper line length maps to a template size code: 32 gives 0, 64 gives 2, and any other
        // length, such as 48, gives 1.
        val targetSize = when (SystemInfo.defaultLineLength()) {
            32 -> 0
            64 -> 2
            else -> 1
        }
        var fallback: SyncClientPrintTemplate? = null
        if (ListUtil.isNotEmpty(AppSettings.clientPrintTemplates)) {
            for (t in AppSettings.clientPrintTemplates) {
                // A template with a null type is skipped, since null never equals 7.
                if (t.templateType?.toInt() != 7) continue
                // The first type 7 template is kept as a fallback, and it is returned only if no
                // template of the target size follows.
                if (fallback == null) fallback = t
                if (t.templateSize?.toInt() == targetSize) return t
            }
        }
        return fallback
    }

    /** 把当前可用的交接班模板装进 [RuleSet] 供查询；无模板或无规则时返回空集。 */
    @JvmStatic
    fun load(): RuleSet {
        val template = findHandoverTemplate() ?: return RuleSet(emptyList())
        if (StringUtil2.isEmpty(template.handoverData)) return RuleSet(emptyList())
        val type = object : TypeToken<List<HandoverData>>() {}.type
        // Gson throws on malformed JSON, and that exception is not caught here. A null or empty
        // parse result falls through to an empty RuleSet.
        val sectionRules = JsonUtil.getGson().fromJson<List<HandoverData>>(template.handoverData, type)
        return if (ListUtil.isNotEmpty(sectionRules)) RuleSet(sectionRules) else RuleSet(emptyList())
    }

    // ---------- 规则判定原语 ----------

    /**
     * 是否视为零收支：笔数为 0（或空）且金额为 0（或空）才算零；任一非零即视为有内容。
     * 与 [isNoPrintWhenZero] 等组合成"命中规则项"的判定（命中则跳过）。
     */
    @JvmStatic
    fun isZero(amount: BigDecimal?, count: Int?): Boolean {
        val countZero = count == null || count == 0
        // compareTo ignores scale, so an amount of 0.00 counts as zero, where equals would not.
        val amountZero = amount == null || amount.compareTo(BigDecimal.ZERO) == 0
        return countZero && amountZero
    }

    /** 零时不打印（noPrintWhenZero）：有 SubItem 用项，否则用大类。 */
    fun isNoPrintWhenZero(sectionRule: HandoverData?, itemRule: HandoverData.SubItem?): Boolean =
        itemRule?.let { isTrue(it.noPrintWhenZero) } ?: isTrue(sectionRule?.noPrintWhenZero)

    /** 零时不展示（hideWhenZero）：有 SubItem 用项，否则用大类。 */
    fun isHideWhenZero(sectionRule: HandoverData?, itemRule: HandoverData.SubItem?): Boolean =
        itemRule?.let { isTrue(it.hideWhenZero) } ?: isTrue(sectionRule?.hideWhenZero)

    /** Boolean 判真：null/false 都按"关"处理 */
    private fun isTrue(value: Boolean?): Boolean = value == true

    // ---------- 规则查询集合 ----------

    /**
     * 交接班规则查询集合（封装、不暴露内部 map）
     *
     * 按 SubType 数字建索引，名称作为兜底：先数字匹配，未命中再用名称做 equals 比较。
     */
    class RuleSet(sectionRules: List<HandoverData>) {

        /** 大类列表（保留返回顺序），供遍历所有板块 */
        private val sections = ArrayList<HandoverData>()
        /** 大类按 SubType 数字索引 */
        private val sectionsByBigType = HashMap<Int, HandoverData>()
        /** 大类按名称兜底索引 */
        private val sectionsByName = HashMap<String, HandoverData>()
        /** 某大类下各收支项按 SubType 数字索引 */
        private val itemsBySubType = HashMap<HandoverData, Map<Int, HandoverData.SubItem>>()
        /** 某大类下各收支项按名称兜底索引 */
        private val itemsByName = HashMap<HandoverData, Map<String, HandoverData.SubItem>>()

        init {
            for (section in sectionRules) {
                sections.add(section)
                // If several sections share a bigType or a name, the maps keep the last one, while
                // sections keeps every entry.
                sectionsByBigType[section.bigType] = section
                if (!StringUtil2.isEmpty(section.name)) {
                    sectionsByName[section.name!!] = section
                }

                if (ListUtil.isNotEmpty(section.items)) {
                    val bySubType = HashMap<Int, HandoverData.SubItem>()
                    val byName = HashMap<String, HandoverData.SubItem>()
                    for (item in section.items!!) {
                        // Null entries in the item list are ignored. Sections whose item list is
                        // empty get no map entries, so item lookups for them return null.
                        if (item == null) continue
                        bySubType[item.subType] = item
                        if (!StringUtil2.isEmpty(item.name)) {
                            byName[item.name!!] = item
                        }
                    }
                    itemsBySubType[section] = bySubType
                    itemsByName[section] = byName
                }
            }
        }

        /** 查收支项（[subType] 数字优先，未命中用 [itemName] 做 equals 兜底）；sectionRule 为 null 返回 null */
        fun findItem(sectionRule: HandoverData?, subType: Int?, itemName: String?): HandoverData.SubItem? {
            if (sectionRule == null) return null
            // 1) SubType 数字优先
            if (subType != null) {
                // The map holds the last item with this subType. The scan below returns the first
                // match, and it also covers a section object that this set did not index.
                itemsBySubType[sectionRule]?.get(subType)?.let { return it }
                // map 未命中时线性遍历兜底
                if (ListUtil.isNotEmpty(sectionRule.items)) {
                    for (item in sectionRule.items!!) {
                        if (item != null && item.subType == subType) return item
                    }
                }
            }
            // 2) 名称兜底
            if (!StringUtil2.isEmpty(itemName)) {
                itemsByName[sectionRule]?.get(itemName)?.let { return it }
                if (ListUtil.isNotEmpty(sectionRule.items)) {
                    for (item in sectionRule.items!!) {
                        // Names are compared with ==, which is String equals, so the match is
                        // exact and case-sensitive.
                        if (item != null && item.name == itemName) return item
                    }
                }
            }
            return null
        }

        /** 查大类 bigType（数字优先），未命中用 [sectionName] 兜底 */
        fun findSection(bigType: Int, sectionName: String?): HandoverData? {
            sectionsByBigType[bigType]?.let { return it }
            if (!StringUtil2.isEmpty(sectionName)) {
                // The name fallback runs only when no section has this bigType; an empty name
                // returns null.
                return sectionsByName[sectionName]
            }
            return null
        }

        /** 模板出现的所有大类编号（按模板中的出现顺序去重），供遍历所有板块 */
        fun getBigTypes(): List<Int> {
            if (sections.isEmpty()) return emptyList()
            val result = ArrayList<Int>(sections.size)
            for (section in sections) {
                // Duplicates are dropped while the first appearance is kept, so a bigType listed
                // twice appears once, at its earliest position.
                if (!result.contains(section.bigType)) {
                    result.add(section.bigType)
                }
            }
            return result
        }

        /** 某个大类是否以显式的收支项列表建模 */
        fun hasItems(sectionRule: HandoverData?): Boolean =
            sectionRule != null && ListUtil.isNotEmpty(sectionRule.items)
    }
}
