/*
 * Builds the printed text of a pet boarding agreement for one appointment, for a ticket printer.
 * The template is read from a pet_protocol file in the app data directory, or from the bundled
 * pet_protocol asset when that file is empty. Each #{...} placeholder is replaced with shop,
 * customer, pet or stay data. Bracket markers are swapped for the printer's font codes, and every
 * template line is wrapped to the printer's width.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.util.AssetTextReader;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.StringUtil2;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import log.Logger2;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import app.config.RamStatic;
import app.settings.StoragePaths;

/**
 * A single appointment is captured at construction, and toPrintStrings may be called once per
 * printer it is sent to.
 */
public class PetProtocolPrintJob extends BaseTicketJob {
    private Appointment appointment;

    public PetProtocolPrintJob(Appointment appointment) {
        this.appointment = appointment;
        Logger2.info("PetProtocolJob new");
    }

    @Override
    public List<String> toPrintStrings(BasePrinter basePrinter) {
        // Stays null when neither source has text, so the method then returns null instead of an
        // empty list.
        String protocolStr = null;
        try {
            String path = StoragePaths.dataDir + "/pet_protocol";
            protocolStr = StoragePaths.readText(path);

            if (TextUtils.isEmpty(protocolStr)) {
                protocolStr = AssetTextReader.readAssetLines(ManagerApp.getInstance(), "pet_protocol");
            }
            Logger2.info("PetProtocolJob protocolStr before = " + protocolStr);

            if (StringUtil2.hasText(protocolStr)) {
                protocolStr = protocolStr.replace("#{店名}", RamStatic.sdkUser.getCompany())
                        .replace("#{会员姓名}", appointment.getCustomerName())
                        .replace("#{电话}", appointment.getCustomerTel())
                        .replace("#{宠物名字}", appointment.getServiceObjectName());

                String typeName = appointment.getServiceObjectTypeName();
                if (TextUtils.isEmpty(typeName)) {
                    typeName = "";
                }

                protocolStr = protocolStr.replace("#{品种}", typeName);
                int sex = appointment.getServiceObjectSex();
                String sexName;
                // Sex code 1 and 2 select the two fixed labels. Any other value, including 0,
                // prints the unknown label.
                if (sex == 1) {
                    sexName = "公";
                } else if (sex == 2) {
                    sexName = "母";
                } else {
                    sexName = "未知";
                }
                protocolStr = protocolStr.replace("#{性别}", sexName)
                        .replace("#{乙方电话}", RamStatic.sdkUser.getTel())
                        .replace("#{寄养开始时间}", appointment.getBeginDateTime())
                        .replace("#{寄养结束时间}", appointment.getEndDateTime());

                // A zero-day result, such as a stay that begins and ends on the same day, is
                // printed as 1 day. For example, a 0 from getDaysBetweenDateTime becomes "1".
                int daysBetween = DateUtil.getDaysBetweenDateTime(appointment.getBeginDateTime(), appointment.getEndDateTime());
                // Field values are substituted first and font markers last. "[[" and "]]" open and
                // close the medium size, and "[%" and "%]" open and close the large size, using
                // the codes of the given printer.
                protocolStr = protocolStr.replace("#{共计几天}", "" + (daysBetween != 0 ? daysBetween : 1))
                        .replace("#{备注}", appointment.getRemarks())
                        .replace("#{结账时间}", appointment.getCreatedDatetime())
                        .replace("[[", basePrinter.fontMediumText)
                        .replace("]]", basePrinter.defaultSizeText)
                        .replace("[%", basePrinter.fontLargeText)
                        .replace("%]", basePrinter.normalSizeText);
                // Wrapping is applied per template line, so one long template line can turn into
                // several printed lines. That is why the list is pre-sized at twice the line
                // count.
                String[] linesArray = protocolStr.split("\n");
                List<String> list = new ArrayList<>(linesArray.length * 2);

                PrintUtil printUtil = new PrintUtil(basePrinter);
                for (String line : linesArray) {
                    list.addAll(printUtil.splitLines(line));
                }
                // Four blank lines are added after the agreement as trailing feed.
                list.add(basePrinter.newlineText);
                list.add(basePrinter.newlineText);
                list.add(basePrinter.newlineText);
                list.add(basePrinter.newlineText);
                return list;

            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }
}
