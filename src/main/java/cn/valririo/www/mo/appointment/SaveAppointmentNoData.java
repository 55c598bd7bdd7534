/*
 * Pairs an appointment number with a date-time string, both mutable.
 */
package cn.valririo.www.mo.appointment;

import java.io.Serializable;

public class SaveAppointmentNoData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String dateTime;
    private String appointmentNo;

    /**
     * Arguments run number first and date-time second, the reverse of the field order. Because
     * both are Strings, a swap at a call site compiles without error.
     */
    public SaveAppointmentNoData(String appointmentNo, String dateTime) {
        this.appointmentNo = appointmentNo;
        this.dateTime = dateTime;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getAppointmentNo() {
        return appointmentNo;
    }

    public void setAppointmentNo(String appointmentNo) {
        this.appointmentNo = appointmentNo;
    }
}
