/*
 * Read-only daily summary that holds a start and end date, a number, the summary time and the
 * cashier's name and number, all as strings, plus a list of StaticsData groups. It has no setters
 * or constructor, so its fields are set by whatever deserializes it.
 */
package cn.valririo.www.vo.daily_summary;

import java.io.Serializable;
import java.util.List;

public class SdkDailySummary implements Serializable {

    private static final long serialVersionUID = 1L;

    private String startDate;
    private String endDate;
    private String number;
    private String dailySummaryTime;
    private String cashierName;
    private String cashierNo;
    private List<StaticsData> staticsData;

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getNumber() {
        return number;
    }

    public String getDailySummaryTime() {
        return dailySummaryTime;
    }

    public String getCashierName() {
        return cashierName;
    }

    public String getCashierNo() {
        return cashierNo;
    }

    public List<StaticsData> getStaticsData() {
        return staticsData;
    }
}
