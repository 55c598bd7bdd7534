/*
 * Links a table uid to an appointment uid, with the appointment time and a completion flag fixed
 * at construction. The party size and the appointment object are filled in later through setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class AppointmentTableStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    private long tableUid;
    private long appointmentUid;
    private String appointmentTime;
    private int isCompleted;
    private int numberOfPeople;
    /**
     * Transient, so Java serialization drops the appointment object and it is null after
     * deserialization until it is set again.
     */
    private transient cn.valririo.www.mo.Appointment appointment;

    /**
     * numberOfPeople stays 0 and appointment stays null until their setters are called.
     */
    public AppointmentTableStatus(long tableUid, long appointmentUid, String appointmentTime, int isCompleted) {
        this.tableUid = tableUid;
        this.appointmentUid = appointmentUid;
        this.appointmentTime = appointmentTime;
        this.isCompleted = isCompleted;
    }

    public long getTableUid() {
        return tableUid;
    }

    public long getAppointmentUid() {
        return appointmentUid;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public int getIsCompleted() {
        return isCompleted;
    }

    public int getNumberOfPeople() {
        return numberOfPeople;
    }

    public void setNumberOfPeople(int numberOfPeople) {
        this.numberOfPeople = numberOfPeople;
    }

    public cn.valririo.www.mo.Appointment getAppointment() {
        return appointment;
    }

    public void setAppointment(cn.valririo.www.mo.Appointment appointment) {
        this.appointment = appointment;
    }
}
