/*
 * Turns a queue-number record into ticket lines: shop name in medium font, the queue number in
 * large text, then optional project name, customer phone, people and waiting counts, pick time,
 * shop phone, a welcome line and the shop remark. receiptStyle 1 and 4 choose between two
 * wordings, and any other style prints none of the style-specific lines. The QR block needs the QR
 * setting on, a non-empty QR app id and a customer phone.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import config.AppSettings;

import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import app.printer2.PrinterWidth;
import cn.garravan.valririo.sync.entity.SyncQueueNumberRecord;

import java.util.ArrayList;
import java.util.List;

public class QueueReceiptJob extends BaseTicketJob {
    private SyncQueueNumberRecord queueInfo;

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        // The line width is set before PrintUtil is created from this printer.
        printer.setMaxLineLen(PrinterWidth.defaultLineLength());
        printUtil = new PrintUtil(printer);
        ArrayList<String> list = new ArrayList<>();

        list.add(printer.fontMediumText);
        // 商家前缀 - 商家信息
        list.addAll(printUtil.splitLines(settings.AppSettings.getShopName()));
        // Switches back to default size right after the shop name so only that block is medium.
        list.add(printer.defaultSizeText);
        // 排队台号
        list.add(printUtil.separatorLine());
        list.add(printer.newLine);
        list.addAll(printUtil.largeLines(queueInfo.getQueueNumberPrefix() + queueInfo.getQueueNumber()));
        list.add(printer.newLine);

        if (AppSettings.receiptStyle == 4) {
            // 项目名称
            list.addAll(printUtil.splitLines(queueInfo.getProjectName()));
            list.add(printer.newLine);
            list.add(printer.newLine);
        }

        // 顾客电话
        if (!TextUtils.isEmpty(queueInfo.getTel())) {
            list.addAll(printUtil.splitLines("顾客电话：" + queueInfo.getTel()));
        }

        // 拼接就餐或排队人数消息
        StringBuilder sb = new StringBuilder();
        if (settings.AppSettings.isShowEatingNumber()) {// 显示就餐人数
            if (AppSettings.receiptStyle ==  1) {
                sb.append("就餐人数：").append(queueInfo.getCurrentPeopleNumber()).append("人");
            }

            if (AppSettings.receiptStyle ==  4) {
                // Style 4 prints the waiting count plus one as the people count; 3 waiting prints
                // 4.
                sb.append("排队人数：").append(queueInfo.getWaitingCount().intValue() + 1).append("人");
            }
        }
        if (settings.AppSettings.isShowWatingNumber()) {// 显示等待桌数
            // The comma joins the two parts only when the people text already exists, so either
            // part alone prints without it.
            if (sb.length() > 0) {
                sb.append("，");
            }

            if (AppSettings.receiptStyle ==  1) {
                sb.append("还需等待").append(queueInfo.getWaitingCount()).append("桌").append("客人");
            }

            if (AppSettings.receiptStyle ==  4) {
                sb.append("还需等待").append(queueInfo.getWaitingCount()).append("个").append("客人");
            }
        }
        if (sb.length() > 0) {
            list.addAll(printUtil.splitLines(sb.toString()));
        }

        // 时间
        if (settings.AppSettings.isShowPickTime()) {
            list.addAll(printUtil.splitLines(queueInfo.getDateTime()));
        }
        // 商家电话
        sb.delete(0, sb.length());
        sb.append("商家电话：").append(settings.AppSettings.getShopTel());
        list.addAll(printUtil.splitLines(sb.toString()));
        list.add(printUtil.separatorLine());

        // 欢迎信息
        if (AppSettings.receiptStyle ==  1) {
            // The style 1 welcome is added as one raw string, without splitting to the width or a
            // newline, unlike the style 4 welcome.
            list.add("欢迎光临本店用餐，祝您用餐愉快！");
        }

        if (AppSettings.receiptStyle ==  4) {
            list.addAll(printUtil.splitLines("欢迎光临，祝您和宝宝玩的开心！"));
        }

        if (!TextUtils.isEmpty(settings.AppSettings.getShopRemark())) {
            list.addAll(printUtil.splitLines(settings.AppSettings.getShopRemark()));
        }
        list.add(printer.newLine);
        if (settings.AppSettings.isPrintQrcode() && !TextUtils.isEmpty(AppSettings.qrCodeAppId) && !TextUtils.isEmpty(queueInfo.getTel())) {
            // The QR content is emitted as a #QRC{...} marker line followed by the hint text.
            list.add("#QRC{"+ AppSettings.qrCodeContent + "}");
            list.add(printer.newLine);
            list.add("温馨提示，您可通过微信扫一扫查看排队进度");
            list.add(printer.newLine);
        }
        list.add(printer.newLine);
        return list;
    }
}
