/*
 * Pairs an Appointment with a content string; both have getters and neither has a setter.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class SdkSyncAppointmentContent implements Serializable {

    private static final long serialVersionUID = 1L;

    private Appointment appointment;
    private String content;

    public Appointment getAppointment() {
        return appointment;
    }

    public String getContent() {
        return content;
    }
}
