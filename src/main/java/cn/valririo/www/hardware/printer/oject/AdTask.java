/*
 * Builds the printable lines of a customer service record from a ServiceProject: a centred title,
 * the print time, an optional next return-visit time, the project title, an optional remark, and
 * one name and content pair per service item. toPrintStrings first sets the printer and PrintUtil
 * fields inherited from the base job, because the title lines and the newline text depend on that
 * printer.
 */
package cn.valririo.www.hardware.printer.oject;

import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import app.resources.StringIds;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.ServiceProject;
import cn.valririo.www.vo.ServiceProjectItem;

import java.util.ArrayList;
import java.util.List;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class AdTask extends BaseTicketJob {
    private ServiceProject serviceProject;

    public AdTask(ServiceProject serviceProject) {
        this.serviceProject = serviceProject;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        printUtil = new PrintUtil(this.printer);

        List<String> contents = new ArrayList<>();

        contents.addAll(printUtil.titleLines(getResourceString(StringIds.customer_serve_record)));

        contents.add(getResourceString(StringIds.print_time) + ": " + DateUtil.getNowDateTime() + printer.newlineText);

        // The next visit time and the remark print only when non-null; an empty string still
        // prints its label.
        String nextTime = serviceProject.getNextconsumptiontime();
        String remark = serviceProject.getRemark();
        if (nextTime != null) {
            contents.add(getResourceString(StringIds.time_of_next_return_visit) + ": " + nextTime + printer.newlineText);
        }

        String serviceProjectTitle = serviceProject.getTitle();
        // The label and the title are two entries, and only the title ends with a newline, so both
        // print on one line.
        contents.add(getResourceString(StringIds.nursing_project) + ": ");
        contents.add(serviceProjectTitle + printer.newlineText);

        if (remark != null) {
            contents.add(getResourceString(R.string.remark) + ": " + printer.newlineText);
            contents.add(remark + printer.newlineText);
        }

        List<ServiceProjectItem> serviceProjectItems = serviceProject.getItems();
        // A null or empty item list adds no item lines.
        if (ListUtil.isNotEmpty(serviceProjectItems)) {
            for (ServiceProjectItem serviceProjectItem : serviceProjectItems) {
                // Items without service content are skipped entirely, including their type name.
                if (serviceProjectItem.getServiceContent() == null) {
                    continue;
                }

                contents.add(serviceProjectItem.getServiceProjectTypeName() + ":" + printer.newlineText);
                contents.add(serviceProjectItem.getServiceContent() + printer.newlineText);
            }
        }

        return contents;
    }
}
