/*
 * Fills a customer print template with one day's summary and returns it as printer lines.
 * toPrintStrings loads the template, replaces the header placeholders, then expands the checkList
 * blocks (renderCheckLists → renderItemBlock → collectSubItems/joinSubItems) and finally any
 * remaining #item- sections (renderItemSections). A shared HandoverIndex decides which modules and
 * sub-items are visible, which are hidden when zero, and whether a 合计 sum row is appended. The
 * template field is overwritten with each rendering stage, so the fully rendered text is what gets
 * split into lines.
 */
package cn.valririo.www.hardware.printer.oject;

import app.config.RamStatic;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.FormatUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.HandoverData;
import cn.valririo.www.vo.daily_summary.SdkDailySummary;
import cn.valririo.www.vo.daily_summary.StaticsData;
import cn.valririo.www.vo.daily_summary.SubTypeStaticsData;
import app.handover2.HandoverReportUtil;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import cn.valririo.www.util.ProductUtilKt;

/**
 * Renders the daily summary from print template 13. Without that template the template field stays as it
 * was, and if it is null nothing is printed.
 */
public class DailySummaryPrinter extends ItemPrintTemplate {
    /**
     * Supplies the dates, number, cashier and per-module statistics that fill the template.
     */
    private SdkDailySummary summary;
    private boolean showSummary;

    public DailySummaryPrinter(SdkDailySummary summary, boolean showSummary) {
        this.summary = summary;
        this.showSummary = showSummary;
    }

    /**
     * 按 filter 配置过滤子项,然后按 #item- 块内字符串联接
     */
    private String joinSubItems(String itemBlock, String filterTag, List<SubTypeStaticsData> children) {
        // No children yields an empty string, so the whole #item block disappears from the output.
        if (children == null || children.isEmpty()) {
            return "";
        }
        // Trailing line breaks are cut so that each sub-item renders as exactly one line and the
        // join below adds the only separators; without this, items would be spaced by blank lines.
        String itemTemplate = trimTrailingNewlines(itemBlock);
        List<String> lines = new ArrayList<>();
        for (SubTypeStaticsData it : children) {
            // filter 带 zeroHide 时跳过空项
            if (filterTag != null && filterTag.contains("zeroHide") && HandoverReportUtil.isEmptySubType(it)) {
                continue;
            }
            // Example: template "#{项目} #{数量} #{金额}" with name 现金 and numbers 3 gives "现金 3单 "
            // followed by the formatted amount; a null field becomes an empty string.
            String line = itemTemplate
                    .replace("#{项目}", it.getName() != null ? it.getName() : "")
                    .replace("#{数量}", it.getNumbers() != null ? it.getNumbers() + "单" : "")
                    .replace("#{金额}", it.getAmount() != null ? AmountUtils.formatAmount(it.getAmount()) : "");
            lines.add(line);
        }
        // Reached when zeroHide skipped every child.
        if (lines.isEmpty()) {
            return "";
        }
        // Reuses the block's own line ending so CRLF templates stay CRLF.
        String lineSep = (itemBlock != null && itemBlock.contains("\r\n")) ? "\r\n" : "\n";
        return String.join(lineSep, lines);
    }

