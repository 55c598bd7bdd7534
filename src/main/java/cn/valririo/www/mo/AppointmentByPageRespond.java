/*
 * Holds one page of appointments as an array together with a page size; both are read through
 * getters and nothing in the class sets them.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class AppointmentByPageRespond implements Serializable {

    private static final long serialVersionUID = 1L;

    private Appointment[] appointments;
    private int pageSize;

    public Appointment[] getAppointments() {
        return appointments;
    }

    public int getPageSize() {
        return pageSize;
    }
}
