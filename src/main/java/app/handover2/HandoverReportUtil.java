/*
 * Picks the handover-report print template for the current printer width from
 * AppSettings.clientPrintTemplates, parses its JSON list of HandoverData, and indexes the entries
 * by type and name. Report rows (StaticsData and their SubTypeStaticsData) can then find their
 * display settings. The static helpers combine the zero-value hiding flags, prefer a precomputed
 * total over summing sub rows, and make lists null-safe. Each buildHandoverIndex call builds a
 * fresh index, and the lookups only search that index.
 */
package app.handover2;

import cn.garravan.valririo.sync.entity.SyncClientPrintTemplate;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.HandoverData;
import cn.valririo.www.vo.daily_summary.StaticsData;
import cn.valririo.www.vo.daily_summary.SubTypeStaticsData;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import config.AppSettings;
import app.printer2.PrinterWidth;

public class HandoverReportUtil {

    /**
     * Only templates of type 13 are considered. The one whose size code matches the line width is
     * returned; otherwise the first type-13 template is returned, or null if there is none.
     */
    private static SyncClientPrintTemplate findPrintTemplate() {
        int lineSize = PrinterWidth.defaultLineLength();
        // template size code for the current line width
        int mode = lineSize == 32 ? 0 : lineSize == 64 ? 2 : 1;
        SyncClientPrintTemplate anyTemplate = null;
        if (!ListUtil.isNotEmpty(AppSettings.clientPrintTemplates)) {
            return null;
        }
        for (SyncClientPrintTemplate template : AppSettings.clientPrintTemplates) {
            if (template.getTemplateType() != 13) {
                continue;
            }
            if (anyTemplate == null) {
                anyTemplate = template;
            }
            if (template.getTemplateSize() == mode) {
                return template;
            }
        }
        return anyTemplate;
    }

    /**
     * Returns an empty index rather than null when there is no template, no handover data, or an
     * empty list. Null list entries are skipped.
     */
    public static HandoverIndex buildHandoverIndex() {
        HandoverIndex index = new HandoverIndex();
        SyncClientPrintTemplate template = findPrintTemplate();
        if (template == null || StringUtil2.isEmpty(template.getHandoverData())) {
            return index;
        }
        Type listType = new TypeToken<List<HandoverData>>() {}.getType();
        List<HandoverData> list = (List<HandoverData>) JsonUtil.getGson().fromJson(template.getHandoverData(), listType);
        if (!ListUtil.isNotEmpty(list)) {
            return index;
        }
        for (HandoverData item : list) {
            if (item == null) {
                continue;
            }
            index.indexHandover(item);
        }
        return index;
    }

    /**
     * True if either the handover or the sub-item sets noPrintWhenZero or zeroHide. A null
     * argument or a null noPrintWhenZero counts as false.
     */
    public static boolean isNoPrintWhenZero(HandoverData handover, HandoverData.SubItem subItem) {
        return isTrue(handover != null ? handover.noPrintWhenZero : null)
                || isTrue(handover != null && handover.zeroHide)
                || isTrue(subItem != null ? subItem.noPrintWhenZero : null)
                || isTrue(subItem != null && subItem.zeroHide);
    }

    /**
     * The same rule as isNoPrintWhenZero, but using the hideWhenZero flags together with zeroHide.
     */
    public static boolean isHideWhenZero(HandoverData handover, HandoverData.SubItem subItem) {
        return isTrue(handover != null ? handover.hideWhenZero : null)
                || isTrue(handover != null && handover.zeroHide)
                || isTrue(subItem != null ? subItem.hideWhenZero : null)
                || isTrue(subItem != null && subItem.zeroHide);
    }

    /**
     * A row is empty only when both its count and its amount are null or zero. For example, count
     * 0 with amount 5 is not empty. A null row counts as empty.
     */
    public static boolean isEmptySubType(SubTypeStaticsData data) {
        if (data == null) {
            return true;
        }
        boolean numberEmpty = data.getNumbers() == null || data.getNumbers() == 0;
        boolean amountEmpty = data.getAmount() == null || AmountUtils.isZero(data.getAmount());
        return numberEmpty && amountEmpty;
    }

