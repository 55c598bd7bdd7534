package app.weborder;

import android.content.Context;

import cn.valririo.www.mo.CashierData;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.CashierInputAmount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 交接班记录（有交班模板时）
 */
public class CashierRecordBuilder {

    /**
     * Handover request fields of one shift, as the handover upload sends them. A null inputAmounts
     * list is rebuilt from the blind-handover cash kept in cashierData.
     */
    public static Map<String, Object> buildHandoverParams(String endDatetime, CashierData cd, List<CashierInputAmount> inputAmounts) {
        Map<String, Object> params = new HashMap<>();
        params.put("number", cd.getHandoverNumber());
        params.put("cashierUid", cd.getLoginCashier().getUid());
        params.put("revolvingAmount", cd.getRevolvingAmount());
        params.put("startDatetime", cd.getLoginDatetime());
        params.put("endDatetime", endDatetime);
        if (inputAmounts == null && cd.isBlindHandover()) {
            inputAmounts = new ArrayList<>(1);
            inputAmounts.add(new CashierInputAmount(1, cd.getRealCash(), cd.getReceivableAmount()));
        }
        if (ListUtil.isNotEmpty(inputAmounts)) {
            params.put("cashierInputAmount", inputAmounts);
        }
        params.put("returnTicketTimes", cd.getBackOddNum());
        params.put("returnTicketTotalAmount", cd.getBackAmount());
        params.put("reverseTicketTimes", cd.getDelOddNum());
        params.put("reverseTicketTotalAmount", cd.getDelSaleAmount());
        return params;
    }

    /**
     * Hands the shift over (online, or offline when the network or the server fails); the same
     * request as {@link CashierHandover#handover}.
     */
    public static void printRecord(Context context, String actualCash, String tag) {
        CashierHandover.handover(context, actualCash, tag);
    }
}