    /**
     * Keeps the module's sub-items that pass the metadata rules and may append a synthetic 合计 row;
     * the result can be empty.
     */
    private List<SubTypeStaticsData> collectSubItems(StaticsData module, HandoverData moduleMeta, HandoverReportUtil.HandoverIndex index) {
        List<SubTypeStaticsData> result = new ArrayList<>();
        for (SubTypeStaticsData it : HandoverReportUtil.nonNullList(module == null ? null : module.getSubTypeStatisticData())) {
            if (it == null) {
                continue;
            }
            HandoverData.SubItem subMeta = index.findSubItem(moduleMeta, it);
            // When the module metadata lists items, only sub-items with a matching metadata entry
            // are kept; with no item list every sub-item passes this check.
            if (moduleMeta != null && moduleMeta.items != null && !moduleMeta.items.isEmpty() && subMeta == null) {
                continue;
            }
            // A null isVisiable counts as visible.
            if (subMeta != null && !HandoverReportUtil.isTrueOrNull(subMeta.isVisiable)) {
                continue;
            }
            // Empty sub-items are dropped only when no-print-when-zero applies to this module or
            // sub-item.
            if (HandoverReportUtil.isEmptySubType(it) && HandoverReportUtil.isNoPrintWhenZero(moduleMeta, subMeta)) {
                continue;
            }
            result.add(it);
        }
        // Sums are taken over the kept rows only, because the sum row has not been added yet.
        boolean showSum = HandoverReportUtil.isShowSum(module, moduleMeta);
        BigDecimal sumAmt = HandoverReportUtil.sumAmount(module, result);
        Integer sumQty = HandoverReportUtil.sumNumbers(module, result);
        // Example: quantity 0 and amount 0 give hasNonZero false, so the sum row then depends only
        // on the module-level no-print-when-zero setting.
        boolean hasNonZero = (sumQty != null && sumQty != 0) || (sumAmt != null && !AmountUtils.isZero(sumAmt));
        boolean printSum = hasNonZero || !HandoverReportUtil.isNoPrintWhenZero(moduleMeta, null);
        // The sum row also needs at least one non-null total.
        if (showSum && (sumAmt != null || sumQty != null) && printSum) {
            SubTypeStaticsData sumRow = new SubTypeStaticsData();
            sumRow.setName("合计");
            sumRow.setNumbers(sumQty);
            sumRow.setAmount(sumAmt);
            sumRow.setSumRow(true);
            result.add(sumRow);
        }
        return result;
    }

    /**
     * Returns the first entry whose name equals name exactly, skipping null entries; a null list
     * or an empty name gives null.
     */
    private StaticsData findStaticsByName(List<StaticsData> staticsDataList, String name) {
        if (staticsDataList == null || StringUtil2.isEmpty(name)) {
            return null;
        }
        for (StaticsData s : staticsDataList) {
            if (s != null && name.equals(s.getName())) {
                return s;
            }
        }
        return null;
    }

    /**
     * Example: "现金 -filterTag<zeroHide>" gives "现金"; without the marker the whole trimmed text is
     * the name.
     */
    private String stripFilterTag(String tagRest) {
        if (StringUtil2.isEmpty(tagRest)) {
            return "";
        }
        int idx = tagRest.indexOf("-filterTag<");
        if (idx >= 0) {
            return tagRest.substring(0, idx).trim();
        }
        return tagRest.trim();
    }

    /**
     * Template id 13 replaces the current template only when it is non-empty; non-breaking spaces
     * are removed and advanced mode is switched on.
     */
    private void loadTemplate() {
        String template = CustomerTemplateKt.loadPrintTemplate(this, 13, null);
        if (template != null && !template.isEmpty()) {
            this.template = template;
            this.template = ProductUtilKt.removeNbsp(template);
            isAdvancedMode = true;
        }
    }

    /**
     * 填充 checkList 块内的合计占位符,并展开其中的 #item- 子项
     */
    private String renderItemBlock(String block, String moduleName, StaticsData module, HandoverData moduleMeta, HandoverReportUtil.HandoverIndex index) {
        // When no child and no sum row survive, the whole checkList block collapses to an empty
        // string.
        List<SubTypeStaticsData> children = collectSubItems(module, moduleMeta, index);
        if (children.isEmpty()) {
            return "";
        }
        BigDecimal sumAmt = HandoverReportUtil.sumAmount(module, children);
        Integer sumQty = HandoverReportUtil.sumNumbers(module, children);
        // Quantity totals get the 单 suffix; #{合计} alone is filled with the amount total.
        String sumCountStr = sumQty != null ? sumQty + "单" : "";
        String sumAmountStr = sumAmt != null ? AmountUtils.formatAmount(sumAmt) : "";
        String out = block
                .replace("#{合计数量}", sumCountStr)
                .replace("#{合计金额}", sumAmountStr)
                .replace("#{汇总数量}", sumCountStr)
                .replace("#{汇总金额}", sumAmountStr)
                .replace("#{合计}", sumAmountStr);

        // Quoting makes regex characters in a module name match literally.
        String quoted = Pattern.quote(moduleName);
        // Matches "#item-<this module>" with the rest of that line as filter tag, then the body
        // lazily up to the first following "#item"; sections for other names are left for
        // renderItemSections.
        Pattern p = Pattern.compile("#item-" + quoted + "(.*?)[\\r\\n]+([\\s\\S]*?)[ \\t]*#item");
        Matcher matcher = p.matcher(out);
        StringBuffer buffer = new StringBuffer();
        while (matcher.find()) {
            String filterTag = matcher.group(1);
            String itemBlock = matcher.group(2);
            String items = joinSubItems(itemBlock, filterTag, children);
            // quoteReplacement keeps $ and \ in names or amounts from being read as group
            // references.
            matcher.appendReplacement(buffer, Matcher.quoteReplacement(items.toString()));
        }
        matcher.appendTail(buffer);
        return buffer.toString();
    }

