/*
 * Builds a queue-number ticket: the shop name in medium font, the large queue number, then
 * optional lines chosen by settings flags and by the posMode field of config.AppSettings. These
 * are followed by the shop phone, the welcome text, the shop remark and an optional QR code. Two
 * settings classes are used: the imported settings.AppSettings supplies the shop data and display
 * flags, and config.AppSettings, written out in full, supplies posMode and the queue URL. posMode
 * 1 and 4 get different wording; any other mode gets neither the mode-specific count lines nor a
 * welcome line.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;


import app.printer2.BasePrinter;
import app.printer2.PrinterWidth;
import app.printer2.PrintUtil;
import cn.garravan.valririo.sync.entity.SyncQueueNumberRecord;
import settings.AppSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * 排队打印票据
 */

public class QueueReceiptPrinter extends BaseTicketJob {


    private SyncQueueNumberRecord queueInfo;

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        // Set first so that all later layout on this printer uses the default line length.
        printer.setMaxLineLen(PrinterWidth.defaultLineLength());
        this.printUtil = new PrintUtil(printer);
        List<String> res = new ArrayList<>();

        // The medium font covers only the shop name; defaultSizeText restores the normal size
        // right after.
        res.add(printer.fontMediumText);
        res.addAll(printUtil.centerLines(AppSettings.getShopName()));

        res.add(printer.defaultSizeText);

        res.add(printUtil.separatorLine());
        res.add(printer.newlineText);

        // The prefix and number are joined with no separator, so prefix "A" and number 12 print as
        // "A12".
        res.addAll(printUtil.largeLines(queueInfo.getQueueNumberPrefix() + queueInfo.getQueueNumber()));
        res.add(printer.newlineText);

        if (config.AppSettings.posMode == 4) {
            res.addAll(printUtil.centerLines(queueInfo.getProjectName()));
            res.add(printer.newlineText);
            res.add(printer.newlineText);
        }

        if (!TextUtils.isEmpty(queueInfo.getTel())) {
            res.addAll(printUtil.centerLines("顾客电话：" + queueInfo.getTel()));
        }

        StringBuilder sb = new StringBuilder();
        if (AppSettings.isShowEatingNumber()) {
            if (config.AppSettings.posMode == 1) {
                sb.append("就餐人数：").append(queueInfo.getCurrentPeopleNumber()).append("人");
            }
            if (config.AppSettings.posMode == 4) {
                // posMode 4 counts this ticket itself, so a waiting count of 3 prints 4 people in
                // the queue.
                sb.append("排队人数：").append(queueInfo.getWaitingCount().intValue() + 1).append("人");
            }
        }

        if (AppSettings.isShowWatingNumber()) {
            // The comma is added only when the people-count text is already present, so both parts
            // end up on one centered line.
            if (sb.length() > 0) {
                sb.append("，");
            }
            if (config.AppSettings.posMode == 1) {
                sb.append("还需等待").append(queueInfo.getWaitingCount()).append("桌").append("客人");
            }
            if (config.AppSettings.posMode == 4) {
                sb.append("还需等待").append(queueInfo.getWaitingCount()).append("个").append("客人");
            }
        }
        if (sb.length() > 0) {
            res.addAll(printUtil.centerLines(sb.toString()));
        }
        if (AppSettings.isShowPickTime()) {
            res.addAll(printUtil.centerLines(queueInfo.getDateTime()));
        }

        // The same builder is cleared and reused for the shop phone line, which is always printed.
        sb.delete(0, sb.length());
        sb.append("商家电话：").append(AppSettings.getShopTel());
        res.addAll(printUtil.centerLines(sb.toString()));

        res.add(printUtil.separatorLine());

        if (config.AppSettings.posMode == 1) {
            // In posMode 1 the welcome text is added as one raw entry, without the centering that
            // posMode 4 applies.
            res.add("欢迎光临本店用餐，祝您用餐愉快！");
        }
        if (config.AppSettings.posMode == 4) {
            res.addAll(printUtil.centerLines("欢迎光临，祝您和宝宝玩的开心！"));
        }

        if (!TextUtils.isEmpty(AppSettings.getShopRemark())) {
            res.addAll(printUtil.centerLines(AppSettings.getShopRemark()));
        }

        res.add(printer.newlineText);
        // 是否打印排队二维码
        if (AppSettings.isPrintQrcode()) {
            // 检验是否能打印
            if (!TextUtils.isEmpty(config.AppSettings.queueWebUrl)) {
                // The QR code prints only when the queue URL is set and the customer gave a phone
                // number, and it encodes queueWebUrl.
                if (!TextUtils.isEmpty(queueInfo.getTel())) {
                    // The URL is passed as a #QRC{...} token in the line list rather than as plain
                    // text.
                    res.add("#QRC{" + config.AppSettings.queueWebUrl + "}");
                    res.add(printer.newlineText);
                    res.add("温馨提示，您可通过微信扫一扫查看排队进度");
                    res.add(printer.newlineText);
                }
            }
        }

        res.add(printer.newlineText);
        return res;
    }

}