    /**
     * A non-null precomputed total wins, even when it is zero. Otherwise the non-null sub amounts
     * are summed, and null is returned when none exist. Example: 2.50, null and 1.00 give 3.50.
     */
    public static BigDecimal sumAmount(StaticsData staticsData, List<SubTypeStaticsData> subs) {
        if (staticsData != null && staticsData.getTotalAmount() != null) {
            return staticsData.getTotalAmount();
        }
        if (!ListUtil.isNotEmpty(subs)) {
            return null;
        }
        BigDecimal amount = null;
        for (SubTypeStaticsData sub : subs) {
            if (sub == null || sub.getAmount() == null) {
                continue;
            }
            if (amount == null) {
                amount = BigDecimal.ZERO;
            }
            amount = amount.add(sub.getAmount());
        }
        return amount;
    }

    /**
     * Same order as sumAmount: the precomputed count first, then the sum of non-null sub counts,
     * or null when there are none.
     */
    public static Integer sumNumbers(StaticsData staticsData, List<SubTypeStaticsData> subs) {
        if (staticsData != null && staticsData.getTotalNumber() != null) {
            return staticsData.getTotalNumber();
        }
        if (!ListUtil.isNotEmpty(subs)) {
            return null;
        }
        Integer number = null;
        for (SubTypeStaticsData sub : subs) {
            if (sub == null || sub.getNumbers() == null) {
                continue;
            }
            if (number == null) {
                number = 0;
            }
            number += sub.getNumbers();
        }
        return number;
    }

    public static List<SubTypeStaticsData> nonNullList(List<SubTypeStaticsData> numberRankingList) {
        return numberRankingList == null ? new ArrayList<>() : numberRankingList;
    }

    private static boolean isTrue(Boolean value) {
        return value != null && value;
    }

    /**
     * Only a staticsData flag equal to exactly 1 shows the sum; handoverData does not affect the
     * answer.
     */
    public static boolean isShowSum(StaticsData staticsData, HandoverData handoverData) {
        if (staticsData != null && staticsData.getIsShowSum() != null && staticsData.getIsShowSum() == 1) {
            return true;
        }
        return false;
    }

    /**
     * The opposite default of isTrue: a missing flag counts as true.
     */
    public static boolean isTrueOrNull(Boolean value) {
        return value == null || value;
    }

    /**
     * A later entry with the same bigType or name replaces the earlier one in these maps. Sub-item
     * maps exist only for handovers that have items and are looked up through HandoverData's own
     * equals and hashCode.
     */
    public static class HandoverIndex {
        private final Map<Integer, HandoverData> byBigType = new HashMap<>();
        private final Map<String, HandoverData> byName = new HashMap<>();
        private final Map<HandoverData, Map<Integer, HandoverData.SubItem>> subItemsByType = new HashMap<>();
        private final Map<HandoverData, Map<String, HandoverData.SubItem>> subItemsByName = new HashMap<>();

        private void indexHandover(HandoverData handover) {
            byBigType.put(handover.bigType, handover);
            if (!StringUtil2.isEmpty(handover.name)) {
                byName.put(handover.name, handover);
            }
            if (!ListUtil.isNotEmpty(handover.items)) {
                return;
            }
            Map<Integer, HandoverData.SubItem> typeMap = new HashMap<>();
            Map<String, HandoverData.SubItem> nameMap = new HashMap<>();
            for (HandoverData.SubItem item : handover.items) {
                if (item == null) {
                    continue;
                }
                typeMap.put(item.subType, item);
                if (!StringUtil2.isEmpty(item.name)) {
                    nameMap.put(item.name, item);
                }
            }
            subItemsByType.put(handover, typeMap);
            subItemsByName.put(handover, nameMap);
        }

        /**
         * Tries the row's type first, then falls back to its name. Returns null when neither
         * matches or when the handover has no indexed items.
         */
        public HandoverData.SubItem findSubItem(HandoverData handover, SubTypeStaticsData sub) {
            if (handover == null || sub == null) {
                return null;
            }
            Map<Integer, HandoverData.SubItem> typeMap = subItemsByType.get(handover);
            if (typeMap != null) {
                HandoverData.SubItem hit = typeMap.get(sub.getType());
                if (hit != null) {
                    return hit;
                }
            }
            Map<String, HandoverData.SubItem> nameMap = subItemsByName.get(handover);
            if (nameMap != null && !StringUtil2.isEmpty(sub.getName())) {
                return nameMap.get(sub.getName());
            }
            return null;
        }

        /**
         * Matches on bigType first, then on name. A row with no name and no type match returns
         * null.
         */
        public HandoverData findHandover(StaticsData staticsData) {
            if (staticsData == null) {
                return null;
            }
            HandoverData byType = byBigType.get(staticsData.getType());
            if (byType != null) {
                return byType;
            }
            if (StringUtil2.isEmpty(staticsData.getName())) {
                return null;
            }
            return byName.get(staticsData.getName());
        }
    }
}