    private String renderItemSections(String template, List<StaticsData> staticsDataList, HandoverReportUtil.HandoverIndex index) {
        // Multiline pattern: the #item- header must start a line, and the body ends at the next
        // line that begins (after spaces or tabs) with #item.
        Pattern origin = Pattern.compile("(?m)^#item-(.+?)[ \\t]*\\r?\\n([\\s\\S]*?)^[ \\t]*#item[ \\t]*");
        Matcher matched = origin.matcher(template);
        StringBuffer buffer = new StringBuffer();
        while (matched.find()) {
            String tagRest = matched.group(1) == null ? "" : matched.group(1).trim();
            String moduleName = stripFilterTag(tagRest);
            // Because tagRest is trimmed and the module name is its trimmed prefix, the remainder
            // is the filter text, e.g. " -filterTag<zeroHide>".
            String filterTag = tagRest.substring(Math.min(moduleName.length(), tagRest.length()));
            StaticsData module = findStaticsByName(staticsDataList, moduleName);

            String items = "";
            // An unknown module, or one whose metadata is not visible, replaces the section with
            // an empty string.
            if (module != null) {
                HandoverData moduleMeta = index.findHandover(module);
                if (moduleMeta == null || HandoverReportUtil.isTrueOrNull(moduleMeta.isVisiable)) {
                    List<SubTypeStaticsData> children = collectSubItems(module, moduleMeta, index);
                    items = joinSubItems(matched.group(2), filterTag, children);
                }
            }
            matched.appendReplacement(buffer, Matcher.quoteReplacement(items));
        }
        matched.appendTail(buffer);
        return buffer.toString();
    }

    /**
     * 处理 #{:start}-checkList<名称>...#{:end}
     * 找不到对应统计或其 meta 不可见时整段删除
     */
    private String renderCheckLists(String template, List<StaticsData> staticsDataList, HandoverReportUtil.HandoverIndex index) {
        // The optional trailing line break after #{:end} is consumed so a removed block leaves no
        // empty line.
        Pattern pattern = Pattern.compile("#\\{:start\\}-checkList<(.+?)>([\\s\\S]*?)#\\{:end\\}[ \\t]*(?:\\r?\\n)?");
        Matcher matcher = pattern.matcher(template);
        StringBuffer buffer = new StringBuffer();
        while (matcher.find()) {
            String moduleName = matcher.group(1);
            String itemsTemplate = matcher.group(2);
            StaticsData module = null;
            if (staticsDataList != null) {
                // Takes the first statistic whose name equals the tag name exactly.
                for (StaticsData s : staticsDataList) {
                    if (moduleName.equals(s.getName())) {
                        module = s;
                        break;
                    }
                }
            }
            if (module != null) {
                HandoverData metaInfo = index.findHandover(module);
                if (metaInfo != null && !HandoverReportUtil.isTrueOrNull(metaInfo.isVisiable)) {
                    matcher.appendReplacement(buffer, "");
                    continue;
                }
                // Visible (or metadata-less) modules render their sum placeholders and inner #item
                // sections.
                String replacement = renderItemBlock(itemsTemplate, moduleName, module, metaInfo, index);
                matcher.appendReplacement(buffer, Matcher.quoteReplacement(replacement));
            } else {
                matcher.appendReplacement(buffer, "");
            }
        }
        matcher.appendTail(buffer);
        return buffer.toString();
    }

