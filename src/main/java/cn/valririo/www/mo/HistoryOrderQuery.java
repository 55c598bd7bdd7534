/*
 * Filter for a history order query: start and end times as text and an optional sent state, with
 * no check that start comes before end.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class HistoryOrderQuery implements Serializable {

    private static final long serialVersionUID = 1L;

    private String startDatetime;
    private String endDatetime;
    /**
     * Boxed Integer, so it can stay null when no sent state is given, unlike an int that would
     * default to 0.
     */
    private Integer sentState;

    public String getStartDatetime() {
        return startDatetime;
    }

    public void setStartDatetime(String startDatetime) {
        this.startDatetime = startDatetime;
    }

    public String getEndDatetime() {
        return endDatetime;
    }

    public void setEndDatetime(String endDatetime) {
        this.endDatetime = endDatetime;
    }

    public Integer getSentState() {
        return sentState;
    }

    public void setSentState(Integer sentState) {
        this.sentState = sentState;
    }
}