    private String trimTrailingNewlines(String text) {
        if (text == null) {
            return "";
        }
        // \z anchors at the very end of the text, so only trailing breaks go, e.g. "a\r\n\r\n"
        // becomes "a".
        return text.replaceFirst("(\\r?\\n)+\\z", "");
    }

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        // Order matters: printer and PrintUtil are set before the template is loaded and advanced
        // mode is applied.
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        loadTemplate();

        printUtil.setAdvancedMode(isAdvancedMode);

        if (this.template == null) {
            return new ArrayList<>();
        }

        String startDate = summary.getStartDate();
        String endDate = summary.getEndDate();

        String businessDay = "";
        // Business day is the first ten characters of startDate, the date part when it has a
        // yyyy-MM-dd prefix; shorter values leave it empty.
        if (StringUtil2.isEmpty(startDate) == false && startDate.length() >= 10) {
            businessDay = startDate.substring(0, 10);
        }

        String dailySummaryNo = summary.getNumber();
        if (StringUtil2.isEmpty(dailySummaryNo)) {
            dailySummaryNo = "";
        }
        String dailySummaryTime = summary.getDailySummaryTime();
        if (StringUtil2.isEmpty(dailySummaryTime)) {
            // A missing daily summary time falls back to the current time.
            dailySummaryTime = DateUtil.getNowDateTime();
        }

        String cashierName = summary.getCashierName();
        String cashierNo = summary.getCashierNo();
        // Each missing cashier field falls back separately to the logged-in cashier, then to an
        // empty string.
        if (StringUtil2.isEmpty(cashierName) || StringUtil2.isEmpty(cashierNo)) {
            if (RamStatic.cashierData != null && RamStatic.cashierData.getLoginCashier() != null) {
                if (StringUtil2.isEmpty(cashierName)) {
                    cashierName = RamStatic.cashierData.getLoginCashier().getName();
                }
                if (StringUtil2.isEmpty(cashierNo)) {
                    cashierNo = RamStatic.cashierData.getLoginCashier().getJobNumber();
                }
            }
        }
        if (StringUtil2.isEmpty(cashierName)) {
            cashierName = "";
        }
        if (StringUtil2.isEmpty(cashierNo)) {
            cashierNo = "";
        }

        // Header placeholders are filled before block rendering; the store name is empty when no
        // user is loaded.
        this.template = this.template
                .replace("#{店名}", RamStatic.sdkUser != null ? RamStatic.sdkUser.getCompany() : "")
                .replace("#{营业日}", businessDay)
                .replace("#{时间范围}", (startDate == null ? "" : startDate) + " ~ " + (endDate == null ? "" : endDate))
                .replace("#{日结单号}", dailySummaryNo)
                .replace("#{日结时间}", dailySummaryTime)
                .replace("#{设备名}", ClickGuard.getDeviceName())
                .replace("#{打印时间}", DateUtil.getNowDateTime())
                .replace("#{收银员姓名}", cashierName)
                .replace("#{收银员工号}", cashierNo);

        // One index is built and shared by both rendering passes.
        HandoverReportUtil.HandoverIndex index = HandoverReportUtil.buildHandoverIndex();
        // CheckLists go first so their inner #item sections are expanded with that module's
        // children before the generic pass handles what remains.
        this.template = renderCheckLists(this.template, summary.getStaticsData(), index);
        this.template = renderItemSections(this.template, summary.getStaticsData(), index);
        // Three or more consecutive line breaks (including whitespace-only lines) collapse to one
        // blank line, e.g. "A\n\n\n\nB" becomes "A\r\n\r\nB".
        this.template = this.template.replaceAll("(\\r?\\n[ \\t]*){3,}", "\r\n\r\n");
        // Blank lines directly after a divider of eight or more dashes are removed, keeping the
        // divider line itself.
        this.template = this.template.replaceAll("(?m)(^-{8,}[ \\t]*\\r?\\n)(?:[ \\t]*\\r?\\n)+", "$1");

        ArrayList<String> printStrings = new ArrayList<>();
        // split drops trailing empty strings; each remaining line gets the printer's own line
        // separator.
        String[] lines = this.template.split("\\r?\\n");
        for (String line : lines) {
            printStrings.add(line + printer.lineSeparator);
        }
        return printStrings;
    }
}
